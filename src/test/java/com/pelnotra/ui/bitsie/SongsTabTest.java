/*
 * Drives the SONGS tab of MainActivity under Robolectric over three songs added in setUp: Zeta,
 * Alpha and Mid, whose paths are kept in fields for playback checks. Helpers lay out the static
 * song list at a fixed size before fetching rows by adapter position, open the long-press
 * ActionMenu, and pick its entries by label. Results are checked through several sources: the
 * static player's recorded data source, the AppGlobals song lists, the MediaStore library, files
 * on disk, snackbar texts and started Intents. Launch.songRows gives the visible rows as "Title -
 * Artist" strings.
 */
package com.pelnotra.ui.bitsie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.cls.bitsie.Settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SONGS tab: list, tap to play, search, multi-select, long-press menu, shuffle, settings, transport. */
@RunWith(RobolectricTestRunner.class)
public class SongsTabTest {
    MainActivity activity;
    /**
     * Full paths of the three songs; path() here takes the file name with its extension.
     */
    String zeta, alpha, mid;

    @Before
    public void songs() throws Exception {
        AppHost.setUp();
        zeta = path("z.mp3");
        alpha = path("a.mp3");
        mid = path("m.mp3");
        // Insertion order Zeta, Alpha, Mid differs from title order, which lets the saved-order
        // test tell the two apart.
        MediaLibrary.addSong("Zeta", "Ann", "First", "Rock", 60000, zeta);
        MediaLibrary.addSong("Alpha", "Cid", "Second", "Jazz", 60000, alpha);
        MediaLibrary.addSong("Mid", "Bob", "Third", "Pop", 60000, mid);
    }

    void launch() {
        activity = AppHost.launch();
    }

    static String path(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Music/" + name).getPath();
    }

    static View tab(int id) {
        // Views are looked up inside the static songListLayout of SongListFragment.
        return SongListFragment.songListLayout.findViewById(id);
    }

    static void click(int id) {
        tab(id).performClick();
        AppHost.idle();
    }

