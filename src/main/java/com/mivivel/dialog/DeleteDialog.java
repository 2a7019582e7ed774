/*
 * Shows a non-cancelable delete confirmation with cancel and done buttons, and reports only the
 * done choice to the onDeleteListener given at construction.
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

public class DeleteDialog extends BaseDialog implements View.OnClickListener {
    public TextView tvCancel, tvDelete;
    public onDeleteListener listener;

    public DeleteDialog(@NonNull Activity activity, onDeleteListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        setCancelable(false);
        tvCancel = findViewById(R.id.tv_mine_voice_cancel);
        tvDelete = findViewById(R.id.tv_mine_voice_done);
        tvCancel.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        // With no listener, clicks return before dismiss, so neither button closes the dialog.
        if (this.listener == null) {
            return;
        }

        // Only done notifies the listener; both cancel and done dismiss afterwards.
        if (view.getId() == R.id.tv_mine_voice_done) {
            listener.onClickDone();
        }
        dismiss();
    }

    public interface onDeleteListener {
        void onClickDone();
    }
}
