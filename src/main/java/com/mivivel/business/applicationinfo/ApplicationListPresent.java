/*
 * Stores the added apps as one comma-joined string under the key "packages" of the
 * "application_list" preferences, and rebuilds the app entries from the package manager on each
 * read.
 */
package com.mivivel.business.applicationinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.mivivel.base.BaseApplication;
import com.mivivel.utils.PreferencesUtil;

import java.util.ArrayList;

/**
 * The apps the user added to the share row, kept in preferences as their package names in the
 * order they were added.
 */
public class ApplicationListPresent {
    private static final String APP_LIST = "application_list";
    private static final String PACKAGES = "packages";

    /**
     * Null while no app is stored; an app uninstalled since is left out.
     */
    public static ArrayList<ApplicationListItem> getApplicationList() {
        String stored = PreferencesUtil.getPreferences(APP_LIST, PACKAGES, "");
        if (stored.isEmpty()) {
            return null;
        }
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        ArrayList<ApplicationListItem> list = new ArrayList<>();
        // For example, "a,b" yields the packages a and b, in the order they were added.
        for (String packageName : stored.split(",")) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                list.add(new ApplicationListItem(packageName, pm.getApplicationLabel(info).toString(), pm.getApplicationIcon(info)));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static void addApplication(String packageName) {
        String stored = PreferencesUtil.getPreferences(APP_LIST, PACKAGES, "");
        // Appends without a duplicate check; the caller checks first.
        PreferencesUtil.setPreferences(APP_LIST, PACKAGES, stored.isEmpty() ? packageName : stored + "," + packageName);
    }

    public static void removeApplication(String packageName) {
        ArrayList<String> packages = new ArrayList<>();
        // Drops every entry equal to packageName, so "a,b,c" with b removed stores "a,c". Removing
        // the last one stores "", which makes getApplicationList return null again.
        for (String stored : PreferencesUtil.getPreferences(APP_LIST, PACKAGES, "").split(",")) {
            if (!stored.equals(packageName)) {
                packages.add(stored);
            }
        }
        PreferencesUtil.setPreferences(APP_LIST, PACKAGES, String.join(",", packages));
    }

    /**
     * Throws NameNotFoundException when the package is not installed.
     */
    public static Drawable getAppIconByPackageName(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationIcon(packageName);
    }
}
