/*
 * Replacement for the MMKV key-value store (served by Maven Central, but it needs a native library
 * that the JVM under Robolectric cannot load). Each store is the app's SharedPreferences file of
 * the same name, so values persist across instances and starts.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public class MMKV {

    public static final int MULTI_PROCESS_MODE = 2;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        int preferencesMode = mode == MULTI_PROCESS_MODE ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        return new MMKV(Utils.getApp().getSharedPreferences(mmapID, preferencesMode));
    }

    public int decodeInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean encode(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }
}
