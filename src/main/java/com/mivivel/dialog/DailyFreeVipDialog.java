/*
 * Shows a non-cancelable membership prompt whose two buttons swap roles depending on the static
 * step counter. At step 1 the first button opens the membership screen and the second starts the
 * reward flow through the listener. At steps 2 and 3 the roles reverse and a progress line
 * appears. onCreate reads step and the app mode to lay out the buttons, onClick routes each button
 * to toVip or addStep, and addStep hands the reward itself to OnDailyFreeVipListener. Because step
 * is static, its value carries over between dialog instances until closing resets it to 1.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

/**
 * 会员引导弹窗
 */
public class DailyFreeVipDialog extends BaseDialog implements View.OnClickListener {

    public Activity activity;

    /**
     * Static, so it is shared by all instances and kept after dismissal; onCreate reads it to pick
     * the layout and onClick reads it to route the buttons. Only values 1 to 3 get a layout, and
     * above 3 the first button does nothing.
     */
    public static int step = 1;
    public ImageView closeButton;
    public RelativeLayout button1;
    public TextView button2, stepText, button1ShowText, tvFree;
    /**
     * Recomputed in onCreate from the app mode; false hides the second button and forces step back
     * to 1.
     */
    public boolean showADButton = true;
    /**
     * Needed for any button to react, because onClick returns early while it is null.
     */
    public OnDailyFreeVipListener listener;

    /**
     * Reported together with description when the close button is tapped, and compared in toVip to
     * decide whether an extra event is posted.
     */
    public String eventId;
    public String description;

    public DailyFreeVipDialog(@NonNull Activity activity, String eventId, String description) {
        super(activity);
        this.activity = activity;
        this.eventId = eventId;
        this.description = description;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_free_vip);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is set in a posted runnable because the root view has no measured height
        // until after the first layout pass; the window is then sized to exactly that height.
        findViewById(R.id.rl_dialog).post(new Runnable() {
            @Override
            public void run() {
                attributes.height = findViewById(R.id.rl_dialog).getHeight();
                window.setAttributes(attributes);
            }
        });

        //展示广告按钮
        showADButton = ConfigInfo.getInstance().getAppMode() == ConfigInfo
            .AppMode.MODE_FREE || ConfigInfo
            .getInstance().getAppMode() == ConfigInfo
            .AppMode.MODE_FREE_VIP_AND_AD;
        setCancelable(false);

        closeButton = findViewById(R.id.iv_close);
        button1 = findViewById(R.id.rl_dialog_button1);
        button2 = findViewById(R.id.tv_dialog_button2);
        stepText = findViewById(R.id.tv_step_text);
        button1ShowText = findViewById(R.id.tv_button1_show_text);
        tvFree = findViewById(R.id.tv_free_exit);
        tvFree.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);

        // Without the ad option only the membership route remains, so the flow restarts at step 1.
        if (!showADButton) {
            button2.setVisibility(View.GONE);
            step = 1;
        }

        // The free-experience link is made visible only for one distribution channel; on other
        // channels it keeps the visibility set in the layout.
        if (AppParametersUtil.getChannel().equals("huawei")) {
            tvFree.setVisibility(View.VISIBLE);
        }
        //领会员分三步 -- 默认会员优先
        if (step == 1) {
            stepText.setVisibility(View.GONE);
            stepText.setText("");
            button1ShowText.setText(getContext().getString(R.string.dialog_need_vip_to_unlock));
            button2.setBackgroundResource(R.drawable.bg_dialog_need_vip_ad_button);
            button2.setText(getContext().getString(R.string.dialog_daily_button2_text));
        } else if (step == 2 || step == 3) {
            stepText.setVisibility(View.VISIBLE);
            stepText.setText(String.format(StringUtils.getString(R.string.dialog_need_vip_to_get), step - 1));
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
        int id = view.getId();
        // With no listener, every click is ignored after tracking, including close.
        if (listener == null) {
            return;
        }
        switch (id) {
            case R.id.iv_close:
                // Closing restarts the flow, so the next dialog opens at step 1.
                step = 1;
                AnalysisReportUtil.postEvent(eventId, description);
                dismiss();
                break;
            case R.id.rl_dialog_button1:
                // Steps 2 and 3 send the first button to addStep, mirroring the swapped styles
                // from onCreate; a step above 3 leaves it inert.
                if (step <= 3) {
                    //第一个是升级会员
                    if (step == 1) {
                        toVip();
                    } else {
                        addStep();
                    }
                }
                break;
            case R.id.tv_dialog_button2:
                if (step == 1) {
                    addStep();
                } else {
                    toVip();
                }
                break;
            case R.id.tv_free_exit:
                // Starts the free-experience screen without dismissing this dialog.
                getContext().startActivity(new Intent(getActivity(), FreeExperienceActivity.class));
                break;
        }
    }

    /**
     * Hands off to the listener only when a network type is reported; a return of 0 from
     * getAPNType shows the network-error toast and keeps the dialog open. The current step is sent
     * as the event value, and this method leaves step unchanged.
     */
    public final void addStep() {
        if (NetWork.getAPNType() == 0) {
            ToastUtil.show(R.string.voice_effects_toast_net_error);
        } else {
            AnalysisReportUtil.postUserEvent("1001005", "\u7528\u6237\u89c2\u770b\u9886\u4f1a\u5458\u5e7f\u544a",
                String.valueOf(step));
                listener.onClickReceive(activity);
                dismiss();
        }
    }

    public final void toVip() {
        // Dismisses first, then posts a follow-up event only when eventId matches one specific
        // code, and then opens the membership screen.
        dismiss();
        if (eventId.equals("2002005")) {
            AnalysisReportUtil.postEvent("2002007", "\u70b9\u51fb\u534a\u4ef7\u5f00\u4f1a\u5458\u6309\u94ae");
        }
        Intent intent = new Intent(getActivity(), BelmeRaActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The event posted here uses the given arguments, independent of the eventId and description
     * fields that are reported on close.
     */
    public void recordPointShow(String eventId, String description) {
        AnalysisReportUtil.postEvent(eventId, description);
        show();
    }

    public void setListener(OnDailyFreeVipListener listener) {
        this.listener = listener;
    }

    public interface OnDailyFreeVipListener {
        void onClickReceive(Activity activity);
    }
}
