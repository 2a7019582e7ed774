/*
 * Sends analytics, ad and payment-error reports. Event methods build a JSON body with
 * getReportBodyString (event fields, device identifiers and DeviceUtil environment checks), then
 * DES-encrypt it with DesInfoUtil and hex-encode it. The result is wrapped as a single "data"
 * entry and posted asynchronously with OkGo, and responses are ignored. initOkGoConfig must run
 * before any post, since it sets up the shared OkGo client, and initAdConfig must run before
 * postAdEvent for adId to be set. Some postEvent overloads also forward the event id to
 * MobclickAgent and AppLog.
 */
package com.mivivel.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.AppLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mivivel.MainApplication;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.account.AppDataInstance;
import com.mivivel.data.ConfigInfo;
import com.mivivel.helper.ResourceHelper;
import com.mivivel.net.NetWork;
import com.mivivel.net.NetWorkInterface;
import com.mivivel.realtime.R;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * 分析上报工具类
 */
public class AnalysisReportUtil {

    /**
     * Null until initAdConfig runs. After that, every ad event carries the same value until the
     * next call.
     */
    public static String adId; // 广告唯一标识

    public static void initOkGoConfig() {
        //在baseContext里面去初始化全局的okgo配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read, write and connect each time out after 5 seconds.
        builder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(5000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        // The global retry count of 3 is overridden by retryCount(2) on each request in this
        // class.
        OkGo.getInstance()
                .init(MainApplication.getInstance()) //必须调用初始化
                .setOkHttpClient(builder.build())
                .setRetryCount(3);               //全局统一超时重连次数，默认为三次，那么最差的情况会请求4次(一次原始请求，三次重连请求)，不需要可以设置为0
    }

    /**
     * Unlike postEvent, this uses the ConfigInfo key, adds a sign field to the body, sends
     * Authorization and sign headers, and passes the body through NetWork.getLastUrl. It returns
     * silently when offline.
     */
    public static void postUserEvent(String eventId, String description, @Nullable String adCount) {

        if (!NetWorkUtil.hasNet()){ // 网络没连接
            return;
        }

        MediaType type = MediaType.parse("application/json; charset=utf-8");//json
        // The position id is the first four characters, so "A1B2C3" gives "A1B2". An eventId
        // shorter than four characters throws here, outside the try block.
        String positionId = eventId.substring(0, 4);
        String reportBody = getReportBodyString(eventId, "", "", (adCount==null?"":adCount), positionId, description, true);
        String key = ConfigInfo.getInstance().getKey();
        try {
            String enData = DesInfoUtil.toHexString(DesInfoUtil.encrypt(reportBody, key));
            String authorization = "";
            // The header becomes "tokenType auth" only when both parts are non-empty. Otherwise an
            // empty Authorization value is sent.
            if (!TextUtils.isEmpty(AccountManager.getTokenType()) && !TextUtils.isEmpty(AccountManager.getAuth())){
                authorization = AccountManager.getTokenType() + " " + AccountManager.getAuth();
            }
            // The SHA1 signature and account id are joined by a comma, Base64-encoded, and then
            // URL-encoded when the header is set.
            String signStr = AppDataInstance.getSHA1Signature() + "," + AccountManager.getId();
            String signHeader = EncodeUtils.base64Encode2String(signStr.getBytes());
            Map<String, String> map = new HashMap<>();
            map.put("data", enData);

            OkGo.<String>post("https://api.report-host.example/ad/event")
                    .retryCount(2)
                    .headers("Authorization", authorization)
                    .upString(NetWork.getLastUrl(JSON.toJSONString(map)), type)
                    .headers("vapi", "1")
                    .headers("pkg", AppDataInstance.getAppParameterBean().bundleId)
                    .headers("sign", URLEncoder.encode(signHeader))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });

        } catch (Exception e) {
            // Any failure while encrypting or building the request is printed, and the event is
            // dropped.
            e.printStackTrace();
        }
    }

    /**
     * Posts without ad data or a callback, then reports the same id to MobclickAgent and AppLog.
     */
    public static void postEvent(String eventId, String description) {
        postEvent(eventId, "", "", eventId.substring(0, 4), description, null);
        MobclickAgent.onEvent(MainApplication.getInstance(), eventId);
        AppLog.onEventV3(eventId);
    }
    public static void postEvent(String eventId, String description, JSONObject params) {
        postEvent(eventId, "", "", eventId.substring(0, 4), description, null);
        // fastjson turns params into a String map for MobclickAgent, while AppLog gets the
        // JSONObject itself. A null params throws only after the server post has already been
        // queued.
        Map<String, String> map = JSON.parseObject(params.toString(), new TypeReference<Map<String, String>>() {});
        MobclickAgent.onEvent(MainApplication.getInstance(), eventId, map);
        AppLog.onEventV3(eventId, params);
    }

    public static void initAdConfig() {
        adId = UUID.randomUUID().toString();
    }
    /**
     * Uses the current shared adId. Unlike postEvent, this does not notify MobclickAgent.
     */
    public static void postAdEvent(String eventId, String description, String adTime) {
        String positionId = eventId.substring(0, 4);
        postEvent(eventId, adId, adTime, positionId, description, null);
        AppLog.onEventV3(eventId);
    }

    /**
     * 上报事件
     */
    public static void postEvent(String eventId,
                                  @Nullable String adId,
                                  @Nullable String adTime,
                                  String positionId,
                                  String description,
                                  @Nullable NetWorkInterface networkInterface) {

        // When offline, the optional callback gets code -2 with the no_network message, and
        // nothing is sent.
        if (!NetWorkUtil.hasNet()){ // 网络没连接
            if (networkInterface != null) {
                networkInterface.onFailed(-2, ResourceHelper.getString(R.string.no_network));
            }
            return;
        }

        MediaType type = MediaType.parse("application/json; charset=utf-8");//json
        String reportBody = getReportBodyString(eventId, adId, adTime, "", positionId, description);
        // The key comes from DesInfoUtil.getKey, unlike the ConfigInfo key used by postUserEvent.
        String key = DesInfoUtil.getKey();
        try {
            String enData = DesInfoUtil.toHexString(DesInfoUtil.encrypt(reportBody, key));

            Map<String, String> map = new HashMap<>();
            map.put("data", enData);

            // The wrapped JSON is sent as is, without getLastUrl or auth and sign headers.
            OkGo.<String>post("https://eventlog.report-host.example/eventlog/funnyvoice")
                    .retryCount(2)
                    .upString(JSON.toJSONString(map), type)
                    .headers("vapi", "1")
                    .headers("pkg", AppDataInstance.getAppParameterBean().bundleId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取上报的body json string
     */
    public static String getReportBodyString(String eventId, String adId, String adTime, String adCount, String positionId, String description) {
        // Callers of this overload get a body without the sign field.
        return getReportBodyString(eventId, adId, adTime, adCount, positionId, description, false);
    }
    /**
     * Builds {event_id, event_data, device{..., analysis{...}}, optional sign}. fastjson leaves
     * out null map values by default, so a null adId or adTime drops that key instead of sending
     * null.
     */
    public static String getReportBodyString(String eventId, String adId, String adTime, String adCount, String positionId, String description, boolean isAddSign) {
        Context context = MainApplication.getInstance().getBaseContext();

        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> eventDataMap = new HashMap<>();
        Map<String, Object> deviceMap = new HashMap<>();
        Map<String, Object> analysisMap = new HashMap<>();

        eventDataMap.put("ad_id", adId);
        eventDataMap.put("ad_time", adTime);
        eventDataMap.put("ad_count", adCount);
        eventDataMap.put("position_id", positionId);
        eventDataMap.put("description", description);

        deviceMap.put("client_id", AppParametersUtil.getClientId());
        deviceMap.put("imei",  AppDataInstance.getAppParameterBean().deviceIMEI);
        deviceMap.put("oaid", AppDataInstance.getAppParameterBean().deviceOAID);
        deviceMap.put("android_id", AppDataInstance.getAppParameterBean().androidID);
        deviceMap.put("mac", AppDataInstance.getAppParameterBean().macAddress);
        deviceMap.put("sys_version_code", AppParametersUtil.getSDKVersion());
        deviceMap.put("sys_version_name", AppDataInstance.getAppParameterBean().sdkIncremental);
        deviceMap.put("machine", AppDataInstance.getAppParameterBean().deviceSystemModel);
        deviceMap.put("brand", Build.BRAND);
        deviceMap.put("channel", AppParametersUtil.getChannel());
        deviceMap.put("app_version", AppParametersUtil.getVersionName());
        deviceMap.put("app_package", AppParametersUtil.getAppPackageName());
        deviceMap.put("app_name", StringUtils.getString(R.string.app_name));
        deviceMap.put("product_id", "1");
        deviceMap.put("ua", AppParametersUtil.getUserAgent());
        // Combines connection type and operator with an underscore, as in "type_operator".
        deviceMap.put("network", NetWork.getAPNType() + "_" + AppParametersUtil.getOperator());

        analysisMap.put("aliLastModified", DeviceUtil.aliLastModified(context));
        analysisMap.put("batteryLevel", DeviceUtil.batteryLevel(context));
        analysisMap.put("brightness", DeviceUtil.brightness(context));
        // Cell info is nested as its own object holding CID and LAC from the SIM info.
        HashMap<Object, Object> hashMap = new HashMap<>();
        DeviceUtil.SimInfo simInfo = DeviceUtil.getSimInfo(context);
        hashMap.put("CID", simInfo.cid);
        hashMap.put("LAC", simInfo.lac);
        analysisMap.put("cell", hashMap);
        analysisMap.put("hasLocationPermission", DeviceUtil.hasLocationPermission(context));
        analysisMap.put("hasSimCard", DeviceUtil.hasSimCard(context));
        analysisMap.put("hasStoragePermission", DeviceUtil.hasStoragePermission(context));
        analysisMap.put("isCharging", DeviceUtil.isCharging(context));
        analysisMap.put("isInEmulator", DeviceUtil.isInEmulator());
        analysisMap.put("isInVirtual", DeviceUtil.isInVirtual(AppParametersUtil.getAppPackageName()));
        analysisMap.put("isRoot", DeviceUtil.isRoot());
        analysisMap.put("isXposedExist", DeviceUtil.isXposedExist());
        analysisMap.put("qqLastModified", DeviceUtil.qqLastModified(context));
        analysisMap.put("wxLastModified", DeviceUtil.wxLastModified(context));

        deviceMap.put("analysis", analysisMap);

        dataMap.put("event_id", eventId);
        dataMap.put("event_data", eventDataMap);
        dataMap.put("device", deviceMap);
        // Only the seven-argument call with true adds sign, and in this class only postUserEvent
        // does that.
        if (isAddSign){
            dataMap.put("sign", AppDataInstance.getSHA1Signature());
        }
        return JSON.toJSONString(dataMap);
    }

    /**
     * Has no connectivity check and posts directly. errorMsg concatenates the app name, msg and
     * the SHA1 signature, and query holds the customer map serialized as a JSON string inside the
     * JSON body.
     */
    public static void postPayError(String appId, String paySellerId, String msg){
        MediaType type = MediaType.parse("application/json; charset=utf-8");//json

        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> customerMap = NetWork.getCustomerMap();

        dataMap.put("appId", appId);
        dataMap.put("paySellerId", paySellerId);
        dataMap.put("errorMsg", StringUtils.getString(R.string.app_name) + msg + "，签名SHA1：" + AppDataInstance.getSHA1Signature());
        dataMap.put("query", JSON.toJSONString(customerMap));

        String reportBody = JSON.toJSONString(dataMap);
        // Uses a fixed key of its own rather than DesInfoUtil.getKey or the ConfigInfo key.
        String key = "DES_KEY_PLACEHOLDER";
        try {
            String enData = DesInfoUtil.toHexString(DesInfoUtil.encrypt(reportBody, key));

            Map<String, String> map = new HashMap<>();
            map.put("data", enData);

            // No pkg, vapi or auth headers are sent here, only the wrapped data.
            OkGo.<String>post("https://monitor.report-host.example/dingdingMonitor/businessMonitor/payMonitor")
                    .retryCount(2)
                    .upString(JSON.toJSONString(map), type)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });

        } catch (Exception e) {
            // An encryption or request failure is printed, and the report is lost.
            e.printStackTrace();
        }
    }

}
