/*
 * Stand-in for the Pangle ad SDK's manager (ad services are not rebuilt; the SDK is not served by
 * Maven Central): the app's holder keeps one and asks it for the object that loads ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
