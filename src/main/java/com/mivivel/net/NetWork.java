/*
 * Wraps NetWorkUtil's POST calls for the app. Each request maps its URL through serverUrl(), adds
 * the Authorization value where asked, and wraps the caller's TaskCallback with answer(), which
 * parses the envelope and posts the outcome to the main thread. requestWithTokenEncode,
 * requestUserInfo and getConfig build on requestWithToken. The remaining helpers gather app,
 * device and network facts for requests and reports.
 */
package com.mivivel.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.NetworkUtils;
import com.lzy.okgo.model.HttpParams;
import com.mivivel.base.BaseCallBack;
import com.mivivel.base.BaseItem;
import com.mivivel.business.account.AccountManager;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.ConfigInfo;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.AppParametersUtil;
import com.mivivel.utils.DesInfoUtil;
import com.mivivel.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's server calls, over NetWorkUtil. Each answer is the envelope {error, message, data} and
 * arrives on the main thread: a server error as a BaseItem whose error is not 0, HTTP 401 (no valid
 * token) as onFailed("401"), HTTP 403 (account deregistered) as onFailed("2").
 * The system property mivivel.server (e.g. http://127.0.0.1:8066), when set, replaces the
 * scheme://host[:port] of every server URL.
 */
public class NetWork {

    public static final String SERVER_PROPERTY = "mivivel.server";

    public static final String RECHARGE_INFO = "https://api.app.example/user/RechargeInfo";
    public static final String CHECK_UPDATE = "https://api.app.example/app/CheckUpdate";
    public static final String CONFIG = "https://api.app.example/app/config";
    public static final String USER_INFO = "https://api.app.example/user/info";

    public static void request(String url, String json, TaskCallback<BaseItem> callback) {
        NetWorkUtil.postHttpThread(serverUrl(url), null, json, answer(callback));
    }

    public static void requestWithToken(String url, String json, TaskCallback<BaseItem> callback) {
        // getAuthorization() gives null when no token is stored, and the call is then the same as
        // request().
        NetWorkUtil.postHttpThread(serverUrl(url), getAuthorization(), json, answer(callback));
    }

    /** Sends {"data": hex(DES(json))} under the account's key (ConfigInfo.getKey). */
    public static void requestWithTokenEncode(String url, String json, TaskCallback<BaseItem> callback) {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("data", DesInfoUtil.toHexString(DesInfoUtil.encrypt(json, ConfigInfo.getInstance().getKey())));
        } catch (Exception e) {
            // An encryption error, such as a missing key or one shorter than 8 characters, goes
            // through answer(), so nothing is sent and the caller still gets onFailed on the main
            // thread with the exception's message.
            answer(callback).onFailed(-1, String.valueOf(e.getMessage()));
            return;
        }
        // The encrypted body then goes out like any token request, through serverUrl() and
        // answer().
        requestWithToken(url, JSON.toJSONString(map), callback);
    }

    public static void requestFileWithToken(String url, HttpParams params, TaskCallback<BaseItem> callback) {
        // Posts HttpParams through postFileHttp, with the same URL mapping, header and answer
        // handling as requestWithToken.
        NetWorkUtil.postFileHttp(serverUrl(url), getAuthorization(), params, answer(callback));
    }

    /**
     * Refreshes AccountManager from the server's user info (with no or a stale token the server
     * answers with this device's anonymous account); callBack, if any, runs whatever the outcome.
     */
    public static void requestUserInfo(BaseCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", AppParametersUtil.getClientId());
        requestWithToken(USER_INFO, JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                // Only error 0 updates the stored account; a server error or a failure leaves it
                // as it was, and the callback runs in all three cases.
                if (result.getError() == 0) {
                    AccountManager.saveUserInfo(result.getData());
                }
                if (callBack != null) {
                    callBack.onCallBack();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (callBack != null) {
                    callBack.onCallBack();
                }
            }
        });
    }

    public static void getConfig(TaskCallback<BaseItem> callback) {
        // An empty JSON object as body; the answer is left to the caller.
        requestWithToken(CONFIG, "{}", callback);
    }

    public static void reportPayErr(String status, String result, int payType) {
        // Goes through the analysis report, not the server envelope, so there is no callback; the
        // pay type is sent as text.
        AnalysisReportUtil.postPayError(AppParametersUtil.getAppPackageName(), String.valueOf(payType),
                "resultStatus=" + status + ", result=" + result);
    }

    /** 0 when offline, 1 Wi-Fi, 2, 3 and 4 for 2G, 3G and 4G or newer mobile networks. */
    public static int getAPNType() {
        // The default arm takes every type not matched above, so 4 stands for any connection that
        // is not offline, Wi-Fi, 2G or 3G.
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_NO:
                return 0;
            case NETWORK_WIFI:
                return 1;
            case NETWORK_2G:
                return 2;
            case NETWORK_3G:
                return 3;
            default:
                return 4;
        }
    }

    public static String getLastUrl(String body) {
        return body;
    }

    /** The common parameters that identify this app, device and user. */
    public static Map<String, Object> getCustomerMap() {
        // Built anew on each call, so userId follows the account current at that moment.
        Map<String, Object> map = new HashMap<>();
        map.put("pid", AppParametersUtil.getPId());
        map.put("pkg", AppParametersUtil.getAppPackageName());
        map.put("version", AppParametersUtil.getVersionName());
        map.put("channel", AppParametersUtil.getChannel());
        map.put("clientId", AppParametersUtil.getClientId());
        map.put("userId", AccountManager.getId());
        return map;
    }

    static String serverUrl(String url) {
        // Read on every call, so setting the property at runtime takes effect on the next request;
        // unset or empty leaves the URL as it is. The regex swaps the scheme and host, up to the
        // first slash after them, for the property, keeping the path and query: for CONFIG,
        // /app/config stays after the property's value.
        String server = System.getProperty(SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

    private static String getAuthorization() {
        // Both parts must be non-empty, or there is no header value; the value is the token type,
        // one space, then the auth string.
        if (TextUtils.isEmpty(AccountManager.getTokenType()) || TextUtils.isEmpty(AccountManager.getAuth())) {
            return null;
        }
        return AccountManager.getTokenType() + " " + AccountManager.getAuth();
    }

    private static NetWorkInterface answer(TaskCallback<BaseItem> callback) {
        return new NetWorkInterface() {
            @Override
            public void onSuccess(String response) {
                BaseItem item = new BaseItem();
                try {
                    JSONObject object = JSON.parseObject(response);
                    // getIntValue gives 0 when error is absent, so such an answer counts as a
                    // success; message becomes "" when missing or empty, and data is the field's
                    // JSON text, for the caller to parse.
                    item.setError(object.getIntValue("error"));
                    item.setMessage(TextUtils.isEmpty(object.getString("message")) ? "" : object.getString("message"));
                    item.setData(object.getString("data"));
                } catch (Exception e) {
                    // Text that does not parse becomes a failure with code -1 and the exception's
                    // message, posted like any other failure.
                    onFailed(-1, String.valueOf(e.getMessage()));
                    return;
                }
                // Posted only after parsing, so the callback gets a filled item on the main thread
                // whatever thread NetWorkUtil answered on.
                new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(item));
            }

            @Override
            public void onFailed(int code, String message) {
                // Example: code 401 gives the message "401", 403 gives "2", and code 500 with
                // message "x" gives "x"; a null message becomes "null" through String.valueOf.
                String text = code == 401 ? "401" : code == 403 ? "2" : String.valueOf(message);
                new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(new Exception(text)));
            }
        };
    }
}
