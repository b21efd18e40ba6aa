/*
 * Application subclass that keeps a static reference to itself and holds a scale factor for laying
 * out a 640 by 960 design on the real screen width. initFrame must run before scaleValue, because
 * scale is 0 until then and every value would scale to 0.
 */
package com.pelnotra.ui.bitsie;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

public class Singleton extends Application {

    private static Singleton instance;

    public float scale = 0;

    public int frameWidth = 0;
    public int frameHeight = 0;
    public int screenWidth =0;

    /**
     * The system creates the Application, and this constructor records that object as the shared
     * instance.
     */
    public Singleton() {
        instance = this;
    }

    public static Singleton getInstance() {
        if (instance == null) {
            synchronized (Singleton.class) {
                if (instance == null) {
                    instance = new Singleton();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /** Inits the gui frame from the display metrics */
    public void initFrame(AppCompatActivity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // For example, a screen 1080 pixels wide gives a scale of 1.6875 and a frameHeight of
        // 1620, while frameWidth equals the screen width.
        scale = (float)screenWidth / 640f;    // res 640x960 px
        frameWidth = screenWidth;
        frameHeight = (int)(960f*scale);
        int paddingLR = (screenWidth - frameWidth) / 2;
        logDebug("Singleton", "InitGUIFrame: frame:" + frameWidth + "x" + frameHeight + " Scale:" + scale);
    }
    /** scale a value based on the resolution scale*/
    public int scaleValue(int value) {
        // Rounds half away from zero; for example, 10 at scale 1.6875 gives 16.875, which becomes
        // 17, and -10 becomes -17.
        float newValue = value * scale;
        int x = (int) newValue;
        if (Math.abs(newValue - x) >= 0.5) x += newValue < 0 ? -1 : 1;
        return x;
    }


}
