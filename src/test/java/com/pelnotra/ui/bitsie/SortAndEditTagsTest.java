/*
 * Robolectric tests that seed three songs and launch MainActivity, then follow its buttons into
 * SortSongs and EditTags. They check the saved sort preference, the provider row and the reordered
 * song list.
 */
package com.pelnotra.ui.bitsie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The SONGS tab's sort screen (SortSongs) and its Edit Tags screen (EditTags). */
@RunWith(RobolectricTestRunner.class)
public class SortAndEditTagsTest {
    /**
     * Set afresh by launch before each test; both tests read the intents this activity started.
     */
    MainActivity activity;

    @Before
    public void launch() throws Exception {
        AppHost.setUp();
        // The titles, artists and albums are in different orders on purpose. By title the rows
        // read Alpha, Mid, Zeta; by artist (Ann, Bob, Cid) they read Zeta, Mid, Alpha.
        MediaLibrary.addSong("Zeta", "Ann", "First", "Rock", 60000, SongsTabTest.path("z.mp3"));
        MediaLibrary.addSong("Alpha", "Cid", "Second", "Jazz", 60000, SongsTabTest.path("a.mp3"));
        MediaLibrary.addSong("Mid", "Bob", "Third", "Pop", 60000, SongsTabTest.path("m.mp3"));
        activity = AppHost.launch();
    }

    @Test
    public void pickingASortOptionStoresItAndResortsTheList() {
        SongsTabTest.click(R.id.playlistbutton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SortSongs.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the sort screen is built by hand from
        // it.
        SortSongs sort = Robolectric.buildActivity(SortSongs.class, intent).setup().get();
        ListView options = sort.findViewById(R.id.sortsonglist);
        // Without populateItems the ListView has no child views under Robolectric, so getChildAt
        // would return null.
        shadowOf(options).populateItems();
        options.getChildAt(1).findViewById(R.id.radio).performClick();
        // Runs queued main-looper tasks before the checks, so any work the click posted has
        // finished.
        AppHost.idle();
        // The default of 0 differs from the expected 1, so this fails if the choice was never
        // written.
        assertEquals(1, AppHost.app().getSharedPreferences("MyPrefs", 0).getInt("sortsongs", 0));
        assertEquals(Arrays.asList("Zeta - Ann", "Mid - Bob", "Alpha - Cid"), Launch.songRows());
        assertTrue(SongsTabTest.snackbars(sort).contains("Songs Sorted"));
    }

    @Test
    public void editTagsShowsTheSongAndSavesTheFilledFields() {
        SongsTabTest.menu(1, "Edit Tags");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditTags.class.getName(), intent.getComponent().getClassName());
        EditTags edit = Robolectric.buildActivity(EditTags.class, intent).setup().get();
        EditText title = edit.findViewById(R.id.songname);
        EditText composer = edit.findViewById(R.id.composerText);
        // These fields show that the Edit Tags entry opened the Alpha song.
        assertEquals("Alpha", title.getText().toString());
        assertEquals("Second", ((EditText) edit.findViewById(R.id.albumText)).getText().toString());
        assertEquals("Cid", ((EditText) edit.findViewById(R.id.artistname)).getText().toString());
        // None of the seeded values is a composer, so this field starts empty.
        assertEquals("", composer.getText().toString());
        title.setText("Omega");
        composer.setText("Ravel");
        edit.findViewById(R.id.savetags).performClick();
        AppHost.idle();
        assertTrue(edit.isFinishing());
        // Reads the provider directly by file path, so the check covers the stored row and not
        // only the screen.
        Cursor c = AppHost.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "artist", "album", "composer"}, "_data = ?", new String[]{SongsTabTest.path("a.mp3")}, null);
        assertTrue(c.moveToFirst());
        assertEquals(Arrays.asList("Omega", "Cid", "Second", "Ravel"),
                Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
        c.close();
        // The list is re-sorted by title, and Omega now falls between Mid and Zeta.
        assertEquals(Arrays.asList("Mid - Bob", "Omega - Cid", "Zeta - Ann"), Launch.songRows());
    }
}
