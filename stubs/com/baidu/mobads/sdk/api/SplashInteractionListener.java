/*
 * Stand-in for the Baidu ad SDK's splash listener (ad services are not rebuilt; the SDK is not
 * served by Maven Central). Written from the app's implementations.
 */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {

    void onADLoaded();

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();

    void onLpClosed();

    void onAdCacheSuccess();

    void onAdCacheFailed();
}
