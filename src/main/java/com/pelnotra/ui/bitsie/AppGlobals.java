/*
 * Holds the app's shared mutable state as public static fields: message handlers, preference
 * stores, the song, artist, genre, album and folder lists, selection indices and several drawable
 * id tables. Classes read and write these fields directly, so what one screen stores is what the
 * next screen reads. The static block runs once when the class loads and gives most lists an empty
 * instance and most indices a starting value. Handlers, preference stores and several strings and
 * objects stay null until they are assigned from outside.
 */
package com.pelnotra.ui.bitsie;

import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;

public class AppGlobals {
    /**
     * playerHandler, uiHandler, progressHandler and playPauseHandler are never created here; each
     * stays null until assigned, and posting to one before that throws NullPointerException.
     */
    public static Handler playerHandler;
    public static int targetPlaylistIndex;
    /**
     * A Boolean wrapper rather than a primitive, left null here, so it must be assigned before it
     * is unboxed in a condition, or unboxing throws NullPointerException.
     */
    public static Boolean playerShuffleOn;
    public static int lastPagerType;
    public static int sortOrder;
    public static Playlist currentSong;
    public static int playerScreenVisible;
    public static Handler uiHandler;
    public static Handler progressHandler;
    public static int launchState;
    public static int songListMode;
    public static String currentArtist;
    public static boolean customPresetSelected;
    public static String currentSongPath;
    public static String currentTitle;
    public static int playlistSongIndex;
    /**
     * None of the SharedPreferences fields is set in this class; each stays null until assigned,
     * so reads must come after that assignment.
     */
    public static SharedPreferences fullscreenPrefs;
    public static int lyricsVersion;
    public static SharedPreferences settingsPrefs;
    public static SharedPreferences ratingPrefs;
    public static SharedPreferences timerPrefs;
    public static SharedPreferences shufflePrefs;
    public static SharedPreferences virtualizerPrefs;
    public static SharedPreferences presetPrefs;
    public static SharedPreferences customPresetPrefs;
    public static SharedPreferences eqEnabledPrefs;
    public static SharedPreferences bassBoostPrefs;
    public static SharedPreferences backgroundPrefs;
    public static int artistAlbumIndex;
    /**
     * galleryTitles and galleryAlbumNames are read at the same index by the album song rows and must stay the
     * same length and order.
     */
    public static ArrayList<String> galleryTitles = new ArrayList<String>(){
    };
    /**
     * screenState and skipQueue get their values at declaration, which Java runs in text order
     * before the static block below.
     */
    public static int screenState = 0;
    public static boolean skipQueue = false;
    /**
     * Thirty-eight background drawable ids in a fixed order; any code holding a position into this
     * array depends on that order, so new entries belong at the end.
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
     * Fifteen default album art ids, so valid positions run from 0 to 14.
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
    /**
     * Created at declaration rather than in the static block, so it is non-null from class load
     * onward.
     */
    public static Playlist playingSong = new Playlist();
    public static ArrayList<Playlist> songQueue;
    public static EqualizerPreset customPreset;
    public static int selectedArtistIndex;
    public static int selectedGenreIndex;
    public static int selectedAlbumIndex;
    public static int[] defaultResIds;
    public static ArrayList<Playlist> allSongs;
    public static ArrayList<Playlist> songs;
    public static ArrayList<TrackList> folders;
    public static ArrayList<Artist> artists;
    public static ArrayList<Playlist> artistSongs;
    public static ArrayList<Genre> genres;
    public static ArrayList<Playlist> genreSongs;
    public static ArrayList<NameHolder> albumNames;
    public static ArrayList<Playlist> albumSongs;
    public static ArrayList<Playlist> playingList;
    public static ArrayList<FolderItem> folderEntries;
    public static int folderEntryIndex;
    public static int playingListIndex;
    public static ArrayList<Playlist> selectedSongs;
    public static ArrayList<PlaylistItem> playlistItems;
    public static ArrayList<Playlist> playlistSongs;
    public static int sortOption;
    public static int totalCount;
    public static int openWithMode;
    public static boolean isPaused;
    /**
     * Created in the static block while galleryTitles is created at declaration; both start empty,
     * so the album song rows show nothing until galleryTitles is filled.
     */
    public static ArrayList<String> galleryAlbumNames;
    public static int currentTrack;
    public static int queuePosition;
    public static int menuPosition;
    public static int lastIndex;
    public static int repeatCurrentSong;
    public static int progressValue;
    public static int multiSelectMode;
    public static int playlistSongsShown;
    public static int errorCount;
    public static int genreAlbumIndex;
    public static boolean trackChanged;
    public static Playlist lastPlayedSong;
    public static Playlist nowPlayingSong;
    public static ArrayList<String> sortOptionNames;
    public static ArrayList<String> languageNames;
    public static int selectedPlaylistIndex;
    public static int audioSessionId;
    public static boolean isAdLoaded;
    /**
     * A set, so adding an album name that is already present keeps one copy, and iteration does
     * not follow insertion order.
     */
    public static HashSet<String> artistAlbumNames;
    public static int adCounter;
    public static int searchMode;
    public static boolean backHandled;
    public static int searchTextTapped;
    public static boolean shuffleOn;
    public static int queueMode;
    public static boolean launchedFromBackground;
    public static boolean launchPlayer;
    public static Handler playPauseHandler;

    static {
        // Runs once, on first use of the class, after the declaration initializers above it;
        // fields it does not assign keep Java defaults of 0, false or null.
        songQueue = new ArrayList<>();
        customPreset = new EqualizerPreset();
        selectedArtistIndex = 0;
        selectedGenreIndex = 0;
        selectedAlbumIndex = 0;
        // Four fallback drawable ids; valid positions are 0 to 3.
        defaultResIds = new int[]{
                R.drawable.two,
                R.drawable.three,
                R.drawable.test3,
                R.drawable.test4nw
        };
        allSongs = new ArrayList<>();
        songs = new ArrayList<>();
        folders = new ArrayList<>();
        artists = new ArrayList<>();
        artistSongs = new ArrayList<>();
        genres = new ArrayList<>();
        genreSongs = new ArrayList<>();
        albumNames = new ArrayList<>();
        albumSongs = new ArrayList<>();
        playingList = new ArrayList<>();
        folderEntries = new ArrayList<>();
        folderEntryIndex = 0;
        playingListIndex = 0;
        selectedSongs = new ArrayList<>();
        playlistItems = new ArrayList<>();
        playlistSongs = new ArrayList<>();
        sortOption = 0;
        totalCount = 0;
        openWithMode = 0;
        isPaused = false;
        galleryAlbumNames = new ArrayList<>();
        // currentTrack starts at -1, outside any list index, while the other indices start at 0.
        currentTrack = -1;
        queuePosition = 0;
        // menuPosition starts at 1, not 0, and any code that checks it depends on this value.
        menuPosition = 1;
        lastIndex = 0;
        repeatCurrentSong = 0;
        progressValue = 0;
        multiSelectMode = 0;
        playlistSongsShown = 0;
        errorCount = 0;
        genreAlbumIndex = 0;
        trackChanged = false;
        // Starting with empty Playlist objects rather than null lets readers read fields without a
        // null check.
        lastPlayedSong = new Playlist();
        nowPlayingSong = new Playlist();
        sortOptionNames = new ArrayList<>();
        languageNames = new ArrayList<>();
        selectedPlaylistIndex = 0;
        audioSessionId = 0;
        isAdLoaded = false;
        artistAlbumNames = new HashSet<>();
        adCounter = 0;
    }
}
