/*
 * Stand-in for the Pangle ad SDK's template ad (ad services are not rebuilt; the SDK is not
 * served by Maven Central). render reports, posted on the main looper, the placeholder ad view
 * rendered at the size the request asked for, then shown. It stays until its host goes away.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {

    private static final int INTERACTION_TYPE_NONE = 0;

    private final View expressView;
    private final AdSlot adSlot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;

    TTNativeExpressAd(View expressView, AdSlot adSlot) {
        this.expressView = expressView;
        this.adSlot = adSlot;
    }

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        handler.post(() -> {
            float density = expressView.getResources().getDisplayMetrics().density;
            expressView.setMinimumWidth((int) (adSlot.expressViewWidth * density));
            expressView.setMinimumHeight((int) (adSlot.expressViewHeight * density));
            listener.onRenderSuccess(expressView, adSlot.expressViewWidth, adSlot.expressViewHeight);
            listener.onAdShow(expressView, INTERACTION_TYPE_NONE);
        });
    }
}
