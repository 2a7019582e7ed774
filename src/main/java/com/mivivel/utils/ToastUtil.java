/*
 * Resolves nothing itself: a resource id is turned into text first, and every toast is posted to
 * the main thread so any caller thread works.
 */
package com.mivivel.utils;

import android.widget.Toast;

import com.blankj.utilcode.util.ThreadUtils;
import com.mivivel.base.BaseApplication;
import com.mivivel.helper.ResourceHelper;

/**
 * A short toast, from any thread.
 */
public class ToastUtil {

    /**
     * Goes through show(String), so both overloads share one threading path.
     */
    public static void show(int resId) {
        show(ResourceHelper.getString(resId));
    }

    public static void show(String text) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show());
    }
}
