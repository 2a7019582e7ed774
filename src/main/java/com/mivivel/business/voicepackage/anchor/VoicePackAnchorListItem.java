/*
 * Holds a page's cursor and items; the serials follow the list order as of the last updateSerial
 * call.
 */
package com.mivivel.business.voicepackage.anchor;

import java.util.ArrayList;

/**
 * 主播语音包列表的一页：lid 是下一页请求的游标
 */
public class VoicePackAnchorListItem {
    public int lid;
    public ArrayList<VoicePackAnchorItem> list;

    // 按列表顺序重新编号（从1开始）
    public void updateSerial() {
        // list must not be null; three items get 1, 2 and 3.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).serial = i + 1;
        }
    }
}
