/*
 * Dialog that cannot be cancelled, showing a title and message with done and cancel buttons, and
 * forwarding the tap to a confirm listener from the layout class.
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

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    public String title;
    public String message;
    public ConfirmLayout.ConfirmListener listener;

    public ConfirmDialog(@NonNull Activity context, String title, String message, ConfirmLayout.ConfirmListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Title and message come only from the constructor and are read once here.
        setContentView(R.layout.dialog_confirm);
        setCancelable(false);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);

        TextView tvMessage = findViewById(R.id.tv_message);
        tvMessage.setText(message);

        findViewById(R.id.tv_dialog_favorite_done).setOnClickListener(this);
        findViewById(R.id.tv_dialog_favorite_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Without a listener, taps are ignored and the dialog stays open.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        // Any view other than the done button counts as cancel; after either callback the dialog
        // is dismissed.
        if (id == R.id.tv_dialog_favorite_done) {
            listener.onClickDone();
        } else {
            listener.onClickCancel();
        }
        dismiss();
    }
}
