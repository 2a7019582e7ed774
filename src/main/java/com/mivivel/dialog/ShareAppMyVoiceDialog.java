/*
 * Lists the launchable apps on the device other than this one, by label, in a plain list. A tap
 * stores the app in the share-bar list in preferences and then reports it; cancelling reports
 * nothing picked. The list lives under keys app0, app1 and so on, with appsum as the count of
 * stored apps.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.mivivel.base.BaseDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选一个已安装的应用加入分享栏：存入 user_share_app_list（"more" 之前），
 * 再把包名和图标交给监听；取消时交回 null
 */
public class ShareAppMyVoiceDialog extends BaseDialog {
    private static final String APP_LIST = "user_share_app_list";

    public OnSettingListener listener;

    public ShareAppMyVoiceDialog(@NonNull Activity activity, int type) {
        super(activity);
    }

    public void setOnSettingListener(OnSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_app_my_voice);
        PackageManager pm = getContext().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // apps and names are filled together, so one list position indexes both; this app's own
        // launcher entries are left out.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if (!info.activityInfo.packageName.equals(getContext().getPackageName())) {
                apps.add(info);
                names.add(String.valueOf(info.loadLabel(pm)));
            }
        }
        ListView listView = findViewById(R.id.lv_apps);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ResolveInfo app = apps.get(position);
            String pkg = app.activityInfo.packageName;
            // Example: with appsum 2 (app0 and app1 set, app2 = "more"), a pick writes app2 = its
            // package, app3 = "more" and appsum = 3, so "more" moves one slot on and stays after
            // the apps. A package already in the list is added again.
            int appsum = PreferencesUtil.getPreferences(APP_LIST, "appsum", 0);
            PreferencesUtil.setPreferences(APP_LIST, "app" + appsum, pkg);
            PreferencesUtil.setPreferences(APP_LIST, "app" + (appsum + 1), "more");
            PreferencesUtil.setPreferences(APP_LIST, "appsum", appsum + 1);
            // Dismissed before the listener runs; dismiss() does not fire the cancel listener, so
            // a pick is reported once, with its package and icon.
            dismiss();
            if (listener != null) {
                listener.onSetting(pkg, app.loadIcon(pm));
            }
        });
        // Back and the cancel text both go through cancel() and end here, reporting (null, null).
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onSetting(null, null);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
    }

    public interface OnSettingListener {
        void onSetting(String name, Drawable icon);
    }
}
