/*
 * Gates a feature by offering either the membership page (BelmeRaActivity) or an ad that the
 * listener plays, and keeps progress across dialog instances in the static step counter. onCreate
 * reads the app mode from ConfigInfo to decide whether the ad button exists, then labels and
 * styles both buttons according to step. onClick sends every tap through the listener, so
 * setListener must be called before the dialog is used, or all taps are ignored. Closing,
 * cancelling and hiding the ad button reset step to 1, and this class never increments it.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.business.mine.belmera.BelmeRaActivity;
import com.mivivel.business.payAhead.FreeExperienceActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.AppParametersUtil;
import com.mivivel.utils.ToastUtil;

public class NeedVipDialog extends BaseDialog implements View.OnClickListener {
    public TextView stepText;
    public ImageView ivClose;
    public RelativeLayout button1;
    public TextView button2;
    public TextView tvFree;
    public Activity activity;
    public String eventId;
    public String eventContent;
    public TextView button1ShowText;
    public boolean isEffects = false;

    /**
     * Shared by all instances and kept after dismiss, so a new dialog opens at the step the
     * previous one left. A value other than 1, 2 or 3 matches neither layout branch in onCreate
     * and leaves the layout's own texts.
     */
    public static int step = 1;

    public boolean showADButton = true;

    public NeedVipDialog.OnNeedVipDialogListener listener;

    public NeedVipDialog(@NonNull Activity mActivity, String eventId, String eventContent) {
        super(mActivity);
        this.activity = mActivity;
        this.eventId = eventId;
        this.eventContent = eventContent;
    }

    public NeedVipDialog(@NonNull Activity mActivity, String eventId, String eventContent, boolean isEffects) {
        super(mActivity);
        this.activity = mActivity;
        this.eventId = eventId;
        this.eventContent = eventContent;
        this.isEffects = isEffects;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_need_vip);

        // Only the two free modes keep the ad button; any other mode hides button2 below and
        // forces step 1, so button1 then leads to membership.
        if(ConfigInfo.getInstance().getAppMode() == ConfigInfo.AppMode.MODE_FREE
            || ConfigInfo.getInstance().getAppMode() == ConfigInfo.AppMode.MODE_FREE_VIP_AND_AD){
            showADButton = true;
        }else{
            showADButton = false;
        }

        // Outside the effects flow, back and outside touches can't close the dialog; with
        // isEffects true, the cancel listener below handles them.
        if (!isEffects){
            setCancelable(false);
        }

        // Fires on back or outside touch, which setCancelable above allows only when isEffects is
        // true, and resets step. The listener callback and the analytics event fire only in the
        // effects flow with a listener set.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                step = 1;
                if (isEffects&&listener!=null){
                    listener.onClickCancel(activity);

                    AnalysisReportUtil.postEvent("2004015",
                            "\u9886\u4f1a\u5458\u5f39\u7a97\u70b9\u51fb\u5173\u95ed\u6309\u94ae");
                }
            }
        });

        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        // In the effects flow the close icon moves from the right edge to the left;
        // ALIGN_PARENT_RIGHT is cleared with 0 so the two alignment rules don't both apply.
        if (isEffects){
            RelativeLayout.LayoutParams ivCloseParams= (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
            ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
            ivClose.setLayoutParams(ivCloseParams);
        }


        button1 = findViewById(R.id.rl_dialog_button1);
        button2 = findViewById(R.id.tv_dialog_button2);
        stepText = findViewById(R.id.tv_step_text);
        button1ShowText = findViewById(R.id.tv_button1_show_text);
        tvFree = findViewById(R.id.tv_free_exit);
        tvFree.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);

        if (!showADButton){
            button2.setVisibility(View.GONE);
            step = 1;
        }

        // equals is called on the channel value, so getChannel must not return null. Only the one
        // channel checked here makes the free-exit entry visible.
        if (AppParametersUtil.getChannel().equals("huawei")){
            tvFree.setVisibility(View.VISIBLE);
        }

        if (step == 1){
            stepText.setVisibility(View.GONE);
            stepText.setText("");
            button1ShowText.setText(getContext().getString(R.string.dialog_need_vip_to_unlock));
            button2.setBackgroundResource(R.drawable.bg_dialog_need_vip_ad_button);
            button2.setText(getContext().getString(R.string.dialog_need_vip_to_free));
        }else if (step == 2 || step == 3){
            stepText.setVisibility(View.VISIBLE);
            // The shown number is step minus one: step 2 formats dialog_need_vip_to_get with 1,
            // and step 3 formats it with 2.
            stepText.setText(String.format(StringUtils.getString(R.string.dialog_need_vip_to_get),step-1));
            button1ShowText.setText(getContext().getString(R.string.dialog_need_vip_goon));
            stepText.setTextColor(Color.parseColor("#2D2A2D"));
            button1ShowText.setTextColor(Color.parseColor("#2D2A2D"));
            button1.setBackgroundResource(R.drawable.bg_dialog_need_vip_ad_button);
            button2.setBackgroundResource(R.drawable.bg_dialog_need_vip_button);

            button2.setTextColor(getContext().getResources().getColor(R.color.dialogBtnFont));
            button2.setText(getContext().getString(R.string.dialog_need_vip_to_unlock));
        }
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        // With no listener every tap is ignored, including close, because toAD calls the listener
        // and close reports to it.
        if (listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_close:
                listener.onClickClose();
                step = 1;
                dismiss();
                break;
            case R.id.rl_dialog_button1:
                // Button roles follow step. At step 1, button1 means membership and button2 means
                // the ad; at any other step they swap, matching the labels set in onCreate.
                if (step == 1){
                    toVip();
                }else{
                    toAD();
                }
                break;
            case R.id.tv_dialog_button2:
                if (step == 1){
                    toAD();
                }else{
                    toVip();
                }
                break;
            case R.id.tv_free_exit:
                // The dialog stays open while FreeExperienceActivity starts.
                getContext().startActivity(new Intent(getActivity(), FreeExperienceActivity.class));
                break;
        }
    }

    /**
     * With no network it only shows a toast and the dialog stays open. Otherwise it posts the
     * current step with the analytics event, asks the listener to play the ad, and dismisses. step
     * is left unchanged here.
     */
    public final void toAD(){
        // APN type 0 means no network
        if (NetWork.getAPNType() == 0) {
            ToastUtil.show(R.string.voice_effects_toast_net_error);
        }else{
            AnalysisReportUtil.postUserEvent("1001005", "\u7528\u6237\u89c2\u770b\u9886\u4f1a\u5458\u5e7f\u544a", String.valueOf(step));
            listener.onClickAd(activity);
            dismiss();
        }
    }

    /**
     * Dismisses before launching BelmeRaActivity and posts the caller's event only when both
     * eventId and eventContent were given; unlike the close path, step is not reset.
     */
    public final void toVip(){
        dismiss();
        if (this.eventId != null && this.eventContent != null) {
            AnalysisReportUtil.postEvent(this.eventId, this.eventContent);
        }
        Intent intent = new Intent(getActivity(), BelmeRaActivity.class);
        getContext().startActivity(intent);
    }

    public void setListener(OnNeedVipDialogListener listener) {
        this.listener = listener;
    }

    /**
     * onClickClose follows the close icon; onClickAd follows an ad request made with a network;
     * onClickCancel follows a back or outside-touch cancel, and only in the effects flow.
     */
    public interface OnNeedVipDialogListener {
        void onClickClose();
        void onClickAd(Activity activity);
        void onClickCancel(Activity activity);
    }
}
