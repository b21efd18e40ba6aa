/*
 * Supplies a ViewPager with one page per entry of the drawable array. The object the pager keys
 * each page on is the ImageView itself.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** One page per drawable, each an ImageView showing it. */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final Drawable[] drawables;

    public ImagePagerAdapter(Context context, Drawable[] drawables) {
        this.context = context;
        // The array reference is stored as given, and getCount reads its length on each call.
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return drawables.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // CENTER_CROP fills the whole page and crops whatever overflows.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageDrawable(drawables[position]);
        // The page is added to the container here and returned, so isViewFromObject can match it
        // by identity and destroyItem can remove it by casting.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
