package com.pelnotra.ui.bitsie;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

/**
 * Shared helpers: service state, seek-bar percentages and album art.
 */
public class AppUtils {

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Position in ms as a percentage 0..100 of the duration in ms. */
    public static int getProgressPercent(long currentPosition, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentPosition * 100 / totalDuration);
    }

    /** A percentage 0..100 back to a position in ms within the duration. */
    public static int getPositionForPercent(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }

    /** The art of the album, or null when the media library has none. */
    public static Bitmap getAlbumArt(Context context, long albumId) {
        Uri uri = Uri.parse("content://media/external/audio/albumart/" + albumId);
        try {
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
            pfd.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getDefaultAlbumArt(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album);
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Before Lollipop, media buttons and the lock screen go through RemoteControlClient. */
    public static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
