/*
 * Upgrade prompt built on ConfirmDialog with no listener passed. Its confirm button opens storeUrl
 * in a browser, and every click this override receives then closes the dialog.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivivel.helper.ResourceHelper;
import com.mivivel.realtime.R;

// 功能：
// 升级引导弹窗。
public class UpdateDialog extends ConfirmDialog {

    public String storeUrl; // 打开连接
    public Activity activity;

    public UpdateDialog(@NonNull Activity activity, String title, String content, String url) {
        super(activity, title, content, null);
        this.activity = activity; // 点击跳转浏览器的时候，需要用到
        storeUrl = url;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button opens the link; any other click only dismisses.
        if (v.getId() == R.id.tv_dialog_favorite_done) { // 点击确定按钮
        	openBrowser(this.activity, storeUrl); // 跳转浏览器
        }
        dismiss();
    }
    
    /**
     * 调用系统浏览器跳转链接
     * @param context 上下文
     * @param downloadUrl 下载链接
     */
    public static void openBrowser(Context context, String downloadUrl) { // 公用方法
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the intent start even when the context passed in is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            context.startActivity(intent);
        } catch (Exception e) {
        	e.printStackTrace();
        	Toast.makeText(context, ResourceHelper.getString(R.string.toast_open_browser_error), Toast.LENGTH_SHORT).show();
        }
    }
}
