/*
 * Shows a non-cancelable tip with an image and text in one of two forms. The single-button form
 * reports to InfoTipsListener; the two-button form reports to InfoTipsDoubleBtnListener and passes
 * back the stored position. The public fields picResourceId, strContent, strBtn and doubleBtn are
 * read only in onCreate, so they must be assigned before the dialog is first shown.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.realtime.R;

public class InfoTipsDialog extends BaseDialog implements View.OnClickListener {
    public TextView tvContent, tvBtn, tvConfirm, tvCancel, tvTitle;
    public ImageView ivPic;
    public InfoTipsListener listener;
    public InfoTipsDoubleBtnListener doubleListener;
    public RelativeLayout rlDoubleBtn;

    public int picResourceId;
    public String strContent;
    public String strBtn;
    /**
     * Selects the two-button layout in onCreate; it defaults to false, which gives the single
     * button labelled with strBtn.
     */
    public boolean doubleBtn = false;

    /**
     * Passed back unchanged to clickConfirm; it stays 0 when the one-argument constructor is used.
     */
    public int position;

    public InfoTipsDialog(@NonNull Activity activity) {
        super(activity);
    }

    public InfoTipsDialog(@NonNull Activity activity, int position) {
        super(activity);
        this.position = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info_tips);
        setCancelable(false);

        ivPic = findViewById(R.id.iv_dialog_tips_pic);
        tvContent = findViewById(R.id.tv_dialog_tips_content);

        ivPic.setImageResource(picResourceId);
        tvContent.setText(strContent);
        tvBtn = findViewById(R.id.tv_dialog_tips_btn);
        // The double form reveals the title and the double-button row, hides the single button and
        // left-aligns the content; the title text is whatever the layout holds.
        if (doubleBtn) {
            tvTitle = findViewById(R.id.tv_dialog_tips_title);
            tvTitle.setVisibility(View.VISIBLE);
            tvContent.setGravity(Gravity.LEFT);
            rlDoubleBtn = findViewById(R.id.rl_double_btn);
            rlDoubleBtn.setVisibility(View.VISIBLE);
            tvBtn.setVisibility(View.GONE);
            tvConfirm = findViewById(R.id.tv_dialog_tips_double_confirm);
            tvCancel = findViewById(R.id.tv_dialog_tips_double_cancel);
            tvConfirm.setOnClickListener(this::onClick);
            tvCancel.setOnClickListener(this::onClick);
        } else {
            tvBtn.setText(strBtn);
            tvBtn.setOnClickListener(this::onClick);
        }
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        if (null == view) {
            return;
        }
        switch (view.getId()) {
            // The single button dismisses before notifying, while the double buttons notify before
            // dismissing; a missing listener just skips the callback.
            case R.id.tv_dialog_tips_btn: {
                dismiss();
                if (listener != null) {
                    listener.clickKnow();
                }
                break;
            }
            case R.id.tv_dialog_tips_double_cancel: {
                if (doubleListener != null) {
                    doubleListener.clickCancel();
                }
                dismiss();
                break;
            }
            case R.id.tv_dialog_tips_double_confirm: {
                if (doubleListener != null) {
                    doubleListener.clickConfirm(position);
                }
                dismiss();
                break;
            }
        }
    }

    public interface InfoTipsListener {
        void clickKnow();
    }

    public interface InfoTipsDoubleBtnListener {
        void clickConfirm(int position);

        void clickCancel();
    }

    public void setListener(InfoTipsListener listener) {
        this.listener = listener;
    }

    public void setDoubleListener(InfoTipsDoubleBtnListener doubleListener) {
        this.doubleListener = doubleListener;
    }
}
