/*
 * Shows a launch splash ad from one of the TT, GDT or Baidu SDKs, with Baidu as either a splash or
 * an interstitial, and then leaves for the next screen. onCreate makes the window full screen,
 * posts a request event and starts a seven-second countdown. showAd, which is not called inside
 * this class, picks the network and starts one fetch method, which fills its own container and
 * registers a listener. The listeners share the isLoad flag with the countdown, post analytics
 * events keyed by position id plus a three-digit suffix, and end in the subclass's onShowAdClose
 * or onShowAdFail. beforeADFinish, reached through startMainActivity, stops the countdown and
 * opens the welcome, pay or main screen.
 */
package com.mivivel.business.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.MainThread;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.blankj.utilcode.util.ScreenUtils;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.payAhead.PayAheadActivity;
import com.mivivel.business.welcome.WelcomeActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.PreferencesUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Splash screen that loads an ad from one of several ad networks.
 */
public abstract class AdSplashPollActivity extends BaseActivity {

    /**
     * Load timeout in milliseconds, passed only to the TT splash request.
     */
    private static final int AD_TIME_OUT = 8000;
    private static final String TAG = "AdSplashPollActivity";

    /**
     * Filled from getAdID in showAd before any fetch method runs, and every fetch method builds
     * its request from it.
     */
    private String adId;
    /**
     * Network code chosen in showAd, and forced to -1 in audit mode.
     */
    private int adType;
    private RelativeLayout bdAdContainer;
    private RelativeLayout gdtAdContainer;
    private FrameLayout ksAdContainer;
    private FrameLayout ttadAdContainer;

    private int reloadCount = 0;

    /**
     * Minimum time in milliseconds the splash stays visible when GDT returns no ad.
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Time at which the GDT splash ad was requested.
     */
    private long fetchSplashADTime = 0;
    /**
     * Bound to the main looper so the delayed GDT failure runs on the UI thread. onDestroy clears
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the load callback of whichever network was requested. The countdown reads it to
     * decide whether to give up.
     */
    private boolean isLoad = false;
    /**
     * Read by next() for GDT dismissals. Because it starts true, the first dismissal closes at
     * once. If a subclass sets it false, the first dismissal only re-arms the flag and the second
     * one closes.
     */
    public boolean canJump = true;
    /**
     * Whether the Baidu splash may close; set once the activity has been resumed.
     */
    private boolean bgCanJump = false;
    /**
     * Counts countdown ticks. onCreate resets it to 0 before starting the timer, so the fallback
     * is measured from creation, not from showAd.
     */
    private int adLoadTime = 0;
    private int height = 0;
    private SplashAd bdSplashAd;
    /**
     * Only matters when adType is 2. It must be set before showAd to pick the interstitial over
     * the splash.
     */
    public boolean isBDInsert = false;
    private ExpressInterstitialAd expressInterstitialAd;
    // Closes the splash when no ad has loaded after more than five ticks
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 7, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // With a 7000 ms span and a 1000 ms interval, adLoadTime passes 5 on the sixth tick,
            // so an unloaded ad is abandoned about five to six seconds after creation.
            adLoadTime++;

            // The route (beforeADFinish) cancels the countdown, so later ticks start nothing. isLoad
            // is set on load, not on show, so any loaded ad stops this fallback.
            if (adLoadTime > 5 && !isLoad) {
                // Event codes are the position id followed by a suffix. A position id of "10"
                // gives "10006" here.
                AnalysisReportUtil.postAdEvent(getPositionId() + "006", getDescription() + "\u95ea\u5c4f\u5c55\u793a\u5931\u8d25", "");
                onShowAdClose();
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested inside fullScreen, and Android accepts such requests
        // only before content is set, so this must precede setContentView.
        fullScreen();
        setContentView(R.layout.activity_ad_splash);
        AnalysisReportUtil.initAdConfig();

        // The request event (suffix 001) is posted on every creation, before any network is
        // chosen.
        AnalysisReportUtil.postAdEvent(getPositionId() + "001", getDescription() + "\u95ea\u5c4f\u8bf7\u6c42", "");

        adLoadTime = 0;
        countDownTimer.start();

        this.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
    }

    public abstract boolean isVipShow();

