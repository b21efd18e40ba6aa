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
        AppGlobals.userPrefs = getApplicationContext().getSharedPreferences("fullscreenconstant", Context.MODE_PRIVATE);
        if (AppGlobals.userPrefs.getInt("fullscreenconstant", 0) == 2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);    //     hiding statusbar
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        headText = (TextView) findViewById(R.id.head);
        headText.setTypeface(SongListFragment.searchTypeface);
        ListView sortSongList = (ListView) findViewById(R.id.sortsonglist);
        // The size check always passes, so the shared list is always cleared before it is
        // refilled.
        if (AppGlobals.recentQueries.size() >= 0) {
            AppGlobals.recentQueries.clear();
        }
        // The list is the shared AppGlobals.recentQueries, so these entries replace whatever it held
        // before; " French" is added twice.
        AppGlobals.recentQueries.add(" English");
        AppGlobals.recentQueries.add(" Spanish");
        AppGlobals.recentQueries.add(" Italian");
        AppGlobals.recentQueries.add(" Mexican Spanish");
        AppGlobals.recentQueries.add(" Chienese traditional");
        AppGlobals.recentQueries.add(" French");
        AppGlobals.recentQueries.add(" French");
        AppGlobals.recentQueries.add(" Russian");
        AppGlobals.recentQueries.add(" Hindi");
        AppGlobals.recentQueries.add(" Marathi");
        AppGlobals.recentQueries.add(" Gujrati");
        // The adapter holds the shared list, so later changes to recentQueries elsewhere affect
        // this screen.
        SortAdapter sortAdapter = new SortAdapter(this, AppGlobals.recentQueries);
        sortSongList.setAdapter(sortAdapter);
    }
}
