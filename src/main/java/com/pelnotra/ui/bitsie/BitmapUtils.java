/*
 * Static helpers that resize a bitmap to a target height or width while keeping its aspect ratio,
 * and convert density-independent pixels to screen pixels.
 */
package com.pelnotra.ui.bitsie;

public class BitmapUtils {
    public static android.graphics.Bitmap scaleToHeight(android.graphics.Bitmap b, int height) {
        // For a 400x200 bitmap and height 100, factor is 0.5 and the width becomes 200; the cast
        // drops any fractional width.
        float factor = height / (float) b.getHeight();
        return android.graphics.Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), height, true);
    }
    public static android.graphics.Bitmap scaleToWidth(android.graphics.Bitmap b, int width) {
        float factor = width / (float) b.getWidth();
        return android.graphics.Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
    }
    public static int dpToPx(int dp, android.content.Context ctx) {
        float density = ctx.getResources().getDisplayMetrics().density;
        int px = Math.round(dp * density);
        return px;
    }
}
