/*
 * Shows the manager's effects in a three-column grid. A tap selects the effect, stops playback and
 * asks the manager to process the voice named by recordPrefix with the effect's pitch and speed,
 * then plays the output path it returns. The record button toggles the recorder. Starting needs
 * the record permission, which the manager requests and answers through handleMessage.
 */
package com.mivivel.business.payAhead;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.base.BaseActivity;
import com.mivivel.base.IView;
import com.mivivel.base.Message;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.audio.AudioRecorder;
import com.mivivel.realtime.R;
import com.mivivel.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import solvirio.SolviRioAdapter;
import solvirio.SolviRioManager;

/**
 * Free trial of the voice effects: a tap on an effect plays it on the bundled sample voice, or
 * on the user's own recording once there is one.
 */
public class FreeExperienceActivity extends BaseActivity implements IView {

    public SolviRioManager manager;
    public SolviRioAdapter adapter;
    public AudioPlayer player;
    public AudioRecorder recorder = new AudioRecorder();
    public TextView recordButton;
    /**
     * Names the latest recording; null plays the sample. Each recording gets its own, so the
     * manager's cache of processed files never answers with an older one.
     */
    public String recordPrefix;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_experience);
        setTopTitle(R.string.free_experience_title);
        player = new AudioPlayer();
        manager = new SolviRioManager(this, new RxPermissions(this));
        adapter = new SolviRioAdapter(this);
        adapter.setDataList(manager.getEffects());
        // recordPrefix is read at tap time, not when the listener is set, so the newest saved
        // recording is used.
        adapter.setListener((item, position) -> {
            adapter.setSelectedPosition(position);
            player.stop();
            manager.processVoice(item.getPitch(), item.getSpeed(), recordPrefix, item, outPath -> player.play(outPath));
        });
        RecyclerView effects = findViewById(R.id.rv_free_experience_effects);
        effects.setLayoutManager(new GridLayoutManager(this, 3));
        effects.setAdapter(adapter);
        recordButton = findViewById(R.id.tv_free_experience_record);
        recordButton.setOnClickListener(v -> onRecordClick());
    }

    /**
     * The manager reports a grant only once, so later recordings start without asking again.
     */
    private void onRecordClick() {
        if (recorder.isRecording()) {
            String prefix = "trial" + System.currentTimeMillis();
            // recordPrefix changes only when stop reports success, so a failed save keeps the
            // previous voice; the button text is reset either way.
            if (recorder.stop(AudioFileManager.getRecodeFilePathWithExtension(prefix))) {
                recordPrefix = prefix;
            }
            recordButton.setText(R.string.free_experience_record);
        } else if (manager.permissionGranted) {
            startRecording();
        } else {
            manager.requestRecordPermission(Message.obtain(this));
        }
    }

    private void startRecording() {
        // Playback stops before the recorder starts, and the button shows the pause text until the
        // next click stops recording.
        player.stop();
        recorder.start();
        recordButton.setText(R.string.float_record_pause);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // A what of 0 starts recording; any other value is taken as a refusal and only shows a
        // toast.
        if (message.what == 0) {
            startRecording();
        } else {
            ToastUtil.show(R.string.toast_permission_need_tips);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onDestroy() {
        // stop is called whether or not a recording runs, with the plain "trial" name, and its
        // result is ignored; the player is released before the base teardown.
        recorder.stop(AudioFileManager.getRecodeFilePathWithExtension("trial"));
        player.release();
        super.onDestroy();
    }
}
