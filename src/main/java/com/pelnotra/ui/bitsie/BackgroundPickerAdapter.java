/*
 * Shows each drawable id in the given array as one image row of a RecyclerView, in array order.
 * onCreateViewHolder inflates an empty row, and onBindViewHolder decodes the drawable for that
 * position at full resource size and sets it on the row's image view.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BackgroundPickerAdapter extends RecyclerView.Adapter<BackgroundPickerAdapter.BackgroundViewHolder>{
    public int[] backgroundIds;
    Context context;
    public BackgroundPickerAdapter(Context c, int[] backgroundIds){
        this.context = c;
        this.backgroundIds = backgroundIds;
    }
    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, final int position){
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.imageView);
        // Decoding runs on every bind, including when a recycled row is bound again, with nothing
        // cached between binds.
        Bitmap b = BitmapFactory.decodeResource(context.getResources(),backgroundIds[position]);
        imageView.setImageBitmap(b);

    }
    @Override
    public BackgroundPickerAdapter.BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.changebackgroundmanuallyadapterlayout, parent, false);
        BackgroundViewHolder holder = new BackgroundViewHolder(v);
        return holder;
    }
    @Override
    public int getItemCount()
    {
        // Row count is the array length, so every position passed to onBindViewHolder is a valid
        // index.
        return backgroundIds.length;
    }
    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
