/*
 * Checks the foreground notification of BackgroundAudioService and the media-button path. shown
 * inflates the notification's RemoteViews into a FrameLayout, as the status bar would. press
 * clicks one button in a fresh inflation and then idles, so every check reads the notification
 * last posted after the previous action. The second test sends an explicit media-button broadcast
 * to the receiver class that NotificationBroadcast names.
 */
package com.pelnotra.ui.bitsie;

import static com.pelnotra.ui.bitsie.PlaybackTest.B;
import static com.pelnotra.ui.bitsie.PlaybackTest.C;
import static com.pelnotra.ui.bitsie.PlaybackTest.playing;
import static com.pelnotra.ui.bitsie.PlaybackTest.tapSong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** The service's notification as the status bar shows it. */
    static View shown() {
        Notification n = shadowOf(AppHost.service.get()).getLastForegroundNotification();
        // The service must post under id 1111; another id fails here even if the content is right.
        assertEquals(1111, shadowOf(AppHost.service.get()).getLastForegroundNotificationId());
        // apply inflates a new view tree on each call, so a view from an earlier shown() does not
        // reflect later updates.
        return n.contentView.apply(AppHost.app(), new FrameLayout(AppHost.app()));
    }

    static void press(int id) {
        shown().findViewById(id).performClick();
        AppHost.idle();
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsWork() throws Exception {
        PlaybackTest.start();
        tapSong(2);
        View view = shown();
        assertEquals("Beta", ((TextView) view.findViewById(R.id.textSongName)).getText().toString());
        assertEquals("Second", ((TextView) view.findViewById(R.id.textAlbumName)).getText().toString());
        // While a song plays, btnPlay is hidden. After a pause it must be VISIBLE in the reposted
        // notification.
        assertEquals(View.GONE, view.findViewById(R.id.btnPlay).getVisibility());
        press(R.id.btnPause);
        assertFalse(BackgroundAudioService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, shown().findViewById(R.id.btnPlay).getVisibility());
        press(R.id.btnPlay);
        assertTrue(playing(B));
        press(R.id.btnNext);
        assertTrue(playing(C));
        press(R.id.btnPrevious);
        assertTrue(playing(B));
        press(R.id.btnDelete);
        // btnDelete ends playback altogether, leaving the static player null rather than only
        // paused.
        assertNull(BackgroundAudioService.mediaPlayer);
    }

    @Test
    public void mediaButtonGoesToTheNamedReceiver() throws Exception {
        PlaybackTest.start();
        tapSong(2);
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // The target class comes from getMediaButtonReceiver. KEYCODE_MEDIA_NEXT from Beta
        // (position 2) must move to Gamma, path C.
        button.setComponent(new ComponentName(AppHost.app(), new NotificationBroadcast().getMediaButtonReceiver()));
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        AppHost.app().sendBroadcast(button);
        AppHost.idle();
        assertTrue(playing(C));
    }
}
