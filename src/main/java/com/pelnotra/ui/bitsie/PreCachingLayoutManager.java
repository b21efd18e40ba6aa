/*
 * A vertical linear layout manager that asks RecyclerView to lay out extra space beyond the
 * visible area, 600 pixels unless extraLayoutSpace is positive.
 */
package com.pelnotra.ui.bitsie;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class PreCachingLayoutManager extends LinearLayoutManager {
    private int extraLayoutSpace;


    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }

        return 600;
    }

    protected PreCachingLayoutManager() {
        super(null);
    }
}
