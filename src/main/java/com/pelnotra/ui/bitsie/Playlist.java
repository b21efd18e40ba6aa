package com.pelnotra.ui.bitsie;

/**
 * One song's record, filled by setters; unset fields stay null, and songCount and albumId stay 0.
 * songCount holds the play count in the statistics lists and the multi-select mark (1) in the
 * song list, which reads it as getSelected.
 */
public class Playlist {

    /**
     * Boxed Long, so getId can return null when never set and unboxing it then throws.
     */
    Long id;



    String artist,duration,composer,path,album;

    long albumId;

    String title;
    int songCount = 0;



    public void setId(Long id) {
        this.id = id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtist() {
        return artist;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSongCount() {
        return songCount;
    }

    public Long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString(){
        return title;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getComposer() {
        return composer;
    }

    public String getDuration() {
        return duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getSelected() {
        return songCount;
    }

    public void setSelected(int selected) {
        this.songCount = selected;
    }
}
