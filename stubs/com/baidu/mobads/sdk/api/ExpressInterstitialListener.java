/*
 * Stand-in for the Baidu ad SDK's interstitial listener (ad services are not rebuilt; the SDK is
 * not served by Maven Central). Written from the app's implementations; one of them leaves out
 * the two cache callbacks, so those do nothing unless overridden.
 */
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {

    void onADLoaded();

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int errorCode, String message);

    void onNoAd(int errorCode, String message);

    void onLpClosed();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    default void onAdCacheSuccess() {
    }

    default void onAdCacheFailed() {
    }
}
