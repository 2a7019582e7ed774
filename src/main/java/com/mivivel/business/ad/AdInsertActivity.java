package com.mivivel.business.ad;

import android.os.Bundle;
import android.util.Log;

import com.mivivel.realtime.R;

import f.f.a.c.b0;
import f.s.c.b.b;
import f.s.i.a0;
import f.s.i.d_2;

public class AdInsertActivity extends AdInsertPollActivity {

    private int reloadCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad is shown only after base setup in super.onCreate has run.
        showAd();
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
        // Counts every call, so only the first call allows a reload and every later call returns
        // false.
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
        b.b().a(isVipShow());
        String bd_insert = b0.c(R.string.bd_insert);
        Log.d("TAG", "getAdID: " + bd_insert);
        return bd_insert;
    }

    @Override
    public void onShowAdFail() {
        d_2.e("3001006", "闪屏展示失败", "");
        // reloadCount only rises in isNeedReloadAd, so this toast needs at least four calls there.
        if (reloadCount > 3){
            a0.f(R.string.toast_ad_load_error_later_try);
        }
        b.b().g(isVipShow());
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
