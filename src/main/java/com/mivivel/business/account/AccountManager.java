package com.mivivel.business.account;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivivel.base.BaseCallBack;
import com.mivivel.net.NetWork;
import com.mivivel.utils.PreferencesUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in user's state: the server's user info {id, tokenType, auth, isVip, unlockedAnchors,
 * accountState, videoUnlockSwitch, smsLogin}, kept in preferences so that a restart keeps the
 * sign-in.
 */
public class AccountManager {

    private static final String PREFERENCES = "account";
    private static final String KEY_USER_INFO = "userInfo";

    private static JSONObject userInfo() {
        return JSON.parseObject(PreferencesUtil.getPreferences(PREFERENCES, KEY_USER_INFO, "{}"));
    }

    public static void saveUserInfo(String data) {
        PreferencesUtil.setPreferences(PREFERENCES, KEY_USER_INFO, data);
    }

    /** Forgets the user (e.g. after a 401) and fetches the device's account again. */
    public static void resetAccountData(BaseCallBack callBack) {
        saveUserInfo("{}");
        NetWork.requestUserInfo(callBack);
    }

    public static String getId() {
        return userInfo().getString("id");
    }

    public static String getTokenType() {
        return userInfo().getString("tokenType");
    }

    public static String getAuth() {
        return userInfo().getString("auth");
    }

    public static boolean isVip() {
        return userInfo().getBooleanValue("isVip");
    }

    /** The packs the server has unlocked for this user. */
    public static Set<String> getUnlockedAnchorSet() {
        JSONArray anchors = userInfo().getJSONArray("unlockedAnchors");
        return anchors == null ? new HashSet<>() : new HashSet<>(anchors.toJavaList(String.class));
    }

    public static int getAccountState() {
        return userInfo().getIntValue("accountState");
    }

    public static int getVideoUnlockSwitch() {
        return userInfo().getIntValue("videoUnlockSwitch");
    }

    public static boolean isSmsLogin() {
        return userInfo().getBooleanValue("smsLogin");
    }

    public static synchronized void saveSmsLogin(boolean smsLogin) {
        JSONObject info = userInfo();
        info.put("smsLogin", smsLogin);
        saveUserInfo(info.toJSONString());
    }
}
