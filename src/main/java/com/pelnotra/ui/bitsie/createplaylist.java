package com.pelnotra.ui.bitsie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Takes a name, creates that playlist in the media library and goes back to the playlist list.
 */
public class createplaylist extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nameInput = new EditText(this);
        nameInput.setHint("Playlist name");
        nameInput.setSingleLine(true);
        Button createButton = new Button(this);
        createButton.setText("Create");
        layout.addView(nameInput);
        layout.addView(createButton);
        setContentView(layout);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString().trim();
                if (name.isEmpty()) {
                    nameInput.setError("Enter a name");
                } else if (MediaQueries.createPlaylist(createplaylist.this, name) == 0) {
                    nameInput.setError("A playlist with this name already exists");
                } else {
                    // The shared list is reloaded so the PLAYLISTS grid and the list screen show it.
                    AppGlobals.playlistItems.clear();
                    MediaQueries.loadPlaylists(createplaylist.this, "");
                    if (PlaylistFragment.playlistAdapter != null) {
                        PlaylistFragment.playlistAdapter.refresh();
                    }
                    // CLEAR_TOP recreates the list screen, so it is rebuilt with the new playlist.
                    Intent intent = new Intent(createplaylist.this, ShowAvailablePlaylistsToaddSongs.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
