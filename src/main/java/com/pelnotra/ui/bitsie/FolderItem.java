/*
 * Mutable record for one browser row (display name, absolute path and audio count), with fields
 * left null or 0 until set, as in the ad placeholder.
 */
package com.pelnotra.ui.bitsie;

public class FolderItem {

    String name,path;
    int count;

    public void setName(String name){
        this.name=name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }


    public void setPath(String path) {
        this.path = path;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
