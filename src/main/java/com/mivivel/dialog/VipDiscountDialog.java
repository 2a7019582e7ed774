/*
 * Shows a VIP discount offer with buy, free and close buttons and a live countdown that dismisses
 * the dialog when it runs out. The deadline is stored in the "expireTime" preferences together
 * with the app version that set it. It is reused each time the dialog opens and is recomputed only
 * when missing or after a version change. onCreate must set nowTime and expireTime before
 * initTimer builds the CountDownTimer, and dismiss cancels the timer so no ticks reach a closed
 * dialog.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.data.ConfigInfo;
import com.mivivel.realtime.R;
import com.mivivel.utils.AppParametersUtil;
import com.mivivel.utils.PreferencesUtil;
import com.mivivel.utils.TimeUtil;

import java.util.Calendar;

// 特权折扣dialog
public class VipDiscountDialog extends BaseDialog implements View.OnClickListener {

    public ImageButton ibBuy; // 超值优惠VIP
    public ImageButton ibFree; // 免费开刷VIP
    public ImageView ivClose;

    //倒计时
    public TextView tvCountdown;
    public String nowTime;
    public String expireTime;
    public CountDownTimer timer;

    public VipDiscountDialog(@NonNull Activity context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_discount);
        // Back presses and outside touches do not close it, so only the close button or the end of
        // the countdown dismisses it.
        setCancelable(false);
        ibBuy = findViewById(R.id.ib_buy_now);
        ibFree = findViewById(R.id.ib_free_vip);
        ivClose = findViewById(R.id.iv_dialog_close);
        ibBuy.setOnClickListener(VipDiscountDialog.this::onClick);
        ibFree.setOnClickListener(VipDiscountDialog.this::onClick);
        ivClose.setOnClickListener(VipDiscountDialog.this::onClick);

        // Config can hide the free-VIP button, leaving buy and close.
        if (!ConfigInfo.getInstance().getVipDisFreeVisible()) {
            ibFree.setVisibility(View.GONE);
        }

        tvCountdown = findViewById(R.id.tv_vip_discount_countdown);
        //获取当前时间
        nowTime = TimeUtil.getNowTimeString();
        //获取过期时间
        expireTime = PreferencesUtil.getPreferences("expireTime", "expireTimeKey", "0");
        String versionCode = PreferencesUtil.getPreferences("expireTime", "expireVersionKey", "0");
        // "0" is the default for a missing value, so a first run or a version change that differs
        // from the stored one starts a new deadline. That deadline is nowTime advanced by
        // getVipDisShowTime() on the Calendar.HOUR_OF_DAY field.
        if (expireTime.equals("0") || !versionCode.equals(AppParametersUtil.getVersionName())){
            expireTime = TimeUtil.getExpireTimeString(nowTime,
                    ConfigInfo.getInstance().getVipDisShowTime(), Calendar.HOUR_OF_DAY);
            //存储过期时间
            PreferencesUtil.setPreferences("expireTime", "expireTimeKey", expireTime);
            //过期时间版本号
            PreferencesUtil.setPreferences("expireTime", "expireVersionKey",
                    AppParametersUtil.getVersionName());
        }
        initTimer();
    }

    public final void initTimer() {
        // Total duration is the gap that calculateTimeDif computes between nowTime and expireTime,
        // with a tick every second to refresh the label.
        timer = new CountDownTimer(TimeUtil.calculateTimeDif(nowTime, expireTime), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                calculateTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        timer.start();
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. For example, 3725000 gives
     * hour 1, min (3725000-3600000)/60000 = 2 and second (125000-120000)/1000 = 5, shown as 01,
     * 02, 05. Hours are not wrapped at 24, so 100 hours shows as 100.
     */
    public final void calculateTime(long timeInMillis) {
        long hour = timeInMillis / 3600000;
        long min = (timeInMillis - hour * 3600000) / 60000;
        long second = (timeInMillis - hour * 3600000 - min * 60000) / 1000;
        String h = hour >= 10 ? String.valueOf(hour) : "0" + hour;
        String m = min >= 10 ? String.valueOf(min) : "0" + min;
        String s = second >= 10 ? String.valueOf(second) : "0" + second;
        // The padded parts fill the string resource, which is parsed as HTML so its markup renders
        // in the label.
        tvCountdown.setText(Html.fromHtml(String.format(StringUtils.getString(R.string.dialog_limit_time_discount, h, m, s))));
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // All three buttons, close included, are acted on only after setListener has been called.
        if (v != null && listener != null) {
            switch (v.getId()) {
                // Buy and free only forward to the listener and leave the dialog open.
                case R.id.ib_buy_now:
                    listener.clickBuy();
                    break;
                case R.id.ib_free_vip:
                    listener.clickFree();
                    break;
                case R.id.iv_dialog_close:
                    dismiss();
                    break;
            }
        }
    }

    public OnDialogVipDiscountListener listener;
    public void setListener(OnDialogVipDiscountListener listener) {
        this.listener = listener;
    }
    public interface OnDialogVipDiscountListener {
        void clickBuy(); // 开通vip
        void clickFree(); // 免费vip
    }

    @Override
    public void dismiss() {
        // timer is null if dismiss runs before onCreate has created it.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }
}
