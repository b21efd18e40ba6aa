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

/**
 * Grid adapter that fills each album cell with background loaders keyed by item position.
 */
public class AlbumAdapter extends RecyclerView.g<AlbumAdapter.AlbumViewHolder> {
    public android.support.v4.app.h activity;
    List<NameHolder> albums;
    private boolean scrolled;

    public AlbumAdapter(android.support.v4.app.h qActivity, List<NameHolder> albumsList) {
        activity = qActivity;
        albums = albumsList;
        // Creates an inflater and discards it. Holders inflate with the parent's context.
        LayoutInflater.from(qActivity);
    }

    public static class AlbumViewHolder extends RecyclerView.d0 {

        ImageView artView;
        TextView titleView;
        public View rootView;
        public AlbumViewHolder(View view) {
            super(view);
            rootView = view;
        }
    }

    @Override
    public long a(int pos) {
        // Every item reports the same ID, 0.
        return 0;
    }

    @Override
    public int a() {
        return albums.size();
    }

    @Override
    public void b(final AlbumViewHolder holder, int index) {
        // Loader tasks are stored as view tags, so a recycled holder can cancel the work started
        // for its old position.
        try {
            // Cancel loaders still attached to a recycled holder before starting new ones
            com.pelnotra.ui.bitsie.AlbumLoaders.ArtworkLoader artTask = (com.pelnotra.ui.bitsie.AlbumLoaders.ArtworkLoader) holder.artView.getTag(R.id.li);
            if (artTask != null)
                artTask.cancel(true);

            com.pelnotra.ui.bitsie.AlbumLoaders.SongTitleLoader nameTask = (com.pelnotra.ui.bitsie.AlbumLoaders.SongTitleLoader) holder.titleView.getTag(R.id.tty1);
            if (nameTask != null)
                nameTask.cancel(true);

            com.pelnotra.ui.bitsie.AlbumLoaders.ArtworkLoader artLoadTask = new com.pelnotra.ui.bitsie.AlbumLoaders.ArtworkLoader(holder.artView, activity, index);
            // The task runs before it is tagged; the tag only serves for later cancellation.
            artLoadTask.execute(String.valueOf(index));
            holder.artView.setTag(R.id.li, artLoadTask);
            com.pelnotra.ui.bitsie.AlbumLoaders.SongTitleLoader nameLoadTask = new com.pelnotra.ui.bitsie.AlbumLoaders.SongTitleLoader(holder.titleView, activity);
            nameLoadTask.execute(String.valueOf(index));
            holder.titleView.setTag(R.id.tty1, nameLoadTask);
        } catch(Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }

    @Override
    public AlbumViewHolder b(ViewGroup vg, int viewType) {
        AlbumViewHolder holder = null;
        try {
            View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.lvlist, vg, false);
            holder = new AlbumViewHolder(view);
            holder.artView = (ImageView) holder.rootView.findViewById(R.id.li);
            holder.titleView = (TextView) holder.rootView.findViewById(R.id.tty1);
            final AlbumViewHolder boundHolder = holder;

            holder.artView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter position at click time rather than at bind, so it stays
                    // right after items move.
                    Globals.selectedSongIndex = boundHolder.f();

                    // Looks up Globals.playlists, not this adapter's own list, so both must hold
                    // the same albums in the same order.
                    NameHolder incomingSong = Globals.playlists.get(boundHolder.f());

                    MediaQueries.loadAlbumSongs(activity,incomingSong.getName());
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
    public void a(RecyclerView recyclerView) {
        try {
            super.a(recyclerView);
            // A new scroll listener is added each time the adapter is attached to a RecyclerView.
            recyclerView.a(new RecyclerView.t() {
                @Override
                public void a(RecyclerView recyclerView, int newState) {

                    Log.d("SampleAdapter", "onScrollStateChanged: Called " + newState);
                    scrolled = false;
                    super.a(recyclerView, newState);
                }
            });
        } catch(Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }
}
