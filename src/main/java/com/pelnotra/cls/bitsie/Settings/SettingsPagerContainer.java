/*
 * Hosts a ViewPager as its first child and forwards every touch on the container to it, so swipes
 * outside the pager's bounds still move it. Selecting a page sets the matching drawable as the
 * background of MainActivity.mainLayout. The pager is kept in a static field filled in
 * onFinishInflate, so getViewPager returns null before any inflation and afterwards returns the
 * pager of the most recently inflated container. Scroll state from the listener decides whether
 * scrolling repaints the container.
 */
package com.pelnotra.cls.bitsie.Settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pelnotra.ui.bitsie.MainActivity;
import com.pelnotra.ui.bitsie.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SettingsPagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
    public static ViewPager pager;
    boolean scrolling = false;
    Context context;
    SettingsBackgroundPager settingsBackgroundPager = new SettingsBackgroundPager();
    /**
     * Indexed by page position. The order matches SettingsBackgroundPager's array, so the applied
     * background is the image on the selected page.
     */
    final Drawable[] backgrounds = {
            getContext().getApplicationContext().getDrawable(R.drawable.test3),
            getContext().getApplicationContext().getDrawable(R.drawable.five)
    };
    private Point center = new Point();
    private Point touchOffset = new Point();

    public SettingsPagerContainer(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SettingsPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingsPagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClipChildren(false);
        invalidate();
        // Clipping is disabled so children can draw outside this view's bounds, and the view is
        // drawn on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onPageSelected(int position) {
        {
            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                MainActivity.mainLayout.setBackground(backgrounds[position]);
            else
                MainActivity.mainLayout.setBackgroundDrawable(backgrounds[position]);

        }
    }

    public ViewPager getViewPager() {
        return pager;
    }

    @Override
    protected void onFinishInflate() {
        try {
            // Any failure here, including a first child that is missing or not a ViewPager, is
            // rethrown as IllegalStateException.
            pager = (ViewPager) getChildAt(0);
            pager.setOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException(
                    "The root child of PagerContainer must be a ViewPager");
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The center is recomputed on each resize; for example, a 1080 by 600 container gives
        // (540, 300).
        center.x = w / 2;
        center.y = h / 2;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The offset is captured only on ACTION_DOWN, so every later event in the gesture
            // shifts by the same amount. A down at (100, 50) with center (540, 300) shifts events
            // by (440, 250), so a move to (160, 50) reaches the pager at (600, 300).
            touchOffset.x = (int) event.getX();
            touchOffset.y = (int) event.getY();
        }

        // Forward touches as if they happened at the center of the pager
        event.offsetLocation(center.x - touchOffset.x, center.y - touchOffset.y);
        return pager.dispatchTouchEvent(event);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e("position offset", " " + positionOffset);
        Log.e("position offset pixels", " " + positionOffsetPixels);
        // Redraws only while dragging or settling, so the container repaints as the pages move.
        if (scrolling)
            invalidate();

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any state other than idle, meaning dragging or settling, counts as scrolling.
        scrolling = (state != ViewPager.SCROLL_STATE_IDLE);
    }
}
