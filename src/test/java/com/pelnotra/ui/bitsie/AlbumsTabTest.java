/*
 * Robolectric tests of the ALBUMS tab. Each test fills a fake media library through MediaLibrary,
 * launches the main screen through AppHost, taps an album cover in AlbumGridFragment's grid and
 * builds an AlbumSongPager from the intent that tap started. The tests then check the pager's
 * cover, title, song list, gallery and total duration, and what the service plays when items are
 * tapped. The helpers read texts and pixels out of the view tree so the assertions compare plain
 * lists and colours.
 */
package com.pelnotra.ui.bitsie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ALBUMS tab and the album pager. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTabTest {
    /** The main screen's tab fragment of this type. */
    static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        // Searches the fragments the activity's manager holds and returns the first of the type,
        // or null when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The text of the view textId in each child of parent, null where a child has none. */
    static List<String> texts(ViewGroup parent, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // findViewById on a child searches that child and its descendants. A child without the
            // id adds null rather than failing, so the list stays aligned with the children.
            TextView text = parent.getChildAt(i).findViewById(textId);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /** The song titles of a pager's song list, row 0 (the ad slot) as null. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh through the adapter's getView rather than read from laid-out
            // children, so rows off screen count too. A row with no R.id.tty2 view comes out as
            // null.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.tty2);
            rows.add(title == null ? null : title.getText().toString());
        }
        return rows;
    }

    /** After the service has had its calls, the player is playing the file at path. */
    static void assertPlaying(String path) {
        // Idling first lets the queued service work run before the data source and playing state
        // are read.
        AppHost.idle();
        assertEquals(DataSource.toDataSource(path), shadowOf(BackgroundAudioService.mediaPlayer).getDataSource());
        assertEquals(true, BackgroundAudioService.mediaPlayer.isPlaying());
    }

    /** The colour of the art that "Second" has in the media library. */
    static final int ART = 0xFF101010;

    /** The pixel at the middle of the image view's bitmap. */
    static int middle(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples a single central pixel. For a cover in a single colour this is that colour,
        // which is enough to tell the art from other images.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Launches over two albums, "Second" with art and "First" without, and taps the cover of "Second". */
    static MainActivity launchAndTapSecond() throws Exception {
        AppHost.setUp();
        // Album First has one song of 1 s. Album Second has two songs, of 2 s and 3 s, and is the
        // only album given art.
        MediaLibrary.addSong("One", "Ann", "First", "Rock", 1000, "/sdcard/1.mp3");
        MediaLibrary.addSong("Two", "Bob", "Second", "Jazz", 2000, "/sdcard/2.mp3");
        MediaLibrary.addSong("Three", "Bob", "Second", "Jazz", 3000, "/sdcard/3.mp3");
        MediaLibrary.addAlbumArt("Second", ART);
        MainActivity activity = AppHost.launch();
        RecyclerView grid = tab(activity, AlbumGridFragment.class).albumList;
        // The grid lists First before Second, so child 1 is Second's cover.
        assertEquals(Arrays.asList("First", "Second"), texts(grid, R.id.tty1));
        // First has no art in the library, yet its cover still has to carry a drawable.
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.li)).getDrawable());
        grid.getChildAt(1).findViewById(R.id.li).performClick();
        return activity;
    }

    /** Native graphics, so that the covers' pixels and StackBlur's are real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverOpensAlbumPagerWithItsSongs() throws Exception {
        MainActivity activity = launchAndTapSecond();
        RecyclerView grid = tab(activity, AlbumGridFragment.class).albumList;
        // First's cover must not show ART's colour while Second's must, which proves the art went
        // to the right album.
        assertNotEquals(ART, middle(grid.getChildAt(0).findViewById(R.id.li)));
        assertEquals(ART, middle(grid.getChildAt(1).findViewById(R.id.li)));
        // The pager is built from the intent the cover tap started.
        AlbumSongPager pager = Robolectric.buildActivity(AlbumSongPager.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(ART, middle(pager.albumImage));
        assertEquals("Second", pager.albumTitle.getText().toString());
        // The list keeps library order, Two then Three, after the null first row.
        assertEquals(Arrays.asList(null, "Two", "Three"), rows(pager.songList));
        // The first child of albumGallery is read as the row of items: an item with empty text
        // comes first, then Two and Three.
        assertEquals(Arrays.asList("", "Two", "Three"), texts((ViewGroup) pager.albumGallery.getChildAt(0), R.id.albumsongstext));
        ImageView background = pager.findViewById(R.id.backimage);
        // Only the presence and visibility of the background image are checked here, not its
        // pixels.
        assertEquals(View.VISIBLE, background.getVisibility());
        assertNotNull(background.getDrawable());
    }

    @Test
    public void albumPagerPlaysAndQueuesItsSongs() throws Exception {
        MainActivity activity = launchAndTapSecond();
        AlbumSongPager pager = Robolectric.buildActivity(AlbumSongPager.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        AppHost.idle();
        ViewGroup gallery = (ViewGroup) pager.albumGallery.getChildAt(0);
        // 2000 ms plus 3000 ms is 5 s, which shows as mm:ss because it is under an hour.
        assertEquals("Duration: 00:05", pager.durationView.getText().toString());

        // Position 1 is Two because row 0 is the null row, so this tap plays /sdcard/2.mp3.
        pager.songList.performItemClick(pager.songList.getChildAt(1), 1, 0);
        assertPlaying("/sdcard/2.mp3");
        // Gallery child 2 is Three, one place after the item with empty text.
        gallery.getChildAt(2).performClick();
        assertPlaying("/sdcard/3.mp3");
        // playselected plays from Two again, not the Three just tapped. queueselected then puts
        // both songs on AppGlobals.songQueue in order.
        pager.findViewById(R.id.playselected).performClick();
        assertPlaying("/sdcard/2.mp3");
        pager.findViewById(R.id.queueselected).performClick();
        assertEquals("[Two, Three]", AppGlobals.songQueue.toString());
    }

    @Test
    public void albumPagerTotalCountsHours() throws Exception {
        AppHost.setUp();
        // 65 plus 5 minutes gives 70 minutes. That passes an hour, so the total switches to
        // h:mm:ss and reads 1:10:00.
        MediaLibrary.addSong("Long", "Ann", "Mix", "Rock", 65 * 60000, "/sdcard/l.mp3");
        MediaLibrary.addSong("Short", "Ann", "Mix", "Rock", 5 * 60000, "/sdcard/s.mp3");
        MainActivity activity = AppHost.launch();
        // Mix is the only album, so grid child 0 is its cover.
        tab(activity, AlbumGridFragment.class).albumList.getChildAt(0).findViewById(R.id.li).performClick();
        AlbumSongPager pager = Robolectric.buildActivity(AlbumSongPager.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        AppHost.idle();
        assertEquals("Duration: 1:10:00", pager.durationView.getText().toString());
    }
}
