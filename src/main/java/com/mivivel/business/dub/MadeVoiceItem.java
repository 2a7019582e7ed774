/*
 * Data holder for one recording, shared by self-made voice packages and the lines of customized
 * orders.
 */
package com.mivivel.business.dub;

/**
 * 录音（自制语音包与定制订单的声音）
 */
public class MadeVoiceItem {
    public int id;
    public String title;
    public String sourceUrl;    // 本地路径或下载地址
    public String codeName;
    public long fileSize;
    public int times;           // 时长（秒），上传时作为 PlayTime
    public String playTime;     // 服务器返回的时长（秒）
}
