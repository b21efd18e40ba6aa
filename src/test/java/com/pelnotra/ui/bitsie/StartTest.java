package com.pelnotra.ui.bitsie;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTabsOverTheLibrary() throws Exception {
        AppHost.setUp();
        MediaLibrary.addSong("Zeta", "Ann", "First", "Rock", 1000, "/sdcard/z.mp3");
        MediaLibrary.addSong("Alpha", "Bob", "Second", "Jazz", 2000, "/sdcard/a.mp3");
        MainActivity activity = AppHost.launch();
        assertEquals(Arrays.asList("PLAYLISTS", "SONGS", "ALBUMS", "GENRE", "ARTISTS", "FOLDERS"), Launch.tabs(activity));
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(Arrays.asList("Alpha - Bob", "Zeta - Ann"), Launch.songRows());
    }

    @Test
    public void opensOnAnEmptyLibrary() {
        AppHost.setUp();
        MainActivity activity = AppHost.launch();
        assertEquals(6, Launch.tabs(activity).size());
        assertEquals(0, Launch.songRows().size());
    }
}