    public abstract boolean isShowSkip();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown and a pending GDT failure callback end with the screen. Of the ads only the
        // Baidu splash is released here; the interstitial is released through closeAD.
        countDownTimer.cancel();
        // Passing null removes every pending runnable, including the delayed onShowAdFail posted
        // by onNoAD, so it cannot fire after destruction.
        handler.removeCallbacksAndMessages(null);
        if (bdSplashAd != null) {
            bdSplashAd.destroy();
            bdSplashAd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home, so the splash cannot be left with these keys
        // while an ad is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag on pause makes a Baidu dismissal that arrives in the background defer
        // its close until the next resume.
        bgCanJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: on the first resume the flag is false, so nothing closes and it becomes true.
        // After a pause it is false again. If bdNext ran while paused, it set the flag to true, so
        // this resume closes the splash.
        if (bgCanJump) {
            onShowAdClose();
        }
        bgCanJump = true;
    }

    /**
     * Routes GDT dismissals. With canJump true the close happens now; otherwise the flag is set so
     * the next call closes.
     */
    private void next() {
        if (canJump) {
            onShowAdClose();
        } else {
            canJump = true;
        }
    }

    /**
     * Routes Baidu dismissals. While resumed, bgCanJump is true and the splash closes now. While
     * paused, it is false, so the flag is set and onResume performs the close.
     */
    private void bdNext() {
        if (bgCanJump) {
            onShowAdClose();
        } else {
            bgCanJump = true;
        }
    }

    /**
     * Called on every normal end: skip, time over, dismissal, audit mode, no-reload and the
     * countdown fallback.
     */
    public abstract void onShowAdClose();

    /**
     * Called when a network reports an error, timeout or no fill.
     */
    public abstract void onShowAdFail();

    /**
     * When this returns false, showAd loads nothing and closes immediately.
     */
    public abstract boolean isNeedReloadAd();

    private void fullScreen() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sticky immersive mode with a hidden navigation bar keeps the ad full screen. A swipe
        // only shows the bars briefly.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void fetchTTADSplashAD() {
        ttadAdContainer = findViewById(R.id.rl_ttad);
        ttadAdContainer.setVisibility(View.VISIBLE);

        // A fresh native loader is created for each fetch and kept in mTTAdNative.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // The accepted image size is the screen size in pixels from ScreenUtils.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .build();

