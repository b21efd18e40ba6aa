/*
 * Checks the FOLDERS tab, browsing from the storage root. The setup adds library songs under
 * external storage plus one file on disk that the library does not contain. The test taps rows by
 * name and checks the path label and song counts. It also plays files, steps with next and
 * previous, mixes in a queued song, goes back with the Back key and rebuilds the fragment's view,
 * reading the list through AlbumsTabTest.texts.
 */
package com.pelnotra.ui.bitsie;

import static com.pelnotra.ui.bitsie.AlbumsTabTest.assertPlaying;
import static com.pelnotra.ui.bitsie.AlbumsTabTest.tab;
import static com.pelnotra.ui.bitsie.AlbumsTabTest.texts;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoldersTabTest {
    static String song(String path) {
        return new File(Environment.getExternalStorageDirectory(), path).getPath();
    }

    /** Taps the row with this name in the FOLDERS list. */
    static void tap(String name) {
        // Idling before reading makes the names match the list now shown. Idling after the tap
        // lets its playback and listing work finish.
        AppHost.idle();
        List<String> names = texts(FileBrowserFragment.fileList, R.id.foldername);
        FileBrowserFragment.fileList.getChildAt(names.indexOf(name)).findViewById(R.id.foldername).performClick();
        AppHost.idle();
    }

    @Test
    public void browsesFoldersAndPlaysTheirFiles() throws Exception {
        AppHost.setUp();
        MediaLibrary.addSong("A", "Ann", "First", "Rock", 1000, song("Music/a.mp3"));
        MediaLibrary.addSong("B", "Ann", "First", "Rock", 1000, song("Music/b.mp3"));
        MediaLibrary.addSong("Top", "Bob", "Second", "Jazz", 1000, song("top.mp3"));
        new File(song("Empty/other.mp3")).getParentFile().mkdirs();
        // Empty holds a file that the library does not know, and the root listing checked below
        // leaves Empty out.
        new File(song("Empty/other.mp3")).createNewFile();
        MainActivity activity = AppHost.launch();
        FileBrowserFragment fragment = tab(activity, FileBrowserFragment.class);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root, FileBrowserFragment.pathText.getText().toString());
        List<String> names = texts(FileBrowserFragment.fileList, R.id.foldername);
        // The list order is not fixed, so names are compared as a set; the null entry is a row
        // with no folder name.
        assertEquals(new HashSet<>(Arrays.asList(null, "Music", "top.mp3")), new HashSet<>(names));
        TextView count = FileBrowserFragment.fileList.getChildAt(names.indexOf("Music")).findViewById(R.id.Foldercount);
        // The count is of library songs in the folder, two here.
        assertEquals("Total Songs:2", count.getText().toString());

        tap("top.mp3");
        assertPlaying(song("top.mp3"));

        tap("Music");
        assertEquals(song("Music"), FileBrowserFragment.pathText.getText().toString());
        List<String> files = texts(FileBrowserFragment.fileList, R.id.foldername);
        assertEquals(new HashSet<>(Arrays.asList(null, "a.mp3", "b.mp3")), new HashSet<>(files));
        // Index 0 is the nameless row, so files.get(1) and files.get(2) are the two songs in
        // whatever order the listing gives.
        tap(files.get(1));
        assertPlaying(song("Music/" + files.get(1)));
        MainActivity.nextButton.performClick();
        assertPlaying(song("Music/" + files.get(2)));
        MainActivity.previousButton.performClick();
        assertPlaying(song("Music/" + files.get(1)));
        // A queued song plays next; once the queue is used up, the folder goes on.
        AppGlobals.songQueue.add(MediaQueries.getSongByPath(activity, song("top.mp3")));
        MainActivity.nextButton.performClick();
        assertPlaying(song("top.mp3"));
        MainActivity.nextButton.performClick();
        // After the queued song, playback resumes at the folder entry that follows the one played
        // before it.
        assertPlaying(song("Music/" + files.get(2)));

        // Back on the FOLDERS tab reaches the browser's key listener through the focus its onResume asks for.
        activity.viewPager.setCurrentItem(5);
        AppHost.idle();
        fragment.getView().requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(root, FileBrowserFragment.pathText.getText().toString());
        tap("top.mp3");
        assertPlaying(song("top.mp3"));

        // A view made again for the same fragment lists each entry once.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitNow();
        AppHost.idle();
        // The three entries are the nameless row, Music and top.mp3; any entry listed twice would
        // raise the count.
        assertEquals(3, FileBrowserFragment.fileList.getAdapter().getItemCount());
    }
}
