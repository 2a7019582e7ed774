/*
 * Stand-in for the Alipay SDK's AuthTask (payment services are not rebuilt). It opens nothing
 * and answers every order as cancelled by the user, so no order is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String orderInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "user cancelled");
        return result;
    }
}
