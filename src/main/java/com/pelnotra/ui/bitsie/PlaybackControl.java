package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.util.Log;

import java.util.Random;

/**
 * Static helpers that move playback forward or back. They only change shared AppGlobals fields and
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
        if(AppGlobals.albumSongs.size() >0) {
            if (AppGlobals.allSongs.size() > 0) {
                AppGlobals.isLoading = false;
                // Once retryCount equals the allSongs size, that queue is used up: it is reset and
                // the position advances by repeatMode. Otherwise seekHandler is only re-posted.
                if(AppGlobals.retryCount == AppGlobals.allSongs.size()) {
                    AppGlobals.isLoading = true;
                    AppGlobals.lastPlayedSong = null;
                    AppGlobals.currentAlbum = "";
                    AppGlobals.allSongs.clear();
                    AppGlobals.retryCount = 0;
                    // Mode 0 walks albumSongs by pendingIndex, mode 2 walks searchResults by
                    // pageNumber, and mode 1 walks albums by scrollPosition.
                    if (AppGlobals.repeatMode == 0) {
                        if (AppGlobals.pendingIndex < (AppGlobals.albumSongs.size() - 1)) {
                            AppGlobals.widgetPrefs = context.getSharedPreferences("shuffle", Context.MODE_PRIVATE);
                            Boolean isShuffle = AppGlobals.widgetPrefs.getBoolean("shuffle", false);
                            if( isShuffle ) {
                                int randomIndex = AppGlobals.pendingIndex;
                                while(randomIndex == AppGlobals.pendingIndex || randomIndex == 0) {
                                    randomIndex = random.nextInt(AppGlobals.albumSongs.size());
                                }
                                AppGlobals.pendingIndex = randomIndex;
                            } else
                                ++AppGlobals.pendingIndex;
                        } else
                            AppGlobals.pendingIndex = 1;
                    } else if (AppGlobals.repeatMode == 2) {
                        if (AppGlobals.pageNumber < (AppGlobals.searchResults.size() - 1)) {
                            ++AppGlobals.pageNumber;
                            AppGlobals.lastPlayedSong = AppGlobals.searchResults.get(AppGlobals.pageNumber);
                            AppGlobals.currentAlbum = AppGlobals.lastPlayedSong.path;
                        } else {
                            AppGlobals.pageNumber = 1;
                            AppGlobals.lastPlayedSong = AppGlobals.searchResults.get(AppGlobals.pageNumber);
                            AppGlobals.currentAlbum = AppGlobals.lastPlayedSong.path;
                        }
                    } else if (AppGlobals.repeatMode == 1) {
                        // Wraps and resolves the next folder song as the branch without a queue does.
                        try {
                            AppGlobals.scrollPosition = AppGlobals.scrollPosition < (AppGlobals.albums.size() - 1) ? AppGlobals.scrollPosition + 1 : 1;
                            FolderItem item = AppGlobals.albums.get(AppGlobals.scrollPosition);
                            AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                            AppGlobals.currentAlbum = item.path;
                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                        }
                    }
                }
                // Posted whether or not the queue was exhausted.
                AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
            } else {
                // Without an allSongs queue, the position advances directly on every call.
                if (AppGlobals.repeatMode == 0) {
                    if (AppGlobals.pendingIndex < (AppGlobals.albumSongs.size() - 1)) {
                        AppGlobals.widgetPrefs = context.getSharedPreferences("shuffle", Context.MODE_PRIVATE);
                        Boolean isShuffle = AppGlobals.widgetPrefs.getBoolean("shuffle", false);
                        if( isShuffle ) {
                            // pendingIndex < size - 1 means at least two songs, so a different
                            // index always exists. Index 0, the empty first entry, is drawn again.
                            int randomIndex = AppGlobals.pendingIndex;
                            while(randomIndex == AppGlobals.pendingIndex || randomIndex == 0) {
                                randomIndex = random.nextInt(AppGlobals.albumSongs.size());
                            }
                            AppGlobals.pendingIndex = randomIndex;
                            AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
                        } else {
                            ++AppGlobals.pendingIndex;
                            AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
                        }
                    } else {
                        // On wrap, playback restarts at index 1; index 0 is not reached by
                        // wrapping.
                        AppGlobals.pendingIndex = 1;
                        AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
                    }
                } else if (AppGlobals.repeatMode == 2) {
                    if (AppGlobals.pageNumber < (AppGlobals.searchResults.size() - 1)) {
                        ++AppGlobals.pageNumber;
                        AppGlobals.lastPlayedSong = AppGlobals.searchResults.get(AppGlobals.pageNumber);
                        AppGlobals.currentAlbum = AppGlobals.lastPlayedSong.path;
                        AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
                    } else {
                        AppGlobals.pageNumber = 1;
                        AppGlobals.lastPlayedSong = AppGlobals.searchResults.get(AppGlobals.pageNumber);
                        AppGlobals.currentAlbum = AppGlobals.lastPlayedSong.path;
                        AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
                    }
                } else if (AppGlobals.repeatMode == 1) {
                    // Album mode resolves the track from the folder path through MediaQueries, not
                    // from a list of songs.
                    if (AppGlobals.scrollPosition < (AppGlobals.albums.size() - 1)) {
                        ++AppGlobals.scrollPosition;
                        FolderItem item = AppGlobals.albums.get(AppGlobals.scrollPosition);
                        AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                        AppGlobals.currentAlbum = item.path;
                        AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
                    } else {
                        // Wrapping reads albums[1]; with fewer than two albums, the failure is
                        // logged and swallowed.
                        try {
                            AppGlobals.scrollPosition = 1;
                            FolderItem item = AppGlobals.albums.get(AppGlobals.scrollPosition);
                            AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                            AppGlobals.currentAlbum = item.path;
                            AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                        }
                    }
                }
            }
        }
        AppGlobals.isRunning = false;
    }

    public static void pause(Context context) {
        sendStatus(context.getResources().getString(R.string.pause));
    }

    public static void play(Context context) {
        sendStatus(context.getResources().getString(R.string.play));
    }

    /**
     * Inside the allSongs queue (0 < retryCount <= size), this steps retryCount back by 2 and
     * re-posts. For example, 5 becomes 3, while 1 becomes -1, which is clamped to 0 and then runs
     * playPrevious, which posts instead. Any exception is ignored.
     */
    public static void rewind(Context context) {
        try {
            if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), context))
                return;
            if(AppGlobals.retryCount>0 && AppGlobals.retryCount<=AppGlobals.allSongs.size() && AppGlobals.allSongs.size() > 0){
                PlaybackControl pc = new PlaybackControl();
                AppGlobals.retryCount = AppGlobals.retryCount-2;
                if (AppGlobals.retryCount < 0) {
                    AppGlobals.retryCount = 0;
                    pc.playPrevious(context);
                } else
                    AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());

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
        AppGlobals.isLoading = true;
        if (AppGlobals.albumSongs.size() > 1 && AppGlobals.repeatMode == 0) {
            if (AppGlobals.pendingIndex > 1) {
                --AppGlobals.pendingIndex;
                AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
            }
            else {
                AppGlobals.pendingIndex = AppGlobals.albumSongs.size() - 1;
                AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
            }
        } else if (AppGlobals.repeatMode == 1) {
            if (AppGlobals.scrollPosition > 1) {
                --AppGlobals.scrollPosition;
                FolderItem item = AppGlobals.albums.get(AppGlobals.scrollPosition);
                AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                AppGlobals.currentAlbum = item.path;
                AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
            } else {
                AppGlobals.scrollPosition = AppGlobals.albums.size() - 1;
                FolderItem item = AppGlobals.albums.get(AppGlobals.scrollPosition);
                AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                AppGlobals.currentAlbum = item.path;
                AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
            }
        } else if (AppGlobals.repeatMode == 2) {
            if (AppGlobals.pageNumber > 1) {
                --AppGlobals.pageNumber;
                AppGlobals.lastPlayedSong = AppGlobals.searchResults.get(AppGlobals.pageNumber);
                AppGlobals.currentAlbum = AppGlobals.lastPlayedSong.path;
                AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
            } else {
                AppGlobals.pageNumber = AppGlobals.searchResults.size() - 1;
                AppGlobals.lastPlayedSong = AppGlobals.searchResults.get(AppGlobals.pageNumber);
                AppGlobals.currentAlbum = AppGlobals.lastPlayedSong.path;
                AppGlobals.seekHandler.sendMessage(AppGlobals.seekHandler.obtainMessage());
            }
        }
        AppGlobals.isRunning = false;
    }

    /**
     * Posts what = 0 with the status string as obj. Any exception, such as a missing handler, is
     * ignored.
     */
    private static void sendStatus(String message) {
        try {
            AppGlobals.timerHandler.sendMessage(
                    AppGlobals.timerHandler.
                            obtainMessage(0, message)
            );
        } catch (Exception ignored) {
        }
    }
}
