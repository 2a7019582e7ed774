/*
 * Stand-in for the AppLog analytics tracker (not served by Maven Central; analytics are not
 * rebuilt). It accepts each event and drops it after a debug log line under the tag "Tracker".
 */
package com.bytedance.applog.tracker;

import android.util.Log;
import android.view.MotionEvent;

public class Tracker {

    private static final String TAG = "Tracker";

    public static void dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "touch " + MotionEvent.actionToString(ev.getAction()));
    }
}
