/*
 * Only passes the list to IconAdapter's constructor, so binding, tracking and clicks behave
 * exactly as there, under a type of its own.
 */
package com.mivivel.business.voicepackage.detail;

import com.mivivel.business.mine.minevoice.Icon;
import com.mivivel.business.mine.minevoice.IconAdapter;

import java.util.List;

/**
 * 语音包详情的分享栏：与 IconAdapter 相同，监听是详情页的 onDetailButtonClickListener
 */
public class IconVoicePackageAdapter extends IconAdapter {

    public IconVoicePackageAdapter(List<Icon> mIconList) {
        super(mIconList);
    }
}
