/*
 * Receives the WeChat SDK's callback intents and hands them to the shared API through
 * handleIntent, which calls back onReq or onResp. Requests are ignored; pay responses are recorded
 * and, on success, open the success page.
 */
package com.mivivel.realtime.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.mivivel.business.payment.PaySuccessActivity;
import com.mivivel.utils.WXUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果（微信 SDK 回调 <包名>.wxapi.WXPayEntryActivity）：成功进支付成功页；
 * 结果码记在 wepay_result_code，-1 时 NewPaymentActivity 回到前台会提示失败。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXUtils.getApi().handleIntent(getIntent(), this)) {
            // An intent the SDK does not handle closes the activity at once; otherwise it stays
            // until onResp finishes it.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current when the running activity gets a new result.
        setIntent(intent);
        WXUtils.getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Stored for every pay response, success or not; apply() makes the value visible at
            // once and writes it to disk in the background.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", resp.errCode).apply();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                startActivity(new Intent(this, PaySuccessActivity.class));
            }
        }
        // Finishes after every response, pay or not.
        finish();
    }
}
