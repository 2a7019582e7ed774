package com.mivivel.business.mine.minevoice;

/**
 * One of the user's own voices: its file name without the extension, and its length as text.
 */
public class MineVoiceItem {
    public String fileName;
    public String duration;

    public MineVoiceItem(String fileName, String duration) {
        this.fileName = fileName;
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDuration() {
        return duration;
    }
}
