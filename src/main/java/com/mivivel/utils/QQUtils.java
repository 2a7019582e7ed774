/*
 * Opens a chat with a given number in a specific messaging app through its custom URI scheme,
 * after checking that the app's package is installed.
 */
package com.mivivel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mivivel.realtime.R;

public class QQUtils {
    public static boolean checkQQExist(Context ctx) {
        try {
            // Throws NameNotFoundException when the package is absent; the flag also matches
            // packages uninstalled with their data kept.
            ctx.getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getChatUri(String number) {
        // number is inserted into the query string unescaped.
        return "mqqwpa://im/chat?chat_type=wpa&uin=" + number + "&version=1";
    }

    public static void toQQChar(Context context , String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getChatUri(qq)));
        // Without the app the intent is not started and a toast is shown instead.
        if (checkQQExist(context)) {
            context.startActivity(intent);
        } else {
            ToastUtil.show(R.string.toast_QQ_error);
        }
    }
}
