/*
 * Shows the albums and songs of the genre picked through AppGlobals.selectedGenreIndex as an album
 * cover gallery, a song list and a details panel, with a button that swaps between them. All
 * wiring happens in onCreate. The listeners share state mostly through static AppGlobals fields:
 * selecting a gallery item stores its index in errorCount and genreAlbumIndex and fills the list
 * from that album, and the list, play and queue actions later reload the album at genreAlbumIndex.
 * Each play action rebuilds AppGlobals.playingList. It then either starts BackgroundAudioService
 * or, if the service already runs, sets trackChanged and posts an empty message to playerHandler.
 */
package com.pelnotra.ui.bitsie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotra.cls.bitsie.EcoGallery.EcoGallery;
import com.pelnotra.cls.bitsie.EcoGallery.GalleryAdapterView;

import java.util.ArrayList;

public class GenreSongPager extends AppCompatActivity{
    /**
     * Songs of the album loaded by the last gallery selection, play tap or queue tap. The list
     * adapter is built from it, and a gallery click copies it into playingList.
     */
    ArrayList<Playlist> songs = new ArrayList<>();
    LinearLayout songDetailsView;
    /**
     * These are static, so each new instance of this activity overwrites them with its own views
     * in onCreate.
     */
    public static TextView genreTextView, titleView, artistView, albumView, trackView, infoView;
    public static LinearLayout rootLayout;
    public static LinearLayout playButtonLayout;
    ListView songListView;
    ImageView playButton, queueButton, toggleViewButton;
    EcoGallery coverGallery;
    /**
     * Stays an empty placeholder until a gallery selection replaces it with the genreSongs entry
     * shown in the details panel.
     */
    Playlist currentSong = new Playlist();
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        try {
            // This runs after super.onBackPressed, so the right-slide animations replace the
            // finish transition, and the song adapter is then detached from the list. If onCreate
            // failed before the list was found, the null list throws and the catch only logs it.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            songListView.setAdapter(null);
        }
        catch(Exception e){Log.e("GenreSongPager", e.getMessage());}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_genre_song_pager);
            AppGlobals.lastPagerType = 2;
            genreTextView = (TextView) findViewById(R.id.genreTextView);
            queueButton = (ImageView) findViewById(R.id.queueselected);
            playButton = (ImageView) findViewById(R.id.playselected);
            // Throws if selectedGenreIndex is outside AppGlobals.genres; the outer catch then logs
            // it and the rest of setup is skipped, leaving later listeners unset.
            genreTextView.setText(AppGlobals.genres.get(AppGlobals.selectedGenreIndex).getName());
            genreTextView.setTypeface(Fonts.typeface);
            songListView = (ListView) findViewById(R.id.songlist);
            songDetailsView = (LinearLayout) findViewById(R.id.songDetailsView);
            toggleViewButton = (ImageView) findViewById(R.id.changeview);
            AppGlobals.fullscreenPrefs = getApplicationContext().getSharedPreferences("fullscreenconstant", MODE_PRIVATE);
            // A stored value of 2 gives a full-screen window. Any other value, including the
            // default 0 when the key is absent, keeps the status bar but lays the content out
            // under it as translucent.
            if (AppGlobals.fullscreenPrefs.getInt("fullscreenconstant", 0) == 2) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // On Android 9 (API 28) and later, the translucent-status flag set above is cleared
            // again. The decor view is instead asked for a stable full-screen layout, so content
            // still extends under the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window w = getWindow();
                WindowManager.LayoutParams attrs = w.getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                w.setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            toggleViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only songDetailsView's visibility decides the swap, so the gallery and
                        // the list are expected to be in the opposite state. coverGallery is
                        // assigned further down in onCreate, which has finished before any click
                        // can arrive.
                        if (songDetailsView.getVisibility() == View.INVISIBLE) {
                            songDetailsView.setVisibility(View.VISIBLE);
                            songListView.setVisibility(View.INVISIBLE);
                            coverGallery.setVisibility(View.VISIBLE);
                        } else {
                            songDetailsView.setVisibility(View.INVISIBLE);
                            songListView.setVisibility(View.VISIBLE);
                            coverGallery.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }
            });
            titleView = (TextView) findViewById(R.id.tv1);
            // tv2 and the two labels only receive the font and are never updated afterwards.
            TextView tv2 = (TextView) findViewById(R.id.tv2);
            TextView musicLabel = (TextView) findViewById(R.id.tvmusic);
            TextView albumLabel = (TextView) findViewById(R.id.tvalbum);
            artistView = (TextView) findViewById(R.id.tv3);
            albumView = (TextView) findViewById(R.id.tv4);
            trackView = (TextView) findViewById(R.id.tv5);
            infoView = (TextView) findViewById(R.id.tv6);
            titleView.setTypeface(Fonts.typeface);
            tv2.setTypeface(Fonts.typeface);
            musicLabel.setTypeface(Fonts.typeface);
            albumLabel.setTypeface(Fonts.typeface);
            artistView.setTypeface(Fonts.typeface);
            albumView.setTypeface(Fonts.typeface);
            trackView.setTypeface(Fonts.typeface);
            infoView.setTypeface(Fonts.typeface);
            rootLayout = (LinearLayout) findViewById(R.id.linear);
            ImageView backImageView = (ImageView) findViewById(R.id.backimage);
            playButtonLayout = (LinearLayout) findViewById(R.id.songplay);
            coverGallery = (EcoGallery) findViewById(R.id.gallery);
            // This runs before the gallery adapter and the album-art lookup, which read
            // AppGlobals.galleryTitles and galleryAlbumNames. The boolean passes whether the song
            // list is currently visible.
            MediaQueries.loadAlbumNames(this, songListView.getVisibility() == View.VISIBLE);
            coverGallery.setAdapter(new AlbumSongsAdapter(this, AppGlobals.galleryTitles));
            // Album art is looked up from the first name in galleryAlbumNames, so an empty list throws
            // here and aborts the rest of onCreate.
            Bitmap albumArtBitmap = MediaQueries.getAlbumArtOrDefault(this, AppUtils.getAlbumArt(this, MediaQueries.getAlbumIdByName(this, AppGlobals.galleryAlbumNames.get(0).toString())));
            // The first album's art goes to AlbumArtTask together with the background image view.
            // The running task is stored as a tag on rootLayout under the key R.id.linear, so it
            // can be fetched from the layout later.
            AsyncTask<String, Void, Bitmap> artTask = new com.pelnotra.cls.bitsie.ArtworkLoaders.AlbumArtTask(albumArtBitmap, this, backImageView);
            artTask.execute();
            rootLayout.setTag(R.id.linear, artTask);
            songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 is ignored, so only taps on row 1 and below play, and the row number
                    // is used directly as the albumSongs index.
                    if (position == 0) {
                    } else {
                        try {
                            AppGlobals.repeatCurrentSong = 0;
                            // errorCount carries the tapped row position and is then used to index
                            // albumSongs and as playingListIndex.
                            AppGlobals.errorCount = position;
                            // genreAlbumIndex comes from the last gallery selection, which also
                            // filled this list, so the tapped row maps into the same album.
                            ArrayList<String> aNames = MediaQueries.getGenreAlbums(GenreSongPager.this, AppGlobals.genres.get(AppGlobals.selectedGenreIndex).getId());
                            // loadAlbumSongs fills AppGlobals.albumSongs as a side effect,
                            // which the lines below read.
                            MediaQueries.loadAlbumSongs(com.pelnotra.ui.bitsie.GenreSongPager.this, aNames.get(AppGlobals.genreAlbumIndex));
                            // favSongs is a fresh list, so the playingList filled below is built
                            // from a copy rather than from albumSongs itself.
                            ArrayList<Playlist> favSongs = new ArrayList<>();
                            for (Playlist s : AppGlobals.albumSongs) {
                                favSongs.add(s);
                            }
                            // Throws if the tapped position is past the end of the freshly loaded
                            // albumSongs; the catch only logs it.
                            Playlist currSong = favSongs.get(AppGlobals.errorCount);
                            // Before playingList is refilled, the chosen track's path and object,
                            // its index and songListMode 2 are stored, and isPaused is cleared.
                            // Every play action in this activity sets songListMode to 2.
                            AppGlobals.skipQueue = true;
                            AppGlobals.currentSongPath = currSong.path;
                            AppGlobals.lastPlayedSong = currSong;
                            AppGlobals.playingListIndex = AppGlobals.errorCount;
                            AppGlobals.songListMode = 2;
                            Log.d("TAG", "TAG Tapped INOUT(IN)");
                            AppGlobals.isPaused = false;
                            AppGlobals.playingList.clear();

                            for (Playlist song : favSongs) {
                                AppGlobals.playingList.add(song);
                            }
                            // If the service is running, it is told of the change through
                            // trackChanged plus an empty message on playerHandler. Otherwise the
                            // play bar background is cleared and the service is started, in
                            // foreground mode from Android 8.0 (API 26).
                            if (AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), getApplicationContext())) {
                                AppGlobals.trackChanged = true;
                                AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                            } else {
                                playButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                                Intent i = new Intent(getApplicationContext(), BackgroundAudioService.class);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(i);
                                } else {
                                    startService(i);
                                }
                            }
                            Log.d("TAG", "TAG Tapped INOUT(OUT)");
                            // PlaySong opens in both cases, after the service has been either
                            // started or signalled.
                            Intent playerActivityIntent = new Intent(com.pelnotra.ui.bitsie.GenreSongPager.this, PlaySong.class);
                            startActivity(playerActivityIntent);
                        } catch (Exception e) {
                            Log.e("Excep", e.getMessage());
                        }
                    }
                }
            });
            coverGallery.setOnItemSelectedListener(new GalleryAdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(GalleryAdapterView<?> galleryAdapterView, View view, int idx
                        , long id) {
                    try {
                        AppGlobals.repeatCurrentSong = 0;
                        // Selecting a gallery item records its index in errorCount and genreAlbumIndex
                        // so the list, play and queue actions load the same album.
                        AppGlobals.errorCount = idx;
                        AppGlobals.genreAlbumIndex = idx;
                        // genreSongs and the genre album names are both indexed by the gallery
                        // position, so they must stay the same length and order.
                        currentSong = AppGlobals.genreSongs.get(idx);
                        ArrayList<String> aNames = MediaQueries.getGenreAlbums(GenreSongPager.this, AppGlobals.genres.get(AppGlobals.selectedGenreIndex).getId());
                        MediaQueries.loadAlbumSongs(com.pelnotra.ui.bitsie.GenreSongPager.this, aNames.get(idx));
                        // songs is refilled from the album just loaded, and a new SongPagerAdapter
                        // replaces the list's adapter so the list follows the selected album.
                        songs.clear();

                        for (Playlist song : AppGlobals.albumSongs) {
                            songs.add(song);
                        }
                        try {
                            BaseAdapter adapter = new SongPagerAdapter(GenreSongPager.this, songs);
                            adapter.notifyDataSetChanged();
                            songListView.setAdapter(adapter);
                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                        }
                        // The details panel shows currentSong's composer in trackView and its
                        // duration in infoView.
                        titleView.setText(currentSong.getTitle());
                        artistView.setText(currentSong.getArtist());
                        albumView.setText(currentSong.getAlbum());
                        trackView.setText(currentSong.getComposer());
                        infoView.setText(currentSong.getDuration());
                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }

                @Override
                public void onNothingSelected(GalleryAdapterView<?> galleryAdapterView) {

                }
            });
            coverGallery.setOnItemClickListener(new GalleryAdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(GalleryAdapterView<?> adapterView, View view, int idx
                        , long id) {
                    try {
                        AppGlobals.repeatCurrentSong = 0;
                        // The clicked idx chooses the track from genreSongs, but playingList is
                        // filled from songs, which holds the album loaded by the last selection.
                        Playlist currSong = AppGlobals.genreSongs.get(idx);
                        // playingListIndex takes the index left by the last selection, not the clicked
                        // idx.
                        AppGlobals.playingListIndex = AppGlobals.errorCount;
                        AppGlobals.currentSongPath = currSong.path;
                        AppGlobals.lastPlayedSong = currSong;
                        AppGlobals.skipQueue = true;
                        AppGlobals.songListMode = 2;
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        AppGlobals.isPaused = false;
                        AppGlobals.playingList.clear();

                        for (Playlist song : songs) {
                            AppGlobals.playingList.add(song);
                        }
                        // Unlike a list tap, this path does not open PlaySong. It only starts or
                        // signals the service.
                        if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), getApplicationContext())) {
                            playButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                            Intent i = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(i);
                            } else {
                                startService(i);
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
                        // The two branches behave differently. With the service stopped, the album
                        // is queued and played at once; with it running, the album is only
                        // appended to songQueue.
                        if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), getApplicationContext())) {
                            ArrayList<String> aNames = MediaQueries.getGenreAlbums(GenreSongPager.this, AppGlobals.genres.get(AppGlobals.selectedGenreIndex).getId());
                            MediaQueries.loadAlbumSongs(com.pelnotra.ui.bitsie.GenreSongPager.this, aNames.get(AppGlobals.genreAlbumIndex));
                            songs.clear();
                            // When the service is stopped, index 0 of albumSongs is skipped and
                            // playback starts at index 1, so fewer than two entries throws here.
                            for (int n = 1; n < AppGlobals.albumSongs.size(); n++) {
                                songs.add(AppGlobals.albumSongs.get(n));
                                // songQueue is only appended to, so each tap adds the album again.
                                AppGlobals.songQueue.add(AppGlobals.albumSongs.get(n));
                            }
                            Playlist currSong = AppGlobals.albumSongs.get(1);
                            AppGlobals.skipQueue = true;
                            AppGlobals.currentSongPath = currSong.path;
                            AppGlobals.lastPlayedSong = currSong;
                            AppGlobals.playingListIndex = 1;
                            AppGlobals.songListMode = 2;
                            Log.d("TAG", "TAG Tapped INOUT(IN)");
                            AppGlobals.isPaused = false;
                            // trackChanged is set before the service starts, and this path sends
                            // no message to playerHandler.
                            AppGlobals.trackChanged = true;
                            playButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                            AppGlobals.playingList.clear();

                            for (Playlist song : songs) {
                                AppGlobals.playingList.add(song);
                            }

                            Intent i = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(i);
                            } else {
                                startService(i);
                            }

                            // PlaySong opens only in this branch; the running-service branch just
                            // shows a snackbar.
                            Intent playerActivityIntent = new Intent(com.pelnotra.ui.bitsie.GenreSongPager.this, PlaySong.class);
                            startActivity(playerActivityIntent);
                            Log.d("TAG", "TAG Tapped INOUT(OUT)");
                        } else {
                            ArrayList<String> aNames = MediaQueries.getGenreAlbums(GenreSongPager.this, AppGlobals.genres.get(AppGlobals.selectedGenreIndex).getId());
                            MediaQueries.loadAlbumSongs(com.pelnotra.ui.bitsie.GenreSongPager.this, aNames.get(AppGlobals.genreAlbumIndex));
                            songs.clear();

                            // Null entries are skipped only in this branch. It leaves current
                            // playback alone and adds every album song to songQueue, index 0
                            // included.
                            for (Playlist song : AppGlobals.albumSongs) {
                                if (song == null) {
                                    continue;
                                }
                                songs.add(song);
                                AppGlobals.songQueue.add(song);
                            }
                            Snackbar.make(rootLayout, "Songs Queued.", Snackbar.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AppGlobals.repeatCurrentSong = 0;
                        ArrayList<String> aNames = MediaQueries.getGenreAlbums(GenreSongPager.this, AppGlobals.genres.get(AppGlobals.selectedGenreIndex).getId());
                        MediaQueries.loadAlbumSongs(com.pelnotra.ui.bitsie.GenreSongPager.this, aNames.get(AppGlobals.genreAlbumIndex));
                        songs.clear();
                        for (Playlist song : AppGlobals.albumSongs) {
                            songs.add(song);
                        }
                        // Play starts from index 1 while playingList keeps every entry. For a
                        // 5-song album, playingList has 5 items, playingListIndex is 1 and
                        // songs[1] plays. With fewer than two songs, get(1) throws and the catch
                        // only logs it.
                        Playlist currSong = songs.get(1);
                        AppGlobals.skipQueue = true;
                        AppGlobals.currentSongPath = currSong.path;
                        AppGlobals.lastPlayedSong = currSong;
                        AppGlobals.playingListIndex = 1;
                        AppGlobals.songListMode = 2;
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        AppGlobals.isPaused = false;
                        AppGlobals.playingList.clear();

                        for (Playlist song : songs) {
                            AppGlobals.playingList.add(song);
                        }
                        // This uses the same start-or-signal logic as a list tap, and PlaySong is
                        // opened afterwards.
                        if (AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), getApplicationContext())) {
                            AppGlobals.trackChanged = true;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        } else {
                            playButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                            Intent i = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(i);
                            } else {
                                startService(i);
                            }
                        }
                        Intent playerActivityIntent = new Intent(com.pelnotra.ui.bitsie.GenreSongPager.this, PlaySong.class);
                        startActivity(playerActivityIntent);
                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }
            });
            playButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AppGlobals.repeatCurrentSong = 0;
                        // Plays the genreSongs entry at the last selected index and queues all of
                        // genreSongs.
                        Playlist currSong = AppGlobals.genreSongs.get(AppGlobals.errorCount);
                        AppGlobals.skipQueue = true;
                        AppGlobals.currentSongPath = currSong.path;
                        AppGlobals.lastPlayedSong = currSong;
                        // errorCount is set both by gallery selection (an album index) and by list
                        // taps (a row position). For example, tapping row 3 and then this bar
                        // plays genreSongs[3].
                        AppGlobals.playingListIndex = AppGlobals.errorCount;
                        AppGlobals.songListMode = 2;
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        AppGlobals.isPaused = false;
                        AppGlobals.playingList.clear();

                        for (Playlist song : AppGlobals.genreSongs) {
                            AppGlobals.playingList.add(song);
                        }
                        // This path neither clears the play bar background nor opens PlaySong.
                        if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), getApplicationContext())) {
                            Intent i = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(i);
                            } else {
                                startService(i);
                            }
                        } else {
                            AppGlobals.trackChanged = true;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        }
                        Log.d("TAG", "TAG Tapped INOUT(OUT)");
                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during setup ends here and is only logged, so listeners registered after
            // the failing step stay unset.
            Log.e("GenreSongPager", e.getMessage());
        }
    }
    @Override
    public void onResume(){
        super.onResume();
    }
}
