/*
 * Shows a fixed payment-success screen: status text, colour and image, a bottom view widened to
 * 133dp, and a "go to main" link. On creation it refreshes user info, broadcasts
 * NewPaymentActivity.VIP_SUCCESS_ACTION locally and updates the daily ad dialog date. Both the
 * link and the back button restart MainActivity in a cleared task and finish this screen.
 */
package com.mivivel.business.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.dub.customized.wantcustoized.PublishSuccessActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;

public class PaySuccessActivity extends BaseActivity {

    public static final int          SDK_PAY_FLAG = 1;
    public static PublishSuccessActivity activity;
    public               TextView    tvStatus;
    public               ImageView   ivStatus;
    public               TextView    tvGoInfo;
    public               TextView    goMain;
    public               View        vBottom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_success);

        setTopBackground(R.color.colorBlack);
        tvStatus = findViewById(R.id.tv_pay);
        ivStatus = findViewById(R.id.iv_pause_btn);
        tvGoInfo = findViewById(R.id.tv_give_up);
        vBottom = findViewById(R.id.view_adjust_attribute);
        // The cast requires the bottom view's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)vBottom.getLayoutParams();
        params.width = SizeUtils.dp2px(133);
        vBottom.setLayoutParams(params);
        tvStatus.setText(StringUtils.getString(R.string.pay_success));
        tvStatus.setTextColor(getResources().getColor(R.color.fontPaySuccess));
        ivStatus.setImageResource(R.drawable.ic_pay_failed_dialog_show_img);
        tvGoInfo.setText(StringUtils.getString(R.string.goto_main));

        // These side effects run on every onCreate, so recreating the activity repeats the refresh
        // and the broadcast.
        NetWork.requestUserInfo(null);
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(NewPaymentActivity.VIP_SUCCESS_ACTION));
        AdManager.getInstance().updateDailyDialogDate();

        tvGoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes the existing back stack, so MainActivity
                // becomes the only activity and back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStart() {
        // Clears the inherited background flag before the base class's onStart runs.
        isBackground = false;
        super.onStart();

    }
}
