/*
 * Stand-in for the GDT ad SDK's splash ad (ad services are not rebuilt; the SDK is not served by
 * Maven Central). fetchAndShowIn fills the container with a plain placeholder ad and, posted on
 * the main looper, reports it loaded, presented and exposed, ticks once a second for its 5
 * seconds, then reports it dismissed. Nothing is downloaded, so the download confirmation
 * listener is kept and never called.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;

public class SplashAD {

    private static final long SHOW_MILLIS = 5000;
    private static final long TICK_MILLIS = 1000;
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final Activity activity;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadConfirmListener downloadConfirmListener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        handler.post(() -> {
            TextView adView = new TextView(activity);
            adView.setText("AD");
            adView.setGravity(Gravity.CENTER);
            adView.setTextColor(Color.WHITE);
            adView.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
            listener.onADLoaded(System.currentTimeMillis() + EXPIRE_MILLIS);
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADPresent();
            listener.onADExposure();
        });
        for (long left = SHOW_MILLIS; left > 0; left -= TICK_MILLIS) {
            final long millisUntilFinished = left;
            handler.postDelayed(() -> listener.onADTick(millisUntilFinished), SHOW_MILLIS - left);
        }
        handler.postDelayed(listener::onADDismissed, SHOW_MILLIS);
    }
}
