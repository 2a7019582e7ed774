/*
 * Stand-in for the Baidu ad SDK's interstitial ad (ad services are not rebuilt; the SDK is not
 * served by Maven Central). load reports a plain placeholder ad loaded; show lays it over the
 * activity and reports it exposed, then takes it away and reports it closed after 5 seconds. All
 * callbacks are posted on the main looper. The download window never opens: nothing is downloaded.
 */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class ExpressInterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExpressInterstitialListener listener;
    private View adView;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public interface InterAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        void onADPrivacyClose();
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(InterAdDownloadWindowListener listener) {
    }

    public void setDialogFrame(boolean dialogFrame) {
    }

    public void load() {
        handler.post(() -> listener.onADLoaded());
    }

    /** No price bidding here: the level is empty. */
    public String getECPMLevel() {
        return "";
    }

    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        adView = SplashAd.placeholder(activity);
        content.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handler.post(() -> listener.onADExposed());
        handler.postDelayed(() -> {
            content.removeView(adView);
            listener.onAdClose();
        }, SplashAd.SHOW_MILLIS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
