/*
 * Fills a RecyclerView from the shared AppGlobals.genres list, so getItemCount and every bind read
 * that list as it stands at the time. Each title view carries its current TextLoadTask under tag
 * R.id.tty1. A bind cancels the old task, starts a new one for the row's position and stores it
 * back on the tag. A tap writes AppGlobals.selectedGenreIndex and AppGlobals.genreSongs before
 * GenreSongPager is started.
 */
package com.pelnotra.ui.bitsie;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Binds one row per entry of AppGlobals.genres; each row shows a genre title filled in by a
 * background TextLoadTask and opens the genre's songs on tap.
 */
public class GenreAdapter  extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {


    public Activity activity;
    private LayoutInflater inflater;

    public GenreAdapter(Activity activity) {
        this.activity=activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return AppGlobals.genres.size();
    }

    @Override
    public void onBindViewHolder(final GenreViewHolder holder, final int position) {
        try {
            final Genre genre = AppGlobals.genres.get(position);
            // A recycled holder may still hold the task started for its previous row; cancelling
            // it keeps that task's late result from landing in this row's title.
            TextLoadTask task = (TextLoadTask) holder.title.getTag(R.id.tty1);
            if (task != null) {
                task.cancel(true);
            }

            task = new TextLoadTask(genre, holder.title, position, activity);
            task.execute(String.valueOf(position));
            holder.title.setTag(R.id.tty1, task);

            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AppGlobals.selectedGenreIndex = position;
                        // The genre is fetched again by the bound position at tap time, so a
                        // change to AppGlobals.genres after binding changes which genre's songs
                        // are loaded.
                        final Genre tappedGenre = AppGlobals.genres.get(position);
                        // genreSongs is replaced on every tap, even when the genre has no songs;
                        // in that case no screen opens.
                        AppGlobals.genreSongs = MediaQueries.getGenreSongs(activity, tappedGenre.getId());
                        if (AppGlobals.genreSongs.size() > 0) {
                            Intent intent = new Intent(activity, GenreSongPager.class);

                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        }
                    }catch(Exception ex){
                        Log.e("Exception",ex.getMessage());
                    }
                }
            });

        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
        }
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GenreAdapter.GenreViewHolder vH=null;
        try {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.genredisplay, parent, false);
            vH = new GenreAdapter.GenreViewHolder(layout);
            vH.title = (TextView) vH.rowView.findViewById(R.id.tu1);
            vH.title.setTypeface(Fonts.titleTypeface);
        }catch(Exception e){
            Log.e("Excep",e.getMessage());
        }
        return vH;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class GenreViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        public View rowView;

        public GenreViewHolder(View itemView) {
            super(itemView);
            rowView=itemView;

        }
    }


}
