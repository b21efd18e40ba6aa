/*
 * Carries an artist's name for the artist list; the other setters accept values but store nothing,
 * so only the name is kept.
 */
package com.pelnotra.ui.bitsie;

public class Artist {
    public void setAlbumId(Long id){

    }
    public void setYear(Long year){

    }
    public void setTrackCount(Long trackCount){

    }
    public void setId(Long id){

    }
    public void setAlbumCount(Long count){

    }
    public void setName(String name){
        this.name = name;
    }
    String name;
    public String getName(){
        return name;
    }
}
