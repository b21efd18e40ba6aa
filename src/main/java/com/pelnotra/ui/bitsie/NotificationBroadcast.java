/*
 * Turns each received broadcast into a playback call. Media-button key events are first mapped to
 * the same action strings the notification sends, so both kinds take one path through the if-chain
 * below. Unknown actions and unmapped keys do nothing.
 */
package com.pelnotra.ui.bitsie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Carries out the notification's buttons and the media buttons on the player.
 */
public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent key = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the key-down is acted on, so a press that delivers both down and up triggers
            // once. A broadcast with no key event is ignored.
            if (key == null || key.getAction() != KeyEvent.ACTION_DOWN)
                return;
            switch (key.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY: action = "com.pelnotra.cls.bitsie.play"; break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE: action = "com.pelnotra.cls.bitsie.pause"; break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Play/pause and the headset button toggle from the shared AppGlobals.isPaused
                    // flag: when paused they map to play, otherwise to pause.
                    action = AppGlobals.isPaused ? "com.pelnotra.cls.bitsie.play" : "com.pelnotra.cls.bitsie.pause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT: action = "com.pelnotra.cls.bitsie.next"; break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: action = "com.pelnotra.cls.bitsie.previous"; break;
                // Stop takes the same action as the notification's delete button, which stops the
                // service.
                case KeyEvent.KEYCODE_MEDIA_STOP: action = "com.pelnotra.cls.bitsie.delete"; break;
                default: return;
            }
        }
        // Each action string matches exactly one branch. An action the chain does not know falls
        // through and does nothing.
        if ("com.pelnotra.cls.bitsie.play".equals(action)) {
            PlaybackControl.play(context);
        } else if ("com.pelnotra.cls.bitsie.pause".equals(action)) {
            PlaybackControl.pause(context);
        } else if ("com.pelnotra.cls.bitsie.next".equals(action)) {
            PlaybackControl.playNext(context);
        } else if ("com.pelnotra.cls.bitsie.previous".equals(action)) {
            PlaybackControl.skipToPrevious(context);
        } else if ("com.pelnotra.cls.bitsie.delete".equals(action)) {
            // The service's onDestroy stops the player and cancels the notification.
            context.stopService(new Intent(context, BackgroundAudioService.class));
        }
    }

    public String getMediaButtonReceiver() {
        return NotificationBroadcast.class.getName();
    }
}
