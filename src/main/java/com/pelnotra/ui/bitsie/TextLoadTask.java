/*
 * Reads a genre's name on a background thread, then shows it in the given TextView as white
 * single-line text on the UI thread.
 */
package com.pelnotra.ui.bitsie;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

public class TextLoadTask extends AsyncTask<String, Void, String> {

    public TextView textView;
    Genre textSource = null;


    public TextLoadTask(Genre genre, TextView tv, int maxLen,Context context) {
        super();
        this.textView = tv;
        this.textSource = genre;

    }


    @Override
    protected String doInBackground(String... params) {
        // A null genre yields null, which onPostExecute skips, leaving the TextView unchanged.
        if(textSource != null)
            return textSource.getName();
        else
            return null;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPostExecute(String result) {

        try {
            // Runs on the UI thread after doInBackground. Any exception while styling is logged
            // and the text is left as it is.
            if (result != null && textView != null) {
                textView.setText(result);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setSingleLine(true);
                textView.setText(result);
            }
        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());

        }

    }
}
