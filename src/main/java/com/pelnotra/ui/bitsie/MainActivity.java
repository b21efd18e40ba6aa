/*
 * Hosts the main music-library screen: six tabs backed by a ViewPager, a mini player strip for the
 * current song, and a percent-based seek bar tied to BackgroundAudioService's media player. The
 * views and helpers (updateNowPlayingInfo, updatePlayPauseButtons, startProgressUpdates) are
 * static, so they can be reached without an instance as well as from onResume, but setContentView
 * and initViews must run first or the views are null. Playback position moves from the service's
 * player into the seek bar through a handler loop every 100 ms, and back to the player when a drag
 * ends. onCreate also settles the window style, a background skin index stored in shared
 * preferences, and the storage permission request.
 */
package com.pelnotra.ui.bitsie;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.jackandphantom.circularimageview.CircleImage;

import java.util.Random;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    LinearLayout circularLayout;
    Random random;
    /**
     * Static so the strip and buttons can be reached through the class; each run of initViews and
     * onCreate reassigns them to the newest instance's views.
     */
    public static LinearLayout mainLayout, playingSongLayout;
    public static Button pauseButton, playButton, nextButton, previousButton;
    public static CircleImage albumImage;
    public static ImageView coverImage;
    static SeekBar progressBar;
    static TextView nowPlayingText;
    /**
     * Application context from Singleton, kept static so progressUpdater and the static helpers
     * can use it without an activity instance.
     */
    static Context appContext;
    Typeface appTypeface;
    /**
     * One handler shared by the polling loop and the seek bar callbacks, so removeCallbacks on it
     * cancels any pending update.
     */
    final static Handler progressHandler = new Handler();
    /**
     * Each run reads the player's position and duration, turns them into a 0–100 percent for the
     * bar, and re-posts itself after 100 ms; once the service is no longer running it stops
     * re-posting, which ends the loop.
     */
    static Runnable progressUpdater = new Runnable() {
        public void run() {
            if (AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), appContext)) {
                long totalDuration = BackgroundAudioService.mediaPlayer.getDuration();
                int percentage = AppUtils.getProgressPercent(BackgroundAudioService.mediaPlayer.getCurrentPosition(), totalDuration);

                progressBar.setProgress(percentage);

                progressHandler.postDelayed(this, 100);
            }
        }
    };
    /**
     * When AppGlobals.isPaused is true, this shows the play button and hides pause; otherwise it
     * does the reverse. Exactly one of the two is visible after the call.
     */
    public static void updatePlayPauseButtons() {
        // Needs initViews to have assigned both buttons first; before that the call fails inside
        // the try and is only logged.
        try {
            if (AppGlobals.isPaused) {
                pauseButton.setVisibility(View.GONE);
                playButton.setBackgroundResource(R.drawable.play2);
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
                pauseButton.setBackgroundResource(R.drawable.pause);
                pauseButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }
    /**
     * Binds the static view fields from activity_main, so it must run after setContentView; the
     * strip starts hidden and the seek bar uses a 0–100 scale to match getProgressPercent.
     */
    private void initViews() {
        try {
            nowPlayingText = (TextView) findViewById(R.id.textNowPlaying);

            // Tapping the song text or the album image opens PlaySong with a fade transition.
            nowPlayingText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent playSong = new Intent(appContext, PlaySong.class);
                    startActivity(playSong);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });

            LinearLayout musicListLayout = (LinearLayout) findViewById(R.id.linearLayoutMusicList);

            pauseButton = (Button) findViewById(R.id.btnPause);
            playButton = (Button) findViewById(R.id.btnPlay);
            playingSongLayout = (LinearLayout) findViewById(R.id.linearLayoutPlayingSong);
            // Stays hidden until updateNowPlayingInfo expands it for a song.
            playingSongLayout.setVisibility(View.GONE);

            progressBar = (SeekBar) findViewById(R.id.progressBar);
            // This activity receives the drag callbacks: polling pauses on touch and a seek
            // happens on release.
            progressBar.setOnSeekBarChangeListener(this);
            progressBar.setProgress(0);
            progressBar.setMax(100);

            albumImage = (CircleImage) findViewById(R.id.imageViewAlbum);

            circularLayout = (LinearLayout) findViewById(R.id.maincircularlayout);
            circularLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            albumImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent playSong = new Intent(appContext, PlaySong.class);
                    startActivity(playSong);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });

            nextButton = (Button) findViewById(R.id.btnNext);
            previousButton = (Button) findViewById(R.id.btnPrevious);
            nowPlayingText.setSelected(true);
        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }

    /**
     * Posts a single run of progressUpdater after 100 ms, which then keeps itself going; each call
     * starts its own chain, so onStopTrackingTouch removes pending runs before calling it.
     */
    public static void startProgressUpdates() {
        try {
            progressHandler.postDelayed(progressUpdater, 100);
        } catch (Exception e) {

        }
    }

    /**
     * Fills the strip from AppGlobals.nowPlayingSong with text and album art, then expands it. For
     * example, title Song, artist Band and album LP give "Song Band-LP". Any failure, such as no
     * song set yet, ends the method at that step.
     */
    public static void updateNowPlayingInfo() {
        try {
            Playlist tempSong = AppGlobals.nowPlayingSong;
            // The text is shown as "title artist-album", taken from AppGlobals.nowPlayingSong.
            nowPlayingText.setText(tempSong.getTitle() + " " + tempSong.getArtist() + "-" + tempSong.getAlbum());
            nowPlayingText.setTypeface(SongListFragment.searchTypeface);
            Bitmap albumArt = AppUtils.getAlbumArt(appContext, tempSong.getAlbumId());
            if (albumArt != null) {
                try {
                    // Scaling runs in two passes; if a pass fails, the bitmap from the last pass
                    // that succeeded is still shown.
                    albumArt = BitmapUtils.scaleToWidth(albumArt, BitmapUtils.dpToPx(50, appContext));
                    albumArt = BitmapUtils.scaleToHeight(albumArt, BitmapUtils.dpToPx(50, appContext));

                } catch (Exception e) {
                    Log.e("BitmapResize", e.getMessage());
                }
                albumImage.setImageBitmap(albumArt);

            } else {
                // With no album art, the previous song's image is cleared and a default image is
                // set as the background.
                albumImage.setImageDrawable(null);
                albumImage.setBackgroundDrawable(new BitmapDrawable(AppUtils.getDefaultAlbumArt(appContext)));
            }
            ViewAnimator.expand(playingSongLayout);

        } catch (Exception e) {
            String t = e.getMessage();
        }
    }

    /**
     * Sets each band from the preset, whose values are strings holding an offset above the lowest
     * level the equalizer allows (getBandLevelRange, in millibels). For example, a lower bound of
     * -1500 and a stored "1200" give a band level of -300. Only bands 0 to 4 have preset values;
     * further bands keep their level. A value that does not parse ends the loop, and the bands
     * already set keep their new levels.
     */
    public void applyEqualizerPreset(Equalizer eq, EqualizerPreset preset) {
        try {
            short numberFrequencyBands = eq.getNumberOfBands();
            final short lowerEqualizerBandLevel = eq.getBandLevelRange()[0];

            for (short i = 0; i < numberFrequencyBands; i++) {
                switch (i) {
                    case 0:
                        eq.setBandLevel(i, (short) (Integer.parseInt(preset.getBand0Level()) + lowerEqualizerBandLevel));
                        Log.e("CurrentPresetName", String.valueOf((short) (Integer.parseInt(preset.getBand0Level()) + lowerEqualizerBandLevel)));
                        break;
                    case 1:
                        eq.setBandLevel(i, (short) (Integer.parseInt(preset.getBand1Level()) + lowerEqualizerBandLevel));
                        Log.e("CurrentPresetName", String.valueOf((short) (Integer.parseInt(preset.getBand1Level()) + lowerEqualizerBandLevel)));
                        break;
                    case 2:
                        eq.setBandLevel(i, (short) (Integer.parseInt(preset.getBand2Level()) + lowerEqualizerBandLevel));
                        Log.e("CurrentPresetName", String.valueOf((short) (Integer.parseInt(preset.getBand2Level()) + lowerEqualizerBandLevel)));
                        break;
                    case 3:
                        eq.setBandLevel(i, (short) (Integer.parseInt(preset.getBand3Level()) + lowerEqualizerBandLevel));
                        Log.e("CurrentPresetName", String.valueOf((short) (Integer.parseInt(preset.getBand3Level()) + lowerEqualizerBandLevel)));
                        break;
                    case 4:
                        eq.setBandLevel(i, (short) (Integer.parseInt(preset.getBand4Level()) + lowerEqualizerBandLevel));
                        Log.e("CurrentPresetName", String.valueOf((short) (Integer.parseInt(preset.getBand4Level()) + lowerEqualizerBandLevel)));
                        Log.e("CurrentPresetName", "End");
                        break;
                }
            }

            Log.e("CurrentPresetName", String.valueOf(eq.getCurrentPreset()));
        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }

    /**
     * A field rather than a local, so the tab listener below can switch pages.
     */
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The window draws no background of its own; the skin is set on mainLayout below.
            getWindow().setBackgroundDrawable(null);

            // A stored value of 2 selects true fullscreen; any other value, including the default
            // 0 when nothing is stored, lays the window out under a translucent status bar.
            AppGlobals.fullscreenPrefs = getApplicationContext().getSharedPreferences("fullscreenconstant", Context.MODE_PRIVATE);

            if (AppGlobals.fullscreenPrefs.getInt("fullscreenconstant", 0) == 2) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // From Android P on, the translucent status flag is cleared again and the decor view
            // lays out behind the status bar with stable insets.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window w = getWindow();
                WindowManager.LayoutParams attrs = w.getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                w.setAttributes(attrs);
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

            // The layout must be set before initViews and the findViewById calls below.
            setContentView(R.layout.activity_main);

            initViews();

            // SDK setup has its own try, so a failure there is logged and the rest of the screen
            // still builds.
            try {
                com.facebook.j.b(true);
                com.facebook.j.c();
                com.facebook.j.a(true);

                AudienceNetworkAds.initialize(this);
                AdSettings.setMultiprocessSupportMode(AdSettings.MultiprocessSupportMode.MULTIPROCESS_SUPPORT_MODE_OFF);

                com.facebook.appevents.g.a(this, getString(R.string.facebook_app_id));
                com.facebook.appevents.g.c(this, getString(R.string.facebook_app_id));

                com.facebook.j.c(true);
                com.facebook.j.a(com.facebook.LoggingBehavior.REQUESTS);
            } catch (Exception e2) {
                Log.e("FacebookSDKError", e2.getMessage());
            }

            mainLayout = (LinearLayout) findViewById(R.id.main_layout);

            // appContext is first assigned here, after initViews; the click listeners read it only
            // when clicked, and the static helpers need it, so they must not run before this line.
            appContext = Singleton.getInstance().getApplicationContext();
            new StartupTask(appContext).execute();

            // Pick and store a random background while nothing plays; otherwise reuse the stored one
            if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), appContext)) {
                random = new Random();
                // nextInt(37) gives 0 to 36, an index into AppGlobals.skinResIds; saving it lets a
                // later launch during playback show the same skin.
                int index = random.nextInt(37);

                AppGlobals.backgroundPrefs = getApplicationContext().getSharedPreferences("storedBackValue", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = AppGlobals.backgroundPrefs.edit();
                editor.putInt("storedBackValue", index);
                editor.commit();
                // setBackground exists from Jelly Bean on; older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mainLayout.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), AppGlobals.skinResIds[index], null));
                } else {
                    mainLayout.setBackground(ResourcesCompat.getDrawable(getResources(), AppGlobals.skinResIds[index], null));
                }

            } else {
                AppGlobals.backgroundPrefs = getApplicationContext().getSharedPreferences("storedBackValue", Context.MODE_PRIVATE);
                // Falls back to index 0 when no value has been stored.
                int storedBackValue = AppGlobals
                        .backgroundPrefs.getInt("storedBackValue", 0);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mainLayout.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), AppGlobals.skinResIds[storedBackValue], null));
                } else {
                    mainLayout.setBackground(ResourcesCompat.getDrawable(getResources(), AppGlobals.skinResIds[storedBackValue], null));
                }
            }

            if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Requested on every launch until granted, also when a rationale is due. Request
                // code 0 identifies this request in the result callback.
                ActivityCompat.requestPermissions(this,
                        new String[]{READ_EXTERNAL_STORAGE}
                        , 0);
            }

            appTypeface = Typeface.createFromAsset(getAssets(), "fonts/julius-sans-one.ttf");

            RelativeLayout toolbarLayout = (RelativeLayout) findViewById(R.id.container1);


            TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

            // Scrollable mode lets the six labels scroll rather than be squeezed into the width.
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            // Each tab label is a custom TextView, grey at size 50; the loop further down resizes
            // the TextViews it finds inside the tab views.
            TextView playlistsTV = new TextView(this);
            playlistsTV.setText("PLAYLISTS");
            playlistsTV.setTypeface(appTypeface);
            playlistsTV.setTextSize(50);
            playlistsTV.setTextColor(Color.parseColor("#808080"));

            TextView songsTV = new TextView(this);
            songsTV.setText("SONGS");
            songsTV.setTypeface(appTypeface);
            songsTV.setTextSize(50);
            songsTV.setTextColor(Color.parseColor("#808080"));


            TextView albumsTV = new TextView(this);
            albumsTV.setText("ALBUMS");
            albumsTV.setTypeface(appTypeface);
            albumsTV.setTextSize(50);
            albumsTV.setTextColor(Color.parseColor("#808080"));

            TextView genreTV = new TextView(this);
            genreTV.setText("GENRE");
            genreTV.setTypeface(appTypeface);
            genreTV.setTextSize(50);
            genreTV.setTextColor(Color.parseColor("#808080"));

            TextView artistTV = new TextView(this);
            artistTV.setText("ARTISTS");
            artistTV.setTypeface(appTypeface);
            artistTV.setTextSize(50);
            artistTV.setTextColor(Color.parseColor("#808080"));

            TextView foldersTV = new TextView(this);
            foldersTV.setText("FOLDERS");
            foldersTV.setTypeface(appTypeface);
            foldersTV.setTextSize(50);
            foldersTV.setTextColor(Color.parseColor("#808080"));

            // The order of addTab sets the positions 0 to 5 in label order, and TabPagerAdapter
            // receives the resulting count of six.
            TabLayout.Tab first = tabLayout.newTab();
            first.setCustomView(playlistsTV);
            tabLayout.addTab(first);

            TabLayout.Tab second = tabLayout.newTab();
            second.setCustomView(songsTV);
            tabLayout.addTab(second);

            TabLayout.Tab third = tabLayout.newTab();
            third.setCustomView(albumsTV);
            tabLayout.addTab(third);

            TabLayout.Tab fourth = tabLayout.newTab();
            fourth.setCustomView(genreTV);
            tabLayout.addTab(fourth);

            TabLayout.Tab fifth = tabLayout.newTab();
            fifth.setCustomView(artistTV);
            tabLayout.addTab(fifth);

            TabLayout.Tab sixth = tabLayout.newTab();
            sixth.setCustomView(foldersTV);
            tabLayout.addTab(sixth);

            viewPager = (ViewPager) findViewById(R.id.pager);

            // A limit of 6 keeps every other page alive, so no page is torn down when switching
            // tabs.
            viewPager.setOffscreenPageLimit(6);

            final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

            viewPager.setAdapter(adapter);
            viewPager.setPageTransformer(true, new DepthPageTransformer());

            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

            // The first child of TabLayout holds one view per tab; TextViews found directly inside
            // each tab view get size 20 and a bold typeface.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTextSize(20);
                        ((TextView) tabViewChild).setTypeface(appTypeface, Typeface.BOLD);
                    }
                }
            }

            tabLayout.getSelectedTabPosition();
            tabLayout.setTabTextColors(Color.parseColor("#808080"), Color.parseColor("#ffffff"));

            // Swipes move the selected tab through this listener, while taps move the pager in
            // onTabSelected, so the two stay in step.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    try {
                        // Recolours the label in place: grey when unselected and white when
                        // selected, matching setTabTextColors above.
                        TextView temptv = ((TextView) tab.getCustomView());
                        temptv.setTextColor(Color.parseColor("#808080"));
                        tab.setCustomView(temptv);
                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        viewPager.setCurrentItem(tab.getPosition());

                        TextView temptv = ((TextView) tab.getCustomView());
                        temptv.setTextColor(Color.parseColor("#ffffff"));
                        tab.setCustomView(temptv);
                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Opens on position 1, the SONGS tab; the listener registered above then marks that
            // label white.
            viewPager.setCurrentItem(1);

            // Scales each page by its distance from centre with normalizedposition = |(|position|
            // - 1)|: position 0 gives scale 1.0, ±0.5 gives 0.75 and ±1 gives 0.5.
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    try {
                        float normalizedposition = Math.abs(Math.abs(position) - 1);
                        page.setScaleX(normalizedposition / 2 + 0.5f);
                        page.setScaleY(normalizedposition / 2 + 0.5f);
                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.e("Excep",e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action; any other item goes to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // On Android P and later, each resume dims what is behind the window and hides the
            // status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            // A song can only be shown while the service runs; the strip and buttons are then
            // refreshed from AppGlobals. appContext was set in onCreate, which always runs before
            // the first onResume.
            if (AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), appContext.getApplicationContext())) {
                updateNowPlayingInfo();
                updatePlayPauseButtons();
            }
        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }

    /**
     * Changes are not applied while dragging; the seek happens once, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops polling so the updater does not move the thumb under the user's finger.
        progressHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            if (AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), getApplicationContext())) {
                // Pending runs are removed before restarting, so only one update chain is active.
                progressHandler.removeCallbacks(progressUpdater);

                int totalDuration = BackgroundAudioService.mediaPlayer.getDuration();
                // Converts the bar's 0–100 value back into a position within the track's duration.
                int currentPosition = AppUtils.getPositionForPercent(seekBar.getProgress(), totalDuration);

                BackgroundAudioService.mediaPlayer.seekTo(currentPosition);

                startProgressUpdates();
            }
        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Removes the notification with id 1111 whenever the activity leaves the screen.
        final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mgr.cancel(1111);
    }
}
