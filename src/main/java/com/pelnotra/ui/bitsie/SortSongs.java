/*
 * Shows the song sort options with a banner ad and a back button, on a screen that follows the
 * saved fullscreen preference. The option labels are written into the shared
 * AppGlobals.sortOptionNames list and shown through a SortAdapter. The sort layout is kept in a
 * static field so other classes can reach it.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SortSongs extends AppCompatActivity {
    TextView headText;
    public static LinearLayout sortLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobals.fullscreenPrefs = getApplicationContext().getSharedPreferences("fullscreenconstant", Context.MODE_PRIVATE);
        // A stored value of 2 hides the status bar; any other value, including the default 0, lays
        // content out under a translucent status bar. All of this runs before setContentView.
        if (AppGlobals.fullscreenPrefs.getInt("fullscreenconstant", 0) == 2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);    //     hiding statusbar
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On Android P and later the translucent flag is cleared again, and the stable and
        // fullscreen layout flags keep content drawn behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            Window w = getWindow();

            WindowManager.LayoutParams layoutParams = w.getAttributes();

            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            w.setAttributes(layoutParams);

            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
        setContentView(R.layout.activity_sort_songs);

        // Any failure while loading the ad is ignored, so the rest of the screen is still set up.
        try {
            final AdView adView = (AdView) findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder()

                    .build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
            // The ad view is made visible only after an ad has loaded, so the layout's own
            // visibility applies until then.
            AdListener myAdListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            };

            adView.setAdListener(myAdListener);
        }
        catch (Exception ce)
        {}
        sortLayout = (LinearLayout) findViewById(R.id.sortsong);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        // Finishing the screen and then setting the slide animation gives the same right-side
        // transition as PlaySong's back handling.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SortSongs.this.finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
        headText = (TextView) findViewById(R.id.head);
        headText.setTypeface(SongListFragment.searchTypeface);
        ListView sortSongList = (ListView) findViewById(R.id.sortsonglist);
        // Always true, so the shared sortOptionNames list is always reset to the six sort options.
        if (AppGlobals.sortOptionNames.size() >= 0) {
            AppGlobals.sortOptionNames.clear();
        }
        AppGlobals.sortOptionNames.add(" Sort With Title");
        AppGlobals.sortOptionNames.add(" Sort With Artist");
        AppGlobals.sortOptionNames.add(" Sort With Album");
        AppGlobals.sortOptionNames.add(" Sort With Duration");
        AppGlobals.sortOptionNames.add(" Sort With Date");
        AppGlobals.sortOptionNames.add(" Sort in Descending order");
        // The adapter receives the shared list itself, so later changes to sortOptionNames
        // elsewhere also change what this screen shows.
        SortAdapter sortAdapter = new SortAdapter(this, AppGlobals.sortOptionNames);
        sortSongList.setAdapter(sortAdapter);
    }
}
