/*
 * Shows albums from AppGlobals.albumNames in a two-column grid through AlbumAdapter. onCreateView
 * also binds MainActivity's static play, pause, next and previous buttons to PlaybackControl.
 * Because those buttons are static and setOnClickListener replaces the previous listener, the
 * buttons follow whichever fragment bound them last. On resume it installs back-key handling that
 * broadcasts an intent and selects the second tab, and it replaces AppGlobals.uiHandler with one
 * that drives MainActivity.progressBar.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AlbumGridFragment extends android.support.v4.app.Fragment {
    RecyclerView albumList;
    /**
     * Assigned in onCreateView and read by the button listeners when they are clicked, to get the
     * application context.
     */
    Context context;

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The root view must be focusable and hold focus, or its key listener never receives
            // the back key.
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
                    }
                    return false;
                }
            });

            // A fresh handler is installed on every resume. message.obj must be an Integer[] with
            // at least three elements, and element 2 is the progress; for example {5, 100, 40}
            // sets the bar to 40.
            AppGlobals.uiHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    Integer[] progress = (Integer[]) message.obj;
                    MainActivity.progressBar.setProgress(progress[2]);
                }};
        } catch(Exception e) { }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.tab_fragment_3, container, false);

            Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/segoeuil.ttf");

            albumList =(RecyclerView) v.findViewById(R.id.l32);

            // Albums are reloaded through MediaQueries only when AppGlobals.albumNames is non-null
            // at this point.
            if (AppGlobals.albumNames != null)
            {
                MediaQueries.loadAlbums(getActivity());
            }

            albumList.setHasFixedSize(true);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            albumList.setLayoutManager(gridLayoutManager);
            albumList.setLayoutManager(gridLayoutManager);
            // Keeps up to 100 off-screen cells bound, so scrolling back within that range reuses
            // them without rebinding and restarting their loaders.
            albumList.setItemViewCacheSize(100);
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(16);
            albumList.addItemDecoration(spacingItemDecoration);

            AlbumAdapter adapter = new AlbumAdapter(getActivity(), AppGlobals.albumNames);
            albumList.setAdapter(adapter);
            // Set after the adapter is attached but before setupClickListeners, whose listeners
            // read it.
            context = getActivity();

            setupClickListeners();
        } catch (Exception error) {
            Log.e("Error", " " + error.getMessage());
        }
        return v;
    }

    /**
     * Play and pause switch their own button background to a highlighted drawable before calling
     * PlaybackControl, while next and previous only make the call. Each click logs and swallows
     * its own failure.
     */
    private void setupClickListeners() {
        MainActivity.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    MainActivity.playButton.setBackgroundResource(R.drawable.play_h);
                    PlaybackControl.play(context.getApplicationContext());
                }catch(Exception pl){
                    Log.e("Excep", pl.getMessage());
                }
            }});
        MainActivity.pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    MainActivity.pauseButton.setBackgroundResource(R.drawable.pause_h);
                    PlaybackControl.pause(context.getApplicationContext());
                } catch (Exception pl) {
                    Log.e("Excep", pl.getMessage());
                }
            }});

        MainActivity.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    PlaybackControl.playNext(context.getApplicationContext());
                }catch(Exception pl){
                    Log.e("Excep", pl.getMessage());
                }
            }});

        MainActivity.previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    PlaybackControl.skipToPrevious(context.getApplicationContext());
                }catch(Exception pl){
                    Log.e("Excep", pl.getMessage());
                }
            }});
    }
}
