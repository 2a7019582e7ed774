/*
 * Stand-in for the Baidu ad SDK's rewarded video (ad services are not rebuilt; the SDK is not
 * served by Maven Central). load reports the placeholder video downloaded; show lays a plain
 * placeholder ad over the activity it was made with and reports it shown; 5 seconds later the
 * video is complete, the reward is granted, the placeholder goes and the ad reports itself
 * closed, fully played. An activity that is gone by then gets neither. All callbacks are posted
 * on the main looper.
 */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class RewardVideoAd {

    private final Context context;
    private final RewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface RewardVideoAdListener {
        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onAdShow();

        void playCompletion();

        void onRewardVerify(boolean rewardVerify);

        void onAdClose(float playScale);
    }

    public void load() {
        handler.post(listener::onVideoDownloadSuccess);
    }

    public void show() {
        Activity activity = (Activity) context;
        ViewGroup content = activity.findViewById(android.R.id.content);
        View adView = SplashAd.placeholder(activity);
        content.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handler.post(listener::onAdShow);
        handler.postDelayed(() -> {
            if (activity.isDestroyed()) {
                return;
            }
            listener.playCompletion();
            listener.onRewardVerify(true);
            content.removeView(adView);
            listener.onAdClose(1f);
        }, SplashAd.SHOW_MILLIS);
    }
}
