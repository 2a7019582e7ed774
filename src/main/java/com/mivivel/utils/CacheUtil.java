package com.mivivel.utils;

/**
 * Times kept under a key in preferences, e.g. when a voice pack was unlocked by a video.
 */
public class CacheUtil {

    private static final String CACHE = "cache";

    public static void putCurrentTime(String key) {
        PreferencesUtil.setPreferences(CACHE, key, System.currentTimeMillis());
    }

    // 0 when nothing is kept under the key
    public static long getValue(String key) {
        return PreferencesUtil.getPreferences(CACHE, key, 0L);
    }

    // whether less than the given hours have passed since the time
    public static boolean isWithinHours(int hours, long time) {
        return System.currentTimeMillis() - time < hours * 3600 * 1000L;
    }
}
