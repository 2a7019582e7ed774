/*
 * Stand-in for the GDT ad SDK's splash listener (ad services are not rebuilt; the SDK is not
 * served by Maven Central). Written from the app's implementations.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onADLoaded(long expireTimestamp);

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
