/*
 * Stand-in for the Pangle ad SDK's ad loader (ad services are not rebuilt; the SDK is not served
 * by Maven Central). Each request is filled, posted on the main looper, with one plain
 * placeholder ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    /** A solid placeholder that reads "AD". */
    static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x8A, 0x3B, 0x2E));
        return view;
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        handler.post(() -> listener.onSplashAdLoad(new TTSplashAd(placeholder(context))));
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        handler.post(() -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(placeholder(context), adSlot))));
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        handler.post(() -> listener.onRewardVideoAdLoad(new TTRewardVideoAd()));
    }
}
