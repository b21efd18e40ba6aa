/*
 * Spaces RecyclerView items evenly on left, right and bottom, with top spacing added for the first
 * item only.
 */
package com.pelnotra.ui.bitsie;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With spacing 8, neighbouring items sit 8 apart because only bottoms add space, and the
        // first item also gets 8 above it.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
// Add top margin only for the first item
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = spacing; }
    }


}
