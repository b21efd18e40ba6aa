package com.pelnotra.ui.bitsie;

import android.graphics.drawable.Drawable;

/** An entry of an ActionMenu: the id its listener gets, a title and an icon. */
public class ItemInfo {
    private final int id;
    private final String title;
    private final Drawable icon;
    private boolean checked;

    public ItemInfo(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** A checked item keeps the menu open when tapped. */
    public boolean isChecked() {
        return checked;
    }
}
