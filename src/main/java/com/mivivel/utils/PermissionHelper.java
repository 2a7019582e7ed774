package com.mivivel.utils;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.mivivel.MainApplication;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * The permissions of the float window: drawing over other apps (a setting, not a runtime
 * permission), the microphone and storage. With no permissions named, all three are asked for.
 */
public class PermissionHelper {

    public static final String[] FLOAT_WINDOW_PERMISSIONS = {Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(MainApplication.getInstance());
    }

    public static boolean hasPermissions(RxPermissions rxPermissions) {
        return canDrawOverlays() && rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)
                && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Asks for the runtime permissions still missing, then calls onGranted when everything is
     * held; otherwise onDenied with what may still be asked for (the overlay among them, whose
     * setting screen is opened for this app), or onDeniedPermanently when only refusals the user
     * made final remain.
     */
    public static void requestPermissions(Callback callback, RxPermissions rxPermissions, RxErrorHandler errorHandler, String... permissions) {
        List<String> runtime = new ArrayList<>(Arrays.asList(permissions.length == 0 ? FLOAT_WINDOW_PERMISSIONS : permissions));
        boolean needsOverlay = runtime.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
        try {
            rxPermissions.requestEach(answers -> {
                List<String> denied = new ArrayList<>();
                List<String> deniedPermanently = new ArrayList<>();
                if (needsOverlay && !canDrawOverlays()) {
                    denied.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
                    MainApplication.getInstance().startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + MainApplication.getInstance().getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                for (Permission permission : answers) {
                    if (!permission.granted) {
                        (permission.shouldShowRequestPermissionRationale ? denied : deniedPermanently).add(permission.name);
                    }
                }
                if (!denied.isEmpty()) {
                    callback.onDenied(denied);
                } else if (!deniedPermanently.isEmpty()) {
                    callback.onDeniedPermanently(deniedPermanently);
                } else {
                    callback.onGranted();
                }
            }, runtime.toArray(new String[0]));
        } catch (RuntimeException e) {
            errorHandler.handleError(e);
        }
    }

    public interface Callback {
        void onGranted();

        void onDenied(List<String> deniedPermissions);

        void onDeniedPermanently(List<String> deniedPermissions);
    }
}
