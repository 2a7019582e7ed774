package com.mivivel.utils;

import android.os.SystemClock;

public class ClickUtil {

    private static final long FAST_CLICK_DELAY = 500;

    private static long lastClickTime = -FAST_CLICK_DELAY;

    // true for a tap that follows the last one within 500 ms; a second check at the same moment
    // belongs to the same tap and passes
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastClickTime;
        lastClickTime = now;
        return gap > 0 && gap < FAST_CLICK_DELAY;
    }
}
