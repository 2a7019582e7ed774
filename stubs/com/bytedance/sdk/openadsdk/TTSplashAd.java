/*
 * Stand-in for the Pangle ad SDK's splash ad (ad services are not rebuilt; the SDK is not served
 * by Maven Central). Once the app sets its listener the ad, posted on the main looper, reports
 * itself shown and, 5 seconds later, its time over, unless the app took over the countdown.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {

    private static final long SHOW_MILLIS = 5000;
    private static final int INTERACTION_TYPE_NONE = 0;

    private final View splashView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean sdkCountdown = true;

    TTSplashAd(View splashView) {
        this.splashView = splashView;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return splashView;
    }

    public void setNotAllowSdkCountdown() {
        sdkCountdown = false;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        handler.post(() -> listener.onAdShow(splashView, INTERACTION_TYPE_NONE));
        if (sdkCountdown) {
            handler.postDelayed(listener::onAdTimeOver, SHOW_MILLIS);
        }
    }
}
