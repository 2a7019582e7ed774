/*
 * One voice of a pack, filled from the detail list's JSON, with flags for the list view; clone()
 * gives the copy kept when it is made a favorite.
 */
package com.mivivel.business.voicepackage.detail;

/**
 * 语音包中的一条语音；收藏时保存的是它的副本
 */
public class VoicePackDetailItem implements Cloneable {
    public int id;
    public String title;
    public String url;
    public int playTime;    // 时长，单位：秒
    public int serial;
    public boolean isPlay;
    public boolean isFavorite;
    public boolean isExpandable;

    public int getSerial() {
        return serial;
    }

    @Override
    public VoicePackDetailItem clone() throws CloneNotSupportedException {
        // super.clone() copies field by field, and every field is a primitive or an immutable
        // String, so the copy shares nothing that can change with the original.
        return (VoicePackDetailItem) super.clone();
    }
}
