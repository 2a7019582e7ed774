/*
 * Forwards clicks to a ConfirmListener. Clicks are ignored until setListener supplies one.
 */
package com.mivivel.dialog;

import android.view.View;
import android.widget.LinearLayout;

import com.mivivel.realtime.R;

/**
 * 收藏弹窗，点击取消或完成触发的相关事件
 */
public class ConfirmLayout extends LinearLayout implements View.OnClickListener {

    protected ConfirmLayout() {
        super(null);
    }

    public ConfirmListener listener;

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_dialog_favorite_done:
                listener.onClickDone();
                listener.onClickCancel();
                break;
            default:
                listener.onClickCancel();
                break;
        }
    }

    public interface ConfirmListener {
        void onClickCancel();

        void onClickDone();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

}
