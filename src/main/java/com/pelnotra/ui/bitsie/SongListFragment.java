/*
 * Runs the song list screen. It inflates the list layout, attaches a SongListAdapter to the
 * RecyclerView, and wires up search, multi-select, shuffle, a per-song action menu and
 * MainActivity's shared transport buttons. Most state lives in AppGlobals (song lists, selection
 * flags, queue, mode flags) or in static fields here, which outlive any single fragment instance.
 * Playback starts in one of two ways: launching BackgroundAudioService, or, when the service is
 * already running, setting flags and posting to AppGlobals.playerHandler. onCreateView must run
 * before onStart and onResume, because both rely on the views and the appContext it stores.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnotra.cls.bitsie.Settings.Settings;

import java.util.Locale;

/**
 * Each onCreateView reassigns the static views and adapter, so they always point at the views of
 * the most recently created instance.
 */
public class SongListFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    public static Typeface titleTypeface, searchTypeface;
    /**
     * onStart builds an adapter only while this is null, so once set it lasts across fragment
     * instances until setupAdapter replaces it.
     */
    public static SongListAdapter songAdapter;
    public static LinearLayout searchLayout, songListLayout;
    static LinearLayout multiSelectMenu, notifyLayout1, notifyLayout2;
    /**
     * Holds the hosting activity, assigned near the end of onCreateView; the static playTrack and
     * the transport button listeners read it when they run.
     */
    static Context appContext;
    static ImageView addToPlaylistButton, deleteSelectedButton, queueSelectedButton;
    static RecyclerView songList;
    public static ActionMenu actionMenu;
    public static ImageView shuffleButton, multiSelectButton;
    public ImageView settingsButton, searchToggleButton;
    public TextView totalSongsText;
    public EditText searchText;
    TextView notifyText;
    ImageView sortButton;

    /**
     * Plays the song at list position outside the queue. Every AppGlobals flag is written before
     * either branch, so a fresh service start and a running player both see the same request. If
     * appContext is still null or anything else throws, the error is logged and the tap does
     * nothing.
     */
    public static void playTrack(int position) {
        try {

            AppGlobals.songListMode = 0;

            AppGlobals.launchPlayer = true;

            AppGlobals.queueMode = 0;//we are not playing from queue

            android.util.Log.d("TAG", "TAG Tapped INOUT(IN)");

            AppGlobals.launchedFromBackground = false;

            AppGlobals.currentTrack = position;//the track number to be played

            // Service not running: starting it is the only signal sent. Service running:
            // trackChanged is raised and a message is posted to the existing player handler.
            if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), appContext.getApplicationContext())) {

                Intent launchMediaPlayer = new Intent(appContext.getApplicationContext(), BackgroundAudioService.class);

                appContext.startService(launchMediaPlayer);

            } else {
                AppGlobals.trackChanged = true;

                // The message carries no data; the request itself travels in the AppGlobals fields
                // set above.
                AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());

            }


            android.util.Log.d("TAG", "TAG Tapped INOUT(OUT)");


        } catch (Exception e) {

            android.util.Log.e("Excep", e.getMessage());

        }
    }

    private void initListeners() {
        setupButtonListeners();
    }

    /**
     * Wires the settings button and installs a new SongListAdapter. songList must already be
     * looked up, which is why onCreateView calls this only after finding lvPlayl; with a null
     * songList the exception is caught and no adapter is attached.
     */
    private void setupAdapter() {
        try {
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(getActivity(), Settings.class);
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }

                }
            });
            songAdapter = new SongListAdapter(getActivity());
            songList.setAdapter(songAdapter);
        } catch (Exception e) {
            android.util.Log.e("Excep", e.getMessage());
        }
    }

    /**
     * Registers listeners on this fragment's buttons and on MainActivity's static transport
     * buttons, so those buttons act through this fragment's appContext. Each handler catches its
     * own exceptions. The outer try only guards registration: if one view is null, none of the
     * listeners after it are registered.
     */
    private void setupButtonListeners() {

        try {
            // This button does not delete anything despite its id; it gathers the selected songs
            // and opens ShowAvailablePlaylistsToaddSongs so they can be added to a playlist.
            addToPlaylistButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    AppGlobals.selectedSongs.clear();

                    //pick up all the selected songs
                    for (Playlist songItem : AppGlobals.songs) {
                        // A selection is the int flag 1. For example, songs A(1), B(0), C(1) yield
                        // selectedSongs [A, C] and leave all three flags at 0.
                        if (songItem != null && songItem.getSelected() == 1) {
                            AppGlobals.selectedSongs.add(songItem);
                            songItem.setSelected(0);//de select the song.
                        }
                    }
                    //show Available Playlists
                    try {
                        Intent j = new Intent(getActivity(), ShowAvailablePlaylistsToaddSongs.class);
                        startActivity(j);
                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }

                }
            });

            // Queues the multi-selected songs. If nothing is selected, only a snackbar is shown
            // and the selection mode is left as it is.
            queueSelectedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        AppGlobals.selectedSongs.clear();

                        //pick up all the selected songs.
                        for (Playlist songItem : AppGlobals.songs) {
                            if (songItem != null && songItem.getSelected() == 1) {
                                AppGlobals.selectedSongs.add(songItem);
                                songItem.setSelected(0);//de select the song.
                            }
                        }

                        if (AppGlobals.selectedSongs.size() > 0) {

                            AppGlobals.songListMode = 0;

                            // if the service isn't running, start it with the first selected song
                            if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), getActivity().getApplicationContext())) {


                                // Service not running: the first selected song becomes the current
                                // song with queueMode 1 and the rest go into songQueue. For
                                // example, [A, B, C] plays A and queues B and C.
                                AppGlobals.queueMode = 1;//We are playing songs from Queue

                                AppGlobals.currentSong = AppGlobals.selectedSongs.get(0);

                                AppGlobals.currentSongPath = AppGlobals.currentSong.getPath();
                                AppGlobals.currentTrack = AppGlobals.allSongs.indexOf(AppGlobals.currentSong);

                                Intent playintent = new Intent(getActivity().getApplicationContext(), BackgroundAudioService.class);

                                // API 26 and above need startForegroundService to launch a service
                                // this way; older versions use startService.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                    getActivity().startForegroundService(playintent);
                                else
                                    getActivity().startService(playintent);


                                // The loop starts at 1 because index 0 is already the current
                                // song.
                                for (int i = 1; i < AppGlobals.selectedSongs.size(); i++) {

                                    Playlist songItem = AppGlobals.selectedSongs.get(i);
                                    AppGlobals.songQueue.add(songItem);
                                }

                            } else {

                                //add all the selected songs to the queue
                                for (Playlist songItem : AppGlobals.selectedSongs) {
                                    // Service already running: every selected song, including the
                                    // first, is appended to the end of songQueue, and this code
                                    // leaves the current playback alone.
                                    AppGlobals.songQueue.add(songItem);
                                }
                            }

                            Snackbar.make(songListLayout, "All selected songs are queued", Snackbar.LENGTH_LONG).show();
                            // The selection flags were already cleared by the loop above; this
                            // call resets the multi-select mode, the banners and the shown list.
                            resetSelectionState();
                        } else {
                            Snackbar.make(songListLayout, "Oops, No songs selected to queue", Snackbar.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }
                }
            });

            // Deletes each selected song through MediaQueries by path and id, then rebuilds the
            // whole song list instead of removing entries one by one.
            deleteSelectedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        AppGlobals.selectedSongs.clear();

                        //pick up all the selected songs.
                        for (Playlist songItem : AppGlobals.songs) {
                            if (songItem != null && songItem.getSelected() == 1) {
                                AppGlobals.selectedSongs.add(songItem);
                                songItem.setSelected(0);//de select the song.
                            }
                        }

                        if (AppGlobals.selectedSongs.size() > 0) {

                            for (Playlist songItem : AppGlobals.selectedSongs) {
                                MediaQueries.deleteTrack(getActivity(), songItem.getPath(), (int) songItem.getId().longValue());
                            }

                            // The list is emptied and reloaded in the saved order (key sortsongs
                            // in MyPrefs, default 0). The single-song remove action in the menu
                            // uses the same reload.
                            AppGlobals.songs.clear();

                            AppGlobals.settingsPrefs = appContext.getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            int sortOrder = AppGlobals.settingsPrefs.getInt("sortsongs", 0);

                            MediaQueries.sortSongs(getActivity(), sortOrder);
                            // The reset comes before refresh so the adapter redraws with the
                            // selection mode already cleared.
                            resetSelectionState();
                            songAdapter.resetSongList();
                            Snackbar.make(songListLayout, "Selected songs deleted!!", Snackbar.LENGTH_LONG).show();


                        } else {
                            Snackbar.make(songListLayout, "Oops, No songs selected to delete", Snackbar.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }
                }
            });
            // Enters search mode. multiSelectMode is set to -1, the value resetSelectionState
            // checks to tell that search, not multi-select, is active. The banners and
            // multi-select menu are hidden, the field takes focus, and the keyboard is forced
            // open.
            searchToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AppGlobals.searchMode = 1;
                        AppGlobals.multiSelectMode = -1;//reset multiSelect flag
                        if (searchLayout.getVisibility() == View.INVISIBLE) {
                            searchLayout.setVisibility(View.VISIBLE);
                        }

                        notifyLayout1.setVisibility(View.INVISIBLE);
                        notifyLayout2.setVisibility(View.INVISIBLE);

                        multiSelectMenu.setVisibility(View.INVISIBLE);
                        searchText.requestFocus();
                        searchText.setFocusableInTouchMode(true);
                        searchText.setTypeface(searchTypeface);

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchText, InputMethodManager.SHOW_FORCED);

                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }
                }
            });
            searchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // resetSelectionState clears focus and restores the full list only when
                        // this flag is 1, that is, only after the user has tapped the field.
                        AppGlobals.searchTextTapped = 1;
                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }

                }
            });
            // Back while the field has focus leaves search and restores all songs. The listener
            // consumes only back key events; every other key reaches the field.
            searchText.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    try {
                        //If back button is pressed, we need to go back to previous state which is showing all songs
                        if (event.getAction() == KeyEvent.ACTION_UP) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {

                                AppGlobals.searchMode = 0;

                                searchLayout.setVisibility(View.INVISIBLE);
                                multiSelectMenu.setVisibility(View.INVISIBLE);
                                notifyLayout2.setVisibility(View.INVISIBLE);

                                notifyLayout1.setVisibility(View.VISIBLE);
                                searchText.setText("");

                                AppGlobals.searchTextTapped = 0;

                                songAdapter.resetSongList();
                                // Marks back as already handled, the flag the fragment-level back
                                // listener also uses.
                                AppGlobals.backHandled = true;

                            }
                        }

                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }

                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });

            searchText.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                    try {
                        // Every edit filters the adapter with the lowercased text in the default
                        // locale; for example, typing "Abba" filters with "abba".
                        String newText = searchText.getText().toString().toLowerCase(Locale.getDefault());
                        songAdapter.filterSongs(newText);
                        AppGlobals.searchMode = 1;
                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    try {
                        // searchMode is raised both during and after each text change.
                        AppGlobals.searchMode = 1;
                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }
                }
            });

            // MainActivity's transport buttons get their listeners here, each calling
            // PlaybackControl with the application context. Play, pause and next first swap their
            // background drawable; previous only calls skipToPrevious.
            MainActivity.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        MainActivity.playButton.setBackgroundResource(R.drawable.play_h);
                        PlaybackControl.play(appContext.getApplicationContext());

                    } catch (Exception e) {

                        android.util.Log.e("Excep", e.getMessage());
                    }

                }
            });
            MainActivity.pauseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        MainActivity.pauseButton.setBackgroundResource(R.drawable.pause_h);
                        PlaybackControl.pause(appContext.getApplicationContext());

                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }

                }
            });

            MainActivity.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainActivity.nextButton.setBackgroundResource(R.drawable.next2);
                        PlaybackControl.playNext(appContext.getApplicationContext());
                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }
                }
            });

            MainActivity.previousButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    try {

                        PlaybackControl.skipToPrevious(appContext.getApplicationContext());

                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }

                }
            });
            // Tapping the album art opens the PlaySong screen with a fade.
            MainActivity.albumImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(appContext, PlaySong.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    } catch (Exception e) {
                        android.util.Log.e("Excep", e.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            android.util.Log.e("Excep", e.getMessage());
        }

    }//end of BUTTON LISTENERS


    /**
     * When the song list is empty, the adapter is asked to show all songs. The progress handler is
     * recreated on the main thread each time the fragment resumes. Its messages must carry an
     * Integer[] with at least three entries, and index 2 is written to MainActivity's progress
     * bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            if (AppGlobals.songs.size() <= 0) {
                songAdapter.resetSongList();
            }
            AppGlobals.progressHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    Integer[] obj = (Integer[]) message.obj;
                    MainActivity.progressBar.setProgress(obj[2]);
                }
            };

            // The root view has to be focusable and focused for its OnKeyListener to receive the
            // back key.
            this.getView().setFocusableInTouchMode(true);
            this.getView().requestFocus();

            this.getView().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {


//This just overrides the back button of the system


                    try {
                        // Back on key release calls resetSelectionState, which sets backHandled to
                        // false and back to true only if it left multi-select or search. If
                        // neither was active, the activity finishes. The event is consumed either
                        // way, while key-down events return false.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {

                                resetSelectionState();
                                if (!AppGlobals.backHandled) {
                                    getActivity().finish();
                                }
                                return true;

                            }
                        }

                        return false;
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            android.util.Log.e("Exception", " " + e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only when allSongs is empty. Both lists are cleared first and then filled by
        // MediaQueries.loadSongs in the saved sort order.
        if (AppGlobals.allSongs.size() <= 0) {
            try {
                //Clear the song lists and reload them in the saved sort order
                AppGlobals.songs.clear();
                AppGlobals.allSongs.clear();


                AppGlobals.settingsPrefs = appContext.getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                int sortOrder = AppGlobals.settingsPrefs.getInt("sortsongs", 0);

                MediaQueries.sortSongs(appContext, sortOrder);


            } catch (Exception e) {
                android.util.Log.e("Error", "onStart exception" + e.getMessage());
            }

        }
        // A static adapter left by an earlier instance is kept as it is; only when none exists are
        // a new adapter and layout manager attached.
        if (songAdapter == null) {
            songAdapter = new SongListAdapter(getActivity());

            songList.setLayoutManager(new LinearLayoutManager(getActivity()));
            songList.setAdapter(songAdapter);
        }
    }

    /**
     * The order matters. The fonts are loaded before totalSongsText uses one, songList is found
     * before setupAdapter needs it, and appContext is assigned before the listeners are wired. On
     * any exception the error is logged and rootView is returned as it stands, which is null if
     * inflation failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

        View rootView = null;
        try {


            rootView = inflater.inflate(R.layout.tab_fragment_2, container, false);


            searchTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/JosefinSans-Regular.ttf");
            titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamLight.ttf");

            sortButton = (ImageView) rootView.findViewById(R.id.playlistbutton);
            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), SortSongs.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


                }
            });

            notifyText = (TextView) rootView.findViewById(R.id.notifytext);

            totalSongsText = (TextView) rootView.findViewById(R.id.totalsongs);

            // Appends the song count minus one after the layout's existing text; for example, 25
            // entries in AppGlobals.songs append " 24".
            totalSongsText.append(" " + (AppGlobals.songs.size() - 1));

            totalSongsText.setTypeface(titleTypeface);

            settingsButton = (ImageView) rootView.findViewById(R.id.image5);
            searchToggleButton = (ImageView) rootView.findViewById(R.id.imageButton1);
            notifyLayout1 = (LinearLayout) rootView.findViewById(R.id.notify1);
            multiSelectMenu = (LinearLayout) rootView.findViewById(R.id.multiSelectMenu);
            notifyLayout2 = (LinearLayout) rootView.findViewById(R.id.notify2);
            searchLayout = (LinearLayout) rootView.findViewById(R.id.searchlayout);
            // The search bar starts hidden; searchToggleButton shows it.
            searchLayout.setVisibility(View.INVISIBLE);
            searchText = (EditText) rootView.findViewById(R.id.Searchtext);
            multiSelectButton = (ImageView) rootView.findViewById(R.id.multiSelectButton);

            songListLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutMusicList);


            // Enters multi-select by swapping banners and setting multiSelectMode to 1, the mode
            // resetSelectionState checks first.
            multiSelectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyLayout1.setVisibility(View.INVISIBLE);
                    notifyText.setText("Multi-select initiated..");
                    notifyLayout2.setVisibility(View.VISIBLE);
                    AppGlobals.multiSelectMode = 1;

                }
            });
            shuffleButton = (ImageView) rootView.findViewById(R.id.shuffle);
            addToPlaylistButton = (ImageView) rootView.findViewById(R.id.deleteall);
            queueSelectedButton = (ImageView) rootView.findViewById(R.id.multiSongsQueue);
            deleteSelectedButton = (ImageView) rootView.findViewById(R.id.multiDeleteSongs);


            AppGlobals.shufflePrefs = getActivity().getSharedPreferences("shuffle", Context.MODE_PRIVATE);

            boolean checkShuffleValue;
            // The stored shuffle flag, defaulting to false, only picks the starting icon here; the
            // click listener below re-reads it.
            checkShuffleValue = AppGlobals.shufflePrefs.getBoolean("shuffle", false);

            if (checkShuffleValue) {
                shuffleButton.setImageResource(R.drawable.shuffle_icon_on);
            } else {
                shuffleButton.setImageResource(R.drawable.shuffle_icon);

            }
            // Flips the stored shuffle flag and mirrors it into AppGlobals.shuffleOn. For example,
            // stored false becomes true, with the "on" icon and a SHUFFLE ON snackbar. commit
            // writes synchronously before the icon changes. Afterwards the service is started if
            // it is not running.
            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppGlobals.shufflePrefs = getActivity().getApplicationContext().getSharedPreferences("shuffle", Context.MODE_PRIVATE);

                    boolean checkShuffleValue;

                    AppGlobals.songListMode = 0;

                    checkShuffleValue = AppGlobals.shufflePrefs.getBoolean("shuffle", false);

                    if (checkShuffleValue) {

                        AppGlobals.shuffleOn = false;

                        SharedPreferences.Editor editor = AppGlobals.shufflePrefs.edit();

                        editor.putBoolean("shuffle", false);
                        editor.commit();

                        shuffleButton.setImageResource(R.drawable.shuffle_icon);
                        Snackbar.make(songListLayout, "SHUFFLE OFF", Snackbar.LENGTH_LONG).show();


                    } else {

                        AppGlobals.shuffleOn = true;


                        SharedPreferences.Editor editor = AppGlobals.shufflePrefs.edit();

                        editor.putBoolean("shuffle", true);

                        editor.commit();

                        shuffleButton.setImageResource(R.drawable.shuffle_icon_on);
                        Snackbar.make(songListLayout, "SHUFFLE ON", Snackbar.LENGTH_LONG).show();


                    }

                    if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), getActivity().getApplicationContext())) {

                        Intent i = new Intent(getActivity().getApplicationContext(), BackgroundAudioService.class);
                        getActivity().startService(i);
                    }
                }
            });

            // Each ItemInfo id is the actionId the listener below tests: 1 play, 2 queue, 3 add to
            // playlist, 4 edit tags, 5 remove.
            ItemInfo play = new ItemInfo(1, "Play", getResources().getDrawable(R.drawable.playlogo));
            ItemInfo queue = new ItemInfo(2, "Queue", getResources().getDrawable(R.drawable.songqueueicon2));
            ItemInfo add = new ItemInfo(3, "Add", getResources().getDrawable(R.drawable.plusicon));
            ItemInfo edit = new ItemInfo(4, "Edit Tags", getResources().getDrawable(R.drawable.editlogo));
            ItemInfo delete = new ItemInfo(5, "Remove", getResources().getDrawable(R.drawable.deletelogo));

            actionMenu = new ActionMenu(getActivity());
            actionMenu.addActionItem(play);
            actionMenu.addActionItem(queue);
            actionMenu.addActionItem(add);
            actionMenu.addActionItem(edit);
            actionMenu.addActionItem(delete);

            // Every branch indexes AppGlobals.songs with AppGlobals.menuPosition. The ifs are
            // independent, and since the ids are distinct only one of them matches.
            actionMenu.setOnActionItemClickListener(new ActionMenu.ActionMenuItemListener() {
                @Override
                public void onItemClick(ActionMenu source, int pos, int actionId) {
                    source.getActionItem(pos);

                    if (actionId == 1) {
                        playTrack(AppGlobals.menuPosition);
                    }
                    // Queue from the menu: if the service is not running, the song is played at
                    // once with queueMode 0 rather than queued. Otherwise it is appended to
                    // songQueue and a snackbar confirms.
                    if (actionId == 2) {

                        AppGlobals.songListMode = 0;

                        //check if the playback service is already running
                        if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), getActivity().getApplicationContext())) {

                            //PLAY THE CURRENT SONG

                            AppGlobals.currentTrack = AppGlobals.menuPosition;//this specifies current track that is being played

                            AppGlobals.queueMode = 0;//we are playing current song.



                            Intent playintent = new Intent(getActivity().getApplicationContext(), BackgroundAudioService.class);


                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                getActivity().startForegroundService(playintent);
                            else
                                getActivity().startService(playintent);
                        } else {
                            //add to existing queue
                            AppGlobals.songQueue.add(AppGlobals.songs.get(AppGlobals.menuPosition));
                            Snackbar.make(songListLayout, "Songs Queued.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                    if (actionId == 3) {
                        // The selection is replaced by this one song, so the playlist picker
                        // receives exactly one entry, the same list the multi-select path fills.
                        AppGlobals.selectedSongs.clear();
                        AppGlobals.selectedSongs.add(AppGlobals.songs.get(AppGlobals.menuPosition));//add the chosen song to the selection

                        Intent i = new Intent(getActivity(), ShowAvailablePlaylistsToaddSongs.class);
                        startActivity(i);
                    }
                    if (actionId == 5) {

                        // Remove deletes one song, reloads in the saved order, resets selection
                        // state and refreshes. Unlike the multi-delete button, it shows no
                        // snackbar.
                        MediaQueries.deleteTrack(getActivity(), AppGlobals.songs.get(AppGlobals.menuPosition).getPath(), (int) AppGlobals.songs.get(AppGlobals.menuPosition).getId().longValue());

                        AppGlobals.songs.clear();

                        AppGlobals.settingsPrefs = appContext.getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        int sortOrder = AppGlobals.settingsPrefs.getInt("sortsongs", 0);
                        MediaQueries.sortSongs(getActivity(), sortOrder);
                        resetSelectionState();
                        songAdapter.resetSongList();
                    }
                    if (actionId == 4)

                    {
                        // The chosen song is handed to EditTags through AppGlobals.currentSong
                        // before the activity starts.
                        AppGlobals.currentSong = AppGlobals.songs.get(AppGlobals.menuPosition);
                        Intent in = new Intent(getActivity(), EditTags.class);
                        getActivity().startActivity(in);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }
                }
            });
            actionMenu.setOnDismissCallback(new ActionMenu.ActionMenuDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            // The list must be found before setupAdapter runs, since setupAdapter attaches the
            // adapter to it.
            songList = (RecyclerView) rootView.findViewById(R.id.lvPlayl);

            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            songList.setLayoutManager(llm);
            setupAdapter();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                songList.setNestedScrollingEnabled(true);
            }
            // Listeners defined earlier in this method read appContext only when clicked, so they
            // see this value.
            appContext = getActivity();

            initListeners();


        } catch (Exception e) {
            android.util.Log.e("Error", e.getMessage());
        }
        return rootView;
    }

    public void resetSelectionState() {

        /*This function resets the state of selection . This function handles both
        *Normal Search and Multi Select State
        * If the Multi-Select state was chosen, this function must be called to de-Select
        * all the items from Adapter,so that when the screen resumes or reverts back
        * scenario - it shows no items are selcted
        * */

        try {

            // backHandled reports to callers whether this call left a mode. It is cleared first
            // and set to true only when one of the two branches runs.
            AppGlobals.backHandled = false;

            // Multi-select branch: clears every selection flag and selectedSongs, leaves the mode,
            // hides search and the second banner, shows the first banner and restores the full
            // list. The visibility checks change each view only when it is in the other state.
            if (AppGlobals.multiSelectMode == 1) {
                AppGlobals.selectedSongs.clear();

                for (int i = 1; i < AppGlobals.songs.size(); i++) {
                    AppGlobals.songs.get(i).setSelected(0);
                }

                songAdapter.resetSongList();
                AppGlobals.multiSelectMode = 0;
                AppGlobals.backHandled = true;

                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.INVISIBLE);
                }
                if (notifyLayout2.getVisibility() == View.VISIBLE) {
                    notifyLayout2.setVisibility(View.INVISIBLE);
                }
                if (notifyLayout1.getVisibility() == View.INVISIBLE) {
                    notifyLayout1.setVisibility(View.VISIBLE);
                }
                songAdapter.resetSongList();

                if (multiSelectMenu.getVisibility() == View.VISIBLE) {
                    multiSelectMenu.setVisibility(View.INVISIBLE);
                }


            } else if (AppGlobals.searchMode == 1 && AppGlobals.multiSelectMode == -1) {

                // Search branch: runs only when search was entered through searchToggleButton,
                // which sets multiSelectMode to -1. The full list is restored only if the user had
                // tapped the field.
                AppGlobals.searchMode = 0;
                searchLayout.setVisibility(View.INVISIBLE);
                notifyLayout2.setVisibility(View.INVISIBLE);

                notifyLayout1.setVisibility(View.VISIBLE);

                if (AppGlobals.searchTextTapped == 1) {
                    searchText.clearFocus();

                    AppGlobals.searchTextTapped = 0;

                    songAdapter.resetSongList();
                }
                AppGlobals.backHandled = true;

                multiSelectMenu.setVisibility(View.INVISIBLE);

            }
        } catch (Exception e) {
            android.util.Log.e("deleteallflag exception", e.getMessage());
        }

    }

    /**
     * All clicks on this screen go through the anonymous listeners above; this method does
     * nothing.
     */
    @Override
    public void onClick(View v) {
    }
}
