/*
 * Holds the server-provided configuration as a lazily created singleton and answers feature
 * questions from it, each getter falling back to a fixed default while no configuration is set.
 * Setting a configuration also decrypts a credential string with a key derived from the account
 * id, and forwards an ad platform choice to the ad manager. Two static helpers compare the system
 * language with English and with the language last saved in device preferences.
 */
package com.mivivel.data;

import com.blankj.utilcode.util.LanguageUtils;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.ad.AdManager;
import com.mivivel.data.items.ConfigItem;
import com.mivivel.utils.DesInfoUtil;
import com.mivivel.utils.PreferencesUtil;

import java.util.Locale;

import org.json.JSONObject;

public class ConfigInfo {

    public enum AppMode {
        /** 免费 */
        MODE_FREE,
        /** 广告VIP */
        MODE_VIP_AND_AD,
        /** VIP */
        MODE_ONLY_VIP,
        /** 免费VIP/广告 */
        MODE_FREE_VIP_AND_AD
    }

    /**
     * Created on the first getInstance call; the second null check inside the lock stops two
     * threads that both saw null from each making an instance.
     */
    public static ConfigInfo sInstance;

    public ConfigItem configItem;

    public String appId;
    public String apiKey;
    public String secretKey;

    public static ConfigInfo getInstance() {
        if (sInstance == null) {
            synchronized (ConfigInfo.class) {
                if (sInstance == null) {
                    sInstance = new ConfigInfo();
                }
            }
        }
        return sInstance;
    }

    /**
     * The item must not be null, because setBD and the ad checks read it straight away. A non-zero
     * ad config wins over the priority platform; when both are zero the ad manager's type is left
     * as it was.
     */
    public void setConfigItem(ConfigItem item) {
        configItem = item;
        setBD();

        if (item.getAdConfig() != 0) {
            AdManager.getInstance().setAdType(item.getAdConfig());
        } else if (item.getPriorityAdPlatform() != 0) {
            AdManager.getInstance().setAdType(item.getPriorityAdPlatform());
        }
    }

    /**
     * 获取配置
     *
     * @return true - 可用，false - 不可用
     */
    public boolean isValidConfigItem() {
        return configItem != null;
    }

    public String getVideoTutorialUrl() {
        if (configItem == null) {
            return "";
        }
        return configItem.getVideoTutorialUrl();
    }

    /**
     * With no configuration this and isNeedSMSLogin default to true, unlike the other flags, which
     * default to false or empty.
     */
    public boolean isAuditMode() {
        if(configItem == null) {
            return true;
        }
        return configItem.getAuditMode() == 1;
    }

    public boolean isNeedSMSLogin() {
        if (configItem == null) {
            return true;
        }
        return configItem.getSmsLogin() == 1;
    }

    public String getCashOutQQ() {
        if(configItem == null) {
            return "";
        }
        return configItem.getCashOutQQ();
    }

    public boolean isBackToForeShow() {
        if (configItem != null) {
            return configItem.getBackToForeAd() != 0;
        }
        return false;
    }

    public boolean isShowStamps() {
        if (configItem == null) {
            return false;
        }
        return configItem.getIsStampsShow() == 1;
    }

