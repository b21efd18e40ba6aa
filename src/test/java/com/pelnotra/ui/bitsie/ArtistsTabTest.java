/*
 * Checks the ARTISTS tab on Robolectric. Four songs by two artists go into the media library and
 * the app is launched through AppHost. Tapping an artist's row opens an ArtistSongPager, built
 * from the intent the tap started. The test then drives the pager's album gallery, song list, play
 * bar and play and queue buttons, using AlbumsTabTest's helpers to check which file plays and what
 * AppGlobals.songQueue holds.
 */
package com.pelnotra.ui.bitsie;

import static com.pelnotra.ui.bitsie.AlbumsTabTest.assertPlaying;
import static com.pelnotra.ui.bitsie.AlbumsTabTest.rows;
import static com.pelnotra.ui.bitsie.AlbumsTabTest.tab;
import static com.pelnotra.ui.bitsie.AlbumsTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArtistsTabTest {
    @Test
    public void artistOpensPagerOfItsAlbumsThatPlaysAndQueues() throws Exception {
        AppHost.setUp();
        // Songs go in out of order, and Bob has two albums: Second with two songs and Fifth with
        // one. The pager therefore has two gallery entries and one list with more than one song.
        MediaLibrary.addSong("Two", "Bob", "Second", "Jazz", 2000, "/sdcard/2.mp3");
        MediaLibrary.addSong("One", "Ann", "First", "Rock", 1000, "/sdcard/1.mp3");
        MediaLibrary.addSong("Five", "Bob", "Fifth", "Jazz", 5000, "/sdcard/5.mp3");
        MediaLibrary.addSong("Three", "Bob", "Second", "Jazz", 3000, "/sdcard/3.mp3");
        MainActivity activity = AppHost.launch();

        RecyclerView artists = tab(activity, SongListFragment2.class).artistList;
        assertEquals(Arrays.asList("Ann", "Bob"), texts(artists, R.id.tty2));
        // Index 1 is Bob in the order asserted above. The tap only records a started activity, so
        // the pager is built by hand from that recorded intent.
        artists.getChildAt(1).findViewById(R.id.tty2).performClick();
        ArtistSongPager pager = Robolectric.buildActivity(ArtistSongPager.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Runs the pager's queued main-looper work before its views are read.
        AppHost.idle();
        assertEquals("Bob", pager.artistText.getText().toString());
        ViewGroup gallery = (ViewGroup) pager.gallery.getChildAt(0);
        List<String> albums = texts(gallery, R.id.albumsongstext);
        // The gallery's order is not checked, so Fifth is found by name. With exactly two albums,
        // Second is then at 1 - fifth.
        assertEquals(new HashSet<>(Arrays.asList("Second", "Fifth")), new HashSet<>(albums));

        int fifth = albums.indexOf("Fifth");
        gallery.getChildAt(fifth).performClick();
        // The list's first entry has a null title and the songs follow it, so row 2 below is
        // Three.
        assertEquals(Arrays.asList(null, "Five"), rows(pager.songList));
        assertPlaying("/sdcard/5.mp3");

        gallery.getChildAt(1 - fifth).performClick();
        assertEquals(Arrays.asList(null, "Two", "Three"), rows(pager.songList));
        pager.songList.performItemClick(pager.songList.getChildAt(2), 2, 0);
        assertPlaying("/sdcard/3.mp3");
        // Tapping a row also opens the player screen.
        assertEquals(PlaySong.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        // Tapping the entry again plays its first song, and Next goes on from there.
        gallery.getChildAt(1 - fifth).performClick();
        assertPlaying("/sdcard/2.mp3");
        PlaybackControl.playNext(pager);
        assertPlaying("/sdcard/3.mp3");
        // The play bar plays the tapped row, or after a new entry is chosen, that entry's first song.
        pager.songList.performItemClick(pager.songList.getChildAt(1), 1, 0);
        pager.playLayout.performClick();
        assertPlaying("/sdcard/2.mp3");
        gallery.getChildAt(fifth).performClick();
        gallery.getChildAt(1 - fifth).performClick();
        PlaybackControl.playNext(pager);
        assertPlaying("/sdcard/3.mp3");
        pager.playLayout.performClick();
        assertPlaying("/sdcard/2.mp3");
        pager.findViewById(R.id.playselected).performClick();
        assertPlaying("/sdcard/2.mp3");
        pager.findViewById(R.id.queueselected).performClick();
        assertEquals("[Two, Three]", AppGlobals.songQueue.toString());
    }
}
