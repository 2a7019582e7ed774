package com.mivivel.business.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivivel.realtime.R;

/**
 * The tip the float window shows in its place while a voice is being sent: an overlay window of
 * its own at the bottom of the screen. A tap on it goes to the listener.
 */
public class FloatTipsView extends FrameLayout {
    public WindowManager windowManager;
    public boolean windowAdded = false;
    public TextView tipsText;
    public TextView backText;
    public TipsListener listener;

    public FloatTipsView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflate(context, R.layout.view_float_tips, this);
        tipsText = findViewById(R.id.tv_float_tips);
        backText = findViewById(R.id.tv_float_tips_back);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onTipsClick();
            }
        });
    }

    public void show() {
        if (windowAdded) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(this, params);
        windowAdded = true;
    }

    public void hide() {
        if (windowAdded) {
            windowManager.removeView(this);
            windowAdded = false;
        }
    }

    /**
     * step is the number of seconds before the voice plays; isAgain gives the short tip of a
     * voice sent once more.
     */
    public void showStep(int step, boolean isAgain) {
        tipsText.setText(isAgain ? getContext().getString(R.string.float_tips_again)
                : getContext().getString(R.string.float_tips_send, step));
        backText.setVisibility(View.VISIBLE);
    }

    public void setListener(TipsListener listener) {
        this.listener = listener;
    }

    public interface TipsListener {
        void onTipsClick();
    }
}
