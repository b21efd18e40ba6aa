/*
 * Starts the app over the songs of songs.csv and prints its tab names and the "title - artist"
 * line of each row of the SONGS list. start sets up the host, fills the library, launches
 * MainActivity, and then reads the screen through the static helpers tabs and songRows.
 */
package com.pelnotra.ui.bitsie;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The start command (see README): opens the app over the songs of songs.csv and prints its main screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        AppHost.setUp();
        // The library is filled between AppHost.setUp and AppHost.launch, the same order that
        // PlaybackTest.start uses.
        MediaLibrary.addSongs();
        MainActivity activity = AppHost.launch();
        System.out.println("Tabs: " + tabs(activity));
        System.out.println("SONGS tab:");
        for (String row : songRows()) {
            System.out.println("  " + row);
        }
    }

    static List<String> tabs(MainActivity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab's label is read from its custom view cast to TextView. A tab with no custom
            // view, or with one that is not a TextView, throws here.
            names.add(((TextView) tabLayout.getTabAt(i).getCustomView()).getText().toString());
        }
        return names;
    }

    /** "title - artist" of each song row of the SONGS tab's list, top to bottom. */
    static List<String> songRows() {
        RecyclerView list = SongListFragment.songList;
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for every adapter position, so rows are read
            // even when they are not on screen as children of the RecyclerView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            AppHost.idle();
            TextView title = holder.itemView.findViewById(R.id.textViewSongName);
            // Positions whose layout has no textViewSongName view are skipped, so the result can
            // be shorter than getItemCount.
            if (title != null) {
                TextView artist = holder.itemView.findViewById(R.id.textViewArtist);
                rows.add(title.getText() + " - " + artist.getText());
            }
        }
        return rows;
    }
}
