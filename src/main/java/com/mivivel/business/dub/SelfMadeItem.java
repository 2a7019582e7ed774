/*
 * Data holder for a self-made voice package, either a local draft or an uploaded one, with its
 * cover and recordings.
 */
package com.mivivel.business.dub;

import java.util.List;

/**
 * 自制语音包：本地草稿或已上传的语音包
 */
public class SelfMadeItem {
    public int id;
    public int status;          // 0 审核中 1 已通过 2 未通过
    public int categoryId;
    public int lastId;
    public int serial;          // 草稿序号
    public int packageCount;
    public String title;
    public String picPath;
    public List<MadeVoiceItem> voiceItems;
}
