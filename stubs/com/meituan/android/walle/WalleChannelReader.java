/*
 * Replacement for Walle's channel reader (not served by Maven Central): the channel comes from the
 * installed package's meta-data "CHANNEL"; null when there is none.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        return metaData(context, "CHANNEL");
    }

    /** The string meta-data of the installed package under name, or null. */
    public static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
