/*
 * Stores app settings and flags in SharedPreferences, each setting in its own named file under a
 * short key. Most accessors go through the typed getPreferences and setPreferences overloads.
 * Booleans are kept as int 1 or 0 and read back with "== 1", so a missing value reads as false.
 * Device IDs use the "DeviceInfo" file, purchase items and payment lists are stored as JSON
 * strings, and the saved channel is compared with the current one to decide the activation report.
 */
package com.mivivel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.mivivel.MainApplication;
import com.mivivel.business.account.AppDataInstance;
import com.mivivel.business.mine.belmera.BelmeRaItem;

import java.util.ArrayList;
import java.util.List;

public class PreferencesUtil {
    /**
     * The overload is picked by the default's type, which must match the type stored under that
     * key.
     */
    public static int getPreferences(String name, String key, int value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, value);
    }

    public static long getPreferences(String name, String key, long value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, value);
    }

    public static String getPreferences(String name, String key, String value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, value);
    }

    public static boolean getPreferences(String name, String key, boolean value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, value);
    }

    /**
     * apply writes in the background, so reads see the value at once, but it may not be on disk
     * yet.
     */
    public static void setPreferences(String name, String key, int value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setPreferences(String name, String key, long value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setPreferences(String name, String key, String value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setPreferences(String name, String key, boolean value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    //设备信息
    public static String getDeviceInfo(String key) {
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        // Missing keys read as "", which AppParametersUtil treats as "not stored".
        return prefs.getString(key, "");
    }

    public static void setDeviceInfo(String key, String info) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, info);
        editor.apply();
    }

    //浮窗展开状态
    public static void setFloatWindowStatus(boolean expanded) {
        int i = expanded ? 1 : 0;
        setPreferences("FloatWindowStatus", "fws", i);
        PathUtils.getExternalDocumentsPath();
    }

    public static boolean getFloatWindowStatus() {
        return getPreferences("FloatWindowStatus", "fws", 0) == 1;
    }

    //浮窗延迟播放时长
    public static void setPlayDelayDuration(int duration) {
        setPreferences("PlayDelayDuration", "pdd", duration);
    }

    public static int getPlayDelayDuration() {
        // The delay defaults to 2 when never set.
        return getPreferences("PlayDelayDuration", "pdd", 2);
    }

    public static void setFlowTrackCode(String code) {
        setPreferences("flowTrackCode", "ftc", code);
    }

    public static String getFlowTrackCode() {
        // Returns null, not "", when no code was saved.
        return getPreferences("flowTrackCode", "ftc", (String) null);
    }

    //是否点击过用户协议和隐私政策
    public static void setAgreementSetting(boolean agreementSetting) {
        int i = agreementSetting ? 1 : 0;
        setPreferences("Agreement", "as", i);
    }

    public static boolean getAgreementSetting() {
        return getPreferences("Agreement", "as", 0) == 1;
    }


    //是否申请过悬浮窗
    public static void setApplyAuthorization(boolean applied) {
        int i = applied ? 1 : 0;
        setPreferences("applyAuthorization", "afwa", i);
    }

    public static boolean getApplyAuthorization() {
        return getPreferences("applyAuthorization", "afwa", 0) == 1;
    }


    //是否选择过不在提示弹框
    public static void setUsingDialogSelectedStatus(boolean selected) {
        int i = selected ? 1 : 0;
        setPreferences("noLongerNotice", "udnln", i);
    }

    public static boolean getUsingDialogSelectedStatus() {
        return getPreferences("noLongerNotice", "udnln", 0) == 1;
    }


    //获取教程弹窗是否展示过
    public static void setGetTutorialDialogShow(boolean shown) {
        int i = shown ? 1 : 0;
        setPreferences("getTutorial", "gtds", i);
    }

    public static boolean getGetTutorialDialogShow() {
        return getPreferences("getTutorial", "gtds", 0) == 1;
    }


    //是否首次进入悬浮窗设置
    public static void setFirstJoinFloatViewSetting(boolean joined) {
        int i = joined ? 1 : 0;
        setPreferences("floatSettingFirst", "fsf", i);
    }

    public static boolean getFirstJoinFloatViewSetting() {
        return getPreferences("floatSettingFirst", "fsf", 0) == 1;
    }

    //印花奖励
    public static boolean getStampsReward() {
        return getPreferences("stampsReward", "srt", 0) == 1;
    }

    public static void setStampsReward(boolean hasGotStampsReward) {
        int i = hasGotStampsReward ? 1 : 0;
        setPreferences("stampsReward", "srt", i);
    }

    //印花是否有红点
    public static boolean getRedPoint() {
        return getPreferences("redPoint", "drpf", 0) == 1;
    }

    public static void setRedPoint(boolean hasRedPoint) {
        int i = hasRedPoint ? 1 : 0;
        setPreferences("redPoint", "drpf", i);
    }

    //每日天气
    public static void updateDailyWeatherData(String data) {
        setPreferences("dailyWeather", "tfdw", data);
    }

    public static String getDailyWeatherData() {
        return getPreferences("dailyWeather", "tfdw", "");
    }

    //是否设置过默认语音
    public static void setDefaultVoiceSet(boolean set) {
        int i = set ? 1 : 0;
        setPreferences("defaultVoice", "dvs", i);
    }

    public static boolean isDefaultVoiceSet() {
        return getPreferences("defaultVoice", "dvs", 0) == 1;
    }

    //首次打开时默认语音效果是否已加入悬浮窗
    public static void setSolviRioInitialized(boolean initialized) {
        int i = initialized ? 1 : 0;
        setPreferences("solviRioInit", "sri", i);
    }

    public static boolean isSolviRioInitialized() {
        return getPreferences("solviRioInit", "sri", 0) == 1;
    }

    //配音页是否看过（红点）
    public static void setDubRead(boolean read) {
        int i = read ? 1 : 0;
        setPreferences("dubRead", "dbr", i);
    }

    public static boolean isDubRead() {
        return getPreferences("dubRead", "dbr", 0) == 1;
    }

    //每日第一次弹出引导去免广告
    public static boolean isDailyFreeAheadShow() {
        // Compares today's value from DateUtil.getFormatDate with the last stored one. The default
        // 0 makes the first call true; after updateDailyFreeAheadShow it stays false until
        // getFormatDate returns a different value.
        int currentDate = DateUtil.getFormatDate();

        return currentDate != getPreferences("freeAheadShow", "dfas", 0);
    }

    public static void updateDailyFreeAheadShow() {
        setPreferences("freeAheadShow", "dfas", DateUtil.getFormatDate());
    }

    /**
     * All four list methods synchronize on the class, so a save and a read of these files do not
     * interleave.
     */
    public static synchronized void saveBelmeRaItems(String belmeRaItems) {
        //保证不为空
        if (belmeRaItems == null) return;

        Context context = MainApplication.getInstance();
        SharedPreferences mSharedPreferences = context.getSharedPreferences("savePurchaseItem", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The null put is applied first, then the same editor writes the new string and commit
        // saves it synchronously, so the stored result is belmeRaItems.
        editor.putString("spiss", null);
        editor.apply();
        editor.putString("spiss", belmeRaItems);
        editor.commit();
    }

    public static synchronized void savePaymentList(ArrayList<String> payments) {
        Context context = MainApplication.getInstance();
        SharedPreferences m = context.getSharedPreferences("savePaymentList", Context.MODE_PRIVATE);
        // Written with Gson and read back with fastjson's parseArray in getPaymentList; both treat
        // it as a JSON array of strings.
        String jsonString = GsonUtils.toJson(payments);
        SharedPreferences.Editor editor = m.edit();
        editor.putString("splss", null);
        editor.apply();
        editor.putString("splss", jsonString);
        editor.commit();
    }

    public static synchronized List<BelmeRaItem> getPurchaseItems() {
        Context context = MainApplication.getInstance();
        List<BelmeRaItem> belmeRaItems = new ArrayList<BelmeRaItem>();
        SharedPreferences m = context.getSharedPreferences("savePurchaseItem", Context.MODE_PRIVATE);
        String itemsString = m.getString("spiss", null);
        // Returns null, not an empty list, when nothing was saved, so callers must check for null.
        if (itemsString == null) {
            return null;
        }
        belmeRaItems = JSON.parseArray(itemsString, BelmeRaItem.class);
        return belmeRaItems;
    }


    public static synchronized List<String> getPaymentList() {
        Context context = MainApplication.getInstance();
        List<String> pays = new ArrayList<String>();
        SharedPreferences m = context.getSharedPreferences("savePaymentList", Context.MODE_PRIVATE);
        String paysString = m.getString("splss", null);
        // As in getPurchaseItems, returns null when the key is absent.
        if (paysString == null) {
            return null;
        }
        pays = JSON.parseArray(paysString, String.class);
        return pays;
    }

    // 判断是否为全新或更换渠道包，并需上报新用户激活
    public static boolean isChannelChange()
    {
        // With no saved channel the default "0" is compared, so a fresh install counts as changed
        // unless productChannel is "0".
        String saveChannel = getPreferences("saveChannel","savechannel","0");

        String assignChannel = AppDataInstance.getAppParameterBean().productChannel;

        return !saveChannel.equals(assignChannel);
    }

    // 更新渠道信息
    public static void updateSaveChannel()
    {
        // Called by AppParametersUtil.reportActive after the activation event is sent.
        setPreferences("saveChannel", "savechannel", AppDataInstance.getAppParameterBean().productChannel);
    }
}