    /** The laid-out row of the list at adapter position pos (0 is the ad row). */
    static View row(int pos) {
        // An exact 1080 by 4000 layout gives every row a holder; for a position with none,
        // findViewHolderForAdapterPosition returns null and the itemView access throws.
        RecyclerView list = SongListFragment.songList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        AppHost.idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void tap(int pos) {
        row(pos).performClick();
        AppHost.idle();
    }

    /** Long-presses the row and picks the entry titled title in the action menu it shows. */
    static void menu(int pos, String title) {
        // The popup is checked right after the long press, without idling the looper first.
        row(pos).performLongClick();
        assertTrue(SongListFragment.actionMenu.popupWindow.isShowing());
        ViewGroup tracks = SongListFragment.actionMenu.contentView.findViewById(R.id.tracks);
        for (int i = 0; i < tracks.getChildCount(); i++) {
            TextView label = tracks.getChildAt(i).findViewById(R.id.tv_title);
            if (label != null && title.equals(label.getText().toString())) {
                tracks.getChildAt(i).performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    static void assertPlaying(String path) {
        // Idles first so posted work runs, then requires both the playing state and the data
        // source to match path.
        AppHost.idle();
        assertTrue(BackgroundAudioService.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(BackgroundAudioService.mediaPlayer).getDataSource());
    }

    static List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        // Reads the in-memory AppGlobals.songs, skipping nulls and untitled songs, so it can
        // differ from what library() reads from MediaStore.
        for (Playlist song : AppGlobals.songs) {
            if (song != null && song.getTitle() != null) titles.add(song.getTitle());
        }
        return titles;
    }

    /** Titles of the songs left in the media library. */
    static List<String> library() {
        // Sorted by TITLE, so the result is alphabetical whatever the insertion order.
        Cursor c = AppHost.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE}, null, null, MediaStore.Audio.Media.TITLE);
        List<String> titles = new ArrayList<>();
        while (c.moveToNext()) titles.add(c.getString(0));
        c.close();
        return titles;
    }

    /** Texts of the snackbars showing in the activity's window. */
    static List<String> snackbars(Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        return texts;
    }

    static void collect(View v, List<String> texts) {
        // Collects every view with the snackbar_text id, so several snackbars present at once all
        // appear in the list.
        if (v.getId() == android.support.design.R.id.snackbar_text) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listShowsLibraryInSavedOrderWithCount() {
        // Both preferences are written before launch; with these values the rows are expected in
        // insertion order, Zeta then Alpha then Mid.
        AppHost.app().getSharedPreferences("TheAppVer", 0).edit().putString("CheckVersion", "1").commit();
        AppHost.app().getSharedPreferences("MyPrefs", 0).edit().putInt("sortsongs", 2).commit();
        launch();
        assertEquals(Arrays.asList("Zeta - Ann", "Alpha - Cid", "Mid - Bob"), Launch.songRows());
        assertEquals("Total Songs: 3", ((TextView) tab(R.id.totalsongs)).getText().toString());
        // Row 0 holds the native banner ad container, which is expected to stay empty here.
        ViewGroup ad = row(0).findViewById(R.id.native_banner_ad_container);
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void tappingASongPlaysIt() {
        launch();
        // Rows follow title order after the ad row: 1 is Alpha, 2 is Mid and 3 is Zeta.
        tap(2);
        assertPlaying(mid);
        tap(3);
        assertPlaying(zeta);
    }

    @Test
    public void searchNarrowsPlaysTheTappedResultAndBackRestores() {
        launch();
        click(R.id.imageButton1);
        EditText search = (EditText) tab(R.id.Searchtext);
        assertEquals(View.VISIBLE, tab(R.id.searchlayout).getVisibility());
        // The filter "zet" leaves one row, now at position 1.
        search.setText("zet");
        assertEquals(Arrays.asList("Zeta - Ann"), Launch.songRows());
        tap(1);
        assertPlaying(zeta);
        // Only an ACTION_UP back is sent to the field; it must clear the filter, restore the
        // title-ordered list and hide the search layout.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("Alpha - Cid", "Mid - Bob", "Zeta - Ann"), Launch.songRows());
        assertEquals(View.INVISIBLE, tab(R.id.searchlayout).getVisibility());
    }

    @Test
    public void searchFieldTakesTypedAndDeletedKeys() {
        launch();
        click(R.id.imageButton1);
        EditText search = (EditText) tab(R.id.Searchtext);
        // Each key goes as a down and up pair; the final DEL removes the "a", leaving "zet".
        for (int key : new int[]{KeyEvent.KEYCODE_Z, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_DEL}) {
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("zet", search.getText().toString());
        assertEquals(Arrays.asList("Zeta - Ann"), Launch.songRows());
    }

    @Test
    public void actionMenuOpensAboveAnAnchorWithRoomAndPointsItsArrowAtIt() {
        launch();
        ActionMenu menu = SongListFragment.actionMenu;
        // The anchor sits at the top of its own row, with room for the menu above it on screen.
        FrameLayout screen = new FrameLayout(activity);
        FrameLayout rowView = new FrameLayout(activity);
        View anchor = new View(activity);
        rowView.addView(anchor, new FrameLayout.LayoutParams(40, 20));
        FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(100, 20);
        menu.contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row's top margin is the menu's measured height plus 10, so there is room for the
        // menu above the anchor.
        at.topMargin = menu.contentView.getMeasuredHeight() + 10;
        at.leftMargin = 10;
        screen.addView(rowView, at);
        activity.addContentView(screen, new ViewGroup.LayoutParams(-1, -1));
        AppHost.idle();
        // The popup must sit directly above the anchor, with y equal to the anchor's screen top
        // minus the menu height, show the down arrow, and centre that arrow on the anchor's
        // horizontal middle.
        menu.showAt(anchor);
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        View arrow = menu.contentView.findViewById(R.id.arrow_down);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        WindowManager.LayoutParams popup = (WindowManager.LayoutParams) menu.contentView.getRootView().getLayoutParams();
        assertEquals(loc[1] - menu.contentView.getMeasuredHeight(), popup.y);
        int arrowCentre = popup.x + ((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin + arrow.getMeasuredWidth() / 2;
        // A nonzero x shows the popup was placed horizontally, not left at the origin.
        assertTrue(popup.x != 0);
        assertEquals(loc[0] + anchor.getWidth() / 2, arrowCentre);
    }

    @Test
    public void multiSelectAddOpensThePlaylistPickerWithTheMarkedSongs() throws Exception {
        MediaQueries.createPlaylist(AppHost.app(), "Mine");
        launch();
        click(R.id.multiSelectButton);
        // Taps at positions 1 and 3 mark Alpha and Zeta, which then fill AppGlobals.selectedSongs.
        tap(1);
        tap(3);
        assertEquals(View.VISIBLE, tab(R.id.multiSelectMenu).getVisibility());
        // Clicking deleteall starts the playlist picker for the marked songs.
        click(R.id.deleteall);
        Intent picker = nextActivity();
        assertEquals(ShowAvailablePlaylistsToaddSongs.class.getName(), picker.getComponent().getClassName());
        assertEquals(Arrays.asList("Alpha", "Zeta"), titles(AppGlobals.selectedSongs));
        org.robolectric.Robolectric.buildActivity(ShowAvailablePlaylistsToaddSongs.class, picker).setup();
        RecyclerView.Adapter playlists = ShowAvailablePlaylistsToaddSongs.playlistsView.getAdapter();
        // The picker is expected to list at least one row, with the playlist Mine made before
        // launch.
        assertTrue(playlists.getItemCount() >= 1);
    }

    static List<String> titles(List<Playlist> songs) {
        List<String> titles = new ArrayList<>();
        for (Playlist song : songs) titles.add(song.getTitle());
        return titles;
    }

    @Test
    public void multiSelectQueuePlaysTheFirstMarkedSongThenTheRest() {
        launch();
        click(R.id.multiSelectButton);
        // Zeta is marked first and Alpha second, yet the assertions expect Alpha to play first and
        // Zeta after it.
        tap(3);
        tap(1);
        click(R.id.multiSongsQueue);
        assertPlaying(alpha);
        assertTrue(snackbars(activity).contains("All selected songs are queued"));
        // Idling the main looper for 61 seconds passes the end of the 60000 ms song, after which
        // the next queued song, Zeta, is expected to play.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertPlaying(zeta);
    }

    @Test
    public void multiSelectDeleteUnderASearchFilterRemovesSongsAndFiles() {
        launch();
        click(R.id.imageButton1);
        ((EditText) tab(R.id.Searchtext)).setText("zet");
        click(R.id.multiSelectButton);
        // Under the filter "zet", position 1 is Zeta; deleting it must remove the MediaStore
        // entry, the file and its AppGlobals.songs entry.
        tap(1);
        click(R.id.multiDeleteSongs);
        assertEquals(Arrays.asList("Alpha", "Mid"), library());
        assertFalse(new File(zeta).exists());
        assertEquals(Arrays.asList("Alpha", "Mid"), shownTitles());
        assertTrue(snackbars(activity).contains("Selected songs deleted!!"));
    }

    @Test
    public void longPressMenuPlaysQueuesAddsAndRemoves() {
        launch();
        // Each menu call lays the list out again, so positions keep title order until Remove drops
        // Zeta.
        menu(2, "Play");
        assertPlaying(mid);
        menu(1, "Queue");
        assertEquals(Arrays.asList("Alpha"), titles(AppGlobals.songQueue));
        assertTrue(snackbars(activity).contains("Songs Queued."));
        menu(3, "Add");
        assertEquals(ShowAvailablePlaylistsToaddSongs.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("Zeta"), titles(AppGlobals.selectedSongs));
        // Remove deletes the library entry and the file, as multi-select delete does.
        menu(3, "Remove");
        assertEquals(Arrays.asList("Alpha", "Mid"), library());
        assertFalse(new File(zeta).exists());
        assertEquals(Arrays.asList("Alpha - Cid", "Mid - Bob"), Launch.songRows());
    }

    @Test
    public void shuffleFlipsPreferenceIconAndSnackbar() {
        launch();
        ImageView shuffle = (ImageView) tab(R.id.shuffle);
        // Each click flips the shuffle preference, swaps the icon and shows a snackbar;
        // getCreatedFromResId tells which drawable the ImageView was given.
        click(R.id.shuffle);
        assertTrue(AppHost.app().getSharedPreferences("shuffle", 0).getBoolean("shuffle", false));
        assertEquals(R.drawable.shuffle_icon_on, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
        assertTrue(snackbars(activity).contains("SHUFFLE ON"));
        click(R.id.shuffle);
        assertFalse(AppHost.app().getSharedPreferences("shuffle", 0).getBoolean("shuffle", true));
        assertEquals(R.drawable.shuffle_icon, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
        assertTrue(snackbars(activity).contains("SHUFFLE OFF"));
    }

    @Test
    public void settingsButtonOpensSettingsAndTransportButtonsDrivePlayback() {
        launch();
        click(R.id.image5);
        assertEquals(Settings.class.getName(), nextActivity().getComponent().getClassName());
        tap(1);
        assertPlaying(alpha);
        // The transport buttons are static on MainActivity; after pause, play resumes Alpha, next
        // moves to Mid in title order, and previous returns to Alpha.
        MainActivity.pauseButton.performClick();
        AppHost.idle();
        assertFalse(BackgroundAudioService.mediaPlayer.isPlaying());
        MainActivity.playButton.performClick();
        assertPlaying(alpha);
        MainActivity.nextButton.performClick();
        assertPlaying(mid);
        MainActivity.previousButton.performClick();
        assertPlaying(alpha);
    }
}
