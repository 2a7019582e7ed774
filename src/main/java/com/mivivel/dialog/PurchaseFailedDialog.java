/*
 * Non-cancellable notice of a failed purchase with two text buttons, each of which dismisses it.
 * Only the tv_dialog_favorite_cancel view first calls the OnRetryListener given to the
 * constructor, which is skipped when null.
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

public class PurchaseFailedDialog extends BaseDialog implements View.OnClickListener {

    public OnRetryListener listener;

    public PurchaseFailedDialog(@NonNull Activity mActivity, OnRetryListener listener) {
        super(mActivity);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_purchase_failed);
        // Back and outside taps are ignored, so one of the two buttons must be pressed to close
        // it.
        setCancelable(false);
        TextView tvDone = findViewById(R.id.tv_dialog_favorite_done);
        tvDone.setOnClickListener(this);

        TextView tvCancel = findViewById(R.id.tv_dialog_favorite_cancel);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        // Only the cancel-id view triggers OnRetry; tv_dialog_favorite_done goes straight to
        // dismiss.
        switch (view.getId()) {
            case R.id.tv_dialog_favorite_cancel: {
                if (listener != null) {
                    listener.OnRetry();
                }
            }
            break;

        }
        dismiss();
    }

    public interface OnRetryListener {
        void OnRetry();
    }
}
