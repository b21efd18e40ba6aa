/*
 * Tests the PlaySong player screen, opened either from the now-playing bar through openPlayer or
 * by an audio VIEW intent through openWith. It reuses PlaybackTest's start, tapSong, click and
 * playing. It checks the song texts, the elapsed and total times, the screens its buttons start,
 * button and swipe control, shuffle and repeat, and picking album art. It also checks that a
 * destroyed screen stops updating and that a single-file session ends by releasing the player
 * without disturbing list playback afterwards.
 */
package com.pelnotra.ui.bitsie;

import static com.pelnotra.ui.bitsie.PlaybackTest.A;
import static com.pelnotra.ui.bitsie.PlaybackTest.B;
import static com.pelnotra.ui.bitsie.PlaybackTest.C;
import static com.pelnotra.ui.bitsie.PlaybackTest.click;
import static com.pelnotra.ui.bitsie.PlaybackTest.playing;
import static com.pelnotra.ui.bitsie.PlaybackTest.tapSong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelnotra.cls.bitsie.Settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    /** Opens the player screen from the now-playing bar, as the user does. */
    static PlaySong openPlayer(MainActivity activity) {
        click(activity.findViewById(R.id.textNowPlaying));
        // The bar click only records the intent, so the screen is then built from that intent by
        // hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PlaySong screen = Robolectric.buildActivity(PlaySong.class, intent).setup().get();
        AppHost.idle();
        return screen;
    }

    static String started(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each started call reads the
        // next activity started after the previous read.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up events span 100 ms at y 300. From 600 to 50 is a leftward swipe that
        // goes to the next song, and 50 to 600 goes back.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
        AppHost.idle();
    }

    @Test
    public void screenShowsTheSongAndOpensItsScreens() throws Exception {
        MainActivity activity = PlaybackTest.start();
        ContentValues composer = new ContentValues();
        composer.put(MediaStore.Audio.Media.COMPOSER, "Carl");
        // The composer is added to the media table after launch. allSongs is then cleared and
        // sorted again so that the song list carries it, and extraInfoText shows "Carl".
        AppHost.app().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, composer, "title = ?", new String[]{"Beta"});
        AppGlobals.allSongs.clear();
        MediaQueries.sortSongs(AppHost.app(), 0);
        tapSong(2);
        PlaySong screen = openPlayer(activity);
        assertEquals("Beta", PlaySong.nowPlayingText.getText().toString());
        assertEquals("Bob - Second", PlaySong.artistAlbumText.getText().toString());
        assertEquals("Carl", PlaySong.extraInfoText.getText().toString());
        assertEquals(View.VISIBLE, PlaySong.extraInfoText.getVisibility());
        assertEquals(View.VISIBLE, PlaySong.playbackImage.getVisibility());
        assertNotNull(PlaySong.playbackImage.getDrawable());
        PlaybackTest.advance(10000);
        click(PlaySong.pauseButton);
        PlaybackTest.advance(200);
        // The elapsed time is read after pausing, so it stays fixed. For example, 10 seconds is
        // shown as "00:10", and Beta's 20000 ms total is shown as "00:20".
        int seconds = BackgroundAudioService.mediaPlayer.getCurrentPosition() / 1000;
        assertTrue(seconds >= 10);
        assertEquals(String.format("00:%02d", seconds), ((TextView) screen.findViewById(R.id.textBufferDuration)).getText().toString());
        assertEquals("00:20", ((TextView) screen.findViewById(R.id.textDuration)).getText().toString());
        // Each click records one started activity, and started reads it before the next click.
        click(screen.findViewById(R.id.equalizer));
        assertEquals(Equalizer_Activity.class.getName(), started(screen));
        click(screen.findViewById(R.id.lyricTextView));
        assertEquals(LyricsView.class.getName(), started(screen));
        click(screen.findViewById(R.id.settings));
        assertEquals(Settings.class.getName(), started(screen));
    }

    @Test
    public void buttonsAndSwipesControlPlayback() throws Exception {
        MainActivity activity = PlaybackTest.start();
        tapSong(2);
        PlaySong screen = openPlayer(activity);
        click(PlaySong.pauseButton);
        assertFalse(BackgroundAudioService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, PlaySong.playButton.getVisibility());
        click(PlaySong.playButton);
        assertTrue(playing(B));
        assertEquals(View.VISIBLE, PlaySong.pauseButton.getVisibility());
        click(screen.findViewById(R.id.btnNext));
        assertTrue(playing(C));
        assertEquals("Gamma", PlaySong.nowPlayingText.getText().toString());
        click(screen.findViewById(R.id.btnBack));
        assertTrue(playing(B));
        swipe(PlaySong.playLayout, 600, 50);
        assertTrue(playing(C));
        swipe(PlaySong.playLayout, 50, 600);
        assertTrue(playing(B));
    }

    @Test
    public void shuffleAndRepeatToggles() throws Exception {
        MainActivity activity = PlaybackTest.start();
        tapSong(2);
        PlaySong screen = openPlayer(activity);
        click(screen.findViewById(R.id.shuffle));
        assertTrue(AppHost.app().getSharedPreferences("shuffle", 0).getBoolean("shuffle", false));
        assertEquals(R.drawable.shuffle_icon_on, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.shuffle)).getDrawable()).getCreatedFromResId());
        click(screen.findViewById(R.id.repeatSong));
        // One click sets repeatCurrentSong to 1. At 21000 ms, past Beta's 20000 ms end, Beta
        // starts again instead of Gamma.
        assertEquals(1, AppGlobals.repeatCurrentSong);
        PlaybackTest.advance(21000);
        assertTrue(playing(B));
    }

    @Test
    public void repeatReplaysTheQueuedSongAndNextStillMovesOn() throws Exception {
        MainActivity activity = PlaybackTest.start();
        tapSong(1);
        AppGlobals.songQueue.add(AppGlobals.allSongs.get(3));
        // The queued Gamma is played. With repeat on, its completion at 31000 ms replays Gamma,
        // and next then returns to the list after Alpha, which is Beta.
        click(MainActivity.nextButton);
        PlaySong screen = openPlayer(activity);
        click(screen.findViewById(R.id.repeatSong));
        PlaybackTest.advance(31000);
        assertTrue(playing(C));
        click(MainActivity.nextButton);
        assertTrue(playing(B));
    }

    @Test
    public void closedScreenStopsFollowingAndPickedImageWithoutPathKeepsArt() throws Exception {
        MainActivity activity = PlaybackTest.start();
        MediaLibrary.addAlbumArt("Second", AlbumsTabTest.ART);
        tapSong(2);
        click(activity.findViewById(R.id.textNowPlaying));
        ActivityController<PlaySong> controller = Robolectric.buildActivity(PlaySong.class, shadowOf(activity).getNextStartedActivity()).setup();
        PlaySong screen = controller.get();
        ContentValues noPath = new ContentValues();
        // This albumart row has an album_id but no file path. It is used as the image picked for
        // the song.
        noPath.put("album_id", 99);
        Uri picked = AppHost.app().getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"), noPath);
        // Clicking playerLayout starts a picker, and the recorded intent is answered with
        // RESULT_OK and the row's uri.
        click(PlaySong.playerLayout);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // The picked image has no path, so the song's album must keep its earlier art.
        assertNotNull(AppUtils.getAlbumArt(AppHost.app(), AppGlobals.nowPlayingSong.getAlbumId()));

        PlaybackTest.advance(1000);
        TextView elapsed = screen.findViewById(R.id.textBufferDuration);
        String shown = elapsed.getText().toString();
        // After the screen is destroyed, 3000 ms more must leave the elapsed text as it was,
        // showing that updates stopped.
        controller.pause().stop().destroy();
        PlaybackTest.advance(3000);
        assertEquals(shown, elapsed.getText().toString());
    }

    @Test
    public void openWithPlaysThatOneFile() throws Exception {
        AppHost.setUp();
        MediaLibrary.addSong("Alpha", "Ann", "First", "Rock", 10000, A);
        long id = MediaLibrary.addSong("Beta", "Bob", "Second", "Jazz", 20000, B);
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + id), "audio/mpeg");
        // PlaySong is the activity the package manager resolves for an audio/mpeg VIEW of a media
        // uri.
        assertEquals(PlaySong.class.getName(), AppHost.app().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        PlaySong screen = Robolectric.buildActivity(PlaySong.class, view).setup().get();
        AppHost.idle();
        assertTrue(playing(B));
        assertEquals("Beta", PlaySong.nowPlayingText.getText().toString());
        MediaPlayer player = BackgroundAudioService.mediaPlayer;
        // Advancing 21000 ms, past Beta's 20 s, ends the single-file session. The screen finishes,
        // the static player is cleared, and the old player is in END, meaning it was released.
        PlaybackTest.advance(21000);
        assertTrue(screen.isFinishing());
        assertEquals(null, BackgroundAudioService.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** Opens the player screen with a VIEW intent for uri, as another app's "open with" does. */
    static PlaySong openWith(Uri uri) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, "audio/mpeg");
        PlaySong screen = Robolectric.buildActivity(PlaySong.class, view).setup().get();
        AppHost.idle();
        return screen;
    }

    @Test
    public void afterAnOpenWithSessionEndsTheTappedSongPlays() throws Exception {
        AppHost.setUp();
        MediaLibrary.addSong("Alpha", "Ann", "First", "Rock", 10000, A);
        long id = MediaLibrary.addSong("Beta", "Bob", "Second", "Jazz", 20000, B);
        AppHost.launch();
        // The VIEW uri names a file that is not in the library, and afterwards no player exists.
        openWith(Uri.fromFile(new File("/sdcard/elsewhere.mp3")));
        assertEquals(null, BackgroundAudioService.mediaPlayer);
        tapSong(1);
        assertTrue(playing(A));
        // The service is stopped before the second VIEW session, so that session starts from no
        // running service.
        AppHost.app().stopService(new Intent(AppHost.app(), BackgroundAudioService.class));
        AppHost.idle();

        PlaySong screen = openWith(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + id));
        assertTrue(playing(B));
        // Leaving the VIEW session with back must not prevent a later tap from playing Alpha from
        // the list.
        screen.onBackPressed();
        AppHost.idle();
        tapSong(1);
        assertTrue(playing(A));
    }
}
