/*
 * Lists artists in a RecyclerView, one title per row. onCreateViewHolder inflates the row and
 * applies the title font, and onBindViewHolder sets the name and a click listener. A click stores
 * the row position in AppGlobals.selectedArtistIndex, loads that artist's songs through
 * MediaQueries, and opens the artist song pager with a fade transition.
 */
package com.pelnotra.ui.bitsie;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ArtistListAdapter extends RecyclerView.Adapter<ArtistListAdapter.ArtistViewHolder> {


    public static class ArtistViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        public View itemView;
        public ArtistViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
        }
    }
    List<Artist> artists;
    public Activity activity;
    private LayoutInflater inflater;

    public ArtistListAdapter(Activity a, List<Artist> artists) {
        activity = a;
        this.artists = artists;
        this.inflater = LayoutInflater.from(a);
    }

    @Override
    public ArtistListAdapter.ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = null;
        ArtistListAdapter.ArtistViewHolder holder = null;
        // Any failure while inflating the row or finding the title view is logged, and null is
        // returned as the holder.
        try {
            v = inflater.inflate(R.layout.artistlistdisplay, parent, false);


                holder = new ArtistListAdapter.ArtistViewHolder(v);

            holder.title = (TextView) holder.itemView.findViewById(R.id.tty2);
            holder.title.setTypeface(Fonts.titleTypeface);
        }catch(Exception e){
            Log.e("Excep", e.getMessage());

        }
        return holder;
    }
    @Override
    public long getItemId(int pos)
    {
        return 0;
    }
    @Override
    public int getItemCount()
    {
        return artists.size();
    }
    @Override
    public void onBindViewHolder(final ArtistListAdapter.ArtistViewHolder holder, final int pos)
    {
        try {
            // The row text comes from the list given to the constructor, but the click handler
            // below reads the name from AppGlobals.artists at the same position, so both lists
            // must hold the same artists in the same order.
            final Artist artist = artists.get(pos);
            holder.title.setText(artist.getName());

            holder.title.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    try {

                                // pos is captured when the row is bound; a row rebound to a new
                                // position gets a new listener, so the stored index matches the
                                // row on screen.
                                AppGlobals.selectedArtistIndex = pos;
                                String  name = AppGlobals.artists.get(pos).getName();
                                MediaQueries.loadArtistSongs(activity,name);
                                Intent i = new Intent(activity,ArtistSongPager.class);
                                activity.startActivity(i);
                                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }catch(Exception e){
                        Log.e("Exception", e.getMessage());
                    }
                }

            });
        }catch (Exception e){
            Log.e("exception", e.getMessage());
        }
    }

}
