/*
 * Confirmation dialog with optional text and two buttons: terminate calls the listener's
 * onClickDone and then dismisses, while cancel only dismisses.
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

// 功能：
// 终止合同的彈窗設置，傳入顯示的內容，和點擊事件監聽對象。
public class TerminateContractDialog extends BaseDialog implements View.OnClickListener {

    public interface onTerminateListener {
        void onClickDone();
    }

    public TextView tvContent;
    public TextView tvCancel;
    public TextView tvTerminate;
    /**
     * An empty string leaves the text from the layout in place.
     */
    public String content = "";
    public onTerminateListener listener;

    public TerminateContractDialog(@NonNull Activity context, onTerminateListener listener, String content) {
        super(context);
        this.listener = listener;
        this.content = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_terminate);
        // Back presses and outside taps do not close it, so the two buttons are the way out.
        setCancelable(false);
        tvContent = findViewById(R.id.content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvTerminate = findViewById(R.id.tv_terminate);

        if (!content.isEmpty()) {
            tvContent.setText(content);
        }

        tvCancel.setOnClickListener(this);
        tvTerminate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // With no listener, both buttons return early and the dialog stays open.
        if (listener == null) {
            return;
        }

        if (v.getId() == R.id.tv_terminate) {
            listener.onClickDone();
        }

        dismiss();
    }
}
