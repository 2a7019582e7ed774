/*
 * Public-field holder of a cursor and a page of categories; list stays null until it is set.
 */
package com.mivivel.business.voicepackage;

import java.util.ArrayList;

/**
 * 分类列表的一页：lid 是下一页请求的游标
 */
public class VoicePackageCategoryListItem {
    public int lid;
    public ArrayList<VoicePackageCategoryItem> list;
}
