/*
 * Drives playback through MainActivity and BackgroundAudioService on Robolectric's media player.
 * start adds three songs of 10 s, 20 s and 30 s and launches the app. tapSong clicks a row of the
 * SONGS list. click and advance let posted work and the looper clock run before assertions.
 * playing checks that the static player is running and that its data source is the given path. The
 * tests rely on static state in AppGlobals, MainActivity and BackgroundAudioService, such as
 * songQueue, queuePosition, currentTrack and the shared-preference flags for shuffle and the
 * ratings counter.
 */
package com.pelnotra.ui.bitsie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * MediaLibrary.addSong creates these files only when a path begins with the external storage
     * directory's path.
     */
    static final String A = "/sdcard/a.mp3", B = "/sdcard/b.mp3", C = "/sdcard/c.mp3";

    /** Three songs (list positions 1..3: Alpha, Beta, Gamma), the app launched. */
    static MainActivity start() throws Exception {
        AppHost.setUp();
        // These land at allSongs indexes 1..3 (Alpha, Beta, Gamma); the queue tests use get(2) for
        // B and get(3) for C.
        MediaLibrary.addSong("Alpha", "Ann", "First", "Rock", 10000, A);
        MediaLibrary.addSong("Beta", "Bob", "Second", "Jazz", 20000, B);
        MediaLibrary.addSong("Gamma", "Cid", "Third", "Pop", 30000, C);
        return AppHost.launch();
    }

    /** Taps the row at position of the SONGS tab's list. */
    static void tapSong(int position) {
        RecyclerView list = SongListFragment.songList;
        RecyclerView.Adapter adapter = list.getAdapter();
        // A freshly bound holder is clicked, so the row's click listener runs without the row
        // being laid out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        AppHost.idle();
    }

    static void click(View v) {
        v.performClick();
        AppHost.idle();
    }

    static void advance(int ms) {
        // idleFor moves the main looper clock by ms and runs the delayed posts that come due, such
        // as completion. The extra idle flushes what those posts queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppHost.idle();
    }

    static boolean playing(String path) {
        return BackgroundAudioService.mediaPlayer.isPlaying()
                && DataSource.toDataSource(path).equals(shadowOf(BackgroundAudioService.mediaPlayer).getDataSource());
    }

    static String barText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textNowPlaying)).getText().toString();
    }

    @Test
    public void tappedSongPlaysAndBarShowsIt() throws Exception {
        MainActivity activity = start();
        tapSong(2);
        assertTrue(playing(B));
        assertEquals("Beta Bob-Second", barText(activity));
        assertEquals(View.VISIBLE, MainActivity.pauseButton.getVisibility());
        assertEquals(View.GONE, MainActivity.playButton.getVisibility());
    }

    @Test
    public void seekBarFollowsAndSeeks() throws Exception {
        MainActivity activity = start();
        tapSong(2);
        advance(5000);
        // Progress is a percentage of Beta's 20000 ms, so after 5000 ms it is 5000 * 100 / 20000 =
        // 25, within 1.
        assertEquals(BackgroundAudioService.mediaPlayer.getCurrentPosition() * 100 / 20000, MainActivity.progressBar.getProgress(), 1);
        assertTrue(MainActivity.progressBar.getProgress() >= 25);
        MainActivity.progressBar.setProgress(50);
        // Setting progress alone does not seek. onStopTrackingTouch seeks to 50% of 20000, which
        // is 10000 ms.
        activity.onStopTrackingTouch(MainActivity.progressBar);
        AppHost.idle();
        assertEquals(10000, BackgroundAudioService.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void tabButtonsPauseResumeNextPrevious() throws Exception {
        MainActivity activity = start();
        // Only album Second gets art, so after next moves to Gamma (album Third) the image is
        // cleared to null.
        MediaLibrary.addAlbumArt("Second", 0xFF101010);
        tapSong(2);
        assertNotNull(MainActivity.albumImage.getDrawable());
        click(MainActivity.pauseButton);
        assertFalse(BackgroundAudioService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, MainActivity.playButton.getVisibility());
        click(MainActivity.playButton);
        assertTrue(playing(B));
        click(MainActivity.nextButton);
        assertTrue(playing(C));
        assertEquals("Gamma Cid-Third", barText(activity));
        assertNull(MainActivity.albumImage.getDrawable());
        click(MainActivity.previousButton);
        assertTrue(playing(B));
    }

    @Test
    public void completionMovesOnAndWrapsToTheFirstSong() throws Exception {
        start();
        tapSong(3);
        // Gamma is the last song and lasts 30000 ms. Advancing 31000 ms passes its end, and
        // playback wraps to Alpha.
        advance(31000);
        assertTrue(playing(A));
    }

    @Test
    public void queuedSongsPlayFirstThenTheListGoesOn() throws Exception {
        start();
        tapSong(1);
        // After the queued songs, next goes on from the tapped song. From Alpha at index 1 it
        // moves to index 2, so Beta plays twice in a row.
        AppGlobals.songQueue.add(AppGlobals.allSongs.get(3));
        AppGlobals.songQueue.add(AppGlobals.allSongs.get(2));
        click(MainActivity.nextButton);
        assertTrue(playing(C));
        click(MainActivity.nextButton);
        assertTrue(playing(B));
        click(MainActivity.nextButton);
        assertTrue(playing(B));
        assertEquals(0, AppGlobals.songQueue.size());
        assertEquals(2, AppGlobals.currentTrack);
    }

    @Test
    public void shuffleAtTheQueueEndDrawsAnotherSongFromIndexZero() throws Exception {
        start();
        tapSong(1);
        // commit writes synchronously, so the next click already reads shuffle as on.
        AppHost.app().getSharedPreferences("shuffle", 0).edit().putBoolean("shuffle", true).commit();
        AppGlobals.songQueue.add(AppGlobals.allSongs.get(1));
        // With one queued song and queuePosition 1, the queue is used up. Shuffle must then draw a
        // track other than index 0.
        AppGlobals.queuePosition = 1;
        AppGlobals.currentTrack = 0;
        click(MainActivity.nextButton);
        assertNotEquals(0, AppGlobals.currentTrack);
        assertTrue(playing(AppGlobals.allSongs.get(AppGlobals.currentTrack).getPath()));
    }

    @Test
    public void shuffleNextWithoutQueueSkipsTheEmptyFirstEntry() throws Exception {
        start();
        tapSong(1);
        AppHost.app().getSharedPreferences("shuffle", 0).edit().putBoolean("shuffle", true).commit();
        // The stub returns 0, 1, 2 and so on, each modulo bound, so the draws are repeatable. The
        // test expects index 0 not to be chosen and ends on index 2, Beta.
        PlaybackControl.random = new Random() {
            int draws;

            @Override
            public int nextInt(int bound) {
                return draws++ % bound;
            }
        };
        click(MainActivity.nextButton);
        assertEquals(2, AppGlobals.currentTrack);
        assertTrue(playing(B));
    }

    @Test
    public void audioFocusLossPausesAndGainResumes() throws Exception {
        start();
        tapSong(2);
        AudioManager am = (AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);
        // The service itself is the focus listener it registered. The test then calls
        // onAudioFocusChange on it directly.
        assertEquals(AppHost.service.get(), shadowOf(am).getLastAudioFocusRequest().listener);
        AppHost.service.get().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        AppHost.idle();
        assertFalse(BackgroundAudioService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, MainActivity.playButton.getVisibility());
        AppHost.service.get().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        AppHost.idle();
        assertTrue(playing(B));
    }

    @Test
    public void callWithoutNumberPausesAndItsEndResumesOnlyWhatItPaused() throws Exception {
        start();
        tapSong(2);
        TelephonyManager tm = (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing with an empty number pauses playback. Going back to idle resumes it only because
        // the call caused the pause.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        assertFalse(BackgroundAudioService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, MainActivity.playButton.getVisibility());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(playing(B));
        assertEquals(View.VISIBLE, MainActivity.pauseButton.getVisibility());
        click(MainActivity.pauseButton);
        // The user paused first, so this ring and idle pair must leave the player paused.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertFalse(BackgroundAudioService.mediaPlayer.isPlaying());
    }

    @Test
    public void startedSongsAreCountedInLastPlayed() throws Exception {
        start();
        tapSong(2);
        tapSong(3);
        tapSong(2);
        // The three taps start B, C and B. The assertions fix Beta at index 1 of the most-played
        // list with a count of 1.
        DbHelper db = new DbHelper(AppHost.app());
        List<Playlist> most = db.getMostPlayedSongs("lastplayed");
        assertEquals(2, most.size());
        assertEquals("Beta", most.get(1).getTitle());
        assertEquals(1, most.get(1).getSongCount());
        List<String> recent = new ArrayList<>();
        // Index 0 of the table is skipped. Beta and Gamma must be the next two entries, in either
        // order.
        for (Playlist p : db.getSongsFromTable("lastplayed").subList(1, 3)) recent.add(p.getTitle());
        assertTrue(recent.containsAll(Arrays.asList("Beta", "Gamma")));
    }

    @Test
    public void ratingsPromptOpensWhenCountReachesThree() throws Exception {
        start();
        tapSong(1);
        // With the counter at 3, the next song start opens RatingsBarActivity and the counter is
        // set back to 1.
        AppHost.app().getSharedPreferences("RATINGSBAR", 0).edit().putInt("RATINGSBAR", 3).commit();
        click(MainActivity.nextButton);
        Intent prompt = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(RatingsBarActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(1, AppHost.app().getSharedPreferences("RATINGSBAR", 0).getInt("RATINGSBAR", 0));
        RatingsBarActivity rating = Robolectric.buildActivity(RatingsBarActivity.class, prompt).setup().get();
        // The Rate button is found by position, as child 1 of the content root, so a change in
        // layout order breaks this lookup.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) rating.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Rate", ((Button) root.getChildAt(1)).getText().toString());
        root.getChildAt(1).performClick();
        // Rate opens the market page of this package and finishes the prompt.
        assertEquals("market://details?id=com.pelnotra.ui.bitsie", shadowOf(rating).getNextStartedActivity().getData().toString());
        assertTrue(rating.isFinishing());
    }
}
