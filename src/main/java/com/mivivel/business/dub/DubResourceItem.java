/*
 * Reply holder that pairs a created record's id with the resource ids of its recordings.
 */
package com.mivivel.business.dub;

import java.util.List;

/**
 * 创建语音包或订单后返回的id，以及每条录音的资源id
 */
public class DubResourceItem {
    public int id;
    public List<MadeVoiceItem> resourceItems;
}
