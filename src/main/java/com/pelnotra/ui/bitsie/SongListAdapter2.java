/*
 * Feeds a ListView one row per SongItem, inflating the genresongdisplaylist layout and writing
 * each item's title into its tw1 text view.
 */
package com.pelnotra.ui.bitsie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SongListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<SongItem> songs;

    public SongListAdapter2(android.support.v7.app.AppCompatActivity context, ArrayList<SongItem> songs, int type) {
        this.songs = songs;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.songs.size();
    }

    /**
     * Returns null for every position; row data is read from songs by index in getView.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on each call, with parent used only for layout params since attach is
     * false; position must be below songs.size().
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = (LinearLayout) this.inflater.inflate(R.layout.genresongdisplaylist, parent, false);
        SongItem item = this.songs.get(position);
        ((TextView) layout.findViewById(R.id.tw1)).setText(item.getTitle());
        return layout;
    }
}
