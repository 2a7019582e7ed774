package com.mivivel.business.audio;

import com.mivivel.MainApplication;

import java.io.File;

/**
 * Fixed paths of the app's audio files. They are derived from their names alone, so an existing
 * file is a cache hit.
 */
public class AudioFileManager {

    private static String path(String folder, String name) {
        return new File(MainApplication.getInstance().getFilesDir(), folder + "/" + name).getPath();
    }

    /**
     * The microphone recording of the float window (prefix "float") or of a free trial.
     */
    public static String getRecodeFilePathWithExtension(String prefix) {
        return path("record", prefix + ".wav");
    }

    /**
     * A voice processed with an effect; key holds the source prefix and the rates.
     */
    public static String getProcessedFilePath(String key, String effectName) {
        return path("processed", key + effectName + ".wav");
    }

    public static String getProcessedPcmFilePath(String key, String effectName) {
        return path("processed", key + effectName + ".pcm");
    }

    /**
     * The folder of the user's own voices, the ones the float window has sent.
     */
    public static String getMyVoiceFolder() {
        return path("myvoice", "");
    }

    /**
     * A voice of a voice pack, downloaded from its url.
     */
    public static String getDownloadFilePath(int id) {
        return path("download", id + ".mp3");
    }

    /**
     * A voice of a customised order's applicant, downloaded from its url.
     */
    public static String getDubDownloadFilePath(int id) {
        return path("dub", id + ".mp3");
    }
}
