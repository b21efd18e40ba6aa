/*
 * Runs startup setup on a worker thread. checkVersion reads "CheckVersion" from the "TheAppVer"
 * preferences and sets AppGlobals.launchState to 0 on a first run or 1 afterwards, and
 * doInBackground branches on that value. A first run opens a set of preference files into
 * AppGlobals and writes defaults to them, loads albums, sorts songs, creates two tables through
 * DbHelper and creates three named playlists. A later run re-sorts songs, raises a launch counter
 * stored under "RATINGSBAR" until it reaches 3, and creates the same playlists. onPreExecute and
 * onPostExecute do nothing, and doInBackground always returns null.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

public class StartupTask extends AsyncTask<String, Void, String> {
    /**
     * Each preference file is opened through its application context.
     */
    private Context context;
    /**
     * Assigned only on a first run, and closed again within that same branch.
     */
    DbHelper dbHelper;

    public StartupTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Empties both song lists, reopens "MyPrefs" into AppGlobals.settingsPrefs, then passes the
     * stored "sortsongs" value (0 if absent) to MediaQueries.sortSongs. On a first run that value
     * was just written as 0.
     */
    private void loadSortOrder()
    {
        AppGlobals.allSongs.clear();
        AppGlobals.songs.clear();

        AppGlobals.settingsPrefs = context.getApplicationContext().getSharedPreferences("MyPrefs", context.getApplicationContext().MODE_PRIVATE);
        MediaQueries.sortSongs(context, AppGlobals.settingsPrefs.getInt("sortsongs", 0));
    }

    @Override
    protected String doInBackground(final String... args) {

        try {
            // Must come first, because both branches below depend on the launchState it sets. If
            // it fails, launchState keeps whatever value it had before.
            checkVersion();

            // First launch: reset stored preferences and create the default playlists
            if (AppGlobals.launchState == 0) {

                // settingsPrefs is opened on "MyPrefs" twice, so "EQ",
                // "Backgroundsettingspreference" and "sortsongs" all go into one file.
                AppGlobals.settingsPrefs = this.context.getApplicationContext().getSharedPreferences("MyPrefs", context.getApplicationContext().MODE_PRIVATE);
                // Every file is opened with MODE_PRIVATE, and each default below is stored under a
                // key spelled the same as its file's name.
                AppGlobals.ratingPrefs = this.context.getApplicationContext().getSharedPreferences("RATINGSBAR", context.getApplicationContext().MODE_PRIVATE);
                AppGlobals.backgroundPrefs = this.context.getApplicationContext().getSharedPreferences("storedBackValue", context.getApplicationContext().MODE_PRIVATE);
                AppGlobals.settingsPrefs = this.context.getApplicationContext().getSharedPreferences("MyPrefs", context.getApplicationContext().MODE_PRIVATE);
                AppGlobals.presetPrefs = this.context.getApplicationContext().getSharedPreferences("EQ", context.getApplicationContext().MODE_PRIVATE);
                AppGlobals.eqEnabledPrefs = this.context.getApplicationContext().getSharedPreferences("EQENABLED", context.getApplicationContext().MODE_PRIVATE);
                AppGlobals.bassBoostPrefs = this.context.getApplicationContext().getSharedPreferences("EQ_Base", context.getApplicationContext().MODE_PRIVATE);
                AppGlobals.fullscreenPrefs = this.context.getApplicationContext().getSharedPreferences("fullscreenconstant", context.getApplicationContext().MODE_PRIVATE);
                AppGlobals.shufflePrefs = this.context.getApplicationContext().getSharedPreferences("shuffle", context.getApplicationContext().MODE_PRIVATE);
                AppGlobals.virtualizerPrefs = this.context.getApplicationContext().getSharedPreferences("EQ_Virtualizer", context.getApplicationContext().MODE_PRIVATE);
                AppGlobals.customPresetPrefs = this.context.getApplicationContext().getSharedPreferences("EQ_Preset", context.getApplicationContext().MODE_PRIVATE);

                SharedPreferences.Editor editor = AppGlobals.eqEnabledPrefs.edit();
                editor.putInt("EQENABLED", 0);
                // commit blocks until the value is written, and this runs on the task's worker
                // thread. Every default in this branch is committed one editor at a time in the
                // same way.
                editor.commit();

                SharedPreferences.Editor rateEditor = AppGlobals.ratingPrefs.edit();
                rateEditor.putInt("RATINGSBAR", 0);
                rateEditor.commit();

                SharedPreferences.Editor storedBackEditor = AppGlobals.backgroundPrefs.edit();
                storedBackEditor.putInt("storedBackValue", 0);
                storedBackEditor.commit();

                SharedPreferences.Editor presetEditor = AppGlobals.customPresetPrefs.edit();
                presetEditor.putBoolean("EQ_Preset", false);
                presetEditor.commit();

                SharedPreferences.Editor baseEditor = AppGlobals.bassBoostPrefs.edit();
                baseEditor.putInt("EQ_Base", 0);
                baseEditor.commit();

                SharedPreferences.Editor virtualizedEditor = AppGlobals.virtualizerPrefs.edit();
                virtualizedEditor.putInt("EQ_Virtualizer", 0);
                virtualizedEditor.commit();

                SharedPreferences.Editor shuffledEditor = AppGlobals.shufflePrefs.edit();
                shuffledEditor.putBoolean("shuffle", false);
                shuffledEditor.commit();

                SharedPreferences.Editor userEditor = AppGlobals.fullscreenPrefs.edit();
                // The only default set to 1; the other integer defaults are 0 and the boolean
                // defaults are false.
                userEditor.putInt("fullscreenconstant", 1);
                userEditor.commit();

                // The next three editors all write into the single "MyPrefs" file, one key per
                // commit.
                SharedPreferences.Editor settingsEditor = AppGlobals.settingsPrefs.edit();
                settingsEditor.putInt("EQ", 0);
                settingsEditor.commit();

                SharedPreferences.Editor backgroundSettingsEditor = AppGlobals.settingsPrefs.edit();
                backgroundSettingsEditor.putInt("Backgroundsettingspreference", 0);
                backgroundSettingsEditor.commit();

                SharedPreferences.Editor statsEditor = AppGlobals.settingsPrefs.edit();
                statsEditor.putInt("sortsongs", 0);
                statsEditor.commit();

                // Albums are loaded before loadSortOrder clears and re-sorts the song lists.
                MediaQueries.loadAlbums(this.context);
                loadSortOrder();

                // The helper is closed once both tables are created; the playlists that follow go
                // through MediaQueries instead.
                dbHelper = new DbHelper(this.context);
                dbHelper.createCustomPresetsTable();
                dbHelper.createLastPlayedTable();
                dbHelper.close();
                MediaQueries.createPlaylist(this.context, "Top Songs");
                MediaQueries.createPlaylist(this.context, "Most Played");
                MediaQueries.createPlaylist(this.context, "Recently Played");

                Log.e("1st time", "1st time");

            } else if (AppGlobals.launchState == 1) {

                loadSortOrder();

                AppGlobals.ratingPrefs = this.context.getSharedPreferences("RATINGSBAR", this.context.MODE_PRIVATE);
                int ratingsLaunchCount = AppGlobals.ratingPrefs.getInt("RATINGSBAR", 0);

                // A counter saturates at 3: a stored 0 becomes 1, 2 becomes 3, and once it is 3
                // nothing more is written.
                if (ratingsLaunchCount <= 2)
                {
                    SharedPreferences.Editor rEditor = AppGlobals.ratingPrefs.edit();
                    rEditor.putInt("RATINGSBAR", ratingsLaunchCount + 1);
                    rEditor.commit();
                }

                PlaylistFragment p = new PlaylistFragment();
                // The same three playlists are requested on every later launch, as they are on the
                // first.
                MediaQueries.createPlaylist(this.context, "Top Songs");
                MediaQueries.createPlaylist(this.context, "Most Played");
                MediaQueries.createPlaylist(this.context, "Recently Played");

                Log.e("More than 1", "More than 1");

            }
        }catch(Exception e){
            // A failure at any step skips the remaining steps of the branch and is only logged.
            Log.e("Excep", e.getMessage());
        }

        return null;
    }

    // Marks whether this is the first launch (0) or a later one (1)
    public void checkVersion() {

        try {
            // A missing value reads as "0". Anything other than "1" counts as a first run, and "1"
            // is committed right away, so the next launch is treated as a later run even if this
            // run's setup fails afterwards.
            SharedPreferences versionPrefs = context.getApplicationContext().getSharedPreferences("TheAppVer", context.getApplicationContext().MODE_PRIVATE);
            String appVersion = versionPrefs.getString("CheckVersion", "0");

            if (!appVersion.equals("1")) {
                AppGlobals.launchState = 0;

                SharedPreferences.Editor editor = versionPrefs.edit();
                editor.putString("CheckVersion", "1");
                editor.commit();

            } else if (appVersion.equals("1")) {
                AppGlobals.launchState = 1;
            }


        }catch (Exception e){
            e.getMessage();
            // On failure the trace is printed and launchState is left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Nothing is done with the result, which is always null.
     */
    @Override
    protected void onPostExecute(String result) {

    }

}
