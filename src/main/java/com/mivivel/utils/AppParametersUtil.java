/*
 * Collects device, app and install-channel values for the app's shared parameters, caching some in
 * static fields and persisting IDs through PreferencesUtil's "DeviceInfo" store. OAID lookup is
 * asynchronous: saveOAID starts a five-second daemon timer and the MDID SDK callback. Whichever of
 * them settles OAID first, under the class lock, stores it, hands it to AppDataInstance and calls
 * reportActive. reportActive sends the new-user activation event at most once per process, and
 * only when ConfigInfo has a key and the saved channel differs from the current one. The client
 * ID, Android ID, MAC and OAID getters fall back to stored or generated values when the system
 * gives none.
 */
package com.mivivel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.hume.readapk.HumeSDK;
import com.meituan.android.walle.WalleChannelReader;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseApplication;
import com.mivivel.business.account.AppDataInstance;
import com.mivivel.data.ConfigInfo;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class AppParametersUtil {

    /**
     * Per-install ID, reloaded from storage (or created) by each getClientId call.
     */
    public static String LOCAL_CLIENT_ID = "";
    /**
     * Cached MAC; an empty or null value makes getMacAddress look it up again.
     */
    public static String MAC = "";
    /**
     * Empty until an OAID outcome is stored; OverTimeTask treats empty as "not settled yet".
     */
    public static String OAID = "";

    /**
     * Set true only by reportActive after both events are posted, so it blocks repeats within the
     * current process only.
     */
    public static Boolean hasReport;
    /**
     * The chained assignment also gives hasReport its initial false.
     */
    public static Boolean hasTryGetOaid = hasReport = false;

    static {
        new Timer(true);
    }

    public static String getVersionName() {
        String version = "";
        try {
            // Looks up this app's own package; NameNotFoundException leaves the empty string as
            // the result.
            PackageInfo packageInfo = BaseApplication.getInstance().getBaseContext().getPackageManager().getPackageInfo(BaseApplication.getInstance().getBaseContext().getPackageName(), PackageManager.GET_INSTRUMENTATION);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getIMEI() {//必须要有READ_PHONE_STATE权限
        String imei = "";
        // Any Throwable, such as a missing permission or no telephony service, yields "".
        try {
            TelephonyManager tm = (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId != null)
                imei = deviceId;
        } catch (Throwable e) {

        }
        return imei;
    }

    public static String getBundleID() {
        return BaseApplication.getInstance().getBaseContext().getPackageName();
    }


    public static String getSDKIncremental() {
        // Returns the release version string, not a build number.
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    // 取得手机型号
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String getChannel() {
        // Reads the channel that Walle wrote into the APK; an APK without one gets the fixed
        // "ceshi".
        String channelString = WalleChannelReader.getChannel(MainApplication.getInstance());
        if (channelString == null) {
            channelString = "ceshi";
        }

        Log.i("CHANNEL", "CHANNEL: " + channelString);

        //针对头条分包
        if (channelString.equals("toutiao")) {
            // Only for the "toutiao" channel, a non-null Hume channel replaces it, so the returned
            // value may differ from what Walle stored.
            String humeChannel = HumeSDK.getChannel(MainApplication.getInstance().getBaseContext());
            if (humeChannel != null) {
                channelString = humeChannel;
            }
            Log.i("CHANNEL", "头条分包 CHANNEL: " + channelString);
        }

        return channelString;
    }

    public static String getAndroidId() {
        // Falls back to the persisted client ID when the system gives null, empty or the all-zero
        // value checked here, so the caller still gets a non-empty ID.
        String androidId = Settings.System.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty() || androidId.equals("0000000000000000")) {
            androidId = AppParametersUtil.getClientId();
        }
        return androidId;
    }

    public static void saveOAID() {
        // 5秒超时兜底
        new Timer(true).schedule(new OverTimeTask(), 5 * 1000);
        try {
            MdidSdkHelper.InitSdk(MainApplication.getInstance(), true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean supported, IdSupplier supplier) {
                    // A null supplier leaves OAID untouched, so the timeout path still applies.
                    // The class lock, also held by OverTimeTask, keeps the timer from overwriting this OAID.
                    synchronized (AppParametersUtil.class) {
                        if (supplier != null) {
                            OAID = supplier.getOAID();
                            // An empty OAID from the supplier is replaced by a marker, so the
                            // timeout task, which acts only on empty, leaves it alone.
                            if (OAID.isEmpty()) {
                                OAID = "ERROR_MANUFACTURER_NOSUPPORT";
                            }
                            PreferencesUtil.setDeviceInfo("sp_key_oaid", OAID);
                            // 赋值给通用数据
                            AppDataInstance.setOaid(OAID);

                            hasTryGetOaid = true;
                            // 上报激活接口数据
                            reportActive();
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            // If InitSdk itself throws, this marker is stored at once; when the timer later fires,
            // OAID is non-empty and the task does nothing.
            OAID = "ERROR_SDK_CALL_ERROR";
            AppDataInstance.setOaid(OAID);

            PreferencesUtil.setDeviceInfo("sp_key_oaid", OAID);
            // 上报激活接口数据
            hasTryGetOaid = true;
            // reportActive is synchronized on the class, so this call cannot overlap the callback
            // or timeout paths.
            reportActive();

            throwable.printStackTrace();
        }
    }

    public static String getOAID() {
        // Checks memory first, then the stored value; returns "" when no outcome was ever saved.
        if (!TextUtils.isEmpty(OAID)) {
            return OAID;
        }
        OAID = PreferencesUtil.getDeviceInfo("sp_key_oaid");
        return OAID;
    }

    /**
     * 获取设备Mac地址
     */
    public static String getMacAddress() {
        // A cached value short-circuits; on Android 6.0 and later the interface scan is used
        // instead of WifiManager.
        if (!TextUtils.isEmpty(MAC)) {
            return MAC;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MAC = getMacAddressNew();
            return MAC;
        }

        try {
            WifiManager wifiManager = (WifiManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // With no WifiManager it returns "" without caching, so the next call tries again.
            if (wifiManager == null)
                return "";
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            MAC = wifiInfo != null ? wifiInfo.getMacAddress() : "";
            return MAC;
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * 6.0+系统Mac地址获取
     */
    public static String getMacAddressNew() {
        String strMacAddr = "";
        try {
            // Only the interface named wlan0 is read; no such interface, or any exception, gives
            // "", while wlan0 with no hardware address gives null.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits plus ':'; a negative byte
                        // such as -1 prints as FF, so six bytes yield 17 characters once the
                        // trailing colon is removed.
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    strMacAddr = res1.toString();
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return strMacAddr;
    }

    /**
     * 得到全局唯一UDID
     */
    public static String getClientId() {
        // Reads the stored ID on each call; only when none exists is a new one made from the MD5
        // hex of a random UUID and saved, so the value stays the same across launches.
        LOCAL_CLIENT_ID = PreferencesUtil.getDeviceInfo("sp_key_ci");
        if (TextUtils.isEmpty(LOCAL_CLIENT_ID)) {
            LOCAL_CLIENT_ID = EncryptUtils.encryptMD5ToString(UUID.randomUUID().toString());
            PreferencesUtil.setDeviceInfo("sp_key_ci", LOCAL_CLIENT_ID);
        }
        return LOCAL_CLIENT_ID;
    }

    /**
     * 获取 App 包名
     */
    public static String getAppPackageName() {
        String packageName = "";
        try {
            PackageManager manager = MainApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
            packageName = info.packageName;
            // A null or empty package name yields "", as does a failed lookup.
            if (packageName == null || packageName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {

        }
        return packageName;
    }

    public static String getUserAgent(){
        return System.getProperty("http.agent");
    }


    public static String getPId(){
        return "1";
    }

    public static String getSng(){
        String sng = "SIGN_KEY_PLACEHOLDER";
        return sng;
    }

    //获取运营商
    public static String getOperator(){
        // Maps the SIM operator code to "1", "2" or "3" for the listed codes; any other code, or
        // null, gives "4".
        TelephonyManager telephonyManager = (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        if(operator != null) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                //"移动";
                return "1";
            }else if (operator.equals("46001")) {
                //"联通";
                return "2";
            }else if (operator.equals("46003")) {
                //"电信";
                return "3";
            }
        }
        //"未知";
        return "4";
    }

    /**
     * Synchronized on the class, the same lock the OAID callback and OverTimeTask hold, so the
     * check and later set of hasReport cannot run twice at once.
     */
    public synchronized static void reportActive() {
        // 上报过了
        if (hasReport) return;
        // 上报key为空
        if (ConfigInfo.getInstance().getKey().isEmpty()) return;
        // 没有更换渠道，不上报
        if (!PreferencesUtil.isChannelChange()) return;

        // The channel is saved only after both posts return; after that, isChannelChange is false
        // on later launches until the channel changes again.
        AnalysisReportUtil.postEvent("1001001", "新用户激活");
        AnalysisReportUtil.postUserEvent("1001001", "新用户激活", null);

        // 更新配置文件中渠道号
        PreferencesUtil.updateSaveChannel();
        hasReport = true;
    }

    // 超时任务类
    public static class OverTimeTask extends TimerTask {

        /**
         * The private constructor limits creation to AppParametersUtil, which schedules the task
         * in saveOAID.
         */
        private OverTimeTask() {
        }

        @Override
        public void run() {
            // Runs on the timer thread; if the callback already set OAID it does nothing,
            // otherwise it stores the no-support marker and reports.
            synchronized (AppParametersUtil.class) {
                //5秒钟拉取不到OAID
                if (OAID.isEmpty()) {
                    //未获取到 oaid 设为 ERROR_DEVICE_NOSUPPORT
                    OAID = "ERROR_DEVICE_NOSUPPORT";
                    PreferencesUtil.setDeviceInfo("sp_key_oaid", OAID);
                    // 赋值给通用数据
                    AppDataInstance.setOaid(OAID);

                    // 尝试上报
                    hasTryGetOaid = true;
                    // 上报激活接口数据
                    reportActive();
                }
            }
        }
    }

}
