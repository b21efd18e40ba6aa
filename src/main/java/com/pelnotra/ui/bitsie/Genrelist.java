/*
 * Lists the tracks of one folder from AppGlobals.folders through SongListAdapter2, under a toolbar
 * set as the action bar. The folder is chosen by the int extra "pos" in the starting intent.
 */
package com.pelnotra.ui.bitsie;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.util.ArrayList;

public class Genrelist extends AppCompatActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genrelist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getExtras returns null when the intent carries no extras, which makes the next line
        // throw. An out-of-range "pos" throws at folders.get.
        Bundle data = getIntent().getExtras();
        int folderPosition = data.getInt("pos");
        listView = (ListView) findViewById(R.id.lg);
        listView.invalidateViews();
        ArrayList<SongItem> trackList = AppGlobals.folders.get(folderPosition).getTracks();
        SongListAdapter2 adapter = new SongListAdapter2(Genrelist.this, trackList, folderPosition);
        listView.setAdapter(adapter);
    }
}
