/*
 * Scales a bitmap to exactly 700x700 pixels on a background thread and then shows it in an
 * ImageView with a fade-in. The constructor supplies the source bitmap, Context and target view,
 * and the String parameters passed to execute() are never read. When no bitmap is given, one of
 * the first five images listed in AppGlobals.albumArtResIds is decoded at random instead. A null
 * result from the background step leaves the view untouched.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Random;

public class BackgroundImageTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Holds the source bitmap at first and is overwritten with the scaled copy in doInBackground.
     */
    Bitmap bitmap;
    Context context;
    Random random;
    public ImageView imageView;


    public BackgroundImageTask(Bitmap bitmap, Context context, ImageView imageView) {
        this.bitmap = bitmap;
        this.context = context;
        this.imageView = imageView;
    }


        // Runs on a background thread; falls back to a random built-in image
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                if(!(bitmap==null)) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int newWidth = 700;
                        int newHeight = 700;
                        // calculate the scale to 700x700
                        float scaleWidth = ((float) newWidth) / width;
                        float scaleHeight = ((float) newHeight) / height;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        // Passing false for the filter flag scales without bilinear filtering.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

                } else {
                        random = new Random();
                        // nextInt(5) returns 0 to 4, so AppGlobals.albumArtResIds needs at least
                        // five entries; otherwise the index fails and the catch below returns
                        // null.
                        int index = random.nextInt(5);
                        bitmap = BitmapFactory.decodeResource(context.getResources(), AppGlobals.albumArtResIds[index]);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int newWidth = 700;
                        int newHeight = 700;
                        // calculate the scale to 700x700
                        float scaleWidth = ((float) newWidth) / width;
                        float scaleHeight = ((float) newHeight) / height;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                }
            } catch (Exception excp){
                Log.e("loadPlayBackExcep",excp.getMessage());
                // Returning null on any failure makes onPostExecute skip the view update.
                return null;
            }
            return bitmap;
        }

        // Do this after done executing code in thread
        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                if (result != null) {
                    if (imageView != null) {
                        imageView.setImageBitmap(result);
                        Animation in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                        // The view is made visible before the fade-in starts so the animation is
                        // seen.
                        imageView.setVisibility(View.VISIBLE);
                        imageView.startAnimation(in);
                    }
                }
            }catch(Exception excp){
                Log.e("Error", excp.getMessage());
            }
        }
}
