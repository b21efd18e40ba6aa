/*
 * Drives the playlists tab under Robolectric. setUp adds three songs to the media library, and
 * tests that need their own playlists create them through MediaQueries before AppHost.launch.
 * Tests then act on the tab's static RecyclerView through helpers that lay it out, find rows by
 * title and pick entries from a long-press ActionMenu. The assertions check four things: what the
 * tab lists, which file the shared BackgroundAudioService player holds as its data source,
 * playlist membership read straight from MediaStore, and snackbar text. rows() re-measures and
 * lays out the list on every call, so each lookup sees the current contents after a click.
 */
package com.pelnotra.ui.bitsie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The PLAYLISTS tab: grid, open, play, rename/delete, remove a song, add songs (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTabTest {
    /**
     * Set by each test through AppHost.launch; back() dispatches keys through it and snackbar()
     * searches its window.
     */
    MainActivity activity;
    /**
     * Media ids returned by MediaLibrary.addSong for Alpha, Bravo and Charlie; playlist() narrows
     * them to int for addTrackToPlaylist.
     */
    long a, b, c;

    /**
     * Builds a path under external storage's Music folder with .mp3 appended, so path("a") ends in
     * Music/a.mp3; source() wraps the same string for comparison with the player's data source.
     */
    static String path(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Music/" + name + ".mp3").getPath();
    }

    @Before
    public void setUp() throws Exception {
        // AppHost.setUp runs before any song is added; Alpha and Bravo share album One and genre
        // Rock, while Charlie is on Two in Jazz.
        AppHost.setUp();
        a = MediaLibrary.addSong("Alpha", "Ann", "One", "Rock", 60000, path("a"));
        b = MediaLibrary.addSong("Bravo", "Bob", "One", "Rock", 60000, path("b"));
        c = MediaLibrary.addSong("Charlie", "Cy", "Two", "Jazz", 60000, path("c"));
    }

    /** An own playlist with the given songs, made in the media library before launch. */
    static long playlist(String name, long... songs) {
        // createPlaylist returns no id here, so the id is looked up by name in the playlists
        // table; two playlists with one name would yield whichever row the cursor gives first.
        MediaQueries.createPlaylist(AppHost.app(), name);
        Cursor cur = AppHost.app().getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name = ?", new String[]{name}, null);
        cur.moveToFirst();
        long id = cur.getLong(0);
        cur.close();
        // Tracks are added in argument order, which members() reads back by play_order; passing no
        // songs leaves the playlist empty.
        for (long song : songs) {
            MediaQueries.addTrackToPlaylist(AppHost.app(), (int) song, id);
        }
        return id;
    }

    /**
     * Reads member titles straight from MediaStore sorted by play_order, so it reflects stored
     * membership whatever the tab shows.
     */
    static List<String> members(long playlistId) {
        Cursor cur = AppHost.app().getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{"title"}, null, null, "play_order");
        List<String> titles = new ArrayList<>();
        while (cur.moveToNext()) titles.add(cur.getString(0));
        cur.close();
        return titles;
    }

    /** Title views of the rows the tab's RecyclerView shows, in order (grid tiles or song rows). */
    static List<TextView> rows() {
        // playlistView is static on PlaylistFragment, so this is the list of whichever instance
        // assigned it last.
        RecyclerView list = PlaylistFragment.playlistView;
        // An exact 480 by 20000 measure and layout gives the RecyclerView room to attach a child
        // for every row in these small data sets, since getChildAt only sees attached children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        AppHost.idle();
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a playlistname view are skipped, so only rows carrying that id
            // reach the result.
            TextView title = list.getChildAt(i).findViewById(R.id.playlistname);
            if (title != null) rows.add(title);
        }
        return rows;
    }

    static List<String> titles() {
        List<String> names = new ArrayList<>();
        for (TextView t : rows()) names.add(t.getText().toString());
        return names;
    }

    static TextView row(String title) {
        for (TextView t : rows()) {
            if (t.getText().toString().equals(title)) return t;
        }
        // The failure message lists the titles currently shown, which makes a missing row easy to
        // diagnose.
        throw new AssertionError("no row " + title + " in " + titles());
    }

    static void open(String playlist) {
        row(playlist).performClick();
        AppHost.idle();
    }

    /**
     * Long-presses the anchor, requires this menu's popup to be showing, then clicks the first
     * entry in its tracks container whose tv_title equals item exactly; no match fails the test.
     */
    static void menu(ActionMenu menu, View anchor, String item) {
        anchor.performLongClick();
        AppHost.idle();
        assertTrue(menu.popupWindow.isShowing());
        ViewGroup tracks = menu.contentView.findViewById(R.id.tracks);
        for (int i = 0; i < tracks.getChildCount(); i++) {
            TextView label = tracks.getChildAt(i).findViewById(R.id.tv_title);
            if (label != null && label.getText().toString().equals(item)) {
                tracks.getChildAt(i).performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** Back pressed while the tab has focus (each tab's onResume asks for it; the last one gets it). */
    void back() {
        ((View) PlaylistFragment.playlistView.getParent()).requestFocus();
        // A full down and up pair goes through the activity so the key reaches whichever view
        // holds focus after the request above.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
    }

    /** Renames an own playlist through its long-press menu and the rename dialog. */
    static void rename(String from, String to) {
        menu(PlaylistFragment.playlistMenu, row(from), "Rename");
        // The latest dialog is the one the Rename entry opened; editText1 takes the new name and
        // button1 confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText(to);
        dialog.findViewById(R.id.button1).performClick();
        AppHost.idle();
    }

    static DataSource playing() {
        // The data source Robolectric's shadow recorded for the static player, which is the file
        // it was last set to play.
        return shadowOf(BackgroundAudioService.mediaPlayer).getDataSource();
    }

    static DataSource source(String name) {
        return DataSource.toDataSource(path(name));
    }

    static String snackbar(MainActivity activity) {
        // Finds the snackbar's text view by its support-design id anywhere in the decor view;
        // gives null when no snackbar is attached.
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void gridListsAutomaticAndOwnPlaylists() {
        playlist("Road", a);
        activity = AppHost.launch();
        List<String> shown = titles();
        // Three automatic playlists plus the own playlist Road make four tiles.
        assertEquals(4, shown.size());
        assertTrue(shown.containsAll(Arrays.asList("Top Songs", "Most Played", "Recently Played", "Road")));
    }

    @Test
    public void openPlaylistShowsItsSongsAndBackReturns() {
        playlist("Road", a, c);
        activity = AppHost.launch();
        // Bravo gets two lastplayed saves and Charlie one, while Alpha gets none; the assertions
        // below expect Recently Played as Charlie then Bravo, and Most Played as Bravo alone.
        new DbHelper(activity).saveSong(MediaQueries.getSongByPath(activity, path("b")), "lastplayed", "2026-01-01 10:00:00");
        new DbHelper(activity).saveSong(MediaQueries.getSongByPath(activity, path("b")), "lastplayed", "2026-01-01 10:05:00");
        new DbHelper(activity).saveSong(MediaQueries.getSongByPath(activity, path("c")), "lastplayed", "2026-01-01 11:00:00");
        open("Road");
        assertEquals(Arrays.asList("Alpha", "Charlie"), titles());
        back();
        assertEquals(4, titles().size());
        open("Top Songs");
        // Top Songs lists all three library songs.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles());
        back();
        open("Recently Played");
        assertEquals(Arrays.asList("Charlie", "Bravo"), titles());
        back();
        open("Most Played");
        assertEquals(Arrays.asList("Bravo"), titles());
    }

    @Test
    public void playPlaylistThenNextAndPreviousWalkIt() {
        playlist("Road", a, b, c);
        playlist("Trip", c, a);
        activity = AppHost.launch();
        // Tapping a song and pressing previous leaves Bravo playing, so the Play entry that
        // follows is seen to replace that playback with Road's first song.
        PlaybackTest.tapSong(3);
        PlaybackTest.click(MainActivity.previousButton);
        assertEquals(source("b"), playing());
        menu(PlaylistFragment.playlistMenu, row("Road"), "Play");
        assertEquals(source("a"), playing());
        assertTrue(BackgroundAudioService.mediaPlayer.isPlaying());
        // Opening Trip does not change the walk: next and previous step through Road (a, b, c),
        // the playlist that was played, not the one open.
        open("Trip");
        PlaybackTest.click(MainActivity.nextButton);
        assertEquals(source("b"), playing());
        PlaybackTest.click(MainActivity.nextButton);
        assertEquals(source("c"), playing());
        PlaybackTest.click(MainActivity.previousButton);
        assertEquals(source("b"), playing());
        PlaybackTest.click(MainActivity.previousButton);
        assertEquals(source("a"), playing());
        back();
        // Playing Trip switches the walk to its own order, Charlie then Alpha.
        menu(PlaylistFragment.playlistMenu, row("Trip"), "Play");
        assertEquals(source("c"), playing());
        PlaybackTest.click(MainActivity.nextButton);
        assertEquals(source("a"), playing());
    }

    @Test
    public void topSongsPlayedPastItsEndLeavesTheLibrary() {
        activity = AppHost.launch();
        menu(PlaylistFragment.playlistMenu, row("Top Songs"), "Play");
        assertEquals(source("a"), playing());
        // Three next presses from Alpha run past the end of Top Songs' three songs; the queue is
        // then expected empty while the playlist still lists all three.
        for (int i = 0; i < 3; i++) PlaybackTest.click(MainActivity.nextButton);
        assertEquals(0, AppGlobals.songQueue.size());
        open("Top Songs");
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles());
    }

    @Test
    public void tapSongInOpenPlaylistPlaysItAndNextWalksPlaylist() {
        playlist("Road", a, b, c);
        playlist("Trip", c, a);
        activity = AppHost.launch();
        open("Road");
        row("Bravo").performClick();
        AppHost.idle();
        assertEquals(source("b"), playing());
        // Calls PlaybackControl directly instead of the transport buttons; next from Bravo moves
        // to Charlie within Road, and previous returns to Bravo.
        PlaybackControl.playNext(activity);
        AppHost.idle();
        assertEquals(source("c"), playing());
        PlaybackControl.skipToPrevious(activity);
        AppHost.idle();
        assertEquals(source("b"), playing());
        // Runs twice, first starting Bravo by tap and then by the song menu's Play; each pass
        // plays Trip first, so starting a song in the open Road must work whatever was playing
        // before.
        for (int way = 0; way < 2; way++) {
            back();
            menu(PlaylistFragment.playlistMenu, row("Trip"), "Play");
            assertEquals(source("c"), playing());
            open("Road");
            if (way == 0) {
                row("Bravo").performClick();
                AppHost.idle();
            } else {
                menu(PlaylistFragment.songMenu, row("Bravo"), "Play");
            }
            assertEquals(source("b"), playing());
        }
    }

    @Test
    public void renameAndDeleteOwnPlaylist() {
        playlist("Road", a);
        activity = AppHost.launch();
        rename("Road", "Trip");
        assertTrue(titles().contains("Trip"));
        menu(PlaylistFragment.playlistMenu, row("Trip"), "Delete");
        // After the delete, only the three automatic playlists remain.
        assertEquals(3, titles().size());
        assertEquals("'Trip' Playlist deleted", snackbar(activity));
    }

    @Test
    public void automaticPlaylistsRefuseRenameAndDelete() {
        activity = AppHost.launch();
        // Each refused action shows a snackbar; the grid keeps its three automatic entries and Top
        // Songs keeps all its songs.
        menu(PlaylistFragment.playlistMenu, row("Most Played"), "Rename");
        assertEquals("Default playlist cannot be renamed", snackbar(activity));
        menu(PlaylistFragment.playlistMenu, row("Top Songs"), "Delete");
        assertEquals("Default playlist cannot be deleted", snackbar(activity));
        assertEquals(3, titles().size());
        open("Top Songs");
        menu(PlaylistFragment.songMenu, row("Alpha"), "Remove");
        assertEquals("Default playlist songs cannot be deleted!", snackbar(activity));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles());
    }

    @Test
    public void removeActsOnTheOpenPlaylistNotOnTheOnePlayed() {
        long road = playlist("Road", a, b);
        long trip = playlist("Trip", c, a);
        activity = AppHost.launch();
        // Road is the playing playlist while Trip is open, so Remove must change Trip's members
        // and leave Road's as they were.
        menu(PlaylistFragment.playlistMenu, row("Road"), "Play");
        open("Trip");
        menu(PlaylistFragment.songMenu, row("Charlie"), "Remove");
        assertEquals(Arrays.asList("Alpha"), members(trip));
        assertEquals(Arrays.asList("Alpha", "Bravo"), members(road));
        assertEquals(Arrays.asList("Alpha"), titles());
    }

    @Test
    public void addSongsFromSongsTabAndCreatePlaylist() {
        long road = playlist("Road");
        activity = AppHost.launch();
        // Multi-select is turned on, then position 2 is bound into a fresh view holder and
        // clicked, which marks that song without laying out the list; later asserts show it is
        // Bravo, and deleteall then starts the playlist picker.
        SongListFragment.multiSelectButton.performClick();
        RecyclerView list = SongListFragment.songList;
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(2));
        list.getAdapter().bindViewHolder(holder, 2);
        holder.itemView.performClick();
        activity.findViewById(R.id.deleteall).performClick();
        AppHost.idle();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records started activities, so each captured Intent is used to build
        // the next activity by hand.
        ShowAvailablePlaylistsToaddSongs picker = Robolectric.buildActivity(ShowAvailablePlaylistsToaddSongs.class, pick).setup().get();
        picker.findViewById(R.id.createPlaylist).performClick();
        Intent create = shadowOf(picker).getNextStartedActivity();
        createplaylist creator = Robolectric.buildActivity(createplaylist.class, create).setup().get();
        // The create form is reached by position: the content view's first child holds the name
        // EditText, then the Button.
        LinearLayout form = (LinearLayout) ((ViewGroup) creator.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Trip");
        ((Button) form.getChildAt(1)).performClick();
        Intent back = shadowOf(creator).getNextStartedActivity();
        picker = Robolectric.buildActivity(ShowAvailablePlaylistsToaddSongs.class, back).setup().get();
        RecyclerView shown = picker.findViewById(R.id.availableplaylist);
        // measure(0, 0) passes unspecified specs in both directions before a 480 by 2000 layout.
        shown.measure(0, 0);
        shown.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        TextView road1 = null;
        for (int i = 0; i < shown.getChildCount(); i++) {
            TextView t = shown.getChildAt(i).findViewById(R.id.playlistname);
            names.add(t.getText().toString());
            if (t.getText().toString().equals("Road")) road1 = t;
        }
        // The picker lists an empty-titled first row, then the own playlists Road and Trip;
        // tapping Road must add Bravo to it and finish the picker.
        assertEquals(Arrays.asList("", "Road", "Trip"), names);
        road1.performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("Bravo"), members(road));
        assertTrue(picker.isFinishing());
        // Renaming afterwards shows the tab still handles Road after the picker flow.
        rename("Road", "Tour");
        assertTrue(titles().contains("Tour"));
    }

    @Test
    public void recentlyPlayedPlaysTheShownRowAfterPlaysReorderIt() {
        activity = AppHost.launch();
        String[] songs = {"a", "b", "c"};
        for (int i = 0; i < 3; i++) {
            // Saves a, b and c in turn with rising lastplayed times, so Recently Played is
            // expected newest first: Charlie, Bravo, Alpha.
            new DbHelper(activity).saveSong(MediaQueries.getSongByPath(activity, path(songs[i])), "lastplayed", "2026-01-01 1" + i + ":00:00");
        }
        open("Recently Played");
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), titles());
        // Each play changes the recently played order, yet every tap or menu Play must start the
        // song on the row that was picked.
        row("Alpha").performClick();
        AppHost.idle();
        assertEquals(source("a"), playing());
        menu(PlaylistFragment.songMenu, row("Bravo"), "Play");
        assertEquals(source("b"), playing());
        row("Charlie").performClick();
        AppHost.idle();
        assertEquals(source("c"), playing());
    }

    @Test
    public void addingSongsKeepsTheirOrderAndAddsAllNotYetIn() throws Exception {
        // A fourth song also titled Alpha but stored at path d, so the two Alphas differ only by
        // path.
        MediaLibrary.addSong("Alpha", "Di", "Three", "Pop", 60000, path("d"));
        long road = playlist("Road", c, a);
        assertEquals(Arrays.asList("Charlie", "Alpha"), members(road));
        activity = AppHost.launch();
        // selectedSongs is filled by hand from AppGlobals.songs in the order a, b, d, matched on
        // path; null entries are skipped.
        AppGlobals.selectedSongs.clear();
        for (String song : new String[]{"a", "b", "d"}) {
            for (Playlist s : AppGlobals.songs) if (s != null && path(song).equals(s.getPath())) AppGlobals.selectedSongs.add(s);
        }
        Robolectric.buildActivity(ShowAvailablePlaylistsToaddSongs.class).setup();
        PlaylistAdapter adapter = ShowAvailablePlaylistsToaddSongs.playlistAdapter;
        // One holder is bound to position 1, then 0, then 1 again: position 0 must show an empty
        // name with no click listener, and rebinding to 1 must bring the click back.
        PlaylistAdapter.PlaylistViewHolder holder = adapter.createViewHolder(ShowAvailablePlaylistsToaddSongs.playlistsView, 0);
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 0);
        assertEquals("", holder.playlistName.getText().toString());
        assertFalse(holder.playlistName.hasOnClickListeners());
        adapter.bindViewHolder(holder, 1);
        holder.playlistName.performClick();
        AppHost.idle();
        // Road held Charlie and Alpha; of a, b and d, only b and d are not yet in it, so they are
        // appended in selection order, with d showing as the second Alpha.
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo", "Alpha"), members(road));
    }
}
