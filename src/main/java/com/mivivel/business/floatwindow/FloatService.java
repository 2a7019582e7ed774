package com.mivivel.business.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.mivivel.business.audio.AudioFileLocator;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.audio.AudioProcesser;
import com.mivivel.business.audio.AudioRecorder;
import com.mivivel.business.audio.TransPCMHandler;
import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.business.effects.BaseSolviRioItem;
import com.mivivel.business.effects.SolviRioItem;
import com.mivivel.common.download.DownloadTask;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.factory.ThreadPoolFactory;
import com.mivivel.utils.PreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hosts the float window over other apps and does its audio work: records the microphone, applies
 * the chosen effect and background sound, previews, and sends voices through AutoSendService. A
 * sent recording is kept among the user's own voices.
 */
public class FloatService extends Service implements FloatAllOperationView.FloatOperationListener {
    private static final String TAG = "FloatService";
    private static final String RECORD_PREFIX = "float";
    private static FloatService instance;

    public FloatAllOperationView view;
    public AudioPlayer player;
    public AudioRecorder recorder = new AudioRecorder();
    /**
     * What send and preview use: the recording, or the recording with its effect and background.
     */
    public String voicePath;
    public String playingPath;
    public int seconds;
    public int sendCount;
    /**
     * Counts the effect applications, so a late one that a newer choice replaced is dropped.
     */
    private int applyCount;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            view.setTimer(++seconds);
            handler.postDelayed(this, 1000);
        }
    };

    public static FloatService getInstance() {
        if (instance == null) {
            instance = new FloatService();
        }
        return instance;
    }

    /**
     * Starts the service, which shows the float window; a running one reloads and shows it again.
     */
    public void showFloatWindow(Context context) {
        context.startService(new Intent(context, FloatService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        player = new AudioPlayer();
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(boolean isError) {
                playingPath = null;
            }
        });
        view = new FloatAllOperationView(this);
        view.setListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        view.reload();
        view.show(true);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopPlaying();
        recorder.stop(AudioFileManager.getRecodeFilePathWithExtension(RECORD_PREFIX));
        handler.removeCallbacks(tick);
        view.removeWindow();
        player.release();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Also the tip's click: the tip gives way to the window again, its voice list reloaded so a
     * voice just sent is among them.
     */
    @Override
    public void onPageChanged() {
        stopPlaying();
        if (view.tipsView.windowAdded) {
            view.initVoiceList();
            view.show(false);
        }
    }

    /**
     * Closing turns the float window off until the user turns it on again.
     */
    @Override
    public void onClose() {
        PreferencesUtil.setFloatWindowStatus(false);
        stopSelf();
    }

    @Override
    public void onHide() {
        stopPlaying();
    }

    @Override
    public void onEffectChanged() {
        applyEffects();
    }

    @Override
    public void onBackgroundChanged() {
        applyEffects();
    }

    @Override
    public void onRecordStart() {
        stopPlaying();
        voicePath = null;
        recorder.start();
        seconds = 0;
        view.setTimer(0);
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onRecordPause() {
        handler.removeCallbacks(tick);
        String path = AudioFileManager.getRecodeFilePathWithExtension(RECORD_PREFIX);
        if (recorder.stop(path)) {
            voicePath = path;
            applyEffects();
        }
    }

    @Override
    public void onRecordAgain() {
        stopPlaying();
        handler.removeCallbacks(tick);
        String path = AudioFileManager.getRecodeFilePathWithExtension(RECORD_PREFIX);
        recorder.stop(path);
        FileUtils.delete(path);
        voicePath = null;
        applyCount++;
        seconds = 0;
    }

    /**
     * The voice goes out and is kept among the user's own voices, named by the time it was sent.
     */
    @Override
    public void onSend() {
        if (voicePath == null) {
            return;
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".wav";
        String saved = new File(AudioFileManager.getMyVoiceFolder(), name).getPath();
        FileUtils.copy(voicePath, saved, (src, dst) -> true);
        send(saved, 0);
    }

    @Override
    public void onVoiceSend(String voicePath) {
        send(voicePath, 0);
    }

    @Override
    public void onVoiceToggle(String voicePath, boolean isHit) {
        toggle(voicePath, isHit);
    }

    @Override
    public void onDetailSend(String url, int voiceId) {
        download(url, voiceId, path -> send(path, voiceId));
    }

    @Override
    public void onDetailToggle(String url, int voiceId, boolean isHit) {
        download(url, voiceId, path -> toggle(path, isHit));
    }

    /**
     * The recording with the selected effect (none or "original" leaves it as recorded), then
     * with the selected background sound under it; the result plays as a preview.
     */
    private void applyEffects() {
        String source = AudioFileManager.getRecodeFilePathWithExtension(RECORD_PREFIX);
        if (!FileUtils.isFileExists(source)) {
            return;
        }
        stopPlaying();
        int count = ++applyCount;
        BaseSolviRioItem effect = view.getSelectedEffect();
        BaseSolviRioItem background = view.getSelectedBackground();
        int speed = effect instanceof SolviRioItem ? ((SolviRioItem) effect).getSpeed() : 50;
        int pitch = effect instanceof SolviRioItem ? ((SolviRioItem) effect).getPitch() : 50;
        String effectName = effect instanceof SolviRioItem ? ((SolviRioItem) effect).getName() : "";
        AudioProcesser processer = new AudioProcesser(RECORD_PREFIX, effectName);
        processer.setCompletedListener(outPath -> {
            if (count == applyCount) {
                addBackground(outPath, background, count);
            }
        });
        processer.processVoice(speed, pitch, source, AudioFileManager.getProcessedFilePath(RECORD_PREFIX + pitch + "_" + speed, effectName));
    }

    private void addBackground(String voice, BaseSolviRioItem background, int count) {
        if (background == null || background.getDefaultEffectsFile().isEmpty()) {
            preview(voice);
            return;
        }
        String name = background.getDefaultEffectsFile();
        String pcm = AudioFileManager.getProcessedPcmFilePath("background_", FileUtils.getFileNameNoExtension(name));
        if (FileUtils.isFileExists(pcm)) {
            mix(voice, pcm, count);
            return;
        }
        TransPCMHandler decoder = new TransPCMHandler(AudioFileLocator.getFile(this, name).getPath(), pcm);
        decoder.setListener(new TransPCMHandler.OnProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress, int progressAll) {
            }

            @Override
            public void onSuccess() {
                mix(voice, pcm, count);
            }

            @Override
            public void onFail() {
                preview(voice);
            }
        });
        decoder.start();
    }

    /**
     * The background at half volume, repeated for as long as the voice lasts.
     */
    private void mix(String voice, String background, int count) {
        if (count != applyCount) {
            return;
        }
        try {
            short[] samples = AudioProcesser.readWav(voice);
            short[] under = AudioProcesser.readWav(background);
            for (int i = 0; i < samples.length && under.length > 0; i++) {
                int sum = samples[i] + under[i % under.length] / 2;
                samples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            }
            String mixed = AudioFileManager.getProcessedFilePath(RECORD_PREFIX + "_mix", "");
            AudioProcesser.writeWav(mixed, samples);
            preview(mixed);
        } catch (IOException e) {
            Log.e(TAG, "mix " + background, e);
            preview(voice);
        }
    }

    private void preview(String path) {
        voicePath = path;
        play(path);
    }

    private void play(String path) {
        playingPath = path;
        player.play(path);
    }

    private void stopPlaying() {
        if (playingPath != null) {
            playingPath = null;
            player.stop();
        }
    }

    /**
     * A second tap on the voice that is playing stops it; any other tap plays the voice.
     */
    private void toggle(String path, boolean isHit) {
        if (isHit && path.equals(playingPath)) {
            stopPlaying();
        } else {
            stopPlaying();
            play(path);
        }
    }

    /**
     * The tip takes the window's place while AutoSendService plays the voice into the chat app.
     */
    private void send(String path, int voiceId) {
        stopPlaying();
        view.showTip(PreferencesUtil.getPlayDelayDuration(), sendCount++ > 0);
        Intent intent = new Intent(this, AutoSendService.class);
        intent.putExtra("filepath", path);
        intent.putExtra("voiceId", voiceId);
        startService(intent);
    }

    /**
     * A favourite voice is downloaded once to its fixed path.
     */
    private void download(String url, int voiceId, DownloadedListener listener) {
        String path = AudioFileManager.getDownloadFilePath(voiceId);
        if (FileUtils.isFileExists(path)) {
            listener.onDownloaded(path);
            return;
        }
        DownloadTask task = new DownloadTask(url, path);
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String filePath) {
                listener.onDownloaded(filePath);
            }

            @Override
            public void onFailed(Exception e) {
                Log.e(TAG, "download " + url, e);
            }
        });
        ThreadPoolFactory.getThreadPool().execute(task);
    }

    private interface DownloadedListener {
        void onDownloaded(String path);
    }
}
