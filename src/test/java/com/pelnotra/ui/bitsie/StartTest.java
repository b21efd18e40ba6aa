/*
 * Robolectric tests of how the app starts. They check the tab bar and song list over a small or an
 * empty library, and the permission request made when a rationale is due.
 */
package com.pelnotra.ui.bitsie;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTabsOverTheLibrary() throws Exception {
        AppHost.setUp();
        MediaLibrary.addSong("Zeta", "Ann", "First", "Rock", 1000, "/sdcard/z.mp3");
        MediaLibrary.addSong("Alpha", "Bob", "Second", "Jazz", 2000, "/sdcard/a.mp3");
        MainActivity activity = AppHost.launch();
        // There are six tabs, and index 1 below means the activity opens on SONGS.
        assertEquals(Arrays.asList("PLAYLISTS", "SONGS", "ALBUMS", "GENRE", "ARTISTS", "FOLDERS"), Launch.tabs(activity));
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Alpha is listed first although it was added second, so rows are sorted by title, not by
        // insert order.
        assertEquals(Arrays.asList("Alpha - Bob", "Zeta - Ann"), Launch.songRows());
    }

    @Test
    public void opensOnAnEmptyLibrary() {
        AppHost.setUp();
        MainActivity activity = AppHost.launch();
        assertEquals(6, Launch.tabs(activity).size());
        assertEquals(0, Launch.songRows().size());
    }

    @Test
    public void asksForStorageAgainWhenARationaleIsDue() {
        AppHost.setUp();
        // Built from the package's launcher intent, so the activity starts as a home-screen launch
        // would.
        Intent launcher = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        // The shadow package manager reports that a rationale is due for storage, which is the
        // case this test drives.
        shadowOf(AppHost.app().getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher);
        controller.setup();
        // Passes only if the last request asked for exactly this one permission.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
    }
}
