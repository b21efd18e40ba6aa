/*
 * Shows one artist's songs split by the entries of AppGlobals.artistAlbumNames. A gallery picks an
 * entry, and the list below shows the songs from AppGlobals.artistSongs whose getAlbum() equals
 * that entry, after a null placeholder at index 0. Selecting a gallery item stores its position in
 * AppGlobals.artistAlbumIndex, and the list click, play, queue and gallery click handlers rebuild
 * the same filtered list from that index. Each playback path fills AppGlobals.playingList and the
 * shared playback globals, then either messages the running BackgroundAudioService through
 * playerHandler or starts it. The intents carry no extras, so state passes through static
 * AppGlobals fields.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotra.cls.bitsie.EcoGallery.EcoGallery;
import com.pelnotra.cls.bitsie.EcoGallery.GalleryAdapterView;
import com.pelnotra.cls.bitsie.ArtworkLoaders.AlbumArtTask;

import java.util.ArrayList;
import java.util.Iterator;

public class ArtistSongPager extends AppCompatActivity {

    public TextView artistText;
    ListView songList;
    /**
     * Copy of the list shown in songList, null placeholder included. The play bar click indexes it
     * with errorCount.
     */
    ArrayList<Playlist> songInfos = new ArrayList<>();
    EcoGallery gallery;
    public LinearLayout linearLayout;

    /**
     * These are static, so they hold the views of the most recently created instance. onCreate
     * assigns them.
     */
    public static TextView firstText,thirdText,fourthText,fifthText,sixthText;
    public LinearLayout playLayout;

    ImageView queueButton,playButton;

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the transition override and adapter removal happen
        // while the activity is finishing.
        super.onBackPressed();
        try
        {
            ArtistSongPager.this.overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
            songList.setAdapter(null);
        }
        catch (Exception c)
        {
            Log.e("ArtistSongPager", c.getMessage());
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is logged by the outer catch and skips every later step,
        // including attaching the listeners.
        try
        {
            setContentView(R.layout.activity_artist_song_pager);
            AppGlobals.lastPagerType=3;

            queueButton=(ImageView)findViewById(R.id.queueselected);
            playButton=(ImageView)findViewById(R.id.playselected);

            artistText=(TextView)findViewById(R.id.artistTextView);
            // selectedArtistIndex must be a valid index into AppGlobals.artists. An out-of-range
            // index throws here and ends setup.
            artistText.setText(AppGlobals.artists.get(AppGlobals.selectedArtistIndex).getName());
            artistText.setTypeface(Fonts.typeface);
            songList=(ListView)findViewById(R.id.songlist);
            LinearLayout bottomView=(LinearLayout)findViewById(R.id.songDetailsView);

            AppGlobals.fullscreenPrefs = getApplicationContext().getSharedPreferences("fullscreenconstant", MODE_PRIVATE);
            // A stored value of 2 requests full screen. Any other value, including the default 0
            // when nothing is stored, lays the window out under a translucent status bar.
            if(AppGlobals.fullscreenPrefs.getInt("fullscreenconstant",0)==2) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else
            {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // From API 28 on, the translucent status flag is cleared again and the decor view is
            // asked for stable, full-screen layout instead, so content still extends under the
            // status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window w = getWindow();
                WindowManager.LayoutParams attrs = w.getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                w.setAttributes(attrs);
                w.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }


            // firstText and thirdText to sixthText go into the static fields. secondText,
            // musicText and albumText are only styled here.
            firstText=(TextView)findViewById(R.id.tv1);
            TextView secondText=(TextView)findViewById(R.id.tv2);
            TextView musicText=(TextView)findViewById(R.id.tvmusic);
            TextView albumText=(TextView)findViewById(R.id.tvalbum);
            thirdText=(TextView)findViewById(R.id.tv3);
            fourthText=(TextView)findViewById(R.id.tv4);
            fifthText=(TextView)findViewById(R.id.tv5);
            sixthText=(TextView)findViewById(R.id.tv6);

            firstText.setTypeface(Fonts.typeface);
            secondText.setTypeface(Fonts.typeface);
            musicText.setTypeface(Fonts.typeface);
            albumText.setTypeface(Fonts.typeface);
            thirdText.setTypeface(Fonts.typeface);
            fourthText.setTypeface(Fonts.typeface);
            fifthText.setTypeface(Fonts.typeface);
            sixthText.setTypeface(Fonts.typeface);

            linearLayout=(LinearLayout)findViewById(R.id.linear);

            playLayout=(LinearLayout)findViewById(R.id.artistsongplay);

            // This must run before the gallery adapter is built, because the adapter is given
            // AppGlobals.galleryTitles.
            MediaQueries.refreshAlbumNames(ArtistSongPager.this);

            gallery = (EcoGallery) findViewById(R.id.gallery);
            // The gallery shows AppGlobals.galleryTitles, while the handlers below read
            // AppGlobals.artistAlbumNames at the gallery position. The two lists must therefore
            // line up item for item.
            gallery.setAdapter(new AlbumSongsAdapter(ArtistSongPager.this,AppGlobals.galleryTitles));


            ImageView backImg=(ImageView)findViewById(R.id.backimage);

            // Uses the album of the first entry in galleryAlbumNames, so an empty galleryAlbumNames throws and
            // stops all setup after this line.
            Bitmap bitmap=MediaQueries.getAlbumArtOrDefault(ArtistSongPager.this, AppUtils.getAlbumArt(ArtistSongPager.this, MediaQueries.getAlbumIdByName(ArtistSongPager.this,AppGlobals.galleryAlbumNames.get(0).toString())));


            // The bitmap from getAlbumArtOrDefault is handed to AlbumArtTask together with backImg
            // as its target view.
            AsyncTask<String,Void,Bitmap> task= new AlbumArtTask(bitmap,ArtistSongPager.this, backImg);

            task.execute();

            // The task is stored as a tag on linearLayout under the key R.id.linear, which keeps a
            // reference to it reachable from that view.
            linearLayout.setTag(R.id.linear,task);


            songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Index 0 is the null placeholder, so tapping the first row does nothing.
                    if (position == 0) {
                        return;
                    }
                    try
                    {
                        AppGlobals.repeatCurrentSong = 0;

                        ArrayList<Playlist> tempList = new ArrayList<Playlist>();

                        // errorCount holds the tapped position. Because the placeholder takes
                        // index 0, list position equals tempList index; for example, position 2
                        // picks the second matching song.
                        AppGlobals.errorCount = position;

                        // Walks artistAlbumNames to the entry at index artistAlbumIndex, which is the last
                        // gallery selection. If artistAlbumIndex is past the end, selectedAlbum stays ""
                        // and only songs whose album is "" match.
                        Iterator itr = AppGlobals.artistAlbumNames.iterator();
                        String selectedAlbum = "";
                        int counter = 0;
                        while (itr.hasNext()) {
                            if (counter == AppGlobals.artistAlbumIndex) {
                                selectedAlbum = itr.next().toString();
                                break;
                            }
                            itr.next();
                            counter++;
                        }
                        // The null placeholder makes song indexes start at 1, matching the list
                        // rows after the first.
                        tempList.add(0, null);
                        for (Playlist song : AppGlobals.artistSongs) {
                            // getAlbum() is compared against the artistAlbumNames entry. A song with
                            // a null album throws here.
                            if (song.getAlbum().equals(selectedAlbum)) {
                                tempList.add(song);
                            }
                        }


                        Playlist songObj = tempList.get(AppGlobals.errorCount);

                        // These globals are written before the service is messaged or started
                        // below.
                        AppGlobals.skipQueue = true;
                        AppGlobals.currentSongPath = songObj.path;
                        AppGlobals.lastPlayedSong = songObj;
                        AppGlobals.playingListIndex = AppGlobals.errorCount;
                        // Every playback entry point on this screen sets songListMode to 2 and
                        // isPaused to false before handing off to the service.
                        AppGlobals.songListMode = 2;
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        AppGlobals.isPaused = false;
                        // playingList gets the whole filtered list, placeholder included, so
                        // playingListIndex equals the position stored above.
                        AppGlobals.playingList.clear();
                        AppGlobals.playingList.addAll(tempList);

                        // If the service is already running, it is poked through playerHandler to
                        // load the new song. Otherwise it is started, and from API 26 on it must
                        // be started as a foreground service.
                        if(AppUtils.isServiceRunning(BackgroundAudioService.class.getName(),getApplicationContext())) {
                            AppGlobals.trackChanged=true;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        }
                        else {
                            // The play bar's background is cleared only on the branch that starts
                            // the service.
                            playLayout.setBackgroundColor(Color.TRANSPARENT);
                            Intent startIntent = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                startForegroundService(startIntent);
                            else startService(startIntent);
                        }


                        // PlaySong opens whether the service was messaged or started.
                        Intent playerActivityIntent = new Intent(ArtistSongPager.this, PlaySong.class);
                        ArtistSongPager.this.startActivity(playerActivityIntent);
                    }
                    catch (Exception c)
                    {
                        Log.e("Excep",c.getMessage());
                    }
                }
            });

            gallery.setOnItemSelectedListener(new GalleryAdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(GalleryAdapterView<?> parent) {

                }

                @Override
                public void onItemSelected(GalleryAdapterView<?> parent, View view, int position, long id) {
                    try
                    {
                        // Rebuilds the list for the selected gallery position and shows it. This
                        // is the only handler that puts content into songList.
                        ArrayList<Playlist> tempList = new ArrayList<Playlist>();

                        AppGlobals.repeatCurrentSong=0;
                        // The play bar then plays the entry's first song, at index 1 of its list.
                        AppGlobals.errorCount=1;
                        // artistAlbumIndex is remembered so that the play, queue and click handlers
                        // rebuild the same per-entry list later.
                        AppGlobals.artistAlbumIndex = position;

                        // Walks artistAlbumNames to index position. For example, with entries A,
                        // B, C and position 1, selectedAlbum becomes B; a position past the end
                        // leaves it empty.
                        Iterator itr = AppGlobals.artistAlbumNames.iterator();
                        String selectedAlbum = "";
                        int counter = 0;
                        while (itr.hasNext()) {
                            if (counter == position) {
                                selectedAlbum = itr.next().toString();
                                break;
                            }
                            itr.next();
                            counter++;
                        }

                        tempList.clear();
                        tempList.add(0, null);
                        for (Playlist song : AppGlobals.artistSongs) {
                            if (song.getAlbum().equals(selectedAlbum)) {
                                tempList.add(song);
                            }
                        }

                        // songInfos gets the same entries, so the play bar click later indexes
                        // exactly what the list shows. A failure here is logged by the inner
                        // catch, and the globals set above stay as they are.
                        try {
                            songInfos.clear();
                            songInfos.addAll(tempList);
                            // A new adapter is built for every selection instead of the old one
                            // being updated.
                            SongPagerAdapter adapterObj = new SongPagerAdapter(ArtistSongPager.this, tempList);
                            adapterObj.notifyDataSetChanged();
                            songList.setAdapter(adapterObj);
                        } catch (Exception c) {
                            Log.e("Error", c.getMessage());
                        }
                    }
                    catch (Exception c)
                    {
                        Log.e("Excep",c.getMessage());
                    }
                }
            });

            queueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        AppGlobals.repeatCurrentSong=0;

                        Iterator itr = AppGlobals.artistAlbumNames.iterator();
                        ArrayList<Playlist> tempList = new ArrayList<Playlist>();
                        String selectedAlbum = "";
                        int counter = 0;
                        while (itr.hasNext()) {
                            if (counter == AppGlobals.artistAlbumIndex) {
                                selectedAlbum = itr.next().toString();
                                break;
                            }
                            itr.next();
                            counter++;
                        }
                        tempList.add(0, null);
                        for (Playlist song : AppGlobals.artistSongs) {
                            if (song.getAlbum().equals(selectedAlbum)) {
                                tempList.add(song);
                            }
                        }

                        // With the service running, every song of the current entry is appended to
                        // songQueue, skipping the null placeholder, and the current song is left
                        // as it is.
                        if(AppUtils.isServiceRunning(BackgroundAudioService.class.getName(),getApplicationContext())) {
                            for (Playlist songObj : tempList) {
                                if (songObj == null) continue;
                                AppGlobals.songQueue.add(songObj);
                            }
                            Snackbar.make(linearLayout, "Songs Queued.", Snackbar.LENGTH_LONG).show();
                        }
                        else
                        {
                            // Index 1 is the entry's first song. An entry with no matching songs
                            // throws here, and the catch logs it before any playback state below
                            // is changed.
                            Playlist songObj = tempList.get(1);

                            AppGlobals.skipQueue = true;
                            AppGlobals.currentSongPath = songObj.path;
                            AppGlobals.lastPlayedSong = songObj;
                            AppGlobals.playingListIndex = 1;
                            AppGlobals.songListMode = 2;
                            Log.d("TAG", "TAG Tapped INOUT(IN)");
                            AppGlobals.isPaused = false;
                            // This path also sets trackChanged to true, even though it starts the
                            // service rather than poking it.
                            AppGlobals.trackChanged=true;

                            playLayout.setBackgroundColor(Color.TRANSPARENT);
                            Intent startIntent = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                startForegroundService(startIntent);
                            else startService(startIntent);

                            // In this path playingList is filled after the start call. PlaySong
                            // opens only when playback starts, not when songs are queued.
                            AppGlobals.playingList.clear();
                            AppGlobals.playingList.addAll(tempList);

                            Intent playerActivityIntent = new Intent(ArtistSongPager.this, PlaySong.class);
                            ArtistSongPager.this.startActivity(playerActivityIntent);
                        }
                    }
                    catch (Exception c)
                    {
                        Log.e("Excep",c.getMessage());
                    }
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {

                        // Starts the current entry at its first song and replaces playingList with
                        // that entry's list.
                        AppGlobals.repeatCurrentSong=0;
                        ArrayList<Playlist> tempList = new ArrayList<Playlist>();

                        Iterator itr = AppGlobals.artistAlbumNames.iterator();
                        String selectedAlbum = "";
                        int counter = 0;
                        while (itr.hasNext()) {
                            if (counter == AppGlobals.artistAlbumIndex) {
                                selectedAlbum = itr.next().toString();
                                break;
                            }
                            itr.next();
                            counter++;
                        }
                        tempList.add(0, null);
                        for (Playlist song : AppGlobals.artistSongs) {
                            if (song.getAlbum().equals(selectedAlbum)) {
                                tempList.add(song);
                            }
                        }


                        // This throws when the entry has no matching songs; the catch logs it and
                        // none of the playback state below is changed.
                        Playlist songObj = tempList.get(1);

                        AppGlobals.skipQueue = true;
                        AppGlobals.currentSongPath = songObj.path;
                        AppGlobals.lastPlayedSong = songObj;
                        AppGlobals.playingListIndex = 1;
                        AppGlobals.songListMode = 2;
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        AppGlobals.isPaused = false;
                        AppGlobals.playingList.clear();
                        AppGlobals.playingList.addAll(tempList);

                        if(AppUtils.isServiceRunning(BackgroundAudioService.class.getName(),getApplicationContext())) {
                            AppGlobals.trackChanged=true;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        }
                        else {
                            playLayout.setBackgroundColor(Color.TRANSPARENT);
                            Intent startIntent = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                startForegroundService(startIntent);
                            else startService(startIntent);
                        }


                        Intent playerActivityIntent = new Intent(ArtistSongPager.this, PlaySong.class);
                        ArtistSongPager.this.startActivity(playerActivityIntent);
                    }
                    catch (Exception c)
                    {
                        Log.e("Excep",c.getMessage());
                    }
                }
            });

            gallery.setOnItemClickListener(new GalleryAdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(GalleryAdapterView<?> parent, View view, int position, long id) {
                    try
                    {
                        // Runs the same steps as the play button, except that PlaySong is not
                        // opened.
                        AppGlobals.repeatCurrentSong=0;
                        ArrayList<Playlist> tempList = new ArrayList<Playlist>();


                        Iterator itr = AppGlobals.artistAlbumNames.iterator();
                        String selectedAlbum = "";
                        int counter = 0;
                        while (itr.hasNext()) {
                            if (counter == AppGlobals.artistAlbumIndex) {
                                selectedAlbum = itr.next().toString();
                                break;
                            }
                            itr.next();
                            counter++;
                        }
                        tempList.add(0, null);
                        for (Playlist song : AppGlobals.artistSongs) {
                            if (song.getAlbum().equals(selectedAlbum)) {
                                tempList.add(song);
                            }
                        }


                        // The song played is always index 1, and playingListIndex points at it.
                        Playlist songObj = tempList.get(1);

                        AppGlobals.skipQueue = true;
                        AppGlobals.currentSongPath = songObj.path;
                        AppGlobals.lastPlayedSong = songObj;
                        AppGlobals.playingListIndex = 1;
                        AppGlobals.songListMode = 2;
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        AppGlobals.isPaused = false;
                        AppGlobals.playingList.clear();
                        AppGlobals.playingList.addAll(tempList);

                        if(AppUtils.isServiceRunning(BackgroundAudioService.class.getName(),getApplicationContext())) {
                            AppGlobals.trackChanged=true;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        }
                        else {
                            playLayout.setBackgroundColor(Color.TRANSPARENT);
                            Intent startIntent = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                startForegroundService(startIntent);
                            else startService(startIntent);
                        }


                    }
                    catch (Exception c)
                    {
                        Log.e("Excep",c.getMessage());
                    }
                }
            });

            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // errorCount is 1 after a gallery selection, or the tapped row after a
                        // list click. For example, tapping row 4 and then the play bar plays that
                        // row's song again.
                        AppGlobals.repeatCurrentSong=0;
                        // This indexes the per-entry list shown, which becomes the search
                        // results, using errorCount.
                        Playlist songObj = songInfos.get(AppGlobals.errorCount);

                        AppGlobals.skipQueue = true;
                        AppGlobals.playingListIndex = AppGlobals.errorCount;
                        AppGlobals.currentSongPath = songObj.path;
                        AppGlobals.lastPlayedSong = songObj;
                        AppGlobals.songListMode = 2;
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        AppGlobals.isPaused = false;
                        AppGlobals.playingList.clear();
                        // playingList receives songInfos with its placeholder, so playingListIndex
                        // lines up with errorCount.
                        AppGlobals.playingList.addAll(songInfos);

                        if(AppUtils.isServiceRunning(BackgroundAudioService.class.getName(),getApplicationContext())) {
                            AppGlobals.trackChanged=true;
                            AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                        }
                        else {
                            // Unlike the other start paths, this one leaves playLayout's
                            // background unchanged.
                            Intent startIntent = new Intent(getApplicationContext(), BackgroundAudioService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                startForegroundService(startIntent);
                            else startService(startIntent);
                        }
                    }
                    catch (Exception c)
                    {
                        Log.e("Excep",c.getMessage());
                    }

                }
            });
        }
        catch (Exception c)
        {
            Log.e("ArtistSongPager", " " + c.getMessage());
        }
    }

    @Override
    public void onResume() {
        // Only defers to the superclass, so nothing on this screen is refreshed when it is shown
        // again.
        super.onResume();
    }
}
