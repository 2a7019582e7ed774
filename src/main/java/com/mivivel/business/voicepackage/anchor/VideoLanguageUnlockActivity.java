/*
 * Shows a rewarded ad that unlocks a voice pack for a limited time and tells the calling fragment
 * whether the reward was earned. onRewardVerify sets a flag, and onShowAdClose reads it to return
 * either the success or the fail result code before finishing. A failed show is reported and then
 * showAd is called again, while isNeedReloadAd allows only three reloads.
 */
package com.mivivel.business.voicepackage.anchor;

import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.ad.AdPollActivity;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;

public class VideoLanguageUnlockActivity  extends AdPollActivity {
    /**
     * Set once the ad's reward is verified and never cleared in this activity, so any close after
     * a verified reward returns the success code.
     */
    private boolean isRewrd = false;
    private int reloadCount=0;
    @Override
    public String getAdID() {
        String adId = null;
        // isVipShow is always true here; type 2 or 3 picks a resource string, and any other type
        // returns null.
        int type = AdManager.getInstance().getAdType(isVipShow());
        switch (type) {
            case 2:
                adId = StringUtils.getString(R.string.bd_reward_language_unlock);
                break;
            case 3:
                adId = StringUtils.getString(R.string.gdt_reward_language_unlock);
                break;
            default:
                break;
        }
        return adId;
    }

    @Override
    public boolean isVipShow() {
        return true;
    }

    @Override
    public boolean isNeedReloadAd() {
        //刷新三次
        reloadCount+=1;
        // Counts every call: calls 1 to 3 return true, and the fourth and later calls return
        // false.
        if(reloadCount>3){
            Log.e("TEST","超过重试次数 不展示");
            return false;
        }else{
            Log.e("TEST","展示");
            return true;
        }
    }

    @Override
    public void onRewardVerify() {
        isRewrd=true;
    }

    @Override
    public void onShowAdClose() {
        // VoicePackAnchorFragment.onActivityResult reads this code under AD_REWARD_REQUEST_CODE
        // and, on success, records the unlock time for the clicked item.
        AdManager.getInstance().onAdEnd(isVipShow());
        if(isRewrd){
            setResult(VoicePackAnchorFragment.AD_REWARD_RESULT_SUCCESS_CODE);
        }else{
            setResult(VoicePackAnchorFragment.AD_REWARD_RESULT_FAIL_CODE);
        }
        finish();   // 关闭广告页面
    }

    @Override
    public void onShowAdFail() {
        AdManager.getInstance().onAdEnd(isVipShow());
        // The event id is the position id plus "005", giving "3012005".
        AnalysisReportUtil.postAdEvent(getPositionId() + "005", getDescription() + "激励视频广告请求失败", "");
        showAd();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both stop and destroy reset the shared static BaseActivity.isBackground flag to false.
        BaseActivity.isBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        BaseActivity.isBackground = false;
    }

    @Override
    public String getDescription() {
        return "通过激励视频解锁的语音包仅维持12小时模块";
    }

    @Override
    public String getPositionId() {
        return "3012";
    }
}
