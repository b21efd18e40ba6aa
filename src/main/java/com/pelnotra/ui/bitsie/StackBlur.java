/*
 * Blurs a bitmap with a stack blur, where each pixel becomes a weighted average of neighbours
 * within radius. Weights fall linearly from radius+1 at the centre to 1 at the edges. A horizontal
 * pass fills separate red, green and blue arrays, and a vertical pass over them writes the result
 * into pix with the original alpha. Each pass slides a window kept in the ring buffer stack,
 * updating running sums rather than re-adding the whole window per pixel.
 */
package com.pelnotra.ui.bitsie;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.reflect.Array;

public class StackBlur {

    public Bitmap blur(Bitmap input, int radius) {
        // Works on a mutable copy, so input is left unchanged; a radius below 1 returns null.
        Bitmap bitmap = input.copy(input.getConfig(), true);
        if (radius < 1) {
            return (null);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int wh = w * h;
        int[] pix = new int[wh];
        Log.e("pix", w + " " + h + " " + pix.length);
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // divsum is the sum of all weights: with radius 2 the weights are 1, 2, 3, 2, 1, div is 5,
        // and divsum is (6 >> 1) squared, which is 9.
        int divsum = div + 1 >> 1;
        divsum = divsum * divsum;
        // dv averages by table lookup: the largest weighted sum, 255 * divsum, is below divsum *
        // 256, so every sum indexes inside the table.
        int[] dv = new int[divsum * 256];
        int nIndex = 0;
        while (nIndex < divsum * 256) {
            dv[nIndex] = nIndex / divsum;
            ++nIndex;
        }
        // stack is an int[div][3] ring buffer holding the red, green and blue values of the pixels
        // in the current window.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;
        int y = 0;
        // Horizontal pass
        while (y < h) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int i = -radius;
            while (i <= radius) {
                // Edges repeat the border pixel: with radius 2 at the left edge, offsets -2 and -1
                // both read pixel 0 of the row.
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                // The masks and shifts take the red, green and blue bytes of the ARGB colour int.
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (65280 & p) >> 8;
                sir[2] = p & 255;
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // Pixels right of centre go to insum, the centre and the pixels left of it to
                // outsum; subtracting outsum and adding insum each step shifts every weight one
                // place as the window slides.
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                ++i;
            }
            int stackpointer = radius;
            int x = 0;
            while (x < w) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // This slot holds the oldest pixel in the window; it leaves outsum and is reused
                // for the incoming pixel.
                int[] sir2 = stack[(stackpointer - radius + div) % div];
                routsum -= sir2[0];
                goutsum -= sir2[1];
                boutsum -= sir2[2];
                // The incoming index depends only on x, so it is computed on the first row and
                // reused; with w 10 and radius 2, x 7 and x 8 both read pixel 9.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int p2 = pix[yw + vmin[x]];
                sir2[0] = (p2 & 16711680) >> 16;
                sir2[1] = (65280 & p2) >> 8;
                sir2[2] = p2 & 255;
                rinsum += sir2[0];
                ginsum += sir2[1];
                binsum += sir2[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // After advancing, the new centre pixel moves from the incoming half to the
                // outgoing half.
                stackpointer = (stackpointer + 1) % div;
                sir2 = stack[stackpointer % div];
                routsum += sir2[0];
                goutsum += sir2[1];
                boutsum += sir2[2];
                rinsum -= sir2[0];
                ginsum -= sir2[1];
                binsum -= sir2[2];
                ++yi;
                ++x;
            }
            yw += w;
            ++y;
        }
        // Vertical pass
        int x2 = 0;
        while (x2 < w) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int i = -radius;
            // yp starts radius rows above the top, max(0, yp) clamps those rows to row 0, and yp
            // stops advancing once i reaches hm, so images shorter than the window repeat their
            // last row.
            int yp = i * w;
            while (i <= radius) {
                int yi2 = Math.max(0, yp) + x2;
                int[] sir3 = stack[i + radius];
                sir3[0] = r[yi2];
                sir3[1] = g[yi2];
                sir3[2] = b[yi2];
                int rbs2 = r1 - Math.abs(i);
                rsum += r[yi2] * rbs2;
                gsum += g[yi2] * rbs2;
                bsum += b[yi2] * rbs2;
                if (i > 0) {
                    rinsum += sir3[0];
                    ginsum += sir3[1];
                    binsum += sir3[2];
                } else {
                    routsum += sir3[0];
                    goutsum += sir3[1];
                    boutsum += sir3[2];
                }
                if (i < hm) {
                    yp += w;
                }
                ++i;
            }
            yi = x2;
            int stackpointer2 = radius;
            y = 0;
            while (y < h) {
                // Keep the original alpha channel
                pix[yi] = (pix[yi] & -16777216 | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum]);
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir4 = stack[(stackpointer2 - radius + div) % div];
                routsum -= sir4[0];
                goutsum -= sir4[1];
                boutsum -= sir4[2];
                // vmin is reused for rows as offsets already multiplied by w, filled during the
                // first column; its length, max(w, h), covers both passes.
                if (x2 == 0) {
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                int p3 = x2 + vmin[y];
                sir4[0] = r[p3];
                sir4[1] = g[p3];
                sir4[2] = b[p3];
                rinsum += sir4[0];
                ginsum += sir4[1];
                binsum += sir4[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer2 = (stackpointer2 + 1) % div;
                sir4 = stack[stackpointer2];
                routsum += sir4[0];
                goutsum += sir4[1];
                boutsum += sir4[2];
                rinsum -= sir4[0];
                ginsum -= sir4[1];
                binsum -= sir4[2];
                yi += w;
                ++y;
            }
            ++x2;
        }
        Log.e("pix", w + " " + h + " " + pix.length);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return (bitmap);
    }
}
