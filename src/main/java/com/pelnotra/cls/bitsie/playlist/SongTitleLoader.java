/*
 * Reads an album name by index off the UI thread and shows it in a text view on the UI thread; a
 * failed lookup leaves the view unchanged.
 */
package com.pelnotra.cls.bitsie.playlist;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.pelnotra.ui.bitsie.AppGlobals;

/**
 * Looks up an album name by the index in params[0] and shows it in titleView.
 */
public class SongTitleLoader extends AsyncTask<String,Void,String> {

    public TextView titleView;

    /**
     * The context argument is not stored or used.
     */
    public SongTitleLoader(TextView titleView, Context context){

        this.titleView = titleView;

    }

    @Override
    protected String doInBackground(String... params) {

        try {

            // A non-numeric params[0] or an out-of-range index ends in the catch below and returns
            // null.
            return AppGlobals.albumNames.get(Integer.parseInt(params[0])).getName();

        }catch(Exception e){

            return null;

        }

    }

    @Override
    protected void onPostExecute(String name) {

        try {

            if (name != null && titleView != null) {

                titleView.setText(name);

            }

        }catch(Exception e){

            Log.e("Error",e.getMessage());

        }

    }

}
