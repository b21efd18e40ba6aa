/*
 * Holds a list of SongItem tracks; getTracks returns that same list object.
 */
package com.pelnotra.ui.bitsie;

import java.util.ArrayList;

public class TrackList {

    public ArrayList<SongItem> getTracks() {
        return tracks;
    }

    ArrayList<SongItem> tracks = new ArrayList<>();

}
