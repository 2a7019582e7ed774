/*
 * Sends POST requests and reports the results through NetWorkInterface callbacks. postHttp sends
 * JSON through a blocking OkHttp call, postHttpThread runs it on a new thread, and postFileHttp
 * sends multipart form data through OkGo asynchronously. Both senders first check connectivity
 * with hasNet and add the "vapi" and "pkg" headers, taking "pkg" from AppDataInstance's bundle ID.
 * Failures come back as -2 for no network, -1 for an IO error, 401 with a login-timeout message,
 * or otherwise the HTTP code and message.
 */
package com.mivivel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.mivivel.MainApplication;
import com.mivivel.business.account.AppDataInstance;
import com.mivivel.helper.ResourceHelper;
import com.mivivel.net.NetWorkInterface;
import com.mivivel.realtime.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetWorkUtil {

    public static void postHttpThread(final String url, @Nullable final String authorization, final String jsonString, final NetWorkInterface callback) {

        // postHttp blocks on call.execute, so it must run off Android's main thread; this starts a
        // plain new Thread per request, and the callbacks run on that thread.
        Runnable myRunn = new Runnable() {
            @Override
            public void run() {

                NetWorkUtil.postHttp(url, authorization, jsonString, callback);

            }
        };
        new Thread(myRunn).start();
    }

    public static void postHttp(final String url, @Nullable String authorization, final String jsonString, final NetWorkInterface callback) {
        //判断网络情况
        if (!hasNet()) {
            // Only this path checks for a null callback; every later path calls it directly.
            if (callback != null) {
                callback.onFailed(-2, ResourceHelper.getString(R.string.no_network));
            }
            return;
        }
        // A new client is built for each request.
        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");
        // Sent with media type application/json; jsonString is used as given.
        RequestBody requestBody = RequestBody.create(JSON, jsonString);

        Request request;
        // The Authorization header is added only when authorization is non-null; vapi and pkg are
        // always sent.
        if (authorization != null) {
            request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", authorization)
                    .addHeader("vapi", "1")
                    .addHeader("pkg", AppDataInstance.getAppParameterBean().bundleId)
                    .post(requestBody)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .addHeader("vapi", "1")
                    .addHeader("pkg", AppDataInstance.getAppParameterBean().bundleId)
                    .post(requestBody)
                    .build();
        }
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            // When the body is null no callback is made, so the caller hears nothing.
            if (response.body() != null) {
                if (response.code() == 200) {
                    try {
                        // string() reads and closes the body; an IOException while reading is
                        // reported as -1.
                        callback.onSuccess(response.body().string());
                    } catch (IOException e) {
                        callback.onFailed(-1, "");
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    callback.onFailed(401, ResourceHelper.getString(R.string.login_time_out));
                } else {
                    callback.onFailed(response.code(), response.message());
                }
            }
            // Closes the response on every path that gets here.
            response.close();
        } catch (IOException e) {
            // Connection or timeout errors from execute arrive here as -1 with an empty message.
            callback.onFailed(-1, "");
            e.printStackTrace();
        }
    }

    public static void postFileHttp(String url, String authorization, HttpParams params,  final NetWorkInterface callback) {
        //判断网络情况
        if (!hasNet()) {
            if (callback != null) {
                callback.onFailed(-2, ResourceHelper.getString(R.string.no_network));
            }
            return;
        }

        // Unlike postHttp, this always sets Authorization, and OkGo retries a failed request up to
        // 2 more times.
        OkGo.<String>post(url)
                .isMultipart(true)
                .retryCount(2)
                .headers("Authorization", authorization)
                .headers("vapi", "1")
                .headers("pkg", AppDataInstance.getAppParameterBean().bundleId)
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // Only a successful response with a body and code 200 reaches the caller's
                        // onSuccess.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.code() == 200) {
                                String responseBody = response.body();
                                callback.onSuccess(responseBody);
                            } else if (response.code() == 401) {
                                callback.onFailed(401, ResourceHelper.getString(R.string.login_time_out));
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // Network and HTTP errors are passed on with OkGo's code and message.
                        callback.onFailed(response.code(), response.message());
                    }
                });
    }

    public static boolean hasNet() {
        // Delegates to isNetworkAvailable.
        if (isNetworkAvailable()) {
            return true;
        }
        return false;
    }

    // 检测网络是否可用
    public static boolean isNetworkAvailable() {
        Context context = MainApplication.getInstance();
        // 获取手机所有连接管理对象
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);


        if (null == connectivityManager)
            return false;

        // 获取网络连接管理的对象
        NetworkInfo info[] = connectivityManager.getAllNetworkInfo();
        // Returns true if any network the system reports is connected, whatever its type.
        for (NetworkInfo networkInfo : info) {
            // 判断当前网络是否已经连接
            if (networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