        Log.d(TAG, "adSlot==" + adSlot);
        // AD_TIME_OUT is the load timeout in milliseconds. It is later than the countdown
        // fallback, so a slow load is ended by the timer first.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, code + "==" + message);
                // The container is hidden before the failure is handed to the subclass.
                ttadAdContainer.setVisibility(View.GONE);
                onShowAdFail();
            }

            @MainThread
            @Override
            public void onTimeout() {
                Log.d(TAG, "====onTimeout===");
                ttadAdContainer.setVisibility(View.GONE);
                onShowAdFail();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                Log.d(TAG, "\u5f00\u5c4f\u5e7f\u544a\u8bf7\u6c42\u6210\u529f");
                // A null ad returns without setting isLoad, so the countdown fallback closes the
                // screen later.
                if (splashAd == null) {
                    return;
                } else {
                    // isLoad is set before the view check, so even the failure branch below stops
                    // the countdown fallback.
                    isLoad = true;
                    AnalysisReportUtil.postAdEvent(getPositionId() + "002", getDescription() + "\u95ea\u5c4f\u586b\u5145", "");

                    View view = splashAd.getSplashView();
                    // The view is attached only if it exists and the activity is not already
                    // finishing. Otherwise the show-failure event is posted and the splash closes.
                    if (view != null && ttadAdContainer != null && !isFinishing()) {
                        ttadAdContainer.removeAllViews();
                        ttadAdContainer.addView(view);
                        // Hide the SDK's own countdown unless a skip button is wanted
                        if (!isShowSkip()) {
                            splashAd.setNotAllowSdkCountdown();
                        }
                    } else {
                        AnalysisReportUtil.postAdEvent(getPositionId() + "006", getDescription() + "\u95ea\u5c4f\u5c55\u793a\u5931\u8d25", "");

                        onShowAdClose();
                    }

                    // The interaction listener is registered whether or not the view was attached.
                    splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            AnalysisReportUtil.postAdEvent(getPositionId() + "004", getDescription() + "\u95ea\u5c4f\u70b9\u51fb", "");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            AnalysisReportUtil.postAdEvent(getPositionId() + "003", getDescription() + "\u95ea\u5c4f\u5c55\u793a", "");
                        }

                        @Override
                        public void onAdSkip() {
                            AnalysisReportUtil.postAdEvent(getPositionId() + "005", getDescription() + "\u95ea\u5c4f\u8df3\u8fc7", "");
                            // A user skip posts the 005 event and closes. Reaching the end of the
                            // ad's time closes without an event.
                            onShowAdClose();
                        }

                        @Override
                        public void onAdTimeOver() {
                            onShowAdClose();
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    private void fetchGDTSplashAD() {
        gdtAdContainer = findViewById(R.id.rl_gdt);
        gdtAdContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_bd).setVisibility(View.GONE);
        findViewById(R.id.rl_ttad).setVisibility(View.GONE);

        // Records the request time so onNoAD can work out how long the splash has already been
        // visible.
        fetchSplashADTime = System.currentTimeMillis();

        // The SplashAD is kept in a field because onADLoaded later sets its download listener.
        gdtSplashAd = new SplashAD(this, adId, gdtAdListener, 0);
        gdtSplashAd.fetchAndShowIn(gdtAdContainer);
    }

    private SplashAD gdtSplashAd;

    private SplashADListener gdtAdListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            // Dismissal goes through next(), so canJump decides whether this closes now.
            next();

        }

        @Override
        public void onADPresent() {
            Log.i("AD_DEMO", "onADPresent");
            AnalysisReportUtil.postAdEvent(getPositionId() + "003", getDescription() + "\u95ea\u5c4f\u5c55\u793a", "");
        }

        @Override
        public void onADClicked() {
            AnalysisReportUtil.postAdEvent(getPositionId() + "004", getDescription() + "\u95ea\u5c4f\u70b9\u51fb", "");
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            Log.i("AD_DEMO", "onADTick");
        }

        @Override
        public void onADExposure() {
            Log.i("AD_DEMO", "onADExposure");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            isLoad = true;
            // The download confirm listener is attached only after a successful load.
            gdtSplashAd.setDownloadConfirmListener(AdDownloadListener.downloadConfirmListener);
            Log.i("AD_DEMO", "onADLoaded");
            AnalysisReportUtil.postAdEvent(getPositionId() + "002", getDescription() + "\u95ea\u5c4f\u586b\u5145", "");
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.i(
                    "AD_DEMO",
                    String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                            adError.getErrorMsg()));
            // Keep the splash visible for at least minSplashTimeWhenNoAD before reporting the failure
            long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;
            // Worked example: no fill 500 ms after the fetch gives a delay of 1500 ms, and no fill
            // after 2500 ms gives 0. At exactly 2000 ms the comparison is false, so the delay is
            // 2000 - 2000 = 0.
            long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD
                    - alreadyDelayMills;

            // Posted on the shared handler so onDestroy can cancel it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onShowAdFail();
                }
            }, shouldDelayMills);

        }
    };

    private void fetchBDSplashAD() {
        bdAdContainer = findViewById(R.id.rl_bd);
        bdAdContainer.setVisibility(View.VISIBLE);
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .addExtra("timeout", "4200")
                .addExtra("fetchAd", "true")
                .addExtra("displayDownloadInfo", "true")
                .addExtra("use_dialog_frame", "true");

        // The SplashAd is kept in a field so onDestroy can destroy it. The listener field is set
        // by its initializer before onCreate runs.
        bdSplashAd = new SplashAd(this, adId, builder.build(), listener);

        bdSplashAd.loadAndShow(bdAdContainer);
    }

    /**
     * Loads and shows a Baidu interstitial ad instead of a splash ad.
     */
    private void fetchBDInsertSplashAD() {
        // The ad is built with the application context, but show() below is given the activity.
        expressInterstitialAd = new ExpressInterstitialAd(getApplicationContext(), adId);
        ExpressInterstitialListener expressListener = new ExpressInterstitialListener() {

            @Override
            public void onADExposed() {
                Log.e(TAG, "onADExposed");
            }

            @Override
            public void onADExposureFailed() {
                Log.e(TAG, "onADExposureFailed");
            }

            @Override
            public void onADLoaded() {
                Log.e(TAG, "onADLoaded");
                // The null check covers closeAD having already destroyed and cleared the ad.
                if (expressInterstitialAd != null) {
                    isLoad = true;
                    Log.e(TAG, "ecpm=" + expressInterstitialAd.getECPMLevel());
                    // The interstitial is shown as soon as it loads. Setting isLoad first stops
                    // the countdown fallback.
                    expressInterstitialAd.show(AdSplashPollActivity.this);
                }
            }

            @Override
            public void onAdCacheFailed() {

            }

            @Override
            public void onAdCacheSuccess() {
                Log.e(TAG, "onAdCacheSuccess");
            }

            @Override
            public void onAdClick() {
                Log.e(TAG, "onAdClick");
            }

            @Override
            public void onAdClose() {
                Log.e(TAG, "onAdClose");
                // Closing the interstitial ends the splash. The ad object itself is released only
                // through closeAD.
                onShowAdClose();
            }

            @Override
            public void onAdFailed(int errCode, String message) {
                Log.e(TAG, "onLoadFail reason:" + message + "errorCode:" + errCode);
            }

            @Override
            public void onLpClosed() {
                Log.e(TAG, "onLpClosed");
            }

            @Override
            public void onNoAd(int errCode, String message) {
                Log.e(TAG, "onNoAd reason:" + message + "errorCode:" + errCode);
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.e(TAG, "onVideoDownloadFailed");
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.e(TAG, "onVideoDownloadSuccess");
            }
        };

        ExpressInterstitialAd.InterAdDownloadWindowListener downloadWindowListener = new ExpressInterstitialAd
                .InterAdDownloadWindowListener() {
            @Override
            public void adDownloadWindowShow() {
                Log.e(TAG, "adDownloadWindowShow");
            }

            @Override
            public void adDownloadWindowClose() {
                Log.e(TAG, "adDownloadWindowClose");
            }

            @Override
            public void onADPermissionClose() {
                Log.e(TAG, "onADPermissionClose");
            }

            @Override
            public void onADPermissionShow() {
                Log.e(TAG, "onADPermissionShow");
            }

            @Override
            public void onADPrivacyClick() {
                Log.e(TAG, "onADPrivacyClick");
            }

            @Override
            public void onADPrivacyClose() {
                Log.e(TAG, "onADPrivacyClose");
            }
        };
        // Both listeners are set before load() so no callback is missed.
        expressInterstitialAd.setLoadListener(expressListener);
        expressInterstitialAd.setDownloadListener(downloadWindowListener);
        // Whether the download dialog frame is used comes from the remoteConfig preference
        // "interstitial_download", defaulting to false.
        expressInterstitialAd.setDialogFrame(PreferencesUtil.getPreferences("remoteConfig", "interstitial_download", false));
        expressInterstitialAd.load();
    }

    /**
     * Listener for the Baidu splash ad.
     */
    public SplashInteractionListener listener = new SplashInteractionListener() {
        @Override
        public void onADLoaded() {
            Log.e(TAG, "onADLoaded: ");
            // Stops the countdown fallback for the Baidu splash.
            isLoad = true;
            AnalysisReportUtil.postAdEvent(getPositionId() + "002", getDescription() + "\u95ea\u5c4f\u586b\u5145", "");
            Log.i("RSplashActivity", "onADLoaded");
        }

        @Override
        public void onAdClick() {
            Log.e(TAG, "onAdClick: ");

            Log.i("RSplashActivity", "onAdClick");
            AnalysisReportUtil.postAdEvent(getPositionId() + "004", getDescription() + "\u95ea\u5c4f\u70b9\u51fb", "");
        }

        @Override
        public void onAdPresent() {
            Log.e(TAG, "onAdPresent: ");
            Log.i("RSplashActivity", "onAdPresent");

            AnalysisReportUtil.postAdEvent(getPositionId() + "003", getDescription() + "\u95ea\u5c4f\u5c55\u793a", "");
        }

        @Override
        public void onAdFailed(String reason) {
            Log.e(TAG, "onAdFailed: ");
            Log.i("RSplashActivity", reason);
            // The container is hidden before the failure is passed to the subclass.
            bdAdContainer.setVisibility(View.GONE);
            onShowAdFail();
        }

        @Override
        public void onAdDismissed() {
            Log.e(TAG, "onAdDismissed: ");
            Log.i("RSplashActivity", "onAdDismissed");
            // bdNext either closes now or defers to onResume, depending on bgCanJump.
            bdNext();
        }

        @Override
        public void onLpClosed() {
            Log.e(TAG, "onLpClosed: ");
            // A landing-page close shows a toast and then ends the splash directly, without the
            // bgCanJump check.
            Toast.makeText(AdSplashPollActivity.this, "lp\u9875\u9762\u5173\u95ed", Toast.LENGTH_SHORT).show();
            onShowAdClose();
        }

        @Override
        public void onAdCacheSuccess() {

        }

        @Override
        public void onAdCacheFailed() {

        }
    };

    /**
     * The public route out of the splash, wrapping the private beforeADFinish.
     */
    public void startMainActivity() {
        beforeADFinish();
    }

    public void showAd() {
        adType = AdManager.getInstance().getAdType(isVipShow());
        // Audit mode overrides AdManager's choice, so no ad is requested and the switch below
        // closes immediately.
        if (ConfigInfo.getInstance().isAuditMode()) {
            adType = -1;
        }

        adId = getAdID();

        Log.e("AD_DEMO", adType + adId);
        // Only when reloading is needed is a network contacted. Otherwise the splash closes at
        // once.
        if (isNeedReloadAd()) {
            // 1: Pangle, 2: Baidu, 3: GDT, -1: no ad
            switch (adType) {
                case 1:
                    fetchTTADSplashAD();
                    break;
                case 3:
                    fetchGDTSplashAD();
                    break;
                case 2:
                    if (isBDInsert) {
                        fetchBDInsertSplashAD();
                    } else {
                        fetchBDSplashAD();
                    }
                    break;
                case -1:
                    onShowAdClose();
                    break;
                // An unknown adType starts no fetch, so isLoad stays false and the countdown
                // closes the splash on its sixth tick.
                default:
                    break;
            }
        } else {
            onShowAdClose();
        }
    }

    private TTAdNative mTTAdNative;

    /**
     * Opens the welcome screen on first launch, otherwise the pay screen or the main screen.
     */
    private void beforeADFinish() {
        // The countdown ends with the route, or its later ticks would start the next screen again.
        countDownTimer.cancel();
        boolean isFirst = false;
        // Any exception reading the extra is swallowed, and the launch is treated as not the
        // first.
        try {
            isFirst = getIntent().getBooleanExtra("FIRST", false);
        } catch (Exception e) {
        }

        // A first launch goes to the welcome screen regardless of app mode or VIP state.
        if (isFirst) {
            startActivity(new Intent(this, WelcomeActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            this.finish();
            return;
        }

        Intent intent;
        // In the VIP modes, a non-VIP user always goes to the pay screen. In any other mode, that
        // happens only when the daily free-ahead flag is set.
        switch (ConfigInfo.getInstance().getAppMode()) {
            case MODE_ONLY_VIP:
            case MODE_VIP_AND_AD:
            case MODE_FREE_VIP_AND_AD:
                if (!AccountManager.isVip()) {
                    intent = new Intent(this, PayAheadActivity.class);
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
                break;
            default:
                if (PreferencesUtil.isDailyFreeAheadShow() && !AccountManager.isVip()) {
                    intent = new Intent(this, PayAheadActivity.class);
                    break;
                }
                intent = new Intent(this, MainActivity.class);
                break;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        // Finishing after starting the next screen takes the splash off the back stack, so back
        // cannot return to it.
        finish();
    }

    public abstract String getDescription();

    public abstract String getAdID();

    public abstract String getPositionId();

    /**
     * Destroys and clears the interstitial. Because of the null check, a second call does nothing,
     * and a later onADLoaded will not show the ad.
     */
    public void closeAD() {
        if (expressInterstitialAd != null) {
            expressInterstitialAd.destroy();
            expressInterstitialAd = null;
        }
    }
}
