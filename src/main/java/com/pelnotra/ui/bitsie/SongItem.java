/*
 * Plain holder for a song title, read through getTitle.
 */
package com.pelnotra.ui.bitsie;

public class SongItem {
    String title;


    public String getTitle() {
        return this.title;
    }
}
