package com.mivivel.business.floatwindow.FloatViewSetting;

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.ad.AdPollActivity;
import com.mivivel.dialog.NeedVipDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;

/**
 * Rewarded ad of the float window's effect settings, opened from NeedVipDialog with request code
 * 333: each closed ad moves NeedVipDialog.step toward 3.
 */
public class FloatSettingEffectAdActivity extends AdPollActivity {
    private int reloadCount = 0;

    @Override
    public boolean isVipShow() {
        return false;
    }

    @Override
    public String getAdID() {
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
        if (NeedVipDialog.step < 3) {
            NeedVipDialog.step++;
        }
        finish();
    }

    @Override
    public boolean isNeedReloadAd() {
        reloadCount++;
        return reloadCount <= 3;
    }

    @Override
    public void onShowAdFail() {
        AdManager.getInstance().onAdEnd(isVipShow());
        AnalysisReportUtil.postAdEvent(getPositionId() + "005", getDescription() + "激励视频广告请求", "");
        showAd();
    }

    @Override
    public String getDescription() {
        return "悬浮窗设置音效免费领会员";
    }

    @Override
    public String getPositionId() {
        return "3007";
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRewardVerify() {
    }
}
