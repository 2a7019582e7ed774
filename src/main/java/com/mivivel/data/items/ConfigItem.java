/*
 * Holds app configuration values that fastjson reads from JSON. Each @JSONField annotation ties a
 * field to a JSON key whose spelling can differ from the field name, and fields without the
 * annotation are matched by fastjson's default property naming. Values are ints, strings and
 * booleans passed straight through getters and setters with no range checks. A key missing from
 * the JSON leaves its field at its initial value: 0, null, or the false set explicitly on the
 * boolean fields. Only getVipDiscountQQ and getHomePageTip turn null into an empty string.
 */
package com.mivivel.data.items;

import com.mivivel.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

public class ConfigItem  extends BaseItem{
    /**
     * afterRecharge reads the JSON key "RechargeType", while rechargeType further down reads
     * "RechargeMode". Check both annotations before renaming either field or key, since the field
     * names do not follow the keys.
     */
    @JSONField(name = "RechargeType")
    private int afterRecharge;
    @JSONField(name = "ServiceContact")
    private String serviceContact;

    @JSONField(name = "shareText")
    private String shareText;
    @JSONField(name = "ShareUrl")
    private String shareUrl;

    @JSONField(name = "wxUrl")
    private String wxDownloadUrl;
    @JSONField(name = "wxid")
    private String wxAppId;
    /**
     * No annotation, so this field binds under the property name of setCallNumber. Renaming the
     * setter changes the JSON key this field accepts.
     */
    private String callNumber;
    @JSONField(name = "RechargeMode")
    private int rechargeType;

    @JSONField(name = "paymentType")
    private String paymentType;
    @JSONField(name = "VipDiscountQQ")
    private String vipDiscountQQ;
    @JSONField(name = "ShellToForeAd")
    private int backToForeAd;
    @JSONField(name = "CashOutQQ")
    private String cashOutQQ;
    @JSONField(name = "IsShowCheckIn")
    private int isShowCheckIn;
    @JSONField(name = "IsShowEntrance")
    private int IsShowEntrance;
    @JSONField(name = "IsShowInsert")
    private int IsShowInsert;
    @JSONField(name = "AuditMode")
    private int auditMode;
    @JSONField(name = "Stamps")
    private int isStampsShow;

    /**
     * Like callNumber, these two text fields have no annotation and bind through their setter
     * names, including the spelling "Bttom".
     */
    private String rechargeTopText;
    private String addFriendBttomText;

    @JSONField(name = "showPurchaseFail")
    private int purchaseFailDialog;

    @JSONField(name = "VideoTutorialUrl")
    private String videoTutorialUrl;
    @JSONField(name = "homePageTip")
    private String homePageTip;
    @JSONField(name = "smsLogin")
    private int smsLogin;
    @JSONField(name = "isLoginPrefix")
    private int isLoginPrefix;
    public void setCashOutQQ(String cashOutQQ) {
        this.cashOutQQ = cashOutQQ;
    }
    public void setVipDiscountQQ(String vipDiscountQQ) {
        this.vipDiscountQQ = vipDiscountQQ;
    }
    /**
     * An explicit false is the same as Java's default for boolean. It documents the value used
     * when the JSON omits "VipDisVisible".
     */
    @JSONField(name = "VipDisVisible")
    private boolean vipDisVisible = false; //VIP折扣区域显示和隐藏
    @JSONField(name = "VipDisFreeVisible")
    private boolean vipDisFreeVisible = false;

    @JSONField(name = "VipDisShowTime")
    private int vipDisShowTime =0;

    /**
     * This is a boxed Boolean. It starts as false, but setHideDub(null) makes getHideDub return
     * null, and a caller that unboxes the result would then get a NullPointerException.
     */
    @JSONField(name="hideDub")
    private Boolean hideDub = false;

    /**
     * uiType has a getter and a setter. adConfig below has only getAdConfig, and no code in this
     * class assigns it, so it stays 0 here.
     */
    private int uiType;

    private int adConfig;

    @JSONField(name = "priorityAdPlatform")
    private int priorityAdPlatform;//优先显示的广告平台

    @JSONField(name = "bdyy")
    private String bdyy;
    /**
     * These two fields start with a capital letter. Their setters assign them without "this."
     * because the lowercase parameter names do not shadow them.
     */
    @JSONField(name = "LanguageUnlock")
    private int LanguageUnlock;
    @JSONField(name = "FreeExperience")
    private int FreeExperience; //免费体验

    public int getAfterRecharge() {
        return afterRecharge;
    }

    public int getIsStampsShow() {
        return isStampsShow;
    }
    public String getPaymentType() {
        return paymentType;
    }
    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
    public void setIsStampsShow(int isStampsShow) {
        this.isStampsShow = isStampsShow;
    }

    public int getSmsLogin() {
        return smsLogin;
    }

    public void setSmsLogin(int smsLogin) {
        this.smsLogin = smsLogin;
    }

