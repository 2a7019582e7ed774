/*
 * Stand-in for the AppLog analytics tracker (not served by Maven Central; analytics are not
 * rebuilt). It accepts each event and drops it after a debug log line under the tag "Tracker".
 */
package com.bytedance.applog.tracker;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

public class Tracker {

    private static final String TAG = "Tracker";

    public static void dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "touch " + MotionEvent.actionToString(ev.getAction()));
    }

    public static void onClick(View view) {
        Log.d(TAG, "click " + (view == null ? View.NO_ID : view.getId()));
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "item click " + position);
    }

    public static void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "item selected " + position);
    }

    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.d(TAG, "checked " + isChecked);
    }
}
