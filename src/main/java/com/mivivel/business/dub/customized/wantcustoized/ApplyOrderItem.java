/*
 * Data holder for one apply request, parsed by field name from the apply list reply, together with
 * the applicant's recordings.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import com.mivivel.business.dub.MadeVoiceItem;

import java.util.List;

/**
 * 接单申请：某个配音者对某个订单的申请，status 0 待处理 1 已同意 2 已拒绝
 */
public class ApplyOrderItem {
    public int id;
    public int vpId;
    public int userId;
    public String orderVpName;
    public String imgUrl;
    public int status;
    public List<MadeVoiceItem> voiceItems;

    public ApplyOrderItem() {
    }

    /**
     * Leaves vpId, imgUrl and status at their defaults, so status starts at 0.
     */
    public ApplyOrderItem(int id, int userId, String orderVpName, List<MadeVoiceItem> voiceItems) {
        this.id = id;
        this.userId = userId;
        this.orderVpName = orderVpName;
        this.voiceItems = voiceItems;
    }
}
