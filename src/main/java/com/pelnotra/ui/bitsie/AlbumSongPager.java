/*
 * Shows one album's songs as a vertical list and a horizontal gallery, with the album artwork,
 * name, composer and total running time, and turns taps into playback requests for
 * BackgroundAudioService. All state is shared through AppGlobals: onCreate reads albumSongs, whose
 * element 0 may be null and whose element 1 is treated as the first song. Each play path copies
 * the whole of albumSongs into playingList, sets the path, index and mode fields, then either
 * starts the service or, if it is already running, signals playerHandler. List taps and gallery
 * selection store a position in errorCount, which the play-bar layout reads later to choose its
 * song.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotra.cls.bitsie.EcoGallery.EcoGallery;
import com.pelnotra.cls.bitsie.EcoGallery.GalleryAdapterView;
import com.pelnotra.cls.bitsie.ArtworkLoaders.AlbumArtTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The static view fields outlive the instance that set them: each onCreate overwrites them, so
 * they point at the views of the most recently created pager.
 */
public class AlbumSongPager extends android.support.v7.app.AppCompatActivity {
    TextView durationView;
    ListView songList;
    TextView albumNameView, composerView;
    EcoGallery albumGallery;
    public TextView albumTitle;
    ImageView albumImage;
    ImageView playButton;
    ImageView queueButton;
    /**
     * Filled by MediaQueries.loadAlbumDrawables in onCreate; only element 1 is read, cast to
     * BitmapDrawable, both for the header image and for the background artwork task.
     */
    Drawable[] artworkDrawables = null;
    LinearLayout songDetailsLayout;
    /**
     * Static so the play bar and the root layout can be reached without an instance; each click
     * path makes the play bar transparent when it starts the service.
     */
    public static LinearLayout playButtonLayout;
    public static LinearLayout rootLayout;
    /**
     * Only tv1 and tv3 to tv6 are kept here; tv2, tvmusic and tvalbum are looked up as locals and
     * only get a typeface.
     */
    public static TextView label1, label2, label3, label4, label5;

