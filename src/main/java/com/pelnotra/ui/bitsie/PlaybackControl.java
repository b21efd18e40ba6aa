package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.util.Log;

import java.util.Random;

/**
 * Static helpers that move playback forward or back. They only change shared AppState fields and
 * post an empty message to seekHandler, whose owner acts on the new state.
 */
public class PlaybackControl {

    public static Random random = new Random();

    /**
     * Returns at once, leaving isRunning untouched, when the audio service is not running. With no
     * album songs it does nothing except clear isRunning.
     */
    public static void playNext(Context context) {
        if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), context))
            return;
        if(AppState.albumSongs.size() >0) {
            if (AppState.allSongs.size() > 0) {
                AppState.isLoading = false;
                // Once retryCount equals the allSongs size, that queue is used up: it is reset and
                // the position advances by repeatMode. Otherwise seekHandler is only re-posted.
                if(AppState.retryCount == AppState.allSongs.size()) {
                    AppState.isLoading = true;
                    AppState.lastPlayedSong = null;
                    AppState.currentAlbum = "";
                    AppState.allSongs.clear();
                    AppState.retryCount = 0;
                    // Mode 0 walks albumSongs by pendingIndex, mode 2 walks searchResults by
                    // pageNumber, and mode 1 walks albums by scrollPosition.
                    if (AppState.repeatMode == 0) {
                        if (AppState.pendingIndex < (AppState.albumSongs.size() - 1)) {
                            AppState.widgetPrefs = context.getSharedPreferences("shuffle", 0);
                            Boolean isShuffle = AppState.widgetPrefs.getBoolean("shuffle", false);
                            if( isShuffle ) {
                                int temp = AppState.pendingIndex;
                                while(temp == AppState.pendingIndex) {
                                    if(AppState.pendingIndex == 0)
                                        continue;
                                    temp = random.nextInt(AppState.albumSongs.size());
                                }
                                AppState.pendingIndex = temp;
                            } else
                                ++AppState.pendingIndex;
                        } else
                            AppState.pendingIndex = 1;
                    } else if (AppState.repeatMode == 2) {
                        if (AppState.pageNumber < (AppState.searchResults.size() - 1)) {
                            ++AppState.pageNumber;
                            AppState.lastPlayedSong = AppState.searchResults.get(AppState.pageNumber);
                            AppState.currentAlbum = AppState.lastPlayedSong.path;
                        } else {
                            AppState.pageNumber = 1;
                            AppState.lastPlayedSong = AppState.searchResults.get(AppState.pageNumber);
                            AppState.currentAlbum = AppState.lastPlayedSong.path;
                        }
                    } else if (AppState.repeatMode == 1)
                        ++AppState.scrollPosition;
                }
                // Posted whether or not the queue was exhausted.
                AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
            } else {
                // Without an allSongs queue, the position advances directly on every call.
                if (AppState.repeatMode == 0) {
                    if (AppState.pendingIndex < (AppState.albumSongs.size() - 1)) {
                        AppState.widgetPrefs = context.getSharedPreferences("shuffle", 0);
                        Boolean isShuffle = AppState.widgetPrefs.getBoolean("shuffle", false);
                        if( isShuffle ) {
                            // pendingIndex < size - 1 means at least two songs, so a different
                            // index always exists. The draw covers 0 to size - 1, index 0
                            // included.
                            int temp = AppState.pendingIndex;
                            while(temp == AppState.pendingIndex) {
                                temp = random.nextInt(AppState.albumSongs.size());
                            }
                            AppState.pendingIndex = temp;
                            AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
                        } else {
                            ++AppState.pendingIndex;
                            AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
                        }
                    } else {
                        // On wrap, playback restarts at index 1; index 0 is not reached by
                        // wrapping.
                        AppState.pendingIndex = 1;
                        AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
                    }
                } else if (AppState.repeatMode == 2) {
                    if (AppState.pageNumber < (AppState.searchResults.size() - 1)) {
                        ++AppState.pageNumber;
                        AppState.lastPlayedSong = AppState.searchResults.get(AppState.pageNumber);
                        AppState.currentAlbum = AppState.lastPlayedSong.path;
                        AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
                    } else {
                        AppState.pageNumber = 1;
                        AppState.lastPlayedSong = AppState.searchResults.get(AppState.pageNumber);
                        AppState.currentAlbum = AppState.lastPlayedSong.path;
                        AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
                    }
                } else if (AppState.repeatMode == 1) {
                    // Album mode resolves the track from the folder path through MediaQueries, not
                    // from a list of songs.
                    if (AppState.scrollPosition < (AppState.albums.size() - 1)) {
                        ++AppState.scrollPosition;
                        FolderItem item = AppState.albums.get(AppState.scrollPosition);
                        AppState.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                        AppState.currentAlbum = item.path;
                        AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
                    } else {
                        // Wrapping reads albums[1]; with fewer than two albums, the failure is
                        // logged and swallowed.
                        try {
                            AppState.scrollPosition = 1;
                            FolderItem item = AppState.albums.get(AppState.scrollPosition);
                            AppState.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                            AppState.currentAlbum = item.path;
                            AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                        }
                    }
                }
            }
        }
        AppState.isRunning = false;
    }

    public static void pause(Context context) {
        sendStatus(context.getResources().getString(R.string.pause));
    }

    public static void play(Context context) {
        sendStatus(context.getResources().getString(R.string.play));
    }

    /**
     * Inside the allSongs queue (0 < retryCount < size), this steps retryCount back by 2 and
     * re-posts. For example, 5 becomes 3, while 1 becomes -1, which is clamped to 0 and then also
     * runs playPrevious. Any exception is ignored.
     */
    public static void rewind(Context context) {
        try {
            if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), context))
                return;
            if(AppState.retryCount>0 && AppState.retryCount<AppState.allSongs.size() && AppState.allSongs.size() > 0){
                PlaybackControl pc = new PlaybackControl();
                AppState.retryCount = AppState.retryCount-2;
                if (AppState.retryCount < 0) {
                    AppState.retryCount = 0;
                    pc.playPrevious(context);
                }
                AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());

            }else {
                PlaybackControl pc = new PlaybackControl();
                pc.playPrevious(context);
            }
        }catch(Exception ignored){

        }
    }

    /**
     * Mirror of playNext. Lower bounds are index 1, so stepping back from 1 wraps to the last
     * entry. For example, with 6 album songs, index 1 goes to 5. Mode 0 needs more than one album
     * song.
     */
    public void playPrevious(Context context) {
        AppState.isLoading = true;
        if (AppState.albumSongs.size() > 1 && AppState.repeatMode == 0) {
            if (AppState.pendingIndex > 1) {
                --AppState.pendingIndex;
                AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
            }
            else {
                AppState.pendingIndex = AppState.albumSongs.size() - 1;
                AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
            }
        } else if (AppState.repeatMode == 1) {
            if (AppState.scrollPosition > 1) {
                --AppState.scrollPosition;
                FolderItem item = AppState.albums.get(AppState.scrollPosition);
                AppState.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                AppState.currentAlbum = item.path;
                AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
            } else {
                AppState.scrollPosition = AppState.albums.size() - 1;
                FolderItem item = AppState.albums.get(AppState.scrollPosition);
                AppState.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                AppState.currentAlbum = item.path;
                AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
            }
        } else if (AppState.repeatMode == 2) {
            if (AppState.pageNumber > 1) {
                --AppState.pageNumber;
                AppState.lastPlayedSong = AppState.searchResults.get(AppState.pageNumber);
                AppState.currentAlbum = AppState.lastPlayedSong.path;
                AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
            } else {
                AppState.pageNumber = AppState.searchResults.size() - 1;
                AppState.lastPlayedSong = AppState.searchResults.get(AppState.pageNumber);
                AppState.currentAlbum = AppState.lastPlayedSong.path;
                AppState.seekHandler.sendMessage(AppState.seekHandler.obtainMessage());
            }
        }
        AppState.isRunning = false;
    }

    /**
     * Posts what = 0 with the status string as obj. Any exception, such as a missing handler, is
     * ignored.
     */
    private static void sendStatus(String message) {
        try {
            AppState.timerHandler.sendMessage(
                    AppState.timerHandler.
                            obtainMessage(0, message)
            );
        } catch (Exception ignored) {
        }
    }
}
