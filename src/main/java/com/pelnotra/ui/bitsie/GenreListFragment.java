package com.pelnotra.ui.bitsie;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Tab page that lists genres. It does not touch the global progress handler or the player buttons.
 */
public class GenreListFragment extends android.support.v4.app.g {

    RecyclerView genreList;
    private RecyclerView.o layoutManager;

    @Override
    public void P() {
        super.P();

        try {
            z().setFocusableInTouchMode(true);
            z().requestFocus();
            z().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Back key: notify the receiver and switch to the second tab
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                        Intent browserIntent = new Intent(d(), FileBrowserFragment.class);
                        d().sendBroadcast(browserIntent);

                        TabLayout tabLayout = (TabLayout) d().findViewById(R.id.tab_layout);
                        // Selects the second tab, index 1; a missing tab fails inside the try and
                        // is only logged.
                        tabLayout.b(1).g();

                        return true;

                    } else {

                        return false;

                    }

                }
            });

        } catch(Exception e) {

            Log.e("Exception", e.getMessage());

        }
    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.tab_fragment_4, container, false);
            genreList = (RecyclerView) v.findViewById(R.id.genrelist);
            RelativeLayout relLayout = (RelativeLayout) v.findViewById(R.id.tab4l);

            layoutManager = new LinearLayoutManager(d());
            genreList.setLayoutManager(layoutManager);
            final RelativeLayout adClosed = (RelativeLayout)v.findViewById(R.id.ad_container);

            // Genres are queried again each time the view is created, and the global list is
            // replaced before the adapter reads it.
            Globals.genres = MediaQueries.loadGenres(d());
            GenreAdapter adapter = new GenreAdapter(d());
            genreList.setAdapter(adapter);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());

        }
        return v;
    }
}