    public String getAddFriendBttomText() {
        return addFriendBttomText;
    }

    public void setAddFriendBttomText(String addFriendBttomText) {
        this.addFriendBttomText = addFriendBttomText;
    }

    public String getRechargeTopText() {
        return rechargeTopText;
    }

    public void setRechargeTopText(String rechargeTopText) {
        this.rechargeTopText = rechargeTopText;
    }

    public String getCashOutQQ() {
        return cashOutQQ;
    }

    public boolean isVipDisVisible() {
        return vipDisVisible;
    }

    public void setVipDisVisible(boolean vipDisVisible) {
        this.vipDisVisible = vipDisVisible;
    }

    public boolean isVipDisFreeVisible() {
        return vipDisFreeVisible;
    }

    public void setVipDisFreeVisible(boolean vipDisFreeVisible) {
        this.vipDisFreeVisible = vipDisFreeVisible;
    }

    public void setAfterRecharge(int afterRecharge) {
        this.afterRecharge = afterRecharge;
    }

    public int getAuditMode() {
        return auditMode;
    }

    public void setAuditMode(int auditMode) {
        this.auditMode = auditMode;
    }

    public int getIsShowCheckIn() {
        return isShowCheckIn;
    }
    public int getFreeExperience() {
        return FreeExperience;
    }

    /**
     * freeExperience and FreeExperience differ only in case, so this assignment writes the field,
     * not the parameter.
     */
    public void setFreeExperience(int freeExperience) {
        FreeExperience = freeExperience;
    }

    public int getLanguageUnlock() {
        return LanguageUnlock;
    }

    public void setLanguageUnlock(int languageUnlock) {
        LanguageUnlock = languageUnlock;
    }

    public void setIsShowCheckIn(int isShowCheckIn) {
        this.isShowCheckIn = isShowCheckIn;
    }
    public int getIsShowEntrance() {
        return IsShowEntrance;
    }

    public void setIsShowEntrance(int isShowEntrance) {
        IsShowEntrance = isShowEntrance;
    }
    public int getIsShowInsert() {
        return IsShowInsert;
    }

    public void setIsShowInsert(int isShowInsert) {
        IsShowInsert = isShowInsert;
    }

    public int getPriorityAdPlatform() {
        return priorityAdPlatform;
    }

    public void setPriorityAdPlatform(int priorityAdPlatform) {
        this.priorityAdPlatform = priorityAdPlatform;
    }

    public int getVipDisShowTime() {
        return vipDisShowTime;
    }

    public void setVipDisShowTime(int vipDisShowTime) {
        this.vipDisShowTime = vipDisShowTime;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public int getBackToForeAd() {
        return backToForeAd;
    }

    public void setBackToForeAd(int backToForeAd) {
        this.backToForeAd = backToForeAd;
    }

    /**
     * Returns "" instead of null, so callers can call String methods or compare without a null
     * check. getCashOutQQ and the other String getters, except getHomePageTip, can still return
     * null.
     */
    public String getVipDiscountQQ() {
        if (vipDiscountQQ == null){
            return "";
        }else {
            return vipDiscountQQ;
        }
    }

    public int getAdConfig() {
        return adConfig;
    }

    public String getServiceContact() {
        return serviceContact;
    }

    public void setServiceContact(String serviceContact) {
        this.serviceContact = serviceContact;
    }

    public int getIsLoginPrefix() {
        return isLoginPrefix;
    }

    public void setIsLoginPrefix(int isLoginPrefix) {
        this.isLoginPrefix = isLoginPrefix;
    }

    public String getWxDownloadUrl() {
        return wxDownloadUrl;
    }

    public void setWxDownloadUrl(String wxDownloadUrl) {
        this.wxDownloadUrl = wxDownloadUrl;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Boolean getHideDub() {
        return hideDub;
    }

    public void setHideDub(Boolean hideDub) {
        this.hideDub = hideDub;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    /**
     * The getter's property name is bdyyStr while the setter's is bdyy. Bean-based tools therefore
     * see two different property names for the same field.
     */
    public String getBdyyStr() {
        return bdyy;
    }

    public void setBdyy(String bdyy) {
        this.bdyy = bdyy;
    }

    public int getPurchaseFailDialog() {
        return purchaseFailDialog;
    }

    public void setPurchaseFailDialog(int purchaseFailDialog) {
        this.purchaseFailDialog = purchaseFailDialog;
    }

    public String getVideoTutorialUrl() {
        return videoTutorialUrl;
    }

    public void setVideoTutorialUrl(String videoTutorialUrl) {
        this.videoTutorialUrl = videoTutorialUrl;
    }

    /**
     * Same null-to-empty rule as getVipDiscountQQ. A homePageTip that was never set or was set to
     * null reads back as "".
     */
    public String getHomePageTip() {
        if (homePageTip == null){
            return "";
        }
        return homePageTip;
    }

    public void setHomePageTip(String homePageTip) {
        this.homePageTip = homePageTip;
    }
}
