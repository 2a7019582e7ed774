/*
 * Opens another installed app by package name. It first checks installation by scanning the
 * installed package list and shows a toast when the app is absent.
 */
package com.mivivel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mivivel.base.BaseApplication;
import com.mivivel.realtime.R;

import java.util.List;

public class PackageUtil {

    //跳转到系统其他APP
    public static void  gotoPackgae(String packageName) {
        try{
         Context  context = BaseApplication.getInstance().getBaseContext();
            if(hasInstalled(context, packageName )){
            // The application's base context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
            // needed to start the launch intent.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else{
                ToastUtil.show(R.string.toast_not_install_app);
        }

        } catch (Exception e){
            // Any failure while launching is printed and not rethrown.
            e.printStackTrace();
        }
    }

    //包是否安装
    public static boolean hasInstalled(Context ctx,String packname){
        PackageManager pm = ctx.getPackageManager(); //获得PackageManager对象
        int i = 0;

        List<PackageInfo> packages = pm.getInstalledPackages(0); //获得系统中安装的所有软件包
        boolean installed = false;
        if (packages != null) {
            // Scans every package without stopping at a match; the result is true if any name
            // equals packname.
            for (; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(packname)) {
                    installed = true;
                }
            }
        }
        return installed;
    }

}