    /**
     * Decrypts the configured string with the key from getKey and parses it as JSON with AppId,
     * ApiKey and SecretKey fields. Any failure is only printed, so fields after the failing step
     * keep their old values while those read before it are already overwritten. Returns the
     * still-encrypted string.
     */
    public String setBD() {
        String BDCode = configItem.getBdyyStr();

        try {
            String key = getKey();
            String result = DesInfoUtil.decrypt(BDCode, key);
            JSONObject jsonObject = new JSONObject(result);
            appId = jsonObject.getString("AppId");
            apiKey = jsonObject.getString("ApiKey");
            secretKey = jsonObject.getString("SecretKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BDCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Derives an eight-character key from the account id: an id of up to eight characters is
     * parsed as a number and zero-padded, so "12345" becomes "00012345"; a longer id keeps its
     * first eight characters, so "1234567890" gives "12345678". A null or empty id yields an empty
     * string, and a short non-numeric id throws NumberFormatException.
     */
    public String getKey() {
        String key = AccountManager.getId();
        if (key != null && !key.isEmpty()) {
            if (AccountManager.getId().length() <= 8) {
                key = String.format("%08d", Long.parseLong(AccountManager.getId()));
            } else {
                key = AccountManager.getId().substring(0, 8);
            }
        } else {
            key = "";
        }
        return key;
    }

    public String getDiscountQQ(){
        if (configItem == null) {
            return "";
        }
        return configItem.getVipDiscountQQ();
    }

    public boolean getVipDisVisible() {
        if (configItem == null) {
            return false;
        }
        return configItem.isVipDisVisible();
    }
    public boolean getVipDisFreeVisible(){
        if (configItem == null) {
            return false;
        }
        return configItem.isVipDisFreeVisible();
    }

    public int getVipDisShowTime() {
        if (configItem == null) {
            return 0;
        }
        return configItem.getVipDisShowTime();
    }

    /**
     * 获取 payType
     * -- null 配置为空
     */
    public String getPaymentTypeConfigString() {
        return configItem == null ? null : configItem.getPaymentType();
    }

    public Boolean isHideDub() {
        if (configItem == null) {
            return false;
        }
        return configItem.getHideDub();
    }

    /**
     * Maps the recharge types 1, 2 and 3 to the three paid modes; any other value, or no
     * configuration, means free mode.
     */
    public AppMode getAppMode() {
        if (configItem == null) {
            return AppMode.MODE_FREE;
        }

        switch (configItem.getRechargeType()) {
            case 1:
                return AppMode.MODE_VIP_AND_AD;
            case 2:
                return AppMode.MODE_ONLY_VIP;
            case 3:
                return AppMode.MODE_FREE_VIP_AND_AD;
        }

        return AppMode.MODE_FREE;
    }

    public String getWxDownloadUrl() {
        return configItem == null ? null : configItem.getWxDownloadUrl();
    }

    /**
     * 当前为 广告VIP，VIP，免费VIP/广告 模式，且当前用户不是VIP、不在审核模式时，返回true
     * 否则 返回false
     * @return 正常逻辑走会员
     */
    public boolean shouldVipCaseOtherMode() {
        // Without configuration getAppMode reports free mode, so this is false.
        return getAppMode() != AppMode.MODE_FREE
                && !AccountManager.isVip()
                && !isAuditMode();
    }

    public String getWxAppId() {
        return configItem == null? null : configItem.getWxAppId();
    }

    public boolean needPurchaseFailDialog() {
        if (configItem == null) {
            return false;
        }else {
            return configItem.getPurchaseFailDialog() == 1;
        }
    }


    /**
     * 当前版本是否是英文版
     */
    public static boolean isEnglishLanguage() {
        // Compares the language tag of Locale.ENGLISH, "en", with the system language code, so
        // English in any region matches.
        return Locale.ENGLISH.toLanguageTag().equals(LanguageUtils.getSystemLanguage().getLanguage());
    }

    /**
     *  判断当前语言是否改变
     */
    public static boolean isLanguageChanged() {
        // Saves the current system language under "lan" on every call. It reports a change only
        // when a non-empty value was already saved and differs, so the first call, with nothing
        // saved yet, returns false.
        if(!PreferencesUtil.getDeviceInfo("lan").equals("") && !PreferencesUtil.getDeviceInfo("lan").equals(LanguageUtils.getSystemLanguage().getLanguage())){
            PreferencesUtil.setDeviceInfo("lan",LanguageUtils.getSystemLanguage().getLanguage());
            return true;
        }
        PreferencesUtil.setDeviceInfo("lan",LanguageUtils.getSystemLanguage().getLanguage());
        return false;
    }
}
