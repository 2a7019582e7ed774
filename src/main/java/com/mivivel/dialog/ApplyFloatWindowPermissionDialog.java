/*
 * Asks the user, in a dialog that cannot be cancelled, whether to grant the floating-window
 * permission, and reports the choice to a listener given at construction.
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

public class ApplyFloatWindowPermissionDialog extends BaseDialog implements View.OnClickListener {

    public TextView tvCancel;
    public TextView tvAuthorize;

    public onApplyFloatWindowListener listener;

    public ApplyFloatWindowPermissionDialog(@NonNull Activity context, onApplyFloatWindowListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_floatwindow_permission);
        setCancelable(false);

        // This layout reuses the agreement ids for its cancel and authorize buttons.
        tvCancel = findViewById(R.id.tv_agreement_cancel);
        tvAuthorize = findViewById(R.id.tv_agreement_authorize);

        tvCancel.setOnClickListener(this);
        tvAuthorize.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        // With no listener the click is ignored and the dialog stays open; otherwise the matching
        // callback runs before dismissal, and either button closes it.
        if (listener == null) {
            return;
        }
        if (id == R.id.tv_agreement_authorize) {
            listener.onToAuthorize();
        } else if (id == R.id.tv_agreement_cancel) {
            listener.onCancel();
        }
        dismiss();
    }

    public interface onApplyFloatWindowListener {
        void onCancel();

        void onToAuthorize();
    }

}