    /**
     * super.onBackPressed finishes the activity first, and overridePendingTransition must come
     * right after that finish to replace the exit animation; clearing the adapter then detaches
     * SongPagerAdapter from the list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            songList.setAdapter(null);
        } catch (Exception e){
            Log.e("AlbumSongPager", e.getMessage());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_album_song_pager);

            // Set before any view lookup, so the value 1 is recorded even if a later step throws
            // into the outer catch.
            AppGlobals.lastPagerType = 1;
            playButton = (ImageView) findViewById(R.id.playselected);
            queueButton = (ImageView) findViewById(R.id.queueselected);
            songList = (ListView) findViewById(R.id.songlist);
            songDetailsLayout =(LinearLayout) findViewById(R.id.songDetailsView);
            albumTitle = (TextView) findViewById(R.id.albumTextView);
            // selectedAlbumIndex must be a valid index into albumNames; otherwise the exception
            // skips everything below, including every listener.
            albumTitle.setText(AppGlobals.albumNames.get(AppGlobals.selectedAlbumIndex).getName());
            albumTitle.setTypeface(Fonts.searchTypeface);
            albumImage = (ImageView) findViewById(R.id.AlbumImage);
            // The preferences are stored in AppGlobals, so other code reads the same instance
            // after this screen opens.
            AppGlobals.fullscreenPrefs = getApplicationContext().getSharedPreferences("fullscreenconstant", Context.MODE_PRIVATE);
            songDetailsLayout.setVisibility(View.INVISIBLE);

            albumNameView = (TextView) findViewById(R.id.albumname);
            composerView = (TextView) findViewById(R.id.composer);
            durationView = (TextView) findViewById(R.id.duration);

            albumNameView.setTypeface(Fonts.searchTypeface);
            composerView.setTypeface(Fonts.searchTypeface);
            durationView.setTypeface(Fonts.searchTypeface);

            // A stored value of 2 selects true fullscreen; a missing key reads as 0, and 0 or any
            // other value takes the translucent-status branch.
            if (AppGlobals.fullscreenPrefs.getInt("fullscreenconstant", 0) == 2) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                // Makes the status bar translucent
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Runs after either branch, so on Android P and later the translucent flag is cleared
            // whichever branch set the flags, while FLAG_FULLSCREEN from the first branch stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Drop the translucent status flag and lay the content out behind the status bar instead
                Window w = getWindow();
                WindowManager.LayoutParams attributes = w.getAttributes();
                attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                w.setAttributes(attributes);
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // The labels are assigned here, after the content view is set, because findViewById
            // returns null before that.
            label1 = (TextView) findViewById(R.id.tv1);
            TextView secondLabel = (TextView) findViewById(R.id.tv2);
            TextView musicLabel = (TextView) findViewById(R.id.tvmusic);
            TextView albumLabel = (TextView) findViewById(R.id.tvalbum);
            label2 = (TextView) findViewById(R.id.tv3);
            label3 = (TextView) findViewById(R.id.tv4);
            label4 = (TextView) findViewById(R.id.tv5);
            label5 = (TextView) findViewById(R.id.tv6);
            label1.setTypeface(Fonts.searchTypeface);
            secondLabel.setTypeface(Fonts.searchTypeface);
            musicLabel.setTypeface(Fonts.searchTypeface);
            albumLabel.setTypeface(Fonts.searchTypeface);
            label2.setTypeface(Fonts.searchTypeface);
            label3.setTypeface(Fonts.searchTypeface);
            label4.setTypeface(Fonts.searchTypeface);
            label5.setTypeface(Fonts.searchTypeface);
            rootLayout = (LinearLayout) findViewById(R.id.linear);
            ImageView backImage = (ImageView) findViewById(R.id.backimage);
            playButtonLayout = (LinearLayout) findViewById(R.id.albumsongplay);
            albumGallery = (EcoGallery) findViewById(R.id.gallery);

            artworkDrawables = MediaQueries.loadAlbumDrawables(this);
            // The cast needs a bitmap-backed drawable at index 1; any other drawable throws, and
            // the outer catch then leaves the rest of setup undone.
            albumImage.setImageBitmap(((BitmapDrawable) artworkDrawables[1]).getBitmap());
            // The gallery rows read galleryTitles and galleryAlbumNames (album names): the album's songs, in
            // albumSongs' positions, the placeholder at 0 included.
            AppGlobals.galleryTitles.clear();
            AppGlobals.galleryAlbumNames.clear();
            for (Playlist song : AppGlobals.albumSongs) {
                AppGlobals.galleryTitles.add(song == null ? "" : song.getTitle());
                AppGlobals.galleryAlbumNames.add(song == null ? "" : song.getAlbum());
            }
            // The gallery adapter gets galleryTitles, filled just above, so gallery positions line
            // up with albumSongs positions.
            albumGallery.setAdapter(new AlbumSongsAdapter(this, AppGlobals.galleryTitles));
            // The task gets the same artwork bitmap, this activity and the back image view;
            // execute starts it off the UI thread and onCreate continues without waiting.
            AlbumArtTask albumArtTask = new AlbumArtTask(((BitmapDrawable) artworkDrawables[1]).getBitmap(), this, backImage);
            albumArtTask.execute();

            // Keep a reference to the running artwork task on the root layout
            rootLayout.setTag(R.id.linear, albumArtTask);
            try {
                // The click handler below indexes albumSongs by list position, so the list rows
                // are taken to follow albumSongs' order, including element 0.
                songList.setAdapter(new SongPagerAdapter(this, AppGlobals.albumSongs));

                // Album and composer come from element 1, the same entry the play button starts
                // with; a null there leaves only the label text.
                albumNameView.setText("Album: " + (AppGlobals.albumSongs.get(1) != null ? AppGlobals.albumSongs.get(1).album : ""));
                composerView.setText("Composer: " + (AppGlobals.albumSongs.get(1) != null ? AppGlobals.albumSongs.get(1).artist : ""));

                long totalMillis = 0;
                // Two parsers cover the two shapes a duration string can have; which one is used
                // depends only on the string's length.
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                SimpleDateFormat hms = new SimpleDateFormat("H:mm:ss");
                // Parse in UTC so the summed durations are not shifted by the local offset
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                hms.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    // Null entries are skipped; a string of five characters or fewer, such as
                    // "03:25", goes to mm:ss, and a longer one, such as "1:02:05" with seven, goes
                    // to H:mm:ss.
                    for (Playlist info : AppGlobals.albumSongs) {
                        if (info == null) {
                            continue;
                        }
                        // Each duration is read as time since the epoch in UTC, so "03:25" gives
                        // 205000 ms and "1:02:05" gives 3725000 ms; summing gives total milliseconds.
                        totalMillis += (info.duration.length() > 5 ? hms : sdf).parse(info.duration).getTime();
                    }
                } catch (ParseException e) {
                    // Summing stops at the first unparsable duration
                }
                // The total is formatted like each song's duration, with hours once past an hour.
                String duration = MediaQueries.formatDuration(totalMillis);
                durationView.setText("Duration: " + duration);

            } catch (Exception e) {
                // The details stay empty when the song list can't be read
            }

            // Tapping a list row plays that exact albumSongs position and replaces the whole
            // playing list with the album.
            songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        // Storing the position in errorCount lets the play-bar layout replay the
                        // same song later.
                        AppGlobals.errorCount = position;
                        AppGlobals.repeatCurrentSong = 0;
                        Playlist song = AppGlobals.albumSongs.get(AppGlobals.errorCount);
                        AppGlobals.skipQueue = true;
                        AppGlobals.currentSongPath = song.path;
                        AppGlobals.lastPlayedSong = song;
                        AppGlobals.playingListIndex = AppGlobals.errorCount;
                        AppGlobals.songListMode = 2;
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        AppGlobals.isPaused = false;
                        // Clearing before addAll makes playingList an exact copy of albumSongs, so
                        // playingListIndex, set to the same position, points at the tapped song.
                        AppGlobals.playingList.clear();
                        AppGlobals.playingList.addAll(AppGlobals.albumSongs);

                        // A service start is used only when it is not yet running; otherwise the
                        // running service is told through the player handler, with trackChanged set
                        // first.
                        if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(),
                                getApplicationContext())) {
                            // The play bar is made transparent only on this start path, not when
                            // the running service is signalled.
                            playButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                            Intent startIntent = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            // From Android O, startForegroundService is required to start a
                            // service while the app may be in the background, and the service must
                            // then call startForeground within the system's time limit.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(startIntent);
                            } else {
                                startService(startIntent);
                            }
                        } else {
                            AppGlobals.trackChanged = true;
                            // obtainMessage with no arguments carries no data, so the handler has
                            // to read the AppGlobals fields set above; that is why they are all
                            // assigned before this send.
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        }

                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }
            });

            albumGallery.setOnItemSelectedListener(new GalleryAdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(
                        GalleryAdapterView<?> parent, View view,
                        int position, long id) {
                    try {
                        // errorCount is assigned before the lookup, so the selected position is
                        // kept even if get throws for that position.
                        AppGlobals.errorCount = position;
                        Playlist song = AppGlobals.albumSongs.get(position);

                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());

                    }

                }

                @Override
                public void onNothingSelected(GalleryAdapterView<?> parent) {

                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Element 1 is used as the album's first song, skipping element 0.
                        Playlist song = AppGlobals.albumSongs.get(1);
                        AppGlobals.repeatCurrentSong = 0;
                        AppGlobals.skipQueue = true;
                        AppGlobals.currentSongPath = song.path;
                        AppGlobals.lastPlayedSong = song;
                        AppGlobals.playingListIndex = 1;
                        AppGlobals.songListMode = 2;
                        Log.d("TAG", "TAG Tapped INOUT(IN)");

                        AppGlobals.isPaused = false;
                        AppGlobals.playingList.clear();
                        AppGlobals.playingList.addAll(AppGlobals.albumSongs);

                        if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(),
                                getApplicationContext())) {
                            playButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                            Intent startIntent = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(startIntent);
                            } else {
                                startService(startIntent);
                            }
                        } else {
                            AppGlobals.trackChanged = true;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        }

                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }
            });

            queueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AppGlobals.repeatCurrentSong = 0;
                        // The service check decides between two behaviours: start playback from
                        // element 1 when stopped, or append to the queue when already playing.
                        if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(),
                                getApplicationContext())) {

                            // This start path sets the same fields as the play button, so a
                            // stopped service begins at element 1 with the album as the playing
                            // list.
                            Playlist song = AppGlobals.albumSongs.get(1);
                            AppGlobals.skipQueue = true;
                            AppGlobals.currentSongPath = song.path;
                            AppGlobals.lastPlayedSong = song;
                            AppGlobals.playingListIndex = 1;
                            AppGlobals.songListMode = 2;
                            Log.d("TAG", "TAG Tapped INOUT(IN)");

                            AppGlobals.isPaused = false;
                            playButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                            AppGlobals.playingList.clear();
                            AppGlobals.playingList.addAll(AppGlobals.albumSongs);

                            Intent startIntent = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(startIntent);
                            } else {
                                startService(startIntent);
                            }
                        } else {
                            // Queuing starts at index 1, matching the play button, and appends to
                            // songQueue; pressing again adds the same songs a second time.
                            for (int i = 1; i < AppGlobals.albumSongs.size(); i++) {
                                AppGlobals.songQueue.add(AppGlobals.albumSongs.get(i));
                            }
                            // The Snackbar is anchored on the static rootLayout, so it shows on
                            // the most recently created pager's root.
                            Snackbar.make(rootLayout, "Songs Queued.", Snackbar.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }
            });

            // A gallery tap plays the tapped position directly, like a list tap, but does not
            // store it in errorCount.
            albumGallery.setOnItemClickListener(new GalleryAdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        GalleryAdapterView<?> parent, View view,
                        int position, long id) {
                    try {
                        // Gallery positions index albumSongs, because galleryTitles was filled
                        // from albumSongs in the same order.
                        Playlist song = AppGlobals.albumSongs.get(position);
                        AppGlobals.repeatCurrentSong = 0;
                        AppGlobals.currentSongPath = song.path;
                        AppGlobals.lastPlayedSong = song;
                        AppGlobals.skipQueue = true;
                        AppGlobals.playingListIndex = position;
                        AppGlobals.songListMode = 2;
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        AppGlobals.isPaused = false;
                        AppGlobals.playingList.clear();
                        AppGlobals.playingList.addAll(AppGlobals.albumSongs);

                        if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(),
                                getApplicationContext())) {
                            playButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                            Intent startIntent = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(startIntent);
                            } else {
                                startService(startIntent);
                            }
                        } else {
                            AppGlobals.trackChanged = true;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        }

                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }
            });


            // The play bar plays whatever errorCount holds, which the last list tap or gallery
            // selection set; it leaves repeatCurrentSong as it is, unlike the other play paths.
            playButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // errorCount is a shared global, so before any tap or selection here it
                        // holds whatever value earlier code left; a value outside albumSongs
                        // throws and is only logged.
                        Playlist song = AppGlobals.albumSongs.get(AppGlobals.errorCount);
                        AppGlobals.currentSongPath = song.path;
                        AppGlobals.lastPlayedSong = song;
                        AppGlobals.skipQueue = true;
                        AppGlobals.playingListIndex = AppGlobals.errorCount;
                        AppGlobals.songListMode = 2;
                        Log.d("TAG", "TAG Tapped INOUT(IN)");

                        AppGlobals.isPaused = false;
                        AppGlobals.playingList.clear();
                        AppGlobals.playingList.addAll(AppGlobals.albumSongs);

                        if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(),
                                getApplicationContext())) {
                            playButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                            Intent startIntent = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(startIntent);
                            } else {
                                startService(startIntent);
                            }
                        } else {
                            AppGlobals.trackChanged = true;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        }

                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }
            });
        } catch (Exception e){

            // Any exception ends setup at that point: views and listeners already assigned stay,
            // and the ones after it are never attached.
            Log.e("AlbumSongPager", e.getMessage());
        }
    }

    /**
     * Adds nothing to the base behaviour; views, adapters and listeners are bound once in
     * onCreate, and nothing here rebinds them on return.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
