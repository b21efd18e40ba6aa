/*
 * Moves playback forward or back through the list that songListMode selects, or through songQueue
 * when it holds songs, by rewriting the shared AppGlobals indices, lastPlayedSong and
 * currentSongPath and then posting an empty message to playerHandler. playNext and playPrevious
 * choose the next index with wraparound. skipToPrevious first tries to step back inside songQueue
 * and otherwise hands over to playPrevious. pause and play instead post a status string to
 * playPauseHandler. Going forward the wrap target is index 1, and going back it is the list's last
 * index. The AppGlobals lists and handlers are read without null checks, so they must be set up
 * before any call.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.util.Log;

import java.util.Random;

/**
 * Static helpers that move playback forward or back. They only change shared AppGlobals fields and
 * post an empty message to playerHandler, whose owner acts on the new state.
 */
public class PlaybackControl {

    /**
     * Shared by every shuffle pick. nextInt(size) gives 0 to size - 1, and the callers draw again
     * until the result is neither 0 nor the current track.
     */
    public static Random random = new Random();

    /**
     * Returns at once, leaving isPaused untouched, when the audio service is not running. With no
     * songs in the library it does nothing except clear isPaused.
     */
    public static void playNext(Context context) {
        // Checked first, so with the service stopped no index moves and isPaused keeps its value.
        if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), context))
            return;
        // With an empty library no branch runs, yet isPaused is still cleared at the end.
        if(AppGlobals.allSongs.size() >0) {
            if (AppGlobals.songQueue.size() > 0) {
                // skipQueue stays false while the queue has songs left and turns true only once
                // the queue is used up below; playPrevious always sets it true.
                AppGlobals.skipQueue = false;
                // Once queuePosition equals the songQueue size, that queue is used up: it is reset and
                // the position advances by songListMode. Otherwise playerHandler is only re-posted.
                if(AppGlobals.queuePosition == AppGlobals.songQueue.size()) {
                    // lastPlayedSong and currentSongPath are cleared before the next list entry is
                    // chosen. Modes 1 and 2 set them again, while mode 0 only moves currentTrack
                    // and leaves them cleared.
                    AppGlobals.skipQueue = true;
                    AppGlobals.lastPlayedSong = null;
                    AppGlobals.currentSongPath = "";
                    AppGlobals.songQueue.clear();
                    // queuePosition restarts at 0 so the next songQueue is walked from its start.
                    AppGlobals.queuePosition = 0;
                    // Mode 0 walks allSongs by currentTrack, mode 2 walks playingList by
                    // playingListIndex, and mode 1 walks folderEntries by folderEntryIndex.
                    if (AppGlobals.songListMode == 0) {
                        // A following entry exists while currentTrack is below size - 1, and at
                        // the last index it wraps to 1. For example, with 5 songs, track 3 becomes
                        // 4 and track 4 becomes 1.
                        if (AppGlobals.currentTrack < (AppGlobals.allSongs.size() - 1)) {
                            // The shuffle flag is reread from preferences on each call, so a
                            // change there applies to the very next skip.
                            AppGlobals.shufflePrefs = context.getSharedPreferences("shuffle", Context.MODE_PRIVATE);
                            Boolean isShuffle = AppGlobals.shufflePrefs.getBoolean("shuffle", false);
                            if( isShuffle ) {
                                int randomIndex = AppGlobals.currentTrack;
                                // Starting from currentTrack forces at least one draw.
                                while(randomIndex == AppGlobals.currentTrack || randomIndex == 0) {
                                    randomIndex = random.nextInt(AppGlobals.allSongs.size());
                                }
                                AppGlobals.currentTrack = randomIndex;
                            } else
                                ++AppGlobals.currentTrack;
                        } else
                            AppGlobals.currentTrack = 1;
                    } else if (AppGlobals.songListMode == 2) {
                        // playingList entries carry their own path, so lastPlayedSong and
                        // currentSongPath are both filled here directly, with no lookup.
                        if (AppGlobals.playingListIndex < (AppGlobals.playingList.size() - 1)) {
                            ++AppGlobals.playingListIndex;
                            AppGlobals.lastPlayedSong = AppGlobals.playingList.get(AppGlobals.playingListIndex);
                            AppGlobals.currentSongPath = AppGlobals.lastPlayedSong.path;
                        } else {
                            AppGlobals.playingListIndex = 1;
                            AppGlobals.lastPlayedSong = AppGlobals.playingList.get(AppGlobals.playingListIndex);
                            AppGlobals.currentSongPath = AppGlobals.lastPlayedSong.path;
                        }
                    } else if (AppGlobals.songListMode == 1) {
                        // Wraps and resolves the next folder song as the branch without a queue does.
                        try {
                            // For example, with 4 folder entries, index 2 becomes 3 and index 3
                            // wraps to 1. A failure is logged, and playerHandler is still posted
                            // below, unlike in the branch without a queue.
                            AppGlobals.folderEntryIndex = AppGlobals.folderEntryIndex < (AppGlobals.folderEntries.size() - 1) ? AppGlobals.folderEntryIndex + 1 : 1;
                            FolderItem item = AppGlobals.folderEntries.get(AppGlobals.folderEntryIndex);
                            AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                            AppGlobals.currentSongPath = item.path;
                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                        }
                    }
                }
                // Posted on every pass through the queue branch, including when the queue was not
                // yet used up and no index moved.
                AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
            } else {
                // Without a songQueue, the position advances directly on every call.
                if (AppGlobals.songListMode == 0) {
                    if (AppGlobals.currentTrack < (AppGlobals.allSongs.size() - 1)) {
                        AppGlobals.shufflePrefs = context.getSharedPreferences("shuffle", Context.MODE_PRIVATE);
                        Boolean isShuffle = AppGlobals.shufflePrefs.getBoolean("shuffle", false);
                        if( isShuffle ) {
                            // currentTrack < size - 1 means at least two songs, so a different
                            // index always exists. Index 0, the empty first entry, is drawn again.
                            int randomIndex = AppGlobals.currentTrack;
                            while(randomIndex == AppGlobals.currentTrack || randomIndex == 0) {
                                randomIndex = random.nextInt(AppGlobals.allSongs.size());
                            }
                            AppGlobals.currentTrack = randomIndex;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        } else {
                            ++AppGlobals.currentTrack;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        }
                    } else {
                        // Wraps to 1, the lowest index these methods pick going forward.
                        AppGlobals.currentTrack = 1;
                        AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                    }
                } else if (AppGlobals.songListMode == 2) {
                    // For example, with 3 playingList entries, index 1 becomes 2 and index 2 wraps
                    // to 1.
                    if (AppGlobals.playingListIndex < (AppGlobals.playingList.size() - 1)) {
                        ++AppGlobals.playingListIndex;
                        AppGlobals.lastPlayedSong = AppGlobals.playingList.get(AppGlobals.playingListIndex);
                        AppGlobals.currentSongPath = AppGlobals.lastPlayedSong.path;
                        AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                    } else {
                        AppGlobals.playingListIndex = 1;
                        AppGlobals.lastPlayedSong = AppGlobals.playingList.get(AppGlobals.playingListIndex);
                        AppGlobals.currentSongPath = AppGlobals.lastPlayedSong.path;
                        AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                    }
                } else if (AppGlobals.songListMode == 1) {
                    // This step has no try, so an exception from getSongByPath reaches the caller;
                    // only the wrap below is guarded.
                    if (AppGlobals.folderEntryIndex < (AppGlobals.folderEntries.size() - 1)) {
                        ++AppGlobals.folderEntryIndex;
                        FolderItem item = AppGlobals.folderEntries.get(AppGlobals.folderEntryIndex);
                        AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                        AppGlobals.currentSongPath = item.path;
                        AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                    } else {
                        // Wrapping reads folderEntries[1]; with fewer than two entries, the failure is
                        // logged and swallowed.
                        try {
                            AppGlobals.folderEntryIndex = 1;
                            FolderItem item = AppGlobals.folderEntries.get(AppGlobals.folderEntryIndex);
                            AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                            AppGlobals.currentSongPath = item.path;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                        }
                    }
                }
            }
        }
        // Reached on every call made while the service runs, so any forward skip leaves playback
        // marked as not paused.
        AppGlobals.isPaused = false;
    }

    /**
     * pause and play only post the localized status text; sendStatus drops any exception, such as
     * one from a playPauseHandler that is still null.
     */
    public static void pause(Context context) {
        sendStatus(context.getResources().getString(R.string.pause));
    }

    public static void play(Context context) {
        sendStatus(context.getResources().getString(R.string.play));
    }

    /**
     * Inside the songQueue queue (0 < queuePosition <= size), this steps queuePosition back by 2 and
     * re-posts. For example, 5 becomes 3, while 1 becomes -1, which is clamped to 0 and then runs
     * playPrevious, which posts instead. Any exception is ignored.
     */
    public static void skipToPrevious(Context context) {
        try {
            if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), context))
                return;
            // A queuePosition of 0, or one beyond the queue size, leaves the queue alone and steps
            // back through the current list instead.
            if(AppGlobals.queuePosition>0 && AppGlobals.queuePosition<=AppGlobals.songQueue.size() && AppGlobals.songQueue.size() > 0){
                // playPrevious is an instance method, so a throwaway PlaybackControl is created
                // just to call it.
                PlaybackControl pc = new PlaybackControl();
                AppGlobals.queuePosition = AppGlobals.queuePosition-2;
                // Clamping to 0 before calling playPrevious keeps queuePosition inside the queue's
                // range.
                if (AppGlobals.queuePosition < 0) {
                    AppGlobals.queuePosition = 0;
                    pc.playPrevious(context);
                } else
                    AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());

            }else {
                PlaybackControl pc = new PlaybackControl();
                pc.playPrevious(context);
            }
        }catch(Exception ignored){

        }
    }

    /**
     * Mirror of playNext. Lower bounds are index 1, so stepping back from 1 wraps to the last
     * entry. For example, with 6 library songs, index 1 goes to 5. Mode 0 needs more than one library
     * song.
     */
    public void playPrevious(Context context) {
        // Set before any branch, so it is true even when no mode matches, for example mode 0 with
        // a single library song.
        AppGlobals.skipQueue = true;
        // With mode 0 and one library song no branch matches, so nothing is posted and only the
        // two flags change.
        if (AppGlobals.allSongs.size() > 1 && AppGlobals.songListMode == 0) {
            if (AppGlobals.currentTrack > 1) {
                --AppGlobals.currentTrack;
                AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
            }
            else {
                AppGlobals.currentTrack = AppGlobals.allSongs.size() - 1;
                AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
            }
        } else if (AppGlobals.songListMode == 1) {
            // Modes 1 and 2 have no size check. On an empty list the wrap index is -1 and get
            // throws, which skipToPrevious catches but a direct caller receives.
            if (AppGlobals.folderEntryIndex > 1) {
                --AppGlobals.folderEntryIndex;
                FolderItem item = AppGlobals.folderEntries.get(AppGlobals.folderEntryIndex);
                AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                AppGlobals.currentSongPath = item.path;
                AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
            } else {
                // For example, with 4 folder entries, index 1 wraps to 3. Each step resolves the
                // entry's path through getSongByPath.
                AppGlobals.folderEntryIndex = AppGlobals.folderEntries.size() - 1;
                FolderItem item = AppGlobals.folderEntries.get(AppGlobals.folderEntryIndex);
                AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(context, item.path);
                AppGlobals.currentSongPath = item.path;
                AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
            }
        } else if (AppGlobals.songListMode == 2) {
            if (AppGlobals.playingListIndex > 1) {
                --AppGlobals.playingListIndex;
                AppGlobals.lastPlayedSong = AppGlobals.playingList.get(AppGlobals.playingListIndex);
                AppGlobals.currentSongPath = AppGlobals.lastPlayedSong.path;
                AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
            } else {
                AppGlobals.playingListIndex = AppGlobals.playingList.size() - 1;
                AppGlobals.lastPlayedSong = AppGlobals.playingList.get(AppGlobals.playingListIndex);
                AppGlobals.currentSongPath = AppGlobals.lastPlayedSong.path;
                AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
            }
        }
        // Cleared even when no mode matched and nothing was posted.
        AppGlobals.isPaused = false;
    }

    /**
     * The message carries what 0 and the status text as obj, for playPauseHandler's owner to read.
     */
    private static void sendStatus(String message) {
        try {
            AppGlobals.playPauseHandler.sendMessage(
                    AppGlobals.playPauseHandler.
                            obtainMessage(0, message)
            );
        } catch (Exception ignored) {
        }
    }
}
