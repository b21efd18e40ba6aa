/*
 * A dialog with no title and no cancel, whose only content is an ImageView of the given drawable
 * resource on a transparent window background.
 */
package com.pelnotra.ui.bitsie;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

/**
 * A modal dialog that shows the given drawable until it is dismissed.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int drawableId) {
        super(context);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do not close it; only dismiss does.
        setCancelable(false);
        ImageView image = new ImageView(context);
        image.setImageResource(drawableId);
        setContentView(image);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
