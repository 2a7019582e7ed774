/*
 * Replacement for OkGo's StringCallback (see com.lzy.okgo.OkGo): the answer's body as text.
 * onSuccess gets a 2xx answer; onError any other answer, or code -1 with the exception when none came.
 */
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        Log.w("OkGo", "request failed: " + response.code() + " " + response.message(), response.getException());
    }
}
