package com.pelnotra.ui.bitsie;

/**
 * Plain data holder filled by setters; unset fields stay null, and songCount and dateAdded stay 0.
 */
public class Playlist {

    /**
     * Boxed Long, so getId can return null when never set and unboxing it then throws.
     */
    Long id;



    String creator,album,uri,path,thumbnail;

    long dateAdded;

    String name;
    int songCount = 0;



    public void setId(Long id) {
        this.id = id;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreator() {
        return creator;
    }

    public void setAlbum(String album) {
        this.album = album;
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

    public String getName() {
        return name;
    }

    @Override
    public String toString(){
        return name;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public String getAlbum() {
        return album;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getArtist() {
        return creator;
    }

    public void setArtist(String artist) {
        this.creator = artist;
    }

    public long getAlbumId() {
        return dateAdded;
    }

    public void setAlbumId(long albumId) {
        this.dateAdded = albumId;
    }

    public void setDuration(String duration) {
        this.album = duration;
    }

    public void setComposer(String composer) {
        this.uri = composer;
    }

    public int getSelected() {
        return songCount;
    }

    public void setSelected(int selected) {
        this.songCount = selected;
    }
}
