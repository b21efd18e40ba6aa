package com.pelnotra.cls.bitsie.track;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jackandphantom.circularimageview.CircleImage;
import com.pelnotra.ui.bitsie.AppUtils;
import com.pelnotra.ui.bitsie.Fonts;
import com.pelnotra.ui.bitsie.Playlist;

/**
 * Loads a song's album art off the UI thread, then fills the cover image and the title, artist and
 * duration views on the UI thread.
 */
public class TrackInfoLoader extends AsyncTask<String,Bitmap,Bitmap> {

    public CircleImage cover;
    TextView titleView;
    TextView artistView;
    TextView durationView;
    Playlist song;
    public View rootView;
    public Context context;

    public TrackInfoLoader(Playlist song, CircleImage cover, TextView titleView, TextView artistView, TextView durationView, Context context, int unused) {

        this.cover = cover;
        this.titleView = titleView;
        this.artistView = artistView;
        this.durationView = durationView;
        this.song = song;
        // assigns the field to itself, so rootView keeps its current value
        this.rootView = rootView;
        this.context = context;

    }

    @Override
    protected Bitmap doInBackground(String... params) {

        // The song id is unboxed to a long; a song with no id throws here, and nothing in this
        // method catches it.
        Bitmap bitmap = AppUtils.getAlbumArt(context,song.getId());

        return bitmap;

    }



    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        try {

            // With no art the cover keeps whatever drawable it already shows, but the text fields
            // are still updated.
            if(bitmap!= null) {

                cover.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            }

            titleView.setText(song.getTitle());
            titleView.setTypeface(Fonts.titleTypeface);

            artistView.setText(song.getArtist());
            artistView.setTypeface(Fonts.titleTypeface);

            durationView.setText(song.getDuration());
            durationView.setTypeface(Fonts.titleTypeface);

        }catch(Exception e){

            // Any failure while setting the views is only logged, so views after the failing one
            // stay unchanged.
            Log.e("TextviewTab2Exp",e.getMessage());

        }

    }

}
