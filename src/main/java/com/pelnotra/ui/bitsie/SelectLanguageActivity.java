package com.pelnotra.ui.bitsie;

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
        AppState.userPrefs = getApplicationContext().getSharedPreferences("fullscreenconstant", 0);
        if (AppState.userPrefs.getInt("fullscreenconstant", 0) == 2) {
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
        if (AppState.recentQueries.size() >= 0) {
            AppState.recentQueries.clear();
        }
        // The list is the shared AppState.recentQueries, so these entries replace whatever it held
        // before; " French" is added twice.
        AppState.recentQueries.add(" English");
        AppState.recentQueries.add(" Spanish");
        AppState.recentQueries.add(" Italian");
        AppState.recentQueries.add(" Mexican Spanish");
        AppState.recentQueries.add(" Chienese traditional");
        AppState.recentQueries.add(" French");
        AppState.recentQueries.add(" French");
        AppState.recentQueries.add(" Russian");
        AppState.recentQueries.add(" Hindi");
        AppState.recentQueries.add(" Marathi");
        AppState.recentQueries.add(" Gujrati");
        // The adapter holds the shared list, so later changes to recentQueries elsewhere affect
        // this screen.
        SortAdapter sortAdapter = new SortAdapter(this, AppState.recentQueries);
        sortSongList.setAdapter(sortAdapter);
    }
}
