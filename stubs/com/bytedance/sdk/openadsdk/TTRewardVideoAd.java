/*
 * Stand-in for the Pangle ad SDK's rewarded video (ad services are not rebuilt; the SDK is not
 * served by Maven Central). showRewardVideoAd lays a plain placeholder ad over the activity and,
 * posted on the main looper, reports it shown; 5 seconds later the video is complete, the reward
 * is granted, the placeholder goes and the ad reports itself closed. An activity that is gone
 * by then gets neither.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTRewardVideoAd {

    private static final long SHOW_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onAdClose();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View adView = TTAdNative.placeholder(activity);
        content.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handler.post(() -> listener.onAdShow());
        handler.postDelayed(() -> {
            if (activity.isDestroyed()) {
                return;
            }
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "", 0, "");
            content.removeView(adView);
            listener.onAdClose();
        }, SHOW_MILLIS);
    }
}
