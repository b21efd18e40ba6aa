package com.pelnotra.cls.bitsie.EcoGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Horizontal gallery: the adapter's item views side by side in a scrollable row. Like a Gallery,
 * the first item is selected once the screen is shown, and a tap selects an item and clicks it.
 */
public class EcoGallery extends GalleryAdapterView<Adapter> {

    private final LinearLayout row;

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        clearSelection();
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(view, position);
                }
            });
            row.addView(item);
        }
        // Posted so the listeners the screen sets after setAdapter hear it.
        post(new Runnable() {
            @Override
            public void run() {
                if (row.getChildCount() > 0) {
                    selectItem(row.getChildAt(0), 0);
                }
            }
        });
    }
}
