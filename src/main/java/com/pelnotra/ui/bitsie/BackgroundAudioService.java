/*
 * Runs music playback as an Android service around one shared MediaPlayer. It chooses what to play
 * from state held in AppGlobals and pushes updates to the player screens and to an ongoing
 * notification. onCreate builds the player, a prepared listener that rebuilds the equalizer, bass
 * boost and virtualizer for each new audio session, and a call-state listener. It then takes one
 * of two paths: openWithMode 1 plays lastPlayedSong alone, and any other value installs
 * playerHandler and playPauseHandler and starts the track picked by songListMode. Every track this
 * class starts goes through startPlayback, and mostly then through showNotification, which keeps
 * the service in the foreground; onDestroy releases the effects and the player and unregisters the
 * listeners.
 */
package com.pelnotra.ui.bitsie;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.SeekBar;

import com.pelnotra.cls.bitsie.Eq;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The service is its own audio-focus listener: startPlayback requests focus with this object and
 * onDestroy abandons focus with the same object, so both calls must keep passing it.
 */
public class BackgroundAudioService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Static so other classes can reach the player. Each onCreate replaces it and onDestroy sets
     * it to null, so readers check for null, as playPauseHandler does.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Becomes true only on the normal path on Jelly Bean or later. While it is false,
     * showNotification leaves bigContentView unset and skips every expanded-view update.
     */
    private boolean showBigNotification =
            false;
    /**
     * Taken from AppUtils.isLegacyAndroid on the normal path. When true, registerMediaButton and
     * updateMediaMetadata feed the RemoteControlClient, and play or pause also sets the client's
     * playback state.
     */
    private boolean useRemoteControl = false;
    /**
     * One ID for the whole service. startForeground reuses it on every showNotification call,
     * which replaces the notification already shown, and onTaskRemoved cancels it.
     */
    int notificationId = 1111;
    /**
     * Holds the last artwork that updateMediaMetadata pushed to the remote control client.
     */
    Bitmap albumArt;
    PhoneStateListener phoneStateListener;
    /**
     * True only while playback was stopped by a ringing or answered call; the idle call state
     * reads it to decide whether to resume.
     */
    boolean pausedForCall;
    /**
     * Static like mediaPlayer. It is rebuilt on each prepare in openWithMode 0, and onDestroy
     * releases it and sets it to null.
     */
    public static Equalizer equalizer;
    /**
     * Records each played song under lastplayed with a yyyy-MM-dd HH:mm:ss timestamp.
     */
    DbHelper songStorage;
    BassBoost bassBoost;
    Virtualizer virtualizer;
    Eq equalizerhelper = new Eq();
    AudioManager audioManager;
    /**
     * Created once by registerMediaButton and null until then; it is only touched when
     * useRemoteControl is true.
     */
    private RemoteControlClient remoteControlClient;
    /**
     * Rebuilt on every registerMediaButton call, although only the first call registers it with
     * the AudioManager.
     */
    private ComponentName mediaButtonReceiver;
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Android reports focus losses as negative constants and gains as positive ones. Every
        // loss pauses, including a transient loss or one that allows ducking (-3), and any gain (1
        // and up) resumes.
        if(focusChange <= 0) {
            //LOSS -> PAUSE
            PlaybackControl.pause(BackgroundAudioService.this);

        } else {
            //GAIN -> PLAY
            PlaybackControl.play(BackgroundAudioService.this);

        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound; it is driven only through startService,
        // the static fields and the handlers it places in AppGlobals.
        return null;
    }

    @Override
    public void onCreate() {
        // A fresh player each time the service is created. The static field then points every
        // other class at this instance.
        mediaPlayer = new MediaPlayer();
        try{
            // The listener is set once the player exists, before any prepare() can fire it.
            // startPlayback calls prepare synchronously, so the listener runs inside that call.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The audio session ID is stored in audioSessionId. The effects below attach to
                    // this session, so they must be rebuilt for each prepared player.
                    AppGlobals.audioSessionId = mp.getAudioSessionId();
                    // The three releases share one try, so a throw on one skips the ones after it.
                    // bassBoost and virtualizer start as null in each new service instance, so on
                    // its first prepare a release throws and the exception is only logged here.
                    try{
                        equalizer.release();
                        bassBoost.release();
                        virtualizer.release();
                    }
                    catch (Exception ex)
                    {
                        Log.e("EQError",ex.getMessage());
                    }



                    // In single-song download mode no effects are created and mp.start() is called
                    // by the else below.
                    if(AppGlobals.openWithMode == 0) {
                        // Priority 0 and the session of this prepare, so the three effects act on
                        // this player's output.
                        equalizer = new Equalizer(0, AppGlobals.audioSessionId);
                        bassBoost = new BassBoost(0, AppGlobals.audioSessionId);
                        virtualizer = new Virtualizer(0, AppGlobals.audioSessionId);

                        AppGlobals.eqEnabledPrefs = getApplicationContext().getSharedPreferences("EQENABLED", Context.MODE_PRIVATE);
                        // An EQENABLED value of 0, which is also what a missing value reads as,
                        // turns the effects on. Any other value disables all three in the else
                        // branch.
                        if (AppGlobals.eqEnabledPrefs.getInt("EQENABLED", 0) == 0) {

                            equalizer.setEnabled(true);
                            AppGlobals.presetPrefs = getApplicationContext().getSharedPreferences("EQ", Context.MODE_PRIVATE);
                            // eqIndex serves two lists. With EQ_Preset false it is a built-in
                            // preset number given to usePreset. With EQ_Preset true it indexes the
                            // custom presets read from DbHelper, so it must be within range for
                            // whichever list is chosen.
                            int eqIndex = AppGlobals.presetPrefs.getInt("EQ", 0);
                            AppGlobals.customPresetPrefs = getApplicationContext().getSharedPreferences("EQ_Preset", Context.MODE_PRIVATE);

                            Boolean isCustomPreset = AppGlobals.customPresetPrefs.getBoolean("EQ_Preset", false);
                            DbHelper dbhelper = new DbHelper(BackgroundAudioService.this);
                            ArrayList<EqualizerPreset> presetItems = dbhelper.getCustomPresets();
                            if (!isCustomPreset)
                                equalizer.usePreset((short) eqIndex);
                            else {

                                MainActivity activityobj = new MainActivity();
                                EqualizerPreset customInfo = presetItems.get(eqIndex);
                                activityobj.applyEqualizerPreset(equalizer, customInfo);
                            }
                            AppGlobals.virtualizerPrefs = getApplicationContext().getSharedPreferences("EQ_Virtualizer", Context.MODE_PRIVATE);
                            int virtSetting = AppGlobals.virtualizerPrefs.getInt("EQ_Virtualizer", 0);
                            virtualizer.setEnabled(true);
                            if (virtualizer.getStrengthSupported()) {
                                // The saved setting is scaled by 10 into the 0 to 1000 strength
                                // range of the effect: 50 gives 500, 100 gives 1000, and 101 gives
                                // 1010, which fails this check and leaves the strength unchanged.
                                if ((short) (virtSetting * 10) <= 1000)
                                    try {
                                        virtualizer.setStrength((short) (virtSetting * 10));
                                    } catch (Exception ex) {
                                        Log.e("VirtualizerExcep", ex.getMessage());
                                    }
                            }
                            AppGlobals.bassBoostPrefs = getApplicationContext().getSharedPreferences("EQ_Base", Context.MODE_PRIVATE);
                            int bassSetting = AppGlobals.bassBoostPrefs.getInt("EQ_Base", 0);
                            bassBoost.setEnabled(true);
                            if (bassBoost.getStrengthSupported()) {
                                // Same scaling as the virtualizer: a saved 30 becomes strength 300
                                // on the 0 to 1000 bass boost scale.
                                if ((short) (bassSetting * 10) <= 1000)
                                    try {
                                        bassBoost.setStrength((short) (bassSetting * 10));
                                    } catch (Exception ex) {
                                        Log.e("VirtualizerExcep", ex.getMessage());
                                    }
                            }

                        } else {
                            bassBoost.setEnabled(false);
                            virtualizer.setEnabled(false);
                            equalizer.setEnabled(false);

                        }
                        // Playback starts only after the effects are configured, so the first
                        // audio already carries them. The seek bar is then reset to 0 on a 0 to
                        // 100 scale before progress updates begin.
                        mp.start();
                        SeekBar seekBar = MainActivity.progressBar;
                        // When progressBar is null, the song still plays but no progress updates
                        // are scheduled.
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                            MainActivity.progressBar.setMax(100);
                            MainActivity.startProgressUpdates();
                        }
                    }
                    else mp.start();


                }
            });
        }
        catch (Exception ex)
        {
            Log.e("EqualizFromServiceExpt",ex.getMessage());
        }
        // Used to request and abandon audio focus and to register the media button receiver and
        // remote control client.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        songStorage = new DbHelper(this);
        // Built before the single-song check, so both the single-song path and the normal path
        // pause for calls.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Whether the number is reported depends on the platform and the app's phone
                // permissions, so every call-state event is handled whatever the number.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Ringing also sets isPaused, so a notification rebuilt during the call shows
                    // Play. The OFFHOOK branch below pauses without touching isPaused.
                    try {
                        // The notification uses isPaused to choose
                        // which button to show, true meaning the Play button.
                        pausedForCall |= mediaPlayer.isPlaying();
                        AppGlobals.isPaused=true;
                        mediaPlayer.pause();
                        // The button fields are static. If one is null, the exception is caught
                        // after pause has already run, so the sound still stops.
                        MainActivity.pauseButton.setVisibility(View.GONE);
                        MainActivity.playButton.setBackgroundResource(R.drawable.play2);
                        MainActivity.playButton.setVisibility(View.VISIBLE);
                    }
                    catch (Exception ex)
                    { Log.e("Excep",ex.getMessage());}
                } else if (state == TelephonyManager.CALL_STATE_IDLE && pausedForCall) {
                    // This resumes only what a call paused, not playback the user had paused.
                    pausedForCall = false;
                    try {
                        // The idle state restarts the player directly rather than through
                        // PlaybackControl, and it leaves isPaused as the ringing branch set it.
                        mediaPlayer.start();
                        MainActivity.playButton.setVisibility(View.GONE);
                        MainActivity.pauseButton.setBackgroundResource(R.drawable.pause);
                        MainActivity.pauseButton.setVisibility(View.VISIBLE);
                    }
                    catch (Exception ex)
                    { Log.e("Excep",ex.getMessage());}
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    try {
                        // The |= keeps a flag set earlier by ringing. If a ringing call is
                        // answered, the player is already paused, isPlaying is false, and
                        // pausedForCall stays true, so idle still resumes. If the user had paused
                        // before the call, the flag stays false and nothing resumes.
                        pausedForCall |= mediaPlayer.isPlaying();
                        mediaPlayer.pause();
                        MainActivity.pauseButton.setVisibility(View.GONE);
                        MainActivity.playButton.setBackgroundResource(R.drawable.play2);
                        MainActivity.playButton.setVisibility(View.VISIBLE);
                    }
                    catch (Exception ex)
                    { Log.e("Excep",ex.getMessage());}
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The listener is registered only when a TelephonyManager exists; onDestroy passes the
        // same object with LISTEN_NONE.
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // An openWithMode of 1 marks single-song playback of lastPlayedSong. This path sets no
        // notification, no seek or timer handlers, and no remote control. Its completion listener
        // clears the flag and stops the service.
        if (AppGlobals.openWithMode==1)
        {
            try{
                // currentSongPath is later passed to
                // startPlayback as the data source.
                AppGlobals.currentSongPath = AppGlobals.lastPlayedSong.getPath();
                // A null or empty path sets openWithMode back to 0, so the next start takes the
                // normal path. It then stops the service and returns before the completion
                // listener below is set.
                if(AppGlobals.currentSongPath == null || AppGlobals.currentSongPath.isEmpty()) {
                    AppGlobals.openWithMode = 0;
                    Intent serviceIntent = new Intent(this, BackgroundAudioService.class);
                    this.stopService(serviceIntent);
                    return;
                }
                Log.e("Playing from folder"," "+AppGlobals.lastPlayedSong.getTitle());
                // The same pattern is used at every saveSong call in this class; it is zero-padded
                // and uses a 24-hour clock, so the stored times sort as text in time order.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                songStorage.saveSong(AppGlobals.lastPlayedSong, "lastplayed", dateFormat.format(cal.getTime()));
                startPlayback(AppGlobals.currentSongPath, AppGlobals.lastPlayedSong);
                try {
                    PlaySong.refreshUi();
                }
                catch (Exception ex)
                {Log.e("Unable2UpdateUIFrmServc",ex.getMessage());}
            }
            catch (Exception ex)
            {
                // Any failure above, including a null lastPlayedSong, is only printed; the
                // completion listener below is still installed.
                ex.printStackTrace();
            }
            // Only the single-song path installs this listener, and the normal path installs its
            // own further down, so each service instance sets exactly one.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // openWithMode is read again when the song ends instead of relying on its
                    // value at creation. Resetting it to 0 sends the next service start down the
                    // normal path.
                    if(AppGlobals.openWithMode == 1) {
                        AppGlobals.openWithMode = 0;
                        PlaySong.getActivity().finish();
                        final Intent pixieService = new Intent(BackgroundAudioService.this, BackgroundAudioService.class);
                        stopService(pixieService);
                    }
                }
            });

        }
        else {

            if (AppUtils.isJellyBeanOrLater()) {
                showBigNotification = true;
            }
            useRemoteControl = AppUtils.isLegacyAndroid();
            // A totalCount of 1 is consumed here: it is reset to 0 and the service is asked to
            // stop. onCreate does not return, so the handlers and initial playback below are still
            // set up.
            if (AppGlobals.totalCount ==1) {
                AppGlobals.totalCount = 0;
                Intent serviceIntent = new Intent(this, BackgroundAudioService.class);
                this.stopService(serviceIntent);
            }

            // playerHandler runs on the thread that created the service, the main thread. It is also
            // fired by the completion listener when repeatCurrentSong == 1.
            AppGlobals.playerHandler = new Handler(new Handler.Callback() {


                @Override
                public boolean handleMessage(Message msg) {

                    // A RATINGSBAR value of 3 opens the rating screen on the next player message
                    // and then stores 1, so the screen does not open again unless the value is set
                    // to 3 again. NEW_TASK is required to start an activity from a service
                    // context, and commit writes the value before playback continues.
                    AppGlobals.ratingPrefs = getApplicationContext().getSharedPreferences("RATINGSBAR", Context.MODE_PRIVATE);
                    if (AppGlobals.ratingPrefs.getInt("RATINGSBAR", 0) == 3) {
                        Intent intent = new Intent(BackgroundAudioService.this, RatingsBarActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        SharedPreferences.Editor editor = AppGlobals.ratingPrefs.edit();
                        editor.putInt("RATINGSBAR", 1);
                        editor.commit();
                    }
                    // When repeatCurrentSong is 1, a finished track (message what 1) replays
                    // playingSong and nothing else; other messages move on as below.
                    if (AppGlobals.repeatCurrentSong == 1 && msg.what == 1) {


                        try {
                            // Repeat uses playingSong, the track startPlayback last prepared, so
                            // neither queuePosition nor currentTrack changes.
                            Playlist songPlaying = AppGlobals.playingSong;
                            startPlayback(AppGlobals.playingSong.getPath(), songPlaying);
                            showNotification(songPlaying.getTitle(), songPlaying.getAlbum(), songPlaying.getAlbumId());
                            MainActivity.updateNowPlayingInfo();
                            MainActivity.updatePlayPauseButtons();
                            if (PlaySong.pauseButton != null)
                                PlaySong.refreshUi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (AppGlobals.songQueue.size() > 0 && AppGlobals.skipQueue == false) {
                        // songQueue is walked by queuePosition. Once queuePosition passes the
                        // end, get throws, the exception is caught and logged, and nothing plays.
                        try {
                            // queuePosition is only advanced when nothing here throws. startPlayback
                            // only logs a file it cannot read, so the queue still steps past it.
                            Playlist songPlaying = AppGlobals.songQueue.get(AppGlobals.queuePosition);
                            // Only the first registration creates the remote control client; later
                            // calls just reapply its transport flags.
                            if (useRemoteControl) registerMediaButton();
                            String path = songPlaying.getPath();
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Calendar cal = Calendar.getInstance();
                            songStorage.saveSong(songPlaying, "lastplayed", dateFormat.format(cal.getTime()));
                            startPlayback(path, songPlaying);
                            showNotification(songPlaying.getTitle(), songPlaying.getAlbum(), songPlaying.getAlbumId());
                            MainActivity.updateNowPlayingInfo();
                            MainActivity.updatePlayPauseButtons();
                            try {
                                PlaySong.refreshUi();
                            } catch (Exception ex) {
                                Log.e("Unable2UpdateUIFrmServc", ex.getMessage());
                            }
                            // With a two-song queue and queuePosition 0, the first message plays
                            // index 0 and sets 1, and the second plays index 1 and sets 2. A third
                            // message makes get throw. While the queue is non-empty and skipQueue
                            // is false, the list modes below are never tried.
                            AppGlobals.queuePosition++;
                        } catch (Exception exc) {
                            Log.e("QueueSongsServcExecp", exc.getMessage());
                        }
                    } else {
                        // songListMode: 0 plays allSongs[currentTrack], 1 looks up currentSongPath by
                        // path, and 2 replays lastPlayedSong. Any other value does nothing.
                        int repeatMode = AppGlobals.songListMode;
                        if (repeatMode == 0) {
                            try {
                                // Plays whatever currentTrack indexes when the message arrives.
                                // This handler never changes currentTrack, so it must already
                                // point at the wanted track when the message is sent.
                                Playlist songPlaying = AppGlobals.allSongs.get(AppGlobals.currentTrack);
                                String path = songPlaying.getPath();
                                startPlayback(path, songPlaying);
                                showNotification(songPlaying.getTitle(), songPlaying.getAlbum(), songPlaying.getAlbumId());
                                MainActivity.updateNowPlayingInfo();
                                MainActivity.updatePlayPauseButtons();
                                if (PlaySong.pauseButton != null)
                                    PlaySong.refreshUi();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (repeatMode == 1) {
                            try {
                                // The song details are looked up from currentSongPath, so the
                                // notification and screens describe the file that is actually
                                // played.
                                Playlist songPlaying = MediaQueries.getSongByPath(BackgroundAudioService.this, AppGlobals.currentSongPath);
                                startPlayback(AppGlobals.currentSongPath, songPlaying);
                                showNotification(songPlaying.getTitle(), songPlaying.getAlbum(), songPlaying.getAlbumId());
                                MainActivity.updateNowPlayingInfo();
                                MainActivity.updatePlayPauseButtons();
                                if (PlaySong.pauseButton != null)
                                    PlaySong.refreshUi();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (repeatMode == 2) {
                            try {
                                // Stop is only chosen when both values are empty. A null
                                // currentSongPath with a non-null song still goes through
                                // startPlayback, which then stops the service.
                                if ("".equals(AppGlobals.currentSongPath) && AppGlobals.lastPlayedSong == null) {
                                    mediaPlayer.stop();
                                } else {
                                    Playlist songPlaying = AppGlobals.lastPlayedSong;
                                    startPlayback(AppGlobals.currentSongPath, AppGlobals.lastPlayedSong);
                                    showNotification(songPlaying.getTitle(), songPlaying.getAlbum(), songPlaying.getAlbumId());
                                    MainActivity.updateNowPlayingInfo();
                                    MainActivity.updatePlayPauseButtons();
                                    if (PlaySong.pauseButton != null)
                                        PlaySong.refreshUi();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run afterwards; this
                    // Handler is built with only a callback, so that step adds nothing.
                    return false;

                }
            });
            AppGlobals.playPauseHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // msg.obj must be a String. It is matched case-insensitively against the play
                    // and pause resource strings; any other text skips both branches but still
                    // rebuilds the notification and the buttons.
                    String msgString = (String) msg.obj;

                    if (mediaPlayer == null)
                        return false;

                    if (msgString.equalsIgnoreCase(getResources().getString(R.string.play))) {
                        AppGlobals.isPaused = false;
                        // remoteControlClient exists only after registerMediaButton has run, so
                        // when useRemoteControl is true, that registration must come before any
                        // play or pause message.
                        if (useRemoteControl)
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        mediaPlayer.start();

                    } else if (msgString.equalsIgnoreCase(getResources().getString(R.string.pause))) {
                        AppGlobals.isPaused = true;
                        if (useRemoteControl)
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        mediaPlayer.pause();
                    }
                    // The notification is rebuilt for playingSong, which startPlayback sets to the
                    // current track, so the play/pause button reflects isPaused.
                    showNotification(AppGlobals.playingSong.getTitle(), AppGlobals.playingSong.getAlbum(), AppGlobals.playingSong.getAlbumId());
                    // Failures from either screen update are ignored, so a missing screen does not
                    // prevent the log line or the return.
                    try {
                        MainActivity.updatePlayPauseButtons();
                        PlaySong.updatePlayPauseVisibility();
                    } catch (Exception ex) {
                    }
                    Log.d("TAG", "TAG Pressed: " + msgString);
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (AppGlobals.repeatCurrentSong == 1) {
                        // what 1 tells playerHandler that the track finished and is to be replayed.
                        AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage(1));
                    } else {
                        // Any ending without repeat goes to PlaybackControl.playNext. The
                        // equalizer screen restart below follows only this branch, not a repeat.
                        PlaybackControl.playNext(BackgroundAudioService.this.getApplicationContext());
                        try {
                            // screenState 1 restarts the equalizer screen after a track change.
                            if (AppGlobals.screenState == 1)
                                Equalizer_Activity.restartActivity();
                        } catch (Exception ex) {

                            Log.e("FailedToStopEQActivity", ex.getMessage());

                        }
                    }
                }
            });
            try {
                // Initial playback follows songListMode as playerHandler's fallback does. Unlike
                // the fallback, each mode here also records lastplayed and, when useRemoteControl
                // is true, registers media buttons first.
                if (AppGlobals.songListMode == 0) {
                    // allSongs is refilled from the saved sort order when it is empty, which is
                    // needed before currentTrack can index into it.
                    if (AppGlobals.allSongs.size() <= 0) {
                        AppGlobals.settingsPrefs = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        int sortMode = AppGlobals.settingsPrefs.getInt("sortsongs", 0);
                        MediaQueries.sortSongs(getApplicationContext(), sortMode);
                    }
                    // A currentTrack of -1 means nothing is selected. The mini player is collapsed
                    // and the service stops without playing.
                    if (AppGlobals.currentTrack == -1) {
                        final Intent pixieService = new Intent(this, BackgroundAudioService.class);
                        try {
                            ViewAnimator.collapse(MainActivity.playingSongLayout);
                        } catch (Exception ex) {
                            Log.e("LinearLayoutPlayingSong", ex.getMessage());
                        }

                        stopService(pixieService);
                        return;
                    } else {
                        // The chosen song also becomes lastPlayedSong, which songListMode 2 and
                        // the openWithMode 1 path later replay.
                        Playlist songPlaying = AppGlobals.allSongs.get(AppGlobals.currentTrack);
                        AppGlobals.lastPlayedSong = songPlaying;
                        if (useRemoteControl) registerMediaButton();
                        String path = songPlaying.getPath();
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar cal = Calendar.getInstance();
                        // If trackChanged is set, startPlayback calls saveSong again with its own
                        // timestamp, so one start can record the same song twice.
                        songStorage.saveSong(songPlaying, "lastplayed", dateFormat.format(cal.getTime()));
                        startPlayback(path, songPlaying);
                        showNotification(songPlaying.getTitle(), songPlaying.getAlbum(), songPlaying.getAlbumId());
                        MainActivity.updateNowPlayingInfo();
                        MainActivity.updatePlayPauseButtons();
                        try {
                            PlaySong.refreshUi();
                        } catch (Exception ex) {
                            Log.e("Unable2UpdateUIFrmServc", ex.getMessage());
                        }
                    }
                } else if (AppGlobals.songListMode == 1 && AppGlobals.openWithMode == 0) {
                    try {
                        if (useRemoteControl) registerMediaButton();
                        // A missing path collapses the mini player and stops the service;
                        // registerMediaButton above has already run by then.
                        if (AppGlobals.currentSongPath == null || AppGlobals.currentSongPath.isEmpty()) {
                            Intent serviceIntent = new Intent(this, BackgroundAudioService.class);
                            ViewAnimator.collapse(MainActivity.playingSongLayout);
                            this.stopService(serviceIntent);
                            return;
                        }
                        Log.e("Playing from folder", " " + AppGlobals.lastPlayedSong.getTitle());
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar cal = Calendar.getInstance();
                        songStorage.saveSong(AppGlobals.lastPlayedSong, "lastplayed", dateFormat.format(cal.getTime()));
                        startPlayback(AppGlobals.currentSongPath, AppGlobals.lastPlayedSong);
                        showNotification(AppGlobals.lastPlayedSong.getTitle(), AppGlobals.lastPlayedSong.getAlbum(), AppGlobals.lastPlayedSong.getAlbumId());
                        MainActivity.updateNowPlayingInfo();
                        MainActivity.updatePlayPauseButtons();
                        try {
                            PlaySong.refreshUi();
                        } catch (Exception ex) {
                            Log.e("Unable2UpdateUIFrmServc", ex.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (AppGlobals.songListMode == 2) {
                    if (useRemoteControl) registerMediaButton();
                    if (AppGlobals.currentSongPath == null || AppGlobals.currentSongPath.isEmpty()) {
                        final Intent pixieService = new Intent(this, BackgroundAudioService.class);
                        ViewAnimator.collapse(MainActivity.playingSongLayout);

                        stopService(pixieService);
                        return;
                    }
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    songStorage.saveSong(AppGlobals.lastPlayedSong, "lastplayed", dateFormat.format(cal.getTime()));
                    startPlayback(AppGlobals.currentSongPath, AppGlobals.lastPlayedSong);
                    showNotification(AppGlobals.lastPlayedSong.getTitle(), AppGlobals.lastPlayedSong.getAlbum(), AppGlobals.lastPlayedSong.getAlbumId());
                    MainActivity.updateNowPlayingInfo();
                    MainActivity.updatePlayPauseButtons();
                    try {
                        PlaySong.refreshUi();
                    } catch (Exception ex) {
                        Log.e("Unable2UpdateUIFrmServc", ex.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onCreate();
        }

    }
    @Override
    public void onDestroy() {

        try{
            // Focus is abandoned first, so that happens even when an effect release below throws.
            // The effects share this try, so one null effect skips the releases after it.
            audioManager.abandonAudioFocus(this);
            equalizer.release();
            equalizer = null;
            bassBoost.release();
            bassBoost = null;
            virtualizer.release();
            virtualizer = null;

        }
        catch (Exception ex)
        {
            Log.e("EqReleaseExcpServc",ex.getMessage());

        }
        if (mediaPlayer != null) {
            // mediaPlayer is stopped and released before the static field is cleared.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                // The same listener object registered in onCreate is passed with LISTEN_NONE to
                // end call-state callbacks.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // notificationId is the ID used by startForeground.
            mNotificationManager.cancel(notificationId);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        super.onDestroy();
    }
    /**
     * The start intent, flags and ID are not read. What plays is decided in onCreate from
     * AppGlobals, so starting a service that is already running changes nothing here.
     */
    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // re-runs playback from whatever AppGlobals holds.
        return START_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only the notification is cancelled when the app's task is removed; the player and the
        // service keep running.
        super.onTaskRemoved(rootIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationId);
    }

    /**
     * Builds a custom-layout notification for one song and makes it the foreground notification.
     * The collapsed view always receives the data; the expanded view is attached and filled only
     * when showBigNotification is true.
     */
    @SuppressLint("NewApi")
    private void showNotification(String songName, String albumName, long albumId) {
        RemoteViews simpleContentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification);
        RemoteViews expandedView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.big_notification);
        NotificationManager mNM= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel with an existing ID keeps the
        // existing channel, so this can run for every notification. The ID must match the one
        // given to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "10001";
            CharSequence name = "Music Notification";
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mNM.createNotificationChannel(mChannel);
        }
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Tapping the notification body opens MainActivity. FLAG_UPDATE_CURRENT reuses the
        // existing PendingIntent for the same intent and request code.
        PendingIntent intent = PendingIntent.getActivity(this, 1,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "10001")
                .setSmallIcon(R.drawable.ic_music)
                .setContentTitle(songName)
                .setContentText(songName)
                .setContentIntent(intent);
        // The custom views are assigned to the built Notification object, after build, so
        // custom_notification takes the place of the builder's own content layout.
        Notification notification = builder.build();
        setNotificationIntents(simpleContentView);
        setNotificationIntents(expandedView);
        notification.contentView = simpleContentView;
        if (showBigNotification) {
            notification.bigContentView = expandedView;
        }
        // Everything from album art to startForeground is in one try. A failure anywhere here
        // means this call neither updates the shown notification nor puts the service in the
        // foreground.
        try{
        // Album Art
        Bitmap albumImage = AppUtils.getAlbumArt(getApplicationContext(), albumId);
        if(null != albumImage)
        {
            notification.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, albumImage);
            int width = albumImage.getWidth();
            int height = albumImage.getHeight();
            // scale to a 90x90 thumbnail before blurring it for the background
            Matrix matrix = new Matrix();
            // Each axis is scaled separately to 90 pixels. A 300 by 300 cover uses 0.3 on both
            // axes, while a 400 by 200 cover uses 0.225 and 0.45, so the copy comes out 90 by 90
            // and may be stretched.
            matrix.postScale(90.0F / width, 90.0F / height);
            Bitmap resized = Bitmap.createBitmap(albumImage, 0, 0, width, height, matrix, false);

            StackBlur stack = new StackBlur();
            // Only the small copy is blurred, and it fills notificationback; the full-size cover
            // goes to the album art view.
            resized = stack.blur(resized,15);

            notification.contentView.setImageViewBitmap(R.id.notificationback, resized);
            if (showBigNotification) {
                notification.bigContentView.setImageViewBitmap(R.id.imageViewAlbumArt, albumImage);
                notification.bigContentView.setImageViewBitmap(R.id.notificationback, resized);
            }
        }
        else
        {
            // Without artwork a default image is shown, and notificationback is left as the layout
            // defines it.
            notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.ddefaultalbumart6);
            if (showBigNotification) {
                notification.bigContentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.ddefaultalbumart6);
            }

        }

        if (AppGlobals.isPaused) {
            notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            if (showBigNotification) {
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            }
        }
        else
        {
            notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            if (showBigNotification) {
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
            }

        }
        notification.contentView.setTextViewText(R.id.textSongName, songName);
        notification.contentView.setTextViewText(R.id.textAlbumName, albumName);
        if (showBigNotification) {
            notification.bigContentView.setTextViewText(R.id.textSongName, songName);
            notification.bigContentView.setTextViewText(R.id.textAlbumName, albumName);
        }
        // Marks the notification as ongoing, so it is not removed when the user clears all
        // notifications.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // startForeground both shows the notification under notificationId and keeps the service
        // in the foreground. Calling it again with the same ID replaces the notification, which is
        // how track changes and play or pause refresh it.
        startForeground(notificationId, notification);
        }
        catch(Exception ex)
        {  ex.printStackTrace();}

    }

    /**
     * Called for both the collapsed and the expanded view, so the buttons in either layout send
     * broadcasts. All five PendingIntents share request code 1 yet stay separate, because Android
     * tells PendingIntents apart by the intent's action and component, and each action here
     * differs.
     */
    public void setNotificationIntents(RemoteViews views) {
        Intent previousIntent = new Intent("com.pelnotra.cls.bitsie.previous");
        previousIntent.setClass(this, NotificationBroadcast.class);
        Intent deleteIntent = new Intent("com.pelnotra.cls.bitsie.delete");
        deleteIntent.setClass(this, NotificationBroadcast.class);
        Intent pauseIntent = new Intent("com.pelnotra.cls.bitsie.pause");
        pauseIntent.setClass(this, NotificationBroadcast.class);
        Intent nextIntent = new Intent("com.pelnotra.cls.bitsie.next");
        nextIntent.setClass(this, NotificationBroadcast.class);
        Intent playIntent = new Intent("com.pelnotra.cls.bitsie.play");
        playIntent.setClass(this, NotificationBroadcast.class);
        views.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getBroadcast(getApplicationContext(), 1, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnDelete, PendingIntent.getBroadcast(getApplicationContext(), 1, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnPause, PendingIntent.getBroadcast(getApplicationContext(), 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getBroadcast(getApplicationContext(), 1, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getBroadcast(getApplicationContext(), 1, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
    /**
     * Plays one file by resetting the player, setting the source, requesting focus and preparing.
     * Only IOException is caught here; other exceptions from the player reach the caller, and
     * every caller in this class wraps the call in a try.
     */
    @SuppressLint("NewApi")
    private void startPlayback(String path, Playlist songPlaying) {
        try {
            // A null or empty path ends playback: the service is stopped, the mini player is
            // collapsed, and the player is left as it was.
            if (path == null || path.isEmpty()) {
                final Intent pixieService = new Intent(this, BackgroundAudioService.class);
                stopService(pixieService);
                ViewAnimator.collapse(MainActivity.playingSongLayout);
                return;
            }
            // reset returns the player to its idle state from any state, which setDataSource
            // requires; the previous track is dropped here.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // Focus is requested before every prepare. The result is not read, so playback goes on
            // whether or not focus is granted.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.prepare();
            // The trackChanged flag is cleared once songQueue is empty. The timestamp is written in
            // either case.
            if (AppGlobals.trackChanged) {
                if (AppGlobals.songQueue.size() <= 0) {
                    AppGlobals.trackChanged = false;
                }
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();

                songStorage.saveSong(songPlaying, "lastplayed", dateFormat.format(cal.getTime()));

            }
            // Set only after prepare succeeds. On an IOException, nowPlayingSong and playingSong
            // keep the previous track, so later play or pause refreshes show that track.
            AppGlobals.nowPlayingSong = songPlaying;
            
            if (useRemoteControl) {

                // updateMediaMetadata returns early without a client, but the setPlaybackState
                // call after it requires that registerMediaButton has already created one.
                updateMediaMetadata(songPlaying);
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

            }
            Equalizer_Activity equalizerObject = new Equalizer_Activity();
            // playingSong is the current track that the play/pause and player handlers refresh from.
            AppGlobals.playingSong = songPlaying;


        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Registers media-button handling once per service instance. The first call, while
     * remoteControlClient is null, registers the receiver and creates and registers the client;
     * every call resets the transport flags. Any exception is swallowed, leaving the setup as far
     * as it got.
     */
    @SuppressLint("NewApi")
    private void registerMediaButton() {
        NotificationBroadcast receiver = new NotificationBroadcast();
        mediaButtonReceiver = new ComponentName(getApplicationContext(), receiver.getMediaButtonReceiver());

        try {
            if (remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(mediaButtonReceiver);
                // The media-button broadcast targets the receiver component directly and uses
                // request code 1 with no flags.
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 1, mediaButtonIntent, 0);
                remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteControlClient);
            }
            // The six flags are ORed, so remote controls are offered play, pause, toggle, stop,
            // previous and next.
            remoteControlClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT);

        } catch (Exception ex) {
        }

    }

    /**
     * Sends the album, artist, title and artwork of a song to the remote control client; it
     * returns at once if registerMediaButton has not made the client.
     */
    @SuppressLint("NewApi")
    private void updateMediaMetadata(Playlist nextSong) {

        if (remoteControlClient == null) {
            return;
        }
        // editMetadata(true) starts from empty, so values from the previous song are not carried
        // over.
        RemoteControlClient.MetadataEditor mediaEditor = remoteControlClient.editMetadata(true);
        mediaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, nextSong.getAlbum());
        mediaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, nextSong.getArtist());
        mediaEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, nextSong.getTitle());
        // When AppUtils finds no artwork for the album, the default album image is used; either
        // bitmap is kept in albumArt.
        albumArt = AppUtils.getAlbumArt(getApplicationContext(), nextSong.getAlbumId());
        if (albumArt == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.ddefaultalbumart6);
        }
        mediaEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, albumArt);
        mediaEditor.apply();

    }
}
