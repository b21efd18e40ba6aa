/*
 * Produces a blurred bitmap off the main thread and fades it into an ImageView. With no input
 * bitmap it decodes a bundled default artwork. Otherwise it scales the given bitmap to 90 by 90
 * pixels. Either way the image is blurred with radius 15 and handed from doInBackground to
 * onPostExecute, which shows it only when both the bitmap and the view are non-null.
 */
package com.pelnotra.cls.bitsie.ArtworkLoaders;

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

import com.pelnotra.ui.bitsie.R;
import com.pelnotra.ui.bitsie.StackBlur;

public class AlbumArtTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Source artwork, which may be null; doInBackground overwrites this field with the decoded or
     * scaled bitmap.
     */
    Bitmap bitmap;
    Context context;
    public ImageView imageView;

    public AlbumArtTask(Bitmap bitmap, Context context, ImageView imageView) {
        this.bitmap = bitmap;
        this.context = context;
        this.imageView = imageView;
    }


    @Override
    protected Bitmap doInBackground(String... params) {

        try {
            if (bitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defaultalbumartt6);
            } else {
                // The scale factors are 90 divided by each side, so a 300 by 200 source gets 0.3
                // and 0.45 and comes out 90 by 90, with aspect ratio ignored.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // create a matrix for the manipulation
                Matrix matrix = new Matrix();
                // resize the bit map
                matrix.postScale(90/(float) width, 90/(float) height);

                // recreate the new Bitmap
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        width, height, matrix, false);

            }
            // Any exception while decoding, scaling or blurring is logged and null is returned,
            // which onPostExecute then skips.
            return new StackBlur().blur(bitmap, 15);
        } catch (Exception e) { Log.e("loadPlayBackExcep",e.getMessage()); return null; }


    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        try {
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                // The view is made visible before the fade starts so the animation can be seen.
                imageView.setVisibility(View.VISIBLE);
                imageView.startAnimation(fadeIn);
            }
        } catch (Exception e)
        {
            Log.e("Error",e.getMessage());

        }

    }
}
