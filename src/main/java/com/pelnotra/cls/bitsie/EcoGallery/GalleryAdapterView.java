package com.pelnotra.cls.bitsie.EcoGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Base of the gallery: holds the adapter and the selected position, and tells the listeners when
 * an item is selected or clicked.
 */
public abstract class GalleryAdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemSelectedListener {
        void onItemSelected(GalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(GalleryAdapterView<?> parent);
    }

    public interface OnItemClickListener {
        void onItemClick(GalleryAdapterView<?> parent, View view, int position, long id);
    }

    protected T adapter;
    private int selectedPosition = -1;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemClickListener onItemClickListener;

    public GalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Selects the item at position; the listener hears only a change. */
    protected void selectItem(View view, int position) {
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, view, position, adapter.getItemId(position));
        }
    }

    /** Drops the selection, telling the listener if there was one. */
    protected void clearSelection() {
        if (selectedPosition != -1 && onItemSelectedListener != null) {
            onItemSelectedListener.onNothingSelected(this);
        }
        selectedPosition = -1;
    }

    /** A tap selects the item, then reports the click. */
    protected void performItemClick(View view, int position) {
        selectItem(view, position);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position, adapter.getItemId(position));
        }
    }
}
