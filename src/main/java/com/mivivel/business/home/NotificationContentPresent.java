/*
 * Keeps a single notification string in a private SharedPreferences file and reads it back. Each
 * add replaces the stored value rather than growing a collection.
 */
package com.mivivel.business.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivivel.MainApplication;

public class NotificationContentPresent {

    private static final String NOTIFICATION_SET = "notification";
    private static final String NOTIFICATION_SET_KEY = "nsk";

    public static void addItemToNotificationSet(String item) {
        SharedPreferences mShared = MainApplication.getInstance().getSharedPreferences(NOTIFICATION_SET, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        // Writing null removes the key before the second write, so after both applies only the
        // given item is stored.
        editor.putString(NOTIFICATION_SET_KEY, null);
        editor.apply();
        editor.putString(NOTIFICATION_SET_KEY, item);
        editor.apply();
    }

    public static String getNotificationList() {
        SharedPreferences mShared = MainApplication.getInstance().getSharedPreferences(NOTIFICATION_SET, Context.MODE_PRIVATE);
        // Returns null when no item has been stored yet.
        return  mShared.getString(NOTIFICATION_SET_KEY, null);
    }
}
