/*
 * Shows a list of language names on a screen that follows the saved fullscreen preference. The
 * names are written into the shared AppGlobals.languageNames list, which is then handed to a
 * SortAdapter, so this screen and any other reader of that list see the same entries.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class SelectLanguageActivity extends AppCompatActivity {
    TextView headText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        LinearLayout sortLayout = (LinearLayout) findViewById(R.id.sortsong);
        // A stored value of 2 hides the status bar; any other value, including the default 0, lays
        // content out under a translucent status bar. This screen sets the flags after
        // setContentView.
        AppGlobals.fullscreenPrefs = getApplicationContext().getSharedPreferences("fullscreenconstant", Context.MODE_PRIVATE);
        if (AppGlobals.fullscreenPrefs.getInt("fullscreenconstant", 0) == 2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);    //     hiding statusbar
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        headText = (TextView) findViewById(R.id.head);
        // The typeface comes from a static field in SongListFragment, so that fragment must have
        // loaded it before this screen opens.
        headText.setTypeface(SongListFragment.searchTypeface);
        ListView sortSongList = (ListView) findViewById(R.id.sortsonglist);
        if (AppGlobals.languageNames.size() >= 0) {
            AppGlobals.languageNames.clear();
        }
        // The list is the shared AppGlobals.languageNames, so these entries replace whatever it held
        // before; " French" is added twice.
        AppGlobals.languageNames.add(" English");
        AppGlobals.languageNames.add(" Spanish");
        AppGlobals.languageNames.add(" Italian");
        AppGlobals.languageNames.add(" Mexican Spanish");
        AppGlobals.languageNames.add(" Chienese traditional");
        AppGlobals.languageNames.add(" French");
        AppGlobals.languageNames.add(" French");
        AppGlobals.languageNames.add(" Russian");
        AppGlobals.languageNames.add(" Hindi");
        AppGlobals.languageNames.add(" Marathi");
        AppGlobals.languageNames.add(" Gujrati");
        // The adapter holds the shared list, so later changes to languageNames elsewhere affect
        // this screen.
        SortAdapter sortAdapter = new SortAdapter(this, AppGlobals.languageNames);
        sortSongList.setAdapter(sortAdapter);
    }
}
