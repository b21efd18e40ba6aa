/*
 * Loads four shared typefaces from the app's assets once, in a static initializer that runs on
 * first use of the class. typeface and appTypeface refer to the same object.
 */
package com.pelnotra.ui.bitsie;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * The typefaces the screens share, loaded once from the app's assets on first use.
 */
public class Fonts {
    public static Typeface appTypeface, typeface, titleTypeface, searchTypeface;

    static {
        // A failure is only logged, so any typeface not yet loaded when the exception is thrown
        // stays null for the rest of the process.
        try {
            AssetManager assets = Singleton.getInstance().getAssets();
            appTypeface = Typeface.createFromAsset(assets, "fonts/julius-sans-one.ttf");
            typeface = appTypeface;
            titleTypeface = Typeface.createFromAsset(assets, "fonts/GothamLight.ttf");
            searchTypeface = Typeface.createFromAsset(assets, "fonts/JosefinSans-Regular.ttf");
        } catch (Exception e) {
            android.util.Log.e("Fonts", "" + e.getMessage());
        }
    }
}
