/*
 * Public-field data holder; its id and title are set from outside after construction.
 */
package com.mivivel.business.voicepackage;

/**
 * 语音包分类：服务器 /voice/category 列表中的一项
 */
public class VoicePackageCategoryItem {
    public int id;
    public String title;
}
