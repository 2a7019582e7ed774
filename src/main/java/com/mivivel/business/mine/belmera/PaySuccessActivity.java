/*
 * Shows the payment-success screen: it sets success text, colour and image and widens the divider,
 * then straight away refreshes user info, sends the VIP success action as a local broadcast and
 * updates the daily dialog date. Both the go-to-main text and the back key lead to
 * gotoMainActivity, which restarts MainActivity in a fresh task and finishes this screen. onStart
 * clears the isBackground flag before the base class's own onStart runs.
 */
package com.mivivel.business.mine.belmera;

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
import com.mivivel.business.payment.NewPaymentActivity;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;

public class PaySuccessActivity extends BaseActivity {

    public static final int SDK_PAY_FLAG = 1;
    public static PublishSuccessActivity activity;

    public TextView tvStatus;
    public ImageView ivStatus;
    public TextView tvGoInfo;
    public View vBottom;
    public TextView goMain;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belmera_pay_success);
        setTopBackground(R.color.colorBlack);

        tvStatus = findViewById(R.id.tv_package_voice_title);
        ivStatus = findViewById(R.id.iv_pause_btn);
        tvGoInfo = findViewById(R.id.tv_free_experience);
        vBottom = findViewById(R.id.v_vertical_divider);

        // The cast requires the divider's parent to be a LinearLayout; any other parent throws
        // ClassCastException. The width becomes 133 dp converted to pixels for the screen density.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vBottom.getLayoutParams();
        params.width = SizeUtils.dp2px(133);
        vBottom.setLayoutParams(params);

        tvStatus.setText(StringUtils.getString(R.string.pay_success));
        tvStatus.setTextColor(getResources().getColor(R.color.fontPaySuccess));
        ivStatus.setImageResource(R.drawable.ic_pay_failed_dialog_show_img);
        tvGoInfo.setText(StringUtils.getString(R.string.goto_main));

        NetWork.requestUserInfo(null);
        //成功回调给主界面
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(NewPaymentActivity.VIP_SUCCESS_ACTION));

        AdManager.getInstance().updateDailyDialogDate();

        tvGoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                gotoMainActivity();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back does not simply close this screen; it follows the same path as the button, so the
        // user ends up on a new main screen.
        gotoMainActivity();
    }

    private void gotoMainActivity(){
        Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so going
        // back from the main screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PaySuccessActivity.this.startActivity(intent);
        finish();
    }

    @Override
    public void onStart() {
        // Set before super.onStart runs, so any base-class logic there already reads false.
        isBackground = false;
        super.onStart();
    }

}
