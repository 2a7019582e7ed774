/*
 * Data holder for one customized order: its price, requirement, package name, cover image and the
 * script lines to dub.
 */
package com.mivivel.business.dub;

import java.util.List;

/**
 * 定制订单
 */
public class DubOrderItem {
    public int vpId;
    public int status;          // 0 待支付 1 已支付
    public String orderPrice;
    public String orderRequire;
    public String orderVoicePackage;
    public String orderImgUrl;
    public List<MadeVoiceItem> voiceTitleItems;    // 需配音的台词（title）
}
