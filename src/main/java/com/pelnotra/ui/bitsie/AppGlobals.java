package com.pelnotra.ui.bitsie;

import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Process-wide mutable state shared across screens, with no synchronization, so it should be
 * touched only from the main thread.
 */
public class AppGlobals {
    public static Handler seekHandler;
    public static int volumeLevel;
    public static Boolean playingFlag;
    public static int selectedIndex;
    public static int sortOrder;
    public static Playlist currentSong;
    public static int playbackPosition;
    public static Handler uiHandler;
    public static Handler updateHandler;
    public static int lyricsState;
    public static int repeatMode;
    public static String currentArtist;
    public static boolean isServiceBound;
    public static String currentAlbum;
    public static String currentTitle;
    public static int pendingAction;
    public static SharedPreferences userPrefs;
    public static int lyricsVersion;
    public static SharedPreferences statsPrefs;
    public static SharedPreferences equalizerPrefs;
    public static SharedPreferences timerPrefs;
    public static SharedPreferences widgetPrefs;
    public static SharedPreferences sleepPrefs;
    public static SharedPreferences themePrefs;
    public static SharedPreferences cachePrefs;
    public static SharedPreferences lyricsPrefs;
    public static SharedPreferences backgroundPrefs;
    public static SharedPreferences playlistPrefs;
    public static int stopCount;
    /**
     * songTitles and songPaths are read at the same index by the album song rows and must stay the
     * same length and order.
     */
    public static ArrayList<String> songTitles = new ArrayList<String>(){
    };
    public static int sortMode = 0;
    public static boolean isLoading = false;
    /**
     * Background choices listed by resource id. The list order is what an index into the array
     * refers to.
     */
    public static int[] skinResIds = {
            R.drawable.skin1,
            R.drawable.skin3,
            R.drawable.skin4,
            R.drawable.skin5,
            R.drawable.skin6,
            R.drawable.newbackground,
            R.drawable.newback9,
            R.drawable.newback10,
            R.drawable.newback11,
            R.drawable.newback12,
            R.drawable.newback13,
            R.drawable.newback14,
            R.drawable.newback15,
            R.drawable.newback16,
            R.drawable.newback17,
            R.drawable.newback18,
            R.drawable.unsplash2,
            R.drawable.unsplash4,
            R.drawable.unsplash8,
            R.drawable.unsplash10,
            R.drawable.unsplash12,
            R.drawable.unsplash13,
            R.drawable.unsplash16,
            R.drawable.unsplash17,
            R.drawable.unsplash18,
            R.drawable.unspash19,
            R.drawable.unsplash20,
            R.drawable.unsplash21,
            R.drawable.a1,
            R.drawable.a4,
            R.drawable.newback8,
            R.drawable.newback1,
            R.drawable.newback2,
            R.drawable.newback3,
            R.drawable.newback4,
            R.drawable.newback5,
            R.drawable.newback6,
            R.drawable.newback7,
    };
    /**
     * Default album art drawables, listed by resource id.
     */
    public static int[] albumArtResIds = {
            R.drawable.defaultalbumartt1,
            R.drawable.defaultalbumartt2,
            R.drawable.defaultalbumartt3,
            R.drawable.defaultalbumartt4,
            R.drawable.defaultalbumartt5,
            R.drawable.defaultalbumartt6,
            R.drawable.defaultalbumartt7,
            R.drawable.defaultalbumartt8,
            R.drawable.defaultalbumartt9,
            R.drawable.defaultalbumartt10,
            R.drawable.defaultalbumartt11,
            R.drawable.defaultalbumartt12,
            R.drawable.defaultalbumartt13,
            R.drawable.defaultalbumartt14,
            R.drawable.defaultalbumartt15
    };
    public static Playlist emptySong = new Playlist();
    public static ArrayList<Playlist> allSongs;
    public static EqualizerPreset controller;
    public static int selectedArtistIndex;
    public static int selectedAlbumIndex;
    public static int selectedSongIndex;
    public static int[] defaultResIds;
    public static ArrayList<Playlist> albumSongs;
    public static ArrayList<Playlist> artistSongs;
    public static ArrayList<TrackList> folders;
    public static ArrayList<Artist> artists;
    public static ArrayList<Playlist> queueSongs;
    public static ArrayList<Genre> genres;
    public static ArrayList<Playlist> recentSongs;
    public static ArrayList<NameHolder> playlists;
    public static ArrayList<Playlist> favoriteSongs;
    public static ArrayList<Playlist> searchResults;
    public static ArrayList<FolderItem> albums;
    public static int scrollPosition;
    public static int pageNumber;
    public static ArrayList<Playlist> nowPlayingSongs;
    public static ArrayList<PlaylistItem> playlistItems;
    public static ArrayList<Playlist> shuffledSongs;
    public static int visibleCount;
    public static int totalCount;
    public static int downloadCount;
    public static boolean isRunning;
    public static ArrayList<String> songPaths;
    public static int pendingIndex;
    public static int retryCount;
    public static int playbackState;
    public static int lastIndex;
    public static int pausedPosition;
    public static int progressValue;
    public static int bufferedPercent;
    public static int scanCount;
    public static int errorCount;
    public static int startCount;
    public static boolean isMuted;
    public static Playlist lastPlayedSong;
    public static Playlist nextSong;
    public static ArrayList<String> searchQueries;
    public static ArrayList<String> recentQueries;
    public static int lyricsOffset;
    public static int themeIndex;
    public static boolean isAdLoaded;
    public static HashSet<String> seenPaths;
    public static int adCounter;
    public static int searchMode;
    public static boolean backHandled;
    public static int searchTextTapped;
    public static boolean shuffleOn;
    public static int queueMode;
    public static boolean launchedFromBackground;
    public static boolean launchPlayer;
    public static Handler timerHandler;

