/*
 * Checks the GENRES tab. Songs in two genres are added, plus an empty Pop genre inserted straight
 * into MediaStore. After launch, tapping Jazz opens a GenreSongPager built from the started
 * intent. The test toggles the pager's list and details views, picks albums in the cover gallery,
 * and plays and queues them. Finally it checks that MediaQueries.loadGenres leaves nothing for
 * ShadowCloseGuard to report.
 */
package com.pelnotra.ui.bitsie;

import static com.pelnotra.ui.bitsie.AlbumsTabTest.assertPlaying;
import static com.pelnotra.ui.bitsie.AlbumsTabTest.rows;
import static com.pelnotra.ui.bitsie.AlbumsTabTest.tab;
import static com.pelnotra.ui.bitsie.AlbumsTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GenreTabTest {
    @Test
    public void genreOpensPagerOfItsAlbumsThatPlaysAndQueues() throws Exception {
        AppHost.setUp();
        MediaLibrary.addSong("One", "Ann", "First", "Rock", 1000, "/sdcard/1.mp3");
        MediaLibrary.addSong("Two", "Bob", "Second", "Jazz", 2000, "/sdcard/2.mp3");
        MediaLibrary.addSong("Four", "Cid", "Third", "Jazz", 4000, "/sdcard/4.mp3");
        MediaLibrary.addSong("Three", "Bob", "Second", "Jazz", 3000, "/sdcard/3.mp3");
        ContentValues empty = new ContentValues();
        empty.put(MediaStore.Audio.Genres.NAME, "Pop");
        // Pop has no songs, and the genre list checked below leaves it out.
        AppHost.app().getContentResolver().insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, empty);
        MainActivity activity = AppHost.launch();

        RecyclerView genres = tab(activity, GenreListFragment.class).genreList;
        // Jazz is at index 1 in this order.
        assertEquals(Arrays.asList("Rock", "Jazz"), texts(genres, R.id.tu1));
        genres.getChildAt(1).findViewById(R.id.tu1).performClick();
        GenreSongPager pager = Robolectric.buildActivity(GenreSongPager.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        AppHost.idle();
        assertEquals("Jazz", GenreSongPager.genreTextView.getText().toString());
        ViewGroup gallery = (ViewGroup) pager.coverGallery.getChildAt(0);
        assertEquals(Arrays.asList("Second", "Third"), texts(gallery, R.id.albumsongstext));
        // The first album, Second, is shown at once. The list's first entry is null and the songs
        // follow it.
        assertEquals(Arrays.asList(null, "Two", "Three"), rows(pager.songListView));

        pager.findViewById(R.id.changeview).performClick();
        assertEquals(View.VISIBLE, pager.songDetailsView.getVisibility());
        assertEquals(View.INVISIBLE, pager.songListView.getVisibility());
        // changeview switches between the details view and the song list on each click.
        pager.findViewById(R.id.changeview).performClick();
        assertEquals(View.VISIBLE, pager.songListView.getVisibility());

        gallery.getChildAt(1).performClick();
        // Gallery index 1 is Third, whose only song is Four.
        assertEquals(Arrays.asList(null, "Four"), rows(pager.songListView));
        pager.findViewById(R.id.playselected).performClick();
        assertPlaying("/sdcard/4.mp3");
        // Play selected also opens the player screen.
        assertEquals(PlaySong.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());

        gallery.getChildAt(0).performClick();
        pager.findViewById(R.id.queueselected).performClick();
        // Picking Second again and queuing it adds its two songs in list order.
        assertEquals("[Two, Three]", AppGlobals.songQueue.toString());
        pager.songListView.performItemClick(pager.songListView.getChildAt(2), 2, 0);
        assertPlaying("/sdcard/3.mp3");
        // After a tapped row, play and queue still take the album selected in the gallery.
        pager.findViewById(R.id.playselected).performClick();
        assertPlaying("/sdcard/2.mp3");
        pager.findViewById(R.id.queueselected).performClick();
        assertEquals("[Two, Three, Two, Three]", AppGlobals.songQueue.toString());
        // Reading the genres leaves no cursor open.
        ShadowCloseGuard.reset();
        MediaQueries.loadGenres(activity);
        assertEquals(0, ShadowCloseGuard.getErrors().size());
    }
}
