/*
 * A subclass supplies the ad id, the VIP flag and the handlers; onCreate runs showAd, which picks
 * a platform from AdManager, loads that platform's rewarded video and shows it from the load
 * callback. Each platform's load error goes through onLoadFailed, its reward through
 * onRewardVerify and its close through onShowAdClose, so the subclass sees the same outcomes
 * whichever SDK played. This class never finishes the activity itself.
 */
package com.mivivel.business.ad;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mivivel.base.BaseActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Base of the rewarded-video screens: onCreate shows the ad of the platform AdManager gives
 * (1 Pangle, 2 Baidu, 3 GDT). A rewarded ad calls onRewardVerify, a closed one onShowAdClose; a
 * failed one onShowAdFail while isNeedReloadAd allows, else it closes. No ad id closes at once.
 */
public abstract class AdPollActivity extends BaseActivity {

    public abstract boolean isVipShow();

    public abstract String getAdID();

    public abstract void onShowAdClose();

    public abstract boolean isNeedReloadAd();

    public abstract void onShowAdFail();

    public abstract String getDescription();

    public abstract String getPositionId();

    public abstract void onRewardVerify();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so getAdID and isVipShow are called during creation and
        // whatever they read must be ready before this point.
        showAd();
    }

    public void showAd() {
        String adId = getAdID();
        if (adId == null) {
            onShowAdClose();
            return;
        }
        // Types 1 and 2 pick Pangle and Baidu; every other value, -1 included, falls through to
        // GDT.
        switch (AdManager.getInstance().getAdType(isVipShow())) {
            case 1:
                showTTAd(adId);
                break;
            case 2:
                showBDAd(adId);
                break;
            default:
                showGDTAd(adId);
                break;
        }
    }

    private void onLoadFailed() {
        // When isNeedReloadAd is true the failure goes to onShowAdFail; otherwise it is reported
        // as a close, the same as an ad the user dismissed.
        if (isNeedReloadAd()) {
            onShowAdFail();
        } else {
            onShowAdClose();
        }
    }

    private void showTTAd(String adId) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true).build();
        TTAdManagerHolder.get().createAdNative(this).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                onLoadFailed();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // Pangle reports its verdict as a flag, so only a verified reward reaches
                        // the subclass; the amount and name are not used.
                        if (rewardVerify) {
                            AdPollActivity.this.onRewardVerify();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        onShowAdClose();
                    }
                });
                // Shown from inside the load callback, so the video plays only after it has
                // loaded.
                ad.showRewardVideoAd(AdPollActivity.this);
            }
        });
    }

    private void showBDAd(String adId) {
        // A one-element array lets the anonymous listener reach the ad object, which this same
        // statement is still creating and so cannot be captured as a local.
        RewardVideoAd[] ad = new RewardVideoAd[1];
        ad[0] = new RewardVideoAd(this, adId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdFailed(String reason) {
                onLoadFailed();
            }

            @Override
            public void onVideoDownloadSuccess() {
                // The Baidu ad is shown once its video file has downloaded rather than on load.
                ad[0].show();
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void playCompletion() {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                if (rewardVerify) {
                    AdPollActivity.this.onRewardVerify();
                }
            }

            @Override
            public void onAdClose(float playScale) {
                onShowAdClose();
            }
        });
        ad[0].load();
    }

    private void showGDTAd(String adId) {
        // Same one-element holder as the Baidu path, so onADLoad can call showAD on it.
        RewardVideoAD[] ad = new RewardVideoAD[1];
        ad[0] = new RewardVideoAD(this, adId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                ad[0].showAD(AdPollActivity.this);
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onReward(Map<String, Object> extra) {
                // Unlike the other two, GDT's reward callback carries no verdict flag, so every
                // call counts as verified.
                onRewardVerify();
            }

            @Override
            public void onADClose() {
                onShowAdClose();
            }

            @Override
            public void onError(AdError error) {
                onLoadFailed();
            }
        });
        ad[0].loadAD();
    }
}
