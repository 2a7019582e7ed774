/*
 * Each play builds its own MediaPlayer and keeps it in mediaPlayer. Completion, error and stop all
 * go through finish, which acts only for the current player. A callback from a player that has
 * since been replaced therefore does nothing, and onCompleted fires once per played file.
 */
package com.mivivel.business.audio;

import android.media.MediaPlayer;

/**
 * 播放一个音频文件；再次 play 或 stop 会结束上一个并通知 onCompleted
 */
public class AudioPlayer {

    public interface OnAudioPlayerListener {
        void onStart();

        void onCompleted(boolean isError);
    }

    private MediaPlayer mediaPlayer;
    private OnAudioPlayerListener listener;

    public void setPlayerListener(OnAudioPlayerListener listener) {
        this.listener = listener;
    }

    public void play(String path) {
        stop();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        // The lambdas capture this particular player, so finish can tell whether it is still the
        // current one.
        player.setOnCompletionListener(mp -> finish(player, false));
        player.setOnErrorListener((mp, what, extra) -> {
            finish(player, true);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // When the source cannot be set or prepared, the listener gets onCompleted(true) and
            // never onStart.
            finish(player, true);
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            finish(mediaPlayer, false);
        }
    }

    public void release() {
        stop();
        // The listener is cleared only after stop, so it still hears the last onCompleted.
        listener = null;
    }

    // 大于0表示当前有播放器
    public int getMediaPlayerId() {
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }

    private void finish(MediaPlayer player, boolean isError) {
        // A player that was already replaced or released is ignored here.
        if (player != mediaPlayer) {
            return;
        }
        mediaPlayer = null;
        player.release();
        if (listener != null) {
            listener.onCompleted(isError);
        }
    }
}
