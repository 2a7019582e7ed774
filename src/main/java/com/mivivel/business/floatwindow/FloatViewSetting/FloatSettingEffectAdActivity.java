package com.mivivel.business.floatwindow.FloatViewSetting;

import com.mivivel.business.main.DailyFreeAdActivity;
import com.mivivel.dialog.NeedVipDialog;

/**
 * Rewarded ad of the float window's effect settings, opened from NeedVipDialog with request code
 * 333: the same ad screen as the daily free-VIP one, but each closed ad moves NeedVipDialog.step
 * toward 3.
 */
public class FloatSettingEffectAdActivity extends DailyFreeAdActivity {

    @Override
    protected void countClosedAd() {
        if (NeedVipDialog.step < 3) {
            NeedVipDialog.step++;
        }
    }

    @Override
    public String getDescription() {
        return "悬浮窗设置音效免费领会员";
    }

    @Override
    public String getPositionId() {
        return "3007";
    }
}
