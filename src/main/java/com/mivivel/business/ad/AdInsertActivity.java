/*
 * Shows an insert ad through the base poll activity and, when the ad closes, starts the main
 * activity. The ad starts only once the agreement setting is true; otherwise the agreement
 * dialog's listener marks the intent with FIRST=true and then starts it. The overrides give the
 * base class fixed settings: skip shown, VIP display on, position "3001", and a reload limit kept
 * in reloadCount.
 */
package com.mivivel.business.ad;

import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.dialog.AgreementDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.PreferencesUtil;
import com.mivivel.utils.ToastUtil;

public class AdInsertActivity extends AdInsertPollActivity {

    /**
     * Counts calls to isNeedReloadAd and is never reset, so the limit holds for the activity's
     * whole life.
     */
    private int reloadCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad is shown only after base setup in super.onCreate has run. A first run (consent
        // not yet given) asks for consent first and then goes on as a first run.
        if (PreferencesUtil.getAgreementSetting()) {
            showAd();
            return;
        }
        AgreementDialog agreementDialog = new AgreementDialog(this);
        agreementDialog.setListener(() -> {
            getIntent().putExtra("FIRST", true);
            showAd();
        });
        agreementDialog.show();
    }

    @Override
    public boolean isShowSkip() {
        return true;
    }

    @Override
    public boolean isVipShow() {
        return true;
    }

    @Override
    public boolean isNeedReloadAd() {
        // Incremented before the check: the first call makes 1 and allows a reload, the second
        // makes 2 and refuses.
        reloadCount++;

        if (reloadCount > 1) {
            Log.e("TEST", "超过重试次数 不展示" );
            return false;
        }
        Log.e("TEST", "展示");
        return true;
    }

    @Override
    public String getPositionId() {
        return "3001";
    }

    @Override
    public String getAdID() {
        AdManager.getInstance().getAdType(isVipShow());
        String adId = StringUtils.getString(R.string.bd_insert);
        Log.d("TAG", "getAdID: " + adId);
        return adId;
    }

    @Override
    public void onShowAdFail() {
        AnalysisReportUtil.postAdEvent("3001006", "闪屏展示失败", "");
        // The count rises on refused calls too, so this toast appears only after isNeedReloadAd
        // has run at least four times.
        if (reloadCount > 3){
            ToastUtil.show(R.string.toast_ad_load_error_later_try);
        }
        // Ends the failed ad with AdManager before showAd is called again.
        AdManager.getInstance().onAdEnd(isVipShow());
        showAd();
    }

    @Override
    public String getDescription() {
        return "闪屏";
    }

    @Override
    public void onShowAdClose() {
        startMainActivity();
    }
}
