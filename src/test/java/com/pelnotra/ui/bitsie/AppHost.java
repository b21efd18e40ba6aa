package com.pelnotra.ui.bitsie;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Plays the part of Android for runs and tests: AsyncTasks run at once, the media library
 * stand-in is registered, and services the app starts or stops are created, started and
 * destroyed, and reported as running while they are.
 */
public class AppHost {
    static ServiceController<BackgroundAudioService> service;

    /**
     * Call first: runs AsyncTasks on the calling thread, registers the media library and puts back
     * the shared state that earlier tests in the same JVM left in AppGlobals.
     */
    public static void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaLibrary.install();
        service = null;
        AppGlobals.songQueue.clear();
        AppGlobals.allSongs.clear();
        AppGlobals.songs.clear();
        AppGlobals.selectedSongs.clear();
        AppGlobals.currentTrack = -1;
        AppGlobals.queuePosition = 0;
        AppGlobals.songListMode = 0;
        AppGlobals.repeatCurrentSong = 0;
        AppGlobals.openWithMode = 0;
        AppGlobals.totalCount = 0;
        AppGlobals.multiSelectMode = 0;
        AppGlobals.searchMode = 0;
        AppGlobals.sortOption = 0;
        AppGlobals.isPaused = false;
        AppGlobals.skipQueue = false;
        AppGlobals.trackChanged = false;
        SongListFragment.songAdapter = null;
        PlaybackControl.random = new Random();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as the launcher icon does. */
    public static MainActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due on the main looper and hands started and stopped services their calls. */
    public static void idle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app()).getNextStartedService();
            Intent stopped = shadowOf(app()).getNextStoppedService();
            if (started == null && stopped == null) {
                return;
            }
            if (stopped != null && service != null) {
                service.destroy();
                service = null;
                running(false);
            }
            if (started != null) {
                if (service == null) {
                    service = Robolectric.buildService(BackgroundAudioService.class, started);
                    running(true);
                    service.create();
                }
                service.withIntent(started).startCommand(0, 1);
            }
        }
    }

    static void running(boolean on) {
        ArrayList<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        if (on) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), BackgroundAudioService.class);
            list.add(info);
        }
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(list);
    }
}
