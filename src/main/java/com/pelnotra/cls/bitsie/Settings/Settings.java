/*
 * Builds the settings screen: it loads a banner ad, applies the stored full-screen mode to the
 * window, and wires taps for back, the full-screen toggle, more apps, rating and update checking.
 * Full-screen mode lives in a shared preferences file and key both named "fullscreenconstant",
 * reached through AppGlobals.fullscreenPrefs; 2 means on, 1 means off and 0 is the default when
 * nothing is stored. Rating and updating both open the store listing for this package, falling
 * back to a web address when no app handles the market scheme. The update check fetches the store
 * page with UrlFetchTask and compares the string passed to its callback against a fixed version
 * string.
 */
package com.pelnotra.cls.bitsie.Settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelnotra.ui.bitsie.AppGlobals;
import com.pelnotra.ui.bitsie.Fonts;
import com.pelnotra.ui.bitsie.LoadingDialog;
import com.pelnotra.ui.bitsie.R;
import com.pelnotra.ui.bitsie.StringCallback;
import com.pelnotra.ui.bitsie.UrlFetchTask;

public class Settings extends AppCompatActivity {
    public RelativeLayout rootLayout;
    /**
     * Spinner shown while the update check runs; both callback branches and the catch block
     * dismiss it.
     */
    private LoadingDialog loadingDialog;
    /** Where "Update" fetches the store page; the package name and "&hl=en" follow it. */
    public static String updateUrl = "https://play.google.com/store/apps/details?id=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Final so the listener can reach it; the view is made visible only once an ad has loaded.
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        TextView heading = (TextView) findViewById(R.id.head);
        heading.setTypeface(Fonts.searchTypeface);
        TextView rateApp = (TextView) findViewById(R.id.rateApp);
        rateApp.setTypeface(Fonts.searchTypeface);

        ImageView back = (ImageView) findViewById(R.id.backButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Slide-out animation for leaving this screen, applied right after finish().
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.settings);
        TextView fullScreen = (TextView) findViewById(R.id.Full_Screen);
        fullScreen.setTypeface(Fonts.titleTypeface);
        TextView moreApps = (TextView) findViewById(R.id.More_Apps);
        moreApps.setTypeface(Fonts.titleTypeface);
        TextView removeAds = (TextView) findViewById(R.id.Remove_Ads);
        TextView update = (TextView) findViewById(R.id.update);
        removeAds.setTypeface(Fonts.titleTypeface);
        update.setTypeface(Fonts.titleTypeface);

        final ImageView fullScreenCheckBox = (ImageView) findViewById(R.id.fullscreencheckbox);
        loadingDialog = new LoadingDialog(this, R.drawable.spinner);

        // Stores the preferences handle in AppGlobals, where other classes can read it; the toggle
        // below reuses the same file name and key.
        AppGlobals.fullscreenPrefs = getApplicationContext().getSharedPreferences("fullscreenconstant", Context.MODE_PRIVATE);
        int fullScreenMode = AppGlobals.fullscreenPrefs.getInt("fullscreenconstant", 0);
        // Mode 2 hides the status bar; modes 0 and 1 instead lay the content out under a
        // translucent status bar.
        if (fullScreenMode == 2)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Mode 0 matches neither check, so the checkbox keeps the image the layout gives it.
        if (fullScreenMode == 1) {
            fullScreenCheckBox.setImageResource(R.drawable.check_off);
        }
        if (fullScreenMode == 2)
            fullScreenCheckBox.setImageResource(R.drawable.check_on);

        fullScreenCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.fullscreenPrefs = getApplicationContext().getSharedPreferences("fullscreenconstant", Context.MODE_PRIVATE);
                int currentFullScreenMode = AppGlobals.fullscreenPrefs.getInt("fullscreenconstant", 0);
                // The mode is re-read from preferences on every tap rather than kept in a field.
                // When it is 0, neither branch runs and the tap has no effect.
                if (currentFullScreenMode == 1) {
                    fullScreenCheckBox.setImageResource(R.drawable.check_on);
                    SharedPreferences.Editor editor = AppGlobals.fullscreenPrefs.edit();
                    editor.putInt("fullscreenconstant", 2);
                    // commit() writes synchronously, so the next tap reads the new value. The
                    // window flags are not changed here, which is why the message asks for a
                    // restart.
                    editor.commit();
                    Snackbar.make(rootLayout,
                            "FullScreen set to ON,restart music player to make changes take effect", Snackbar.LENGTH_LONG)
                            .show();
                }
                // This is a separate if, not else-if, but the 1 branch does not change
                // currentFullScreenMode, so at most one branch runs per tap.
                if (currentFullScreenMode == 2) {
                    fullScreenCheckBox.setImageResource(R.drawable.check_off);
                    SharedPreferences.Editor editor = AppGlobals.fullscreenPrefs.edit();
                    editor.putInt("fullscreenconstant", 1);
                    editor.commit();
                    Snackbar.make(rootLayout,
                            "FullScreen set to OFF,restart music player to make changes take effect", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar.make(rootLayout, "Thank you for showing your interest,but other app is in progress,stay tuned for more updates", Snackbar.LENGTH_LONG)
                        .show();
            }
        });

        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack once it is left, and
                // NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Reached when no app handles the market: scheme; the http store page opens in
                    // a browser instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The spinner is shown before the fetch starts and is dismissed only inside
                    // the callback or the catch below.
                    loadingDialog.show();
                    String version = null;
                    try {
                        version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Appends the package name and an English language parameter, so for a package
                    // a.b the page requested is updateUrl, then a.b, then &hl=en.
                    String url = updateUrl + getPackageName() + "&hl=en";
                    new UrlFetchTask(url,  new StringCallback() {
                        @Override
                        public void onResult(String newVersion) {
                            // Anything other than this build's version sends the user to the store page
                            if(!"3.7.9.9".equals(newVersion) ) {
                                loadingDialog.dismiss();
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    startActivity(goToMarket);
                                    // Settings closes after handing off to the store, on both the
                                    // market and browser paths.
                                    finish();
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                    finish();
                                }
                            }
                            else {
                                loadingDialog.dismiss();
                                Snackbar.make(rootLayout, "Latest updates have been installed on this device", Snackbar.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }).execute();
                }
                catch (Exception e)
                {
                    // Catches only failures raised while starting the fetch, such as from show()
                    // or execute(). The callback runs later, outside this try.
                    loadingDialog.dismiss();
                    Snackbar.make(rootLayout, "Oops!! Something went wrong.", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });
    }
}
