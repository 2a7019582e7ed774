/*
 * Runs a launch ad screen: a subclass calls showAd, which starts a seven-second countdown and
 * requests an interstitial, and the load, close and countdown paths end in the subclass hooks
 * onShowAdClose or onShowAdFail. Splash loaders for three ad SDKs place their views into layout
 * containers padded by the status bar height measured in onCreate. Their callbacks report request,
 * fill, show, click, skip and show-failure events to AnalysisReportUtil under the subclass's
 * position id with suffixes 001 to 006. Shared flags link the paths: isLoad stops the countdown
 * from closing once an ad has loaded, and bgCanJump holds back a Baidu splash dismissal that
 * arrives while paused until onResume. startMainActivity cancels the countdown, routes the user to
 * the welcome, paywall or main screen, and finishes this activity.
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

public abstract class AdInsertPollActivity extends BaseActivity {
    private static final String TAG = "AdSplashPollActivity";
    private String adId;
    private int adType;
    private int reloadCount = 0;
    /**
     * Passed to the TT splash request as its load timeout.
     */
    private static final int AD_TIME_OUT = 8000;
    private RelativeLayout bdAdContainer;
    private SplashAd bdSplashAd;
    /**
     * Floor in milliseconds before a GDT no-ad result is reported, so a fast failure does not
     * flash the screen away.
     */
    private int minSplashTimeWhenNoAD = 2000;
    private RelativeLayout gdtAdContainer;
    private FrameLayout ksAdContainer;
    private TTAdNative mTTAdNative;
    private FrameLayout ttadAdContainer;
    /**
     * Set when the GDT request starts; onNoAD subtracts it from the current time to see how long
     * the screen has already been up.
     */
    private long fetchSplashADTime = 0;
    /**
     * Bound to the main looper, so the delayed failure callback from onNoAD runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private SplashAD gdtSplashAd;
    /**
     * Set by every load callback; while it is false the countdown may close the screen, and once
     * true the countdown leaves closing to the ad's own callbacks.
     */
    private boolean isLoad = false;

    /** Set once the splash interstitial has loaded and shows, so MainActivity does not show another. */
    public static boolean isInsertAdShown = false;
    /**
     * Public and starting true; while true, next closes at once, and a false value absorbs one
     * call by switching back to true.
     */
    public boolean canJump = true;
    /**
     * False until the first onResume, false again while paused; bdNext and onResume use it so a
     * dismissal seen while paused closes only after the user returns.
     */
    private boolean bgCanJump = false;

    /**
     * Counts countdown ticks since showAd reset it to zero.
     */
    private int adLoadTime = 0;
    /**
     * Status bar height in pixels, used as top padding on every ad container; stays 0 if the
     * system dimension is not found.
     */
    private int height = 0;

    /**
     * Ticks once per second for seven seconds. Android fires the first tick right away, so the
     * sixth tick, about five seconds in, is the first with adLoadTime above 5.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(7000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            adLoadTime++;
            // Example: no load callback by the sixth tick gives adLoadTime 6, so a show-failure
            // event (suffix 006) is reported and the screen closes.
            if (adLoadTime > 5 && !isLoad) {
                AnalysisReportUtil.postAdEvent(getPositionId() + "006", getDescription() + "闪屏展示失败", "");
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
        // Must run before setContentView, because requestWindowFeature is rejected once content
        // has been set.
        fullScreen();
        setContentView(R.layout.activity_ad_splash);
        AnalysisReportUtil.initAdConfig();
        AnalysisReportUtil.postAdEvent(getPositionId() + "001", getDescription() + "闪屏请求", "");
        //获取状态栏的高度
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, which leaves height at 0 and
        // the containers unpadded.
        if (resourceId > 0) {
            this.height = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Prefix for every analytics event code; getDescription supplies the text prefix sent with it.
     */
    public abstract String getPositionId();
    public abstract String getDescription();

    /**
     * Chooses in showAd between requesting the interstitial and closing immediately with no ad.
     */
    public abstract boolean isNeedReloadAd();

    /**
     * When false, the TT splash is told not to run its own countdown.
     */
    public abstract boolean isShowSkip();

    /**
     * Ad slot id read once in showAd and used by every loader.
     */
    public abstract String getAdID();

    /**
     * Passed to AdManager when it chooses the ad type.
     */
    public abstract boolean isVipShow();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown ends with the activity, so it calls no close on a destroyed screen.
        countDownTimer.cancel();
        if (bdSplashAd != null) {
            // Releases the Baidu splash and clears the reference so no later callback reaches a
            // dropped ad.
            bdSplashAd.destroy();
            bdSplashAd = null;
        }
    }

    /**
     * Called on Baidu splash dismissal. Resumed, it closes now; paused (bgCanJump false), it sets
     * the flag so the next onResume does the close.
     */
    private void bdNext() {
        if (bgCanJump) {
            onShowAdClose();
        } else {
            bgCanJump = true;
        }
    }

    public void showAd() {
        // The countdown runs from the ad request, so a first-run consent shown before it is not
        // cut short.
        adLoadTime = 0;
        countDownTimer.start();
        // adType is only logged below; the interstitial request does not depend on it.
        adType = AdManager.getInstance().getAdType(isVipShow());
        // This check overrides whatever AdManager chose and forces adType to -1.
        if (ConfigInfo.getInstance().isAuditMode()) {
            adType = -1;
        }
        adId = getAdID();
        Log.e("AD_DEMO", adType + adId);
        // Either branch leaves the countdown running, so beforeADFinish must cancel it once
        // routing happens.
        if (isNeedReloadAd()) {
            // 只请求插屏广告
            fetchBDInsertSplashAD();
        } else {
            onShowAdClose();
        }
    }

    private void fetchBDInsertSplashAD(){
        // Uses the application context for loading; show still receives this activity so the
        // interstitial appears over it.
        final ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(getApplicationContext(), adId);
        ExpressInterstitialListener interstitialListener = new ExpressInterstitialListener() {
            public void onADLoaded() {
                Log.e(TAG, "onADLoaded");
                if (interstitialAd != null) {
                    // Marks the load before showing, so the countdown stops closing the screen
                    // while the interstitial is on display.
                    isLoad = true;
                    isInsertAdShown = true;
                    Log.e(TAG, "ecpm=" + interstitialAd.getECPMLevel());
                    interstitialAd.show(AdInsertPollActivity.this);
                }
            }

            public void onLpClosed() {
                Log.e(TAG, "onLpClosed");
            }

            public void onAdClose() {
                Log.e(TAG, "onAdClose");
                onShowAdClose();
            }

            // The failure and no-ad callbacks only log. On those paths the countdown from showAd
            // is what moves the user on.
            public void onAdFailed(int errorCode, String message) {
                Log.e(TAG, "onLoadFail " + "reason:" + message + "errorCode:" + errorCode);
            }

            public void onAdClick() {
                Log.e(TAG, "onAdClick");
            }

            public void onNoAd(int errorCode, String message) {
                Log.e(TAG, "onNoAd " + "reason:" + message + "errorCode:" + errorCode);
            }

            public void onADExposed() {
                Log.e(TAG, "onADExposed");
            }

            public void onADExposureFailed() {
                Log.e(TAG, "onADExposureFailed");
            }

            public void onVideoDownloadSuccess() {
                Log.e(TAG, "onVideoDownloadSuccess");
            }

            public void onVideoDownloadFailed() {
                Log.e(TAG, "onVideoDownloadFailed");
            }
        };
        ExpressInterstitialAd.InterAdDownloadWindowListener interDownloadWindowListener = new ExpressInterstitialAd.InterAdDownloadWindowListener() {

            @Override
            public void adDownloadWindowClose() {
                Log.e(TAG, "adDownloadWindowClose");

            }

            @Override
            public void adDownloadWindowShow() {
                Log.e(TAG, "adDownloadWindowShow");

            }

            @Override
            public void onADPermissionShow() {
                Log.e(TAG, "onADPermissionShow");

            }

            @Override
            public void onADPermissionClose() {
                Log.e(TAG, "onADPermissionClose");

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
        interstitialAd.setLoadListener(interstitialListener);
        interstitialAd.setDownloadListener(interDownloadWindowListener);
        // Reads a boolean from the remoteConfig preferences, default false when unset, to decide
        // whether downloads use the SDK's dialog frame.
        interstitialAd.setDialogFrame(PreferencesUtil.getPreferences("remoteConfig", "interstitial_download", false));
        // Listeners are attached before load so no early callback is missed.
        interstitialAd.load();
    }



    /**
     * Public entry to routing; callers use it once the ad is finished with.
     */
    public void startMainActivity( ) {
        beforeADFinish();
    }


    /**
     * Hook reached on close, skip, timeout and the countdown path; it may be called more than
     * once, for example by the countdown and an ad callback.
     */
    public abstract void onShowAdClose();

    /**
     * Hook reached when a splash SDK reports an error, a timeout or no ad.
     */
    public abstract void onShowAdFail();

    /**
     * Callbacks for the Baidu splash started by fetchBDSplashAD; bdAdContainer is only set there,
     * so these rely on that method running first.
     */
    public SplashInteractionListener listener = new SplashInteractionListener() {
        @Override
        public void onADLoaded() {
            Log.e(TAG, "onADLoaded: ");
            isLoad = true;
            AnalysisReportUtil.postAdEvent(getPositionId() + "002", getDescription() + "闪屏填充", "");
            Log.i("RSplashActivity", "onADLoaded");
        }

        @Override
        public void onAdPresent() {
            Log.e(TAG, "onAdPresent: ");
            Log.i("RSplashActivity", "onAdPresent");
            AnalysisReportUtil.postAdEvent(getPositionId() + "003", getDescription() + "闪屏展示", "");
        }

        @Override
        public void onAdDismissed() {
            Log.e(TAG, "onAdDismissed: ");
            Log.i("RSplashActivity", "onAdDismissed");
            bdNext();
        }

        @Override
        public void onAdFailed(String reason) {
            Log.e(TAG, "onAdFailed: ");
            Log.i("RSplashActivity", reason);
            // Hides the empty Baidu container before handing failure to the subclass.
            bdAdContainer.setVisibility(View.GONE);
            onShowAdFail();
        }

        @Override
        public void onAdClick() {
            Log.e(TAG, "onAdClick: ");
            Log.i("RSplashActivity", "onAdClick");
            AnalysisReportUtil.postAdEvent(getPositionId() + "004", getDescription() + "闪屏点击", "");
        }

        @Override
        public void onLpClosed() {
            Log.e(TAG, "onLpClosed: ");
            //广告详情页关闭时，回调本接口
            Toast.makeText(AdInsertPollActivity.this, "lp页面关闭", Toast.LENGTH_SHORT).show();
            // Closing the landing page also ends the ad screen.
            onShowAdClose();
        }

        @Override
        public void onAdCacheSuccess() {
        }

        @Override
        public void onAdCacheFailed() {
        }
    };

    private SplashADListener gdtAdListener = new SplashADListener() {
        // 广告加载成功的回调
        @Override
        public void onADLoaded(long expireTimestamp) {
            isLoad = true;
            // 广告展示前设置下载弹窗监听器
            gdtSplashAd.setDownloadConfirmListener(AdDownloadListener.downloadConfirmListener);
            Log.i("AD_DEMO", "onADLoaded");
            AnalysisReportUtil.postAdEvent(getPositionId() + "002", getDescription() + "闪屏填充", "");
        }

        @Override
        public void onADDismissed() {
            next();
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
        public void onADPresent() {
            Log.i("AD_DEMO", "onADPresent");
            AnalysisReportUtil.postAdEvent(getPositionId() + "003", getDescription() + "闪屏展示", "");
        }

        @Override
        public void onADClicked() {
            AnalysisReportUtil.postAdEvent(getPositionId() + "004", getDescription() + "闪屏点击", "");
        }

        @Override
        public void onNoAD(AdError error) {
            Log.i(
                    "AD_DEMO",
                    String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                            error.getErrorMsg()));
            /** 加载失败时，至少等待 minSplashTimeWhenNoAD 后再回调失败 **/
            long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;
            // Example: failure 500 ms after fetch gives 2000 - 500 = 1500 ms of extra wait;
            // failure after 2500 ms gives 0.
            long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onShowAdFail();
                }
            }, shouldDelayMills);
        }
    };

    private void fetchGDTSplashAD() {
        gdtAdContainer = this.findViewById(R.id.rl_gdt);
        // Top padding of the status bar height keeps the ad below the system bar.
        gdtAdContainer.setPadding(0, height, 0, 0);
        gdtAdContainer.setVisibility(View.VISIBLE);
        // Only one provider container stays visible, so the GDT ad does not sit under the others.
        this.findViewById(R.id.rl_bd).setVisibility(View.GONE);
        this.findViewById(R.id.rl_ttad).setVisibility(View.GONE);
        fetchSplashADTime = System.currentTimeMillis();
        gdtSplashAd = new SplashAD(this, adId, gdtAdListener, 0);
        gdtSplashAd.fetchAndShowIn(gdtAdContainer);
    }

    private void fetchBDSplashAD() {
        bdAdContainer = findViewById(R.id.rl_bd);
        bdAdContainer.setPadding(0, height, 0, 0);
        bdAdContainer.setVisibility(View.VISIBLE);
        // Extras are sent as string key-value pairs to the Baidu splash request.
        RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra("timeout", "4200")
                .addExtra("fetchAd", "true")
                .addExtra("displayDownloadInfo", "true")
                .addExtra("use_dialog_frame", "true")
                .build();



        bdSplashAd = new SplashAd(this, adId, requestParameters, listener);
        bdSplashAd.loadAndShow(bdAdContainer);
    }


    private void fetchTTADSplashAD() {
        ttadAdContainer = findViewById(R.id.rl_ttad);
        ttadAdContainer.setVisibility(View.VISIBLE);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        ttadAdContainer.setPadding(0, height, 0, 0);
        //请求广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .build();
        Log.d(TAG, "adSlot==" + adSlot);
        // The slot asks for images at full screen width and height, and AD_TIME_OUT caps the wait
        // before onTimeout fires.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, code + "==" + message);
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
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                // A null ad returns without setting isLoad, leaving the countdown to close the
                // screen.
                if (ad == null) {
                    return;
                }
                isLoad = true;
                AnalysisReportUtil.postAdEvent(getPositionId() + "002", getDescription() + "闪屏填充", "");
                //获取SplashView
                View view = ad.getSplashView();
                // The view is attached only if it exists and the activity is not finishing;
                // otherwise a show failure (006) is reported and the screen closes, though the
                // interaction listener is still set below.
                if (view != null && ttadAdContainer != null && !isFinishing()) {
                    ttadAdContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    ttadAdContainer.addView(view);
                    // With skip disabled the SDK's own countdown is turned off.
                    if (!isShowSkip()) {
                        ad.setNotAllowSdkCountdown();
                    }
                } else {
                    AnalysisReportUtil.postAdEvent(getPositionId() + "006", getDescription() + "闪屏展示失败", "");
                    onShowAdClose();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AnalysisReportUtil.postAdEvent(getPositionId() + "004", getDescription() + "闪屏点击", "");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AnalysisReportUtil.postAdEvent(getPositionId() + "003", getDescription() + "闪屏展示", "");
                    }

                    @Override
                    public void onAdSkip() {
                        AnalysisReportUtil.postAdEvent(getPositionId() + "005", getDescription() + "闪屏跳过", "");
                        // Skip reports event 005 before closing; time-over closes without an
                        // event.
                        onShowAdClose();
                    }

                    @Override
                    public void onAdTimeOver() {
                        onShowAdClose();
                    }
                });
            }
        }, AD_TIME_OUT);

    }

    private void beforeADFinish() {
        // The countdown ends with the route, or its later ticks would start the next screen again.
        countDownTimer.cancel();
        boolean isFirst = false;
        try {
            // Reading the extra is wrapped so any failure leaves isFirst false and falls through
            // to the normal route.
            isFirst = getIntent().getBooleanExtra("FIRST", false);
        }catch (Exception e){

        }
        // On first launch the user goes to WelcomeActivity. Otherwise the target depends on the
        // mode and on AccountManager.isVip().
        if (isFirst) {
            Intent intent = new Intent(AdInsertPollActivity.this, WelcomeActivity.class);
            startActivity(intent);
            // Called right after startActivity so the fade animations replace the default
            // transition, and finish removes this screen from the back stack.
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            finish();
        } else {
            Intent intent;
            // The three VIP modes send the user to PayAheadActivity whenever AccountManager.isVip() is
            // false. The other modes also require PreferencesUtil.isDailyFreeAheadShow() before doing so.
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
                    } else {
                        intent = new Intent(this, MainActivity.class);
                    }
            }
            startActivity(intent);
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            finish();
        }
    }


    /**
     * Hides the title bar and status bar, keeps the screen on, and uses sticky immersive mode so
     * the navigation bar stays hidden until swiped in.
     */
    private void fullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back and home keeps the user on the ad screen until a callback or the
        // countdown moves on.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the screen as in the background so a Baidu dismissal meanwhile is held until
        // resume.
        bgCanJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // True here only if bdNext ran while paused; the first resume after onCreate finds false
        // and just arms the flag.
        if (bgCanJump) {
            onShowAdClose();
        }
        bgCanJump = true;
    }


    private void next() {
        // GDT dismissal path; unlike bdNext it ignores pause state and depends only on canJump.
        if (canJump) {
            onShowAdClose();
        } else {
            canJump = true;
        }
    }
}
