/*
 * Plain holder for a playlist's id and title, both null until their setters are called.
 */
package com.pelnotra.ui.bitsie;

public class PlaylistItem {
    Long id;
    String title;
    public Long getId(){
        return id;
    }
    public String getTitle(){
        return title;
    }
    public void setId(Long id){
        this.id = id;
    }
    public void setTitle(String t){
        this.title = t;
    }
}
