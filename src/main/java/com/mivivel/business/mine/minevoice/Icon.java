/*
 * Holds a name and a drawable, both set once in the constructor; getIcon and getIconNochange
 * return the same stored drawable.
 */
package com.mivivel.business.mine.minevoice;

import android.graphics.drawable.Drawable;

/**
 * 分享栏中的一个应用：包名（或 "more"）和它的图标
 */
public class Icon {
    private String name;
    private Drawable icon;

    public Icon(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getIconNochange() {
        return icon;
    }
}
