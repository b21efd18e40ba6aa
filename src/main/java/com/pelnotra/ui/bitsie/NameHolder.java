package com.pelnotra.ui.bitsie;

/** An album name, as MediaQueries.loadAlbums lists them in AppGlobals.albumNames. */
public class NameHolder {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
