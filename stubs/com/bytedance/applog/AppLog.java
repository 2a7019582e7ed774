/*
 * Stand-in for the AppLog analytics SDK (not served by Maven Central; analytics are not rebuilt):
 * it accepts each event and drops it.
 */
package com.bytedance.applog;

import org.json.JSONObject;

public class AppLog {

    public static void onEventV3(String event) {
    }

    public static void onEventV3(String event, JSONObject params) {
    }
}
