/*
 * Checks that secondary screens open and show their data: the background pager, the manual
 * background list, the language list, the policy screen and a genre folder's tracks. open points
 * the given intent at a screen class, builds it through setup and idles. Most tests start from
 * AppHost.setUp and read or seed state in AppGlobals before opening the screen.
 */
package com.pelnotra.ui.bitsie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotra.cls.bitsie.Settings.SettingsBackgroundPager;
import com.pelnotra.cls.bitsie.Settings.SettingsPagerContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component already on the intent, so the given screen class is
        // always the one opened.
        intent.setClass(AppHost.app(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppHost.idle();
        return activity;
    }

    @Test
    public void backgroundPagerSetsMainScreenBackground() {
        AppHost.setUp();
        // MainActivity is launched first because the assertion reads its static mainLayout after
        // the pager changes page.
        AppHost.launch();
        open(SettingsBackgroundPager.class, new Intent());
        // Page 1 must set R.drawable.five as the main background. Comparing ConstantState matches
        // drawables loaded from the same resource even though each getDrawable call returns a new
        // object.
        SettingsPagerContainer.pager.setCurrentItem(1);
        assertSame(ContextCompat.getDrawable(AppHost.app(), R.drawable.five).getConstantState(),
                MainActivity.mainLayout.getBackground().getConstantState());
    }

    @Test
    public void changeBackgroundManuallyListsBackgrounds() {
        AppHost.setUp();
        ChangeBackgroundManually activity = open(ChangeBackgroundManually.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // There is one row per entry of AppGlobals.defaultResIds. getChildAt(0) relies on setup
        // having laid the list out.
        assertEquals(AppGlobals.defaultResIds.length, list.getAdapter().getItemCount());
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void selectLanguageListsLanguages() {
        AppHost.setUp();
        SelectLanguageActivity activity = open(SelectLanguageActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.sortsonglist);
        // Eleven languages are expected. The first row's text carries a leading space, so "
        // English" is compared as it is.
        assertEquals(11, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tty2);
        assertEquals(" English", first.getText().toString());
    }

    @Test
    public void policyScreenOpens() {
        // This test has no AppHost.setUp; the screen is only built and must not be finishing
        // afterwards.
        PolicyAgreementActivity activity = Robolectric.buildActivity(PolicyAgreementActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void genrelistShowsTheFolderTracks() {
        AppHost.setUp();
        TrackList folder = new TrackList();
        SongItem song = new SongItem();
        song.title = "Alpha";
        folder.getTracks().add(song);
        AppGlobals.folders.add(folder);
        // pos is the index of the folder just appended, so with an empty folder list it is 0.
        Genrelist activity = open(Genrelist.class, new Intent().putExtra("pos", AppGlobals.folders.size() - 1));
        ListView list = activity.findViewById(R.id.lg);
        assertEquals(1, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tw1);
        assertEquals("Alpha", title.getText().toString());
    }
}
