/*
 * Immutable record whose equality and hash depend only on packageName, so two entries for the same
 * package count as one in lists and sets, even with different names or icons.
 */
package com.mivivel.business.realtime.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app in a list of added apps; two are equal when their packages are.
 */
public class AppData {
    private final String packageName;
    private final CharSequence name;
    private final Drawable icon;

    public AppData(String packageName, CharSequence name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        // packageName must not be null, since equals and hashCode both call into it.
        return o instanceof AppData && packageName.equals(((AppData) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
