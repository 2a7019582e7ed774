/*
 * Stand-in for the Baidu ad SDK's splash ad (ad services are not rebuilt; the SDK is not served
 * by Maven Central). loadAndShow fills the container with a plain placeholder ad and, posted on
 * the main looper, reports it loaded and presented, then dismissed once its 5 seconds are over.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {

    static final long SHOW_MILLIS = 5000;

    private final Context context;
    private final SplashInteractionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View adView;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** A solid placeholder that reads "AD". */
    static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x2E, 0x5C, 0x8A));
        return view;
    }

    public void loadAndShow(ViewGroup container) {
        handler.post(() -> {
            adView = placeholder(context);
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADLoaded();
            listener.onAdPresent();
        });
        handler.postDelayed(listener::onAdDismissed, SHOW_MILLIS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
