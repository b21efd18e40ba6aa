/*
 * Saves edits to the title, artist, composer and album columns of one MediaStore audio row,
 * matched by the current song's id. Only inputs left non-empty are written, and an all-empty form
 * writes nothing. When exactly one row is updated, the song lists are re-sorted with
 * AppGlobals.sortOption, SongListFragment's shared adapter is reset, and the screen closes with a
 * slide transition. Any other result leaves the screen open.
 */
package com.pelnotra.ui.bitsie;

import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Edits the MediaStore tags of AppGlobals.currentSong. The form is filled from the song's fields.
 */
public class EditTags extends AppCompatActivity {

    /**
     * The labels only receive the shared typeface; the inputs below hold the editable values.
     */
    TextView songLabel, artistLabel, composerLabel, albumLabel;
    EditText songNameInput, artistInput, composerInput, albumInput;
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_edit_tags);

            songLabel = (TextView) findViewById(R.id.songt);
            artistLabel = (TextView) findViewById(R.id.artistt);
            composerLabel = (TextView) findViewById(R.id.composert);
            albumLabel = (TextView) findViewById(R.id.albumt);


            songLabel.setTypeface(Fonts.typeface);
            artistLabel.setTypeface(Fonts.typeface);
            albumLabel.setTypeface(Fonts.typeface);
            composerLabel.setTypeface(Fonts.typeface);

            songNameInput = (EditText) findViewById(R.id.songname);
            // Each input starts with the current value of its field, so any non-empty field left
            // untouched is written back unchanged.
            songNameInput.setText(AppGlobals.currentSong.title);
            albumInput = (EditText) findViewById(R.id.albumText);
            albumInput.setText(AppGlobals.currentSong.album);
            albumInput.setTypeface(Fonts.typeface);
            songNameInput.setTypeface(Fonts.typeface);
            artistInput = (EditText) findViewById(R.id.artistname);
            artistInput.setText(AppGlobals.currentSong.artist);
            artistInput.setTypeface(Fonts.typeface);
            composerInput = (EditText) findViewById(R.id.composerText);
            composerInput.setText(AppGlobals.currentSong.composer);
            composerInput.setTypeface(Fonts.typeface);

            saveButton = (Button) findViewById(R.id.savetags);
            saveButton.setTypeface(Fonts.typeface);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // The row is matched by its _ID, which is passed as a bound argument
                        // instead of being put into the selection text.
                        String selection = MediaStore.Audio.Media._ID + "=?";


                        String[] selectionArgs = new String[]
                                {
                                        String.valueOf(AppGlobals.currentSong.id)
                                };

                        ContentValues values = new ContentValues();

                        // With all four inputs empty, nothing is written and the screen stays
                        // open.
                        if (TextUtils.isEmpty(artistInput.getText().toString()) && TextUtils.isEmpty(composerInput.getText().toString())
                                && TextUtils.isEmpty(songNameInput.getText().toString()) && TextUtils.isEmpty(albumInput.getText().toString())) {
                            return;
                        }

                        // An empty input is left out of values, so its column keeps its stored
                        // value. For example, clearing every input but the title writes TITLE
                        // alone.
                        if (!TextUtils.isEmpty(artistInput.getText().toString())) {
                            values.put(MediaStore.Audio.Media.ARTIST, artistInput.getText().toString());

                        }

                        if (!TextUtils.isEmpty(composerInput.getText().toString())) {
                            values.put(MediaStore.Audio.Media.COMPOSER, composerInput.getText().toString());
                        }

                        if (!TextUtils.isEmpty(songNameInput.getText().toString())) {
                            values.put(MediaStore.Audio.Media.TITLE, songNameInput.getText().toString());
                        }

                        if (!TextUtils.isEmpty(albumInput.getText().toString())) {
                            values.put(MediaStore.Audio.Media.ALBUM, albumInput.getText().toString());
                        }

                        // update returns the number of rows changed; 0 means no row had this id.
                        int res = getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, selection, selectionArgs);

                        // Only a single updated row triggers the refresh and close. Any other
                        // count leaves the form as it is.
                        if (res == 1) {
                            // The re-sort uses the stored sortOption and runs before
                            // SongListFragment's static adapter is reset.
                            MediaQueries.sortSongs(EditTags.this, AppGlobals.sortOption);
                            SongListFragment.songAdapter.resetSongList();
                            EditTags.this.finish();
                            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("Excep"," "+e.getMessage());
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.e("Excep",e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try
        {
            // The slide transition is applied on every resume, including the first one after
            // onCreate.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
        catch (Exception e)
        {
            Log.e("Excep",e.getMessage());
        }
    }


}
