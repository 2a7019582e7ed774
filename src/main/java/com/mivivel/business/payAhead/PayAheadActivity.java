/*
 * Reuses BelmeRaActivity's screen, and makes the skip button, a successful purchase and leaving
 * all go to MainActivity.
 */
package com.mivivel.business.payAhead;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.mine.belmera.BelmeRaActivity;
import com.mivivel.realtime.R;
import com.mivivel.utils.PreferencesUtil;

/**
 * 启动时给非会员的开通会员页：同 BelmeRaActivity 的套餐，可跳过进入主页；记下今天已显示。
 */
public class PayAheadActivity extends BelmeRaActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on each creation, after the base setup, so every opening records the daily show.
        PreferencesUtil.updateDailyFreeAheadShow();
        View skip = findViewById(R.id.tv_pay_ahead_skip);
        skip.setVisibility(View.VISIBLE);
        skip.setOnClickListener(v -> {
            Tracker.onClick(v);
            gotoMainActivity();
        });
    }

    @Override
    public void onVipSuccess() {
        gotoMainActivity();
    }

    @Override
    public void leave() {
        gotoMainActivity();
    }

    /**
     * finish removes this page, so going back from MainActivity does not return here.
     */
    private void gotoMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
