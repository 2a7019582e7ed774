/*
 * Shows a rewarded ad whose id is chosen by AdManager's current ad type, and ends AdManager's ad
 * on close or on failure. Each closed ad is counted through countClosedAd, which subclasses such
 * as FloatSettingEffectAdActivity override to count a different step.
 */
package com.mivivel.business.main;

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.ad.AdPollActivity;
import com.mivivel.dialog.DailyFreeVipDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;

/**
 * Rewarded ad of the daily free-VIP popup: each closed ad moves DailyFreeVipDialog.step toward 3.
 * The extras "des" and "pos" name the ad place for the reports.
 */
public class DailyFreeAdActivity extends AdPollActivity {
    private int reloadCount = 0;

    @Override
    public boolean isVipShow() {
        return false;
    }

    @Override
    public String getAdID() {
        // Types 1 to 3 each pick one reward-ad id string; any other type gives null.
        switch (AdManager.getInstance().getAdType(isVipShow())) {
            case 1:
                return StringUtils.getString(R.string.ttad_reward_anchor);
            case 2:
                return StringUtils.getString(R.string.bd_reward_anchor);
            case 3:
                return StringUtils.getString(R.string.gdt_reward_anchor);
            default:
                return null;
        }
    }

    @Override
    public void onShowAdClose() {
        AdManager.getInstance().onAdEnd(isVipShow());
        countClosedAd();
        finish();
    }

    protected void countClosedAd() {
        // At 3 the step stays, so further closed ads add nothing.
        if (DailyFreeVipDialog.step < 3) {
            DailyFreeVipDialog.step++;
        }
    }

    @Override
    public boolean isNeedReloadAd() {
        // True on the first three calls and false from the fourth on: reloadCount 1, 2 and 3 pass,
        // 4 does not.
        reloadCount++;
        return reloadCount <= 3;
    }

    @Override
    public void onShowAdFail() {
        AdManager.getInstance().onAdEnd(isVipShow());
        // The event id is the position id with "005" appended; for FloatSettingEffectAdActivity,
        // "3007" gives "3007005".
        AnalysisReportUtil.postAdEvent(getPositionId() + "005", getDescription() + "激励视频广告请求", "");
        showAd();
    }

    @Override
    public String getDescription() {
        return getIntent().getStringExtra("des");
    }

    @Override
    public String getPositionId() {
        return getIntent().getStringExtra("pos");
    }

    /**
     * Back is ignored, so the user cannot leave the ad with the back key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRewardVerify() {
    }
}
