/*
 * Replacement for OkGo's PostRequest (see com.lzy.okgo.OkGo): builds a POST over okhttp3 with a
 * text body or form fields and files (multipart), retries on I/O failure and calls back on the
 * main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {

    private final Request.Builder builder;
    private int retryCount = OkGo.getInstance().getRetryCount();
    private RequestBody stringBody;
    private HttpParams params = new HttpParams();
    private boolean isMultipart;

    public PostRequest(String url) {
        builder = new Request.Builder().url(url);
    }

    public PostRequest<T> retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public PostRequest<T> headers(String key, String value) {
        if (value != null) {
            builder.header(key, value);
        }
        return this;
    }

    public PostRequest<T> upString(String string, MediaType mediaType) {
        stringBody = RequestBody.create(mediaType, string);
        return this;
    }

    public PostRequest<T> params(HttpParams params) {
        this.params = params;
        return this;
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getInstance().getOkHttpClient().newCall(builder.post(body()).build()).enqueue(new Callback() {
            int tries;

            @Override
            public void onFailure(Call call, IOException e) {
                // Any I/O failure is retried here, up to retryCount more times on a clone of the
                // call; OkGo itself retries only when the failure is a socket timeout.
                if (tries++ < retryCount) {
                    call.clone().enqueue(this);
                } else {
                    main.post(() -> callback.onError(new Response<>(-1, String.valueOf(e.getMessage()), null, e)));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) throws IOException {
                Response<String> response = new Response<>(raw.code(), raw.message(), raw.body().string(), null);
                raw.close();
                main.post(() -> {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                });
            }
        });
    }

    private RequestBody body() {
        if (stringBody != null) {
            return stringBody;
        }
        if (!isMultipart && params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : params.fileParamsMap.entrySet()) {
            File file = entry.getValue();
            multipart.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return multipart.build();
    }
}
