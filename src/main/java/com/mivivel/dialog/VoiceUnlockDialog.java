/*
 * Sets one layout to one of three states from type. Type 1 shows the message and the confirm
 * button only; any other type hides confirm and shows the watch-video and tv_belmera buttons, with
 * texts chosen by whether type is 2. Every click dismisses the dialog first, then calls the
 * listener method that matches the button, if a listener is set.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivivel.base.BaseDialog;
import com.mivivel.realtime.R;

/**
 * 视频解锁语音包的弹窗。type 1：解锁成功（确定）；2：首次解锁（看视频 / 开会员）；
 * 3：视频未看完（再看一次 / 开会员）
 */
public class VoiceUnlockDialog extends BaseDialog implements View.OnClickListener {

    public int type;
    public Listener listener;

    public VoiceUnlockDialog(@NonNull Activity activity, int type) {
        super(activity);
        this.type = type;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice_unlock);
        TextView message = findViewById(R.id.tv_unlock_message);
        TextView watchVideo = findViewById(R.id.tv_watch_video);
        View belmera = findViewById(R.id.tv_belmera);
        View confirm = findViewById(R.id.tv_confirm);
        watchVideo.setOnClickListener(this);
        belmera.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Type 1 leaves only the confirm button visible.
        if (type == 1) {
            message.setText(R.string.voice_unlock_success);
            watchVideo.setVisibility(View.GONE);
            belmera.setVisibility(View.GONE);
        } else {
            // Any type other than 1 and 2, not only 3, gets the retry texts: type 3, or 0 or 4,
            // shows voice_unlock_fail and voice_unlock_watch_again.
            message.setText(type == 2 ? R.string.voice_unlock_first : R.string.voice_unlock_fail);
            watchVideo.setText(type == 2 ? R.string.voice_unlock_watch_video : R.string.voice_unlock_watch_again);
            confirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissed even when no listener is set, so a tap on any of the three buttons closes the
        // dialog.
        dismiss();
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_watch_video:
                listener.onWatchVideo();
                break;
            case R.id.tv_belmera:
                listener.onBelmeRa();
                break;
            case R.id.tv_confirm:
                listener.onConfirm();
                break;
        }
    }

    public interface Listener {
        void onBelmeRa();

        void onConfirm();

        void onWatchVideo();
    }
}
