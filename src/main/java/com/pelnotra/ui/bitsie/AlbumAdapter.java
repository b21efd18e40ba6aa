/*
 * Shows album entries in grid cells, each with an image and a title view. Every bind starts two
 * background loaders for the cell's position, and stores them as view tags so that a recycled cell
 * can cancel the previous pair first. Tapping the image does three things: it records the cell's
 * current position in AppGlobals.selectedAlbumIndex, loads that album's songs through
 * MediaQueries, and opens AlbumSongPager with a fade transition.
 */
package com.pelnotra.ui.bitsie;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    /**
     * Used as the context for both loaders and for starting the song pager from a click.
     */
    public android.support.v4.app.FragmentActivity activity;
    /**
     * Read only by getItemCount; clicks look up AppGlobals.albumNames instead.
     */
    List<NameHolder> albums;
    private boolean scrolled;

    /**
     * Keeps the caller's list by reference, so getItemCount sees later changes made to that same
     * list object.
     */
    public AlbumAdapter(android.support.v4.app.FragmentActivity fragmentActivity, List<NameHolder> albumsList) {
        activity = fragmentActivity;
        albums = albumsList;
        LayoutInflater.from(fragmentActivity);
    }

    /**
     * artView and titleView are filled in by onCreateViewHolder after construction, so they stay
     * null until that method finds them in the inflated layout.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView artView;
        TextView titleView;
        public View rootView;
        public AlbumViewHolder(View view) {
            super(view);
            rootView = view;
        }
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, int index) {
        try {
            // Cancel loaders still attached to a recycled holder before starting new ones
            com.pelnotra.cls.bitsie.playlist.ArtworkLoader artTask = (com.pelnotra.cls.bitsie.playlist.ArtworkLoader) holder.artView.getTag(R.id.li);
            if (artTask != null)
                artTask.cancel(true);

            com.pelnotra.cls.bitsie.playlist.SongTitleLoader nameTask = (com.pelnotra.cls.bitsie.playlist.SongTitleLoader) holder.titleView.getTag(R.id.tty1);
            if (nameTask != null)
                nameTask.cancel(true);

            com.pelnotra.cls.bitsie.playlist.ArtworkLoader artLoadTask = new com.pelnotra.cls.bitsie.playlist.ArtworkLoader(holder.artView, activity, index);
            artLoadTask.execute(String.valueOf(index));
            // The tag keys reuse the ids of the views they sit on, and the cancel step above reads
            // them back under those same keys.
            holder.artView.setTag(R.id.li, artLoadTask);
            com.pelnotra.cls.bitsie.playlist.SongTitleLoader nameLoadTask = new com.pelnotra.cls.bitsie.playlist.SongTitleLoader(holder.titleView, activity);
            nameLoadTask.execute(String.valueOf(index));
            holder.titleView.setTag(R.id.tty1, nameLoadTask);
        } catch(Exception e) {
            // Any failure while binding is logged and swallowed, so RecyclerView carries on with
            // the other cells.
            Log.e("Excep", " " + e.getMessage());
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        AlbumViewHolder holder = null;
        try {
            // Passing false leaves attaching the inflated view to RecyclerView, while vg still
            // supplies layout parameters.
            View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.lvlist, vg, false);
            holder = new AlbumViewHolder(view);
            holder.artView = (ImageView) holder.rootView.findViewById(R.id.li);
            holder.titleView = (TextView) holder.rootView.findViewById(R.id.tty1);
            // A final copy is needed because holder is reassigned and an anonymous class can only
            // capture effectively final locals.
            final AlbumViewHolder boundHolder = holder;

            holder.artView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the cell was bound, so
                    // it matches the cell's place at tap time.
                    AppGlobals.selectedAlbumIndex = boundHolder.getAdapterPosition();

                    // Looks up AppGlobals.albumNames, not this adapter's own list, so both must hold
                    // the same albums in the same order.
                    NameHolder album = AppGlobals.albumNames.get(boundHolder.getAdapterPosition());

                    // The album's songs are loaded before the pager activity is started.
                    MediaQueries.loadAlbumSongs(activity,album.getName());
                    Intent trackIntent = new Intent(activity, AlbumSongPager.class);
                    activity.startActivity(trackIntent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        } catch(Exception e) {
            Log.e("Excep", e.getMessage());
        }
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        try {
            super.onAttachedToRecyclerView(recyclerView);
            // A listener is added on every attach. It logs each scroll state change and resets
            // scrolled to false.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    Log.d("SampleAdapter", "onScrollStateChanged: Called " + newState);
                    scrolled = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        } catch(Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }
}
