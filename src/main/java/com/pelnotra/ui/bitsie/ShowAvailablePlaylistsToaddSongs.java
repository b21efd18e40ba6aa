/*
 * Lists the user's playlists so a song can be added to one, and offers a button that opens
 * playlist creation. It copies AppGlobals.playlistItems into a new list without the three built-in
 * playlists and shows that list in a RecyclerView through a PlaylistAdapter. The adapter, layout
 * and list view are kept in static fields so other classes can reach them, and finishActivity
 * closes the last instance that was created.
 */
package com.pelnotra.ui.bitsie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ShowAvailablePlaylistsToaddSongs extends AppCompatActivity {

    private RecyclerView.LayoutManager layoutManager;
    public static PlaylistAdapter playlistAdapter;
    public static LinearLayout playlistLayout;
    public static RecyclerView playlistsView;
    /**
     * Set in onCreate; finishActivity closes that instance and throws if none has been created
     * yet.
     */
    static Activity activity;
    public static void finishActivity(){
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_available_playlists_toadd_songs);
        activity = this;
        final Button create = (Button) findViewById(R.id.createPlaylist);
        create.setTypeface(SongListFragment.searchTypeface);
        playlistLayout = (LinearLayout) findViewById(R.id.playlistlinear);
        playlistsView = (RecyclerView) findViewById(R.id.availableplaylist);
        this.layoutManager = new LinearLayoutManager(this);
        playlistsView.setLayoutManager(layoutManager);
        TextView textPlaylist = (TextView) findViewById(R.id.playlisthead);
        textPlaylist.setTypeface(SongListFragment.searchTypeface);
        final ArrayList<PlaylistItem> tempPlaylists = new ArrayList<PlaylistItem>();
        // Null entries are kept as they are. Entries titled "Top Songs", "Most Played" or
        // "Recently Played" are left out, so users can only add songs to their own playlists.
        for (PlaylistItem playlistItem : AppGlobals.playlistItems) {

            if (playlistItem == null) {
                tempPlaylists.add(playlistItem);
                continue;
            } else {

                if (!playlistItem.title.equals("Top Songs") &&
                        !playlistItem.title.equals("Most Played") &&
                        !playlistItem.title.equals("Recently Played")) {

                    tempPlaylists.add(playlistItem);
                }

            }
        }

        // Static, so it is replaced each time the screen is created.
        playlistAdapter = new PlaylistAdapter(this, tempPlaylists);

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent passIntent = new Intent(ShowAvailablePlaylistsToaddSongs.this, createplaylist.class);
                startActivity(passIntent);
            }
        });

        playlistsView.setAdapter(playlistAdapter);
    }
}
