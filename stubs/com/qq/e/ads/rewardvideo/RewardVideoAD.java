/*
 * Stand-in for the GDT ad SDK's rewarded video (ad services are not rebuilt; the SDK is not
 * served by Maven Central). loadAD reports the placeholder video loaded; showAD lays a plain
 * placeholder ad over the activity and reports it shown; 5 seconds later the video is complete,
 * the reward is granted, the placeholder goes and the ad reports itself closed. An activity that
 * is gone by then gets neither. All callbacks are posted on the main looper.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class RewardVideoAD {

    private static final long SHOW_MILLIS = 5000;

    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(listener::onADLoad);
    }

    public void showAD(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView adView = new TextView(activity);
        adView.setText("AD");
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        content.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handler.post(listener::onADShow);
        handler.postDelayed(() -> {
            if (activity.isDestroyed()) {
                return;
            }
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            content.removeView(adView);
            listener.onADClose();
        }, SHOW_MILLIS);
    }
}
