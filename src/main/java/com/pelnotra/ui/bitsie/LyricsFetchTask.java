package com.pelnotra.ui.bitsie;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Looks up lyrics for AppGlobals.playingSong, not the execute arguments, so that song's fields must
 * be set before the task runs.
 */
class LyricsFetchTask extends AsyncTask<String,String,String> {
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings)
    {
        String lyrics = LyricsFetcher.fetch(AppGlobals.playingSong.artist,AppGlobals.playingSong.title);
        // Failure is reported as a string starting with "ERROR:", never as an exception, so the
        // backup source is tried on that prefix.
        if (!lyrics.startsWith("ERROR:")) {
            return lyrics;
        }
        // Fall back to the second lyrics source
        lyrics = BackupLyricsFetcher.fetch(AppGlobals.playingSong.artist,AppGlobals.playingSong.title);
        if (lyrics.startsWith("ERROR:")) {
            return lyrics;
        }
        else
            return lyrics;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // A null result throws NullPointerException here, which the catch logs, so the view
            // keeps its old text.
            if (result.equals("") || result.contains("ERROR")) {
                LyricsView.lyricsView.setText("No Lyrics found for this song! \nplease check the song title and artist name if they are in correct format");
            }else
                LyricsView.lyricsView.setText(result);
        }catch (Exception e){
            Log.e("Error:",e.getMessage());

        }
    }
}
