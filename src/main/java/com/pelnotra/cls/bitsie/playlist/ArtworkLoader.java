package com.pelnotra.cls.bitsie.playlist;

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

import com.pelnotra.ui.bitsie.AppGlobals;
import com.pelnotra.ui.bitsie.AppUtils;
import com.pelnotra.ui.bitsie.MediaQueries;
import com.pelnotra.ui.bitsie.NameHolder;
import com.pelnotra.ui.bitsie.R;

import java.util.Random;

/**
 * Loads cover art for the album at the index in params[0], scaled to 700x700, falling back to a
 * random bundled image when the album has none.
 */
public class ArtworkLoader extends AsyncTask<String,Void,Bitmap> {

    public ImageView artworkView;
    public Context context;

    Random random;

    public ArtworkLoader(ImageView artworkView, Context context, int unused){

        this.artworkView = artworkView;
        this.context = context;

    }

    @Override
    protected Bitmap doInBackground(String... params) {

        try {

            // params[0] must be a decimal index into AppGlobals.albumNames; a bad string or an
            // out-of-range index lands in the catch and yields null.
            NameHolder album = AppGlobals.albumNames.get(Integer.parseInt(params[0]));

            // AppGlobals.albumNames holds album names (MediaQueries.loadAlbums), so the name is
            // looked up as an album name.
            Long albumId = MediaQueries.getAlbumIdByName(context, album.getName());

            Bitmap bitmap = AppUtils.getAlbumArt(context, albumId);

            if (bitmap == null) {

                // no album art: fall back to one of the bundled images
                random = new Random();
                // nextInt(5) gives 0 to 4, so albumArtResIds must hold at least five entries.
                int artIndex = random.nextInt(5);

                Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), AppGlobals.albumArtResIds[artIndex]);

                int width = myBitmap.getWidth();
                int height = myBitmap.getHeight();
                int newWidth = 700;
                int newHeight = 700;

                // calculate the scale
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;

                // create a matrix for the manipulation
                Matrix matrix = new Matrix();

                // resize the bit map
                matrix.postScale(scaleWidth, scaleHeight);

                // recreate the new Bitmap
                Bitmap resizedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, width, height, matrix, false);

                return resizedBitmap;

            } else {

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                int newWidth = 700;
                int newHeight = 700;

                // calculate the scale
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;

                // create a matrix for the manipulation
                Matrix matrix = new Matrix();

                // resize the bit map
                matrix.postScale(scaleWidth, scaleHeight);

                // recreate the new Bitmap
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

                return resizedBitmap;

            }

        }catch(Exception e){

            // Returning null makes onPostExecute leave the view hidden and unchanged.
            return null;

        }

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        try {

            if (artworkView != null && bitmap != null) {

                artworkView.setImageBitmap(bitmap);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.short_fade_in);

                // The view is made visible only once a bitmap exists, so the fade-in starts from
                // an empty slot.
                artworkView.setVisibility(View.VISIBLE);
                artworkView.startAnimation(fadeInAnimation);

            }

        }catch(Exception e){

            Log.e("Error",e.getMessage());

        }

    }

}
