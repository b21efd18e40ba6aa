/*
 * Offers playlists as targets for the songs in AppGlobals.selectedSongs. A tap reloads the
 * playlists and reads the id at the tapped position. For each selected song it then either skips
 * it, when its path is already in that playlist, or adds it through
 * MediaQueries.addTrackToPlaylist, showing a Snackbar either way. Each song ends by reloading the
 * playlists, refreshing PlaylistFragment.playlistAdapter and finishing the chooser, and the click
 * ends by resetting song selection.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Binds playlist names from the supplied list; position 0 is the list's empty first entry, bound
 * with no title or click handler.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    public Context context;
    List<PlaylistItem> items;
    private LayoutInflater inflater;

    public PlaylistAdapter(Context context, List<PlaylistItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int position) {
        // Holders are recycled, so the empty first entry clears any title and listener a previous
        // row left on this view.
        if(position==0)
        {
            holder.playlistName.setText("");
            holder.playlistName.setOnClickListener(null);
            return ;
        }
        final PlaylistItem item = items.get(position);

        holder.playlistName.setText(item.title);
        holder.playlistName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The playlists are reloaded before the id lookup, so position indexes the freshly
                // loaded AppGlobals.playlistItems, not this adapter's items.
                AppGlobals.targetPlaylistIndex = position;
                AppGlobals.playlistItems.clear();
                MediaQueries.loadPlaylists(context,"addtoplaylists");
                // The id is read from the reloaded list at this row's position, so the
                // "addtoplaylists" load must order playlists the same way as items for the id to
                // match the tapped row.
                long playlistId=AppGlobals.playlistItems.get(position).getId();
                Playlist song;
                // The label lets the duplicate check inside the inner loop move straight on to the
                // next selected song.
                songs:
                for(int i=0;i<AppGlobals.selectedSongs.size();i++) {
                    song = AppGlobals.selectedSongs.get(i);
                    Long songId = song.getId();
                    PlaylistFragment playlistFragment=new PlaylistFragment();
                    AppGlobals.playlistSongs.clear();


                        // The playlist's songs are reloaded for each selected song, so a song
                        // added earlier in this loop is caught by the duplicate check of later
                        // songs.
                        AppGlobals.playlistSongs = playlistFragment.loadPlaylistSongs(playlistId, context);

                    for (Playlist p : AppGlobals.playlistSongs) {

                        // Songs are matched by file path, so two different tracks with the same
                        // name are both added.
                        if (p != null && (p.path).equals(song.path))
                        {
                            // The song is already in the playlist: report, close and go on with the next song
                            Snackbar.make(SongListFragment.songListLayout, "Songs added to selected playlist", Snackbar.LENGTH_LONG).show();
                            AppGlobals.playlistItems.clear();
                            MediaQueries.loadPlaylists(context, "");
                            PlaylistFragment.playlistAdapter.refresh();
                            ShowAvailablePlaylistsToaddSongs.finishActivity();
                            continue songs;
                        }
                    }

                    int result = MediaQueries.addTrackToPlaylist(context, (int) songId.longValue(), playlistId);

                    if (AppGlobals.lyricsVersion != 0) {
                        AppGlobals.lyricsVersion = 0;
                    }

                    // Only a result of 1 counts as success; any other value shows the error on the
                    // chooser's playlistLayout instead of the song list.
                    switch (result) {
                        case 1: {
                            final Snackbar snackbar = Snackbar.make(SongListFragment.songListLayout, "Songs added to selected playlist", Snackbar.LENGTH_LONG);
                            snackbar.show();
                            break;
                        }
                        default: {
                            final Snackbar snackbar = Snackbar.make(ShowAvailablePlaylistsToaddSongs.playlistLayout, "Something went wrong,please try again", Snackbar.LENGTH_LONG);
                            snackbar.show();
                            break;
                        }
                    }
                    // Reload, refresh and finishActivity run once per selected song, not once per
                    // click.
                    AppGlobals.playlistItems.clear();

                    MediaQueries.loadPlaylists(context, "");
                    PlaylistFragment.playlistAdapter.refresh();
                    ShowAvailablePlaylistsToaddSongs.finishActivity();
                }
                // A new SongListFragment instance is created only to call resetSelectionState.
                SongListFragment songListFragment = new SongListFragment();
                songListFragment.resetSelectionState();

            }
        });
    }

    /**
     * Redraws every row after the shared playlist data changes.
     */
    public void refresh(){
        notifyDataSetChanged();
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RelativeLayout layout = (RelativeLayout) this.inflater.inflate(R.layout.playlistnamedisplay, parent, false);
        PlaylistViewHolder rcv = new PlaylistViewHolder(layout);
        rcv.playlistName = (TextView) rcv.itemView.findViewById(R.id.playlistname);
        return rcv;
    }

    @Override
    public int getItemCount() {

        return ((this.items.size()));
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        TextView playlistName;

        public PlaylistViewHolder(View itv) {
            super(itv);
            itemView = itv;
        }
    }
}
