/*
 * Shows artists from AppGlobals.artists in a vertical list through ArtistListAdapter, after
 * MediaQueries.loadArtists has run. Like the album grid, on resume it installs back-key handling
 * and replaces AppGlobals.uiHandler with a progress-bar updater. onCreateView rebinds
 * MainActivity's static playback buttons to PlaybackControl and makes the album image open
 * PlaySong. The context those listeners use is held in a static field, shared by every instance.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SongListFragment2 extends android.support.v4.app.Fragment {
    RecyclerView artistList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Static, so every instance shares it, and each onCreateView overwrites it with its own
     * activity. Listeners read it when clicked.
     */
    static Context appContext;

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The root view must hold focus for its key listener to get the back key.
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
        } catch(Exception e) {
            Log.e("Exception", e.getMessage());
        }
        // Kept in its own try so that a failure in the key setup above does not stop the handler
        // from being installed.
        try {
            AppGlobals.uiHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    // message.obj must be an Integer[] of length three or more; element 2 becomes
                    // the bar's progress, for example {0, 0, 75} gives 75.
                    Integer[] progress = (Integer[]) message.obj;
                    MainActivity.progressBar.setProgress(progress[2]);
                }};
        } catch(Exception e) {
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.tab_fragment_5, container, false);

            artistList = (RecyclerView) v.findViewById(R.id.l33);
            layoutManager = new LinearLayoutManager(getActivity());
            artistList.setLayoutManager(layoutManager);
            // Artists are loaded first, so the adapter below is built on whatever
            // AppGlobals.artists holds after this call.
            MediaQueries.loadArtists(getActivity());
            ArtistListAdapter adapter = new ArtistListAdapter(getActivity(), AppGlobals.artists);
            artistList.setAdapter(adapter);
            // Assigned before setupClickListeners, because every listener it installs dereferences
            // appContext.
            appContext = getActivity();
            setupClickListeners();
        } catch (Exception error) {
            Log.e("Error", error.getMessage());
        }
        return v;
    }
    /**
     * Replaces the listeners on MainActivity's shared controls, so it overrides any listeners set
     * earlier by another fragment. Play and pause also swap in highlighted backgrounds, and each
     * handler logs its own failure.
     */
    private void setupClickListeners(){
        MainActivity.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    MainActivity.playButton.setBackgroundResource(R.drawable.play_h);
                    PlaybackControl.play(appContext.getApplicationContext());
                }catch(Exception e){
                    Log.e("Exception", e.getMessage());

                }
            }});

        MainActivity.pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    MainActivity.pauseButton.setBackgroundResource(R.drawable.pause_h);
                    PlaybackControl.pause(appContext.getApplicationContext());
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }});

        MainActivity.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    PlaybackControl.playNext(appContext.getApplicationContext());
                }catch(Exception e){
                    Log.e("Exception", e.getMessage());
                }
            }});

        MainActivity.previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    PlaybackControl.skipToPrevious(appContext.getApplicationContext());
                }catch(Exception e){
                    Log.e("Exception", e.getMessage());
                }
            }});
        // Unlike the album grid, this fragment also makes the album image open the now-playing
        // screen.
        MainActivity.albumImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    Intent nowPlaying = new Intent(appContext,PlaySong.class);
                    // Starts the activity through the fragment, which needs the fragment attached;
                    // otherwise startActivity throws, and the catch below logs it.
                    startActivity(nowPlaying);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }catch(Exception e){
                    Log.e("Exception", e.getMessage());
                }
            }});
    }
}
