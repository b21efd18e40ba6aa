/*
 * Shows a pager of two background images inside a SettingsPagerContainer. The drawables are loaded
 * once into a static array through the application context held by Singleton, so that context must
 * be ready before this class is first used. The ViewPager comes from the container, which takes it
 * from its first child when inflated.
 */
package com.pelnotra.cls.bitsie.Settings;

import android.support.v4.content.ContextCompat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.pelnotra.ui.bitsie.ImagePagerAdapter;
import com.pelnotra.ui.bitsie.R;
import com.pelnotra.ui.bitsie.Singleton;

public class SettingsBackgroundPager extends AppCompatActivity {
    SettingsPagerContainer pagerContainer;
    ViewPager viewPager;
    static final Drawable[] backgroundDrawables = {ContextCompat.getDrawable(Singleton.getInstance().getApplicationContext(),R.drawable.test3),
            ContextCompat.getDrawable(Singleton.getInstance().getApplicationContext(),R.drawable.five)};
    PagerAdapter pagerAdapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_background_pager);

        pagerContainer = (SettingsPagerContainer) findViewById(R.id.pager_container);
        viewPager = pagerContainer.getViewPager();
        pagerAdapter = new ImagePagerAdapter(this, backgroundDrawables);
        viewPager.setAdapter(pagerAdapter);
        // The page limit equals the page count (here 2), so every page stays attached. With
        // clipping off, pages outside the pager bounds can still draw.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setClipChildren(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