    static {
        allSongs = new ArrayList<>();
        controller = new EqualizerPreset();
        selectedArtistIndex = 0;
        selectedAlbumIndex = 0;
        selectedSongIndex = 0;
        defaultResIds = new int[]{
                R.drawable.two,
                R.drawable.three,
                R.drawable.test3,
                R.drawable.test4nw
        };
        albumSongs = new ArrayList<>();
        artistSongs = new ArrayList<>();
        folders = new ArrayList<>();
        artists = new ArrayList<>();
        queueSongs = new ArrayList<>();
        genres = new ArrayList<>();
        recentSongs = new ArrayList<>();
        playlists = new ArrayList<>();
        favoriteSongs = new ArrayList<>();
        searchResults = new ArrayList<>();
        albums = new ArrayList<>();
        scrollPosition = 0;
        pageNumber = 0;
        nowPlayingSongs = new ArrayList<>();
        playlistItems = new ArrayList<>();
        shuffledSongs = new ArrayList<>();
        visibleCount = 0;
        totalCount = 0;
        downloadCount = 0;
        isRunning = false;
        songPaths = new ArrayList<>();
        // -1 marks that no index is pending, since 0 is a valid position.
        pendingIndex = -1;
        retryCount = 0;
        // playbackState starts at 1, not 0, and any code that checks it depends on this value.
        playbackState = 1;
        lastIndex = 0;
        pausedPosition = 0;
        progressValue = 0;
        bufferedPercent = 0;
        scanCount = 0;
        errorCount = 0;
        startCount = 0;
        isMuted = false;
        // Starting with empty Playlist objects rather than null lets readers read fields without a
        // null check.
        lastPlayedSong = new Playlist();
        nextSong = new Playlist();
        searchQueries = new ArrayList<>();
        recentQueries = new ArrayList<>();
        lyricsOffset = 0;
        themeIndex = 0;
        isAdLoaded = false;
        seenPaths = new HashSet<>();
        adCounter = 0;
    }
}
