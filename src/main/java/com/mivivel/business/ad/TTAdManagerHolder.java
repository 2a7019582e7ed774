package com.mivivel.business.ad;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the app's one Pangle ad manager.
 */
public class TTAdManagerHolder {
    private static TTAdManager manager;

    public static TTAdManager get() {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
