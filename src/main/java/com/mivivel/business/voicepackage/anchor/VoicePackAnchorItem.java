/*
 * Public-field data holder; serial is the 1-based position that
 * VoicePackAnchorListItem.updateSerial assigns.
 */
package com.mivivel.business.voicepackage.anchor;

/**
 * 主播语音包：分类页、搜索和收藏共用，以 JSON 经 "item" 传给详情页
 */
public class VoicePackAnchorItem {
    public int id;
    public String title;
    public String playCount;
    public int packageCount;
    public String iconURL;
    public boolean isUnlocked;
    public int serial;
}
