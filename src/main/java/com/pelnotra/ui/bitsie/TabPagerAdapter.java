/*
 * Maps each pager position to a new fragment for that tab. FragmentStatePagerAdapter asks for them
 * on demand and saves and restores their state.
 */
package com.pelnotra.ui.bitsie;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The main screen's pages, in MainActivity's tab order: PLAYLISTS, SONGS, ALBUMS, GENRE, ARTISTS,
 * FOLDERS.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private final int tabCount;

    /**
     * tabCount alone sets how many pages the pager shows. Positions 5 and above would all get a
     * FileBrowserFragment.
     */
    public TabPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PlaylistFragment();
            case 1:
                return new SongListFragment();
            case 2:
                return new AlbumGridFragment();
            case 3:
                return new GenreListFragment();
            // In the tab order above, position 4 is ARTISTS, and it is served by
            // SongListFragment2.
            case 4:
                return new SongListFragment2();
            default:
                return new FileBrowserFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
