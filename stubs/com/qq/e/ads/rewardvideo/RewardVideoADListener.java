/*
 * Stand-in for the GDT ad SDK's rewarded video listener (ad services are not rebuilt; the SDK is
 * not served by Maven Central).
 */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface RewardVideoADListener {

    void onADLoad();

    void onADShow();

    void onVideoComplete();

    void onReward(Map<String, Object> extra);

    void onADClose();

    void onError(AdError error);
}
