/*
 * Builds one radio-button row per sort label. A click stores the row's index, saves it under the
 * "sortsongs" preference, re-sorts the songs through MediaQueries.sortSongs and refreshes
 * SongListFragment.songAdapter. notifyDataSetChanged redraws the rows so only the chosen one stays
 * checked.
 */
package com.pelnotra.ui.bitsie;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists sort options as radio buttons; the selected index is stored in AppGlobals.sortOption.
 */
public class SortAdapter extends BaseAdapter {
    public android.support.v7.app.AppCompatActivity activity;
    /**
     * Overwritten on each getView call, so it refers to the radio button of the row built last.
     */
    public RadioButton radioButton;
    ArrayList<String> options;
    private LayoutInflater inflater;

    public SortAdapter(android.support.v7.app.AppCompatActivity activity, ArrayList<String> options) {
        this.activity = activity;
        this.options = options;
        this.inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return (this.options.size());
    }

    public Object getItem(int i) {
        return (null);
    }

    public long getItemId(int i) {
        return (0L);
    }

    @TargetApi(value=16)
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout view = (LinearLayout) this.inflater.inflate(R.layout.sortlistdisplay, parent, false);
        this.radioButton = (RadioButton)view.findViewById(R.id.radio);
        // With options ["Title", "Artist"] and sortOption 1, only the second row's button is
        // checked.
        this.radioButton.setChecked(position == AppGlobals.sortOption);
        // The position travels in the tag because the click handler reads it from the clicked
        // view.
        this.radioButton.setTag(Integer.valueOf(position));
        this.radioButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                try {
                    AppGlobals.sortOption = (Integer)view.getTag();
                    SortAdapter.this.notifyDataSetChanged();
                    SharedPreferences.Editor editor = AppGlobals.settingsPrefs.edit();
                    editor.putInt("sortsongs", AppGlobals.sortOption);
                    // commit writes the preference synchronously, before the songs are re-sorted.
                    editor.commit();
                    MediaQueries.sortSongs(SortAdapter.this.activity, AppGlobals.sortOption);
                    SongListFragment.songAdapter.refreshAfterSort();
                }
                catch (Exception ex) {
                    Log.e("Error", " " + ex.getMessage());
                }
            }
        });
        TextView tv = (TextView) view.findViewById(R.id.tty2);
        tv.setText(this.options.get(position));
        tv.setTypeface(SongListFragment.searchTypeface);
        return (view);
    }
}
