/*
 * Inflates the lyrics layout, keeps its text view in the static lyricsView field and starts a
 * LyricsFetchTask with the playing song's title and artist. Any exception while starting the task
 * is only logged.
 */
package com.pelnotra.ui.bitsie;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

/**
 * Shows lyrics fetched for the song held in AppGlobals.playingSong.
 */
public class LyricsView extends AppCompatActivity{
    public static TextView lyricsView;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics_view);
        lyricsView = (TextView)findViewById(R.id.lyricsTextView);
        try{
            new LyricsFetchTask().execute(AppGlobals.playingSong.title, AppGlobals.playingSong.artist);
        }
        catch(Exception e){Log.e("Error: ", e.getMessage());}
    }
}
