/*
 * Shows a non-cancelable infringement notice, optionally replacing its text with tipsInfo, whose
 * only button dismisses the dialog and then calls back through OnInfringeDialogListener.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.realtime.R;
import com.mivivel.widget.button.RoundCornerButton;

/**
 * 侵权弹窗
 */
public class InfringeDialog extends BaseDialog {

    public OnInfringeDialogListener listener;

    public RoundCornerButton rcbClose;

    public String tipsInfo;
    public TextView textView;


    public InfringeDialog(@NonNull Activity activity, OnInfringeDialogListener
        listener, String tipsInfo) {
        super(activity);
        this.listener = listener;
        this.tipsInfo = tipsInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_infringe);
        setCancelable(false);

        rcbClose = findViewById(R.id.rcb_dialog_infringe_button);

        // A null tipsInfo keeps the text defined in the layout.
        if (tipsInfo != null) {
            textView = findViewById(R.id.dialog_tips_info);
            textView.setText(tipsInfo);
        }

        rcbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The listener is called after dismissing and without a null check, so one must be
                // supplied at construction.
                dismiss();
                listener.onBackActivty();
            }
        });
    }

    public interface OnInfringeDialogListener {
        void onBackActivty();
    }
}
