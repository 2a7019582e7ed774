/*
 * Stand-in for the Umeng analytics SDK (served by Maven Central as com.umeng.umsdk:common, but its
 * classes fail the JVM's verifier; analytics are not rebuilt): it accepts each event and drops it.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
