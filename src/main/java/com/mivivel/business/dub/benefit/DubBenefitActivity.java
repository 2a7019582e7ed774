/*
 * Shows the fixed dub earnings explanation screen under a black title bar with a back button.
 * Pressing the left button only finishes the activity.
 */
package com.mivivel.business.dub.benefit;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.mivivel.base.BaseActivity;
import com.mivivel.realtime.R;

/**
 * 配音收益说明
 */
public class DubBenefitActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dub_benefit);
        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.dub_benefit_title);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
