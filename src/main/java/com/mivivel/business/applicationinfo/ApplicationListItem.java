/*
 * Holds one app as a package name, a label and an icon; only the icon can be replaced after
 * construction.
 */
package com.mivivel.business.applicationinfo;

import android.graphics.drawable.Drawable;

/**
 * An app of the share row: its package, its name and its icon.
 */
public class ApplicationListItem {
    private final String packageName;
    private final String name;
    private Drawable icon;

    public ApplicationListItem(String packageName, String name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
