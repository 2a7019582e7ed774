package com.mivivel.business.autosend;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.utils.PreferencesUtil;

/**
 * Sends a voice into the chat app in front: after the play delay setting, which leaves the user
 * time to hold the chat's voice button, it plays the file aloud, and stops itself when the voice
 * has played. A new voice replaces the one waiting or playing.
 */
public class AutoSendService extends Service {
    private static final String TAG = "AutoSendService";

    public AudioPlayer player;
    /**
     * The start whose voice plays; a voice that ends stops the service only if no newer voice
     * came since.
     */
    private int playingId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        player = new AudioPlayer();
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(boolean isError) {
                stopSelf(playingId);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String filepath = intent == null ? null : intent.getStringExtra("filepath");
        if (filepath == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Log.i(TAG, "send voice " + intent.getIntExtra("voiceId", 0) + ": " + filepath);
        handler.removeCallbacksAndMessages(null);
        player.stop();
        handler.postDelayed(() -> {
            player.play(filepath);
            playingId = startId;
        }, PreferencesUtil.getPlayDelayDuration() * 1000L);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
