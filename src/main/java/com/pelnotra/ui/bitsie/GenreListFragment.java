/*
 * Lists genres vertically. onCreateView stores the result of MediaQueries.loadGenres in
 * AppGlobals.genres and only then builds GenreAdapter, which is constructed from the activity
 * alone. On resume it installs the same back-key handling as the other tabs: it sends a broadcast
 * and selects the second tab.
 */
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

public class GenreListFragment extends android.support.v4.app.Fragment {

    RecyclerView genreList;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Focus is taken so that the key listener below receives the back key.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Back key: notify the receiver and switch to the second tab
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                        Intent browserIntent = new Intent(getActivity(), FileBrowserFragment.class);
                        getActivity().sendBroadcast(browserIntent);

                        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tab_layout);
                        tabLayout.getTabAt(1).select();

                        return true;

                    } else {

                        return false;

                    }

                }
            });

        } catch(Exception e) {

            // An exception here, such as getView() returning null, stops key setup and is only
            // logged.
            Log.e("Exception", e.getMessage());

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.tab_fragment_4, container, false);
            genreList = (RecyclerView) v.findViewById(R.id.genrelist);
            RelativeLayout relLayout = (RelativeLayout) v.findViewById(R.id.tab4l);

            layoutManager = new LinearLayoutManager(getActivity());
            // The layout manager must be set before items can be laid out.
            genreList.setLayoutManager(layoutManager);
            final RelativeLayout adContainer = (RelativeLayout)v.findViewById(R.id.ad_container);

            // The genres are loaded into the global field before the adapter is created.
            AppGlobals.genres = MediaQueries.loadGenres(getActivity());
            GenreAdapter adapter = new GenreAdapter(getActivity());
            genreList.setAdapter(adapter);

        } catch (Exception e) {
            // Any failure is logged, and the view inflated so far is still returned, or null if
            // inflation itself failed.
            Log.e("Error", e.getMessage());

        }
        return v;
    }
}
