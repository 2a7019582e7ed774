/*
 * Static probes of the device and its environment, each read on demand with nothing cached. They
 * cover the update time of three fixed packages, battery, brightness, SIM and GSM cell,
 * permissions, charging state, and signs of an emulator, a virtual-app host, root or Xposed;
 * getAlbumPic decodes a picture from a Uri. Most probes turn a value they cannot get into a fixed
 * fallback, 0, -1, false or null, instead of throwing.
 */
package com.mivivel.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.mivivel.base.BaseApplication;

import java.io.File;
import java.io.InputStream;

/**
 * Device facts for the analysis part of the event reports, and album pictures.
 */
public class DeviceUtil {

    /**
     * Cell id and location area code of the serving GSM cell; both stay 0 when they cannot be
     * read.
     */
    public static class SimInfo {
        public int cid;
        public int lac;
    }

    /**
     * This and the next two ask lastModified for one fixed package name each.
     */
    public static long aliLastModified(Context context) {
        return lastModified(context, "com.eg.android.AlipayGphone");
    }

    public static long qqLastModified(Context context) {
        return lastModified(context, "com.tencent.mobileqq");
    }

    public static long wxLastModified(Context context) {
        return lastModified(context, "com.tencent.mm");
    }

    /** When the package was last updated, 0 when it is not installed. */
    private static long lastModified(Context context, String packageName) {
        try {
            // lastUpdateTime is in epoch milliseconds and equals the install time for a package
            // never updated.
            return context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int batteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Battery charge in percent, or -1 when the service is not available.
        return manager == null ? -1 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static int brightness(Context context) {
        // The system brightness setting, 0 to 255, or -1 when it is not set.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    public static SimInfo getSimInfo(Context context) {
        SimInfo info = new SimInfo();
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The catch covers a missing permission, a null location and a location of another
            // kind that fails the cast; each leaves cid and lac at 0, while an unknown cell reads
            // -1 from these getters.
            GsmCellLocation location = (GsmCellLocation) manager.getCellLocation();
            info.cid = location.getCid();
            info.lac = location.getLac();
        } catch (Throwable e) {
            // no permission, no GSM cell
        }
        return info;
    }

    public static boolean hasLocationPermission(Context context) {
        // For the app's own context this reports whether the app holds the permission.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a SIM in the READY state counts; absent, locked or PIN-required cards give false.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isCharging(Context context) {
        // A null receiver reads the sticky battery broadcast once without registering anything; no
        // sticky intent gives -1 and so false, and a full battery counts as charging.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isInEmulator() {
        // True when any one of the four fingerprint or model string tests matches.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    /** A virtual-app host runs the app with a data folder outside its own package's. */
    public static boolean isInVirtual(String packageName) {
        // Example: for packageName com.a, a files folder such as /data/user/0/com.a/files gives
        // false, while one under another package's folder gives true; contains is a substring
        // test.
        return !BaseApplication.getInstance().getFilesDir().getAbsolutePath().contains(packageName);
    }

    public static boolean isRoot() {
        // Checks only that a su file exists at one of these three paths, not that it runs.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXposedExist() {
        try {
            // Class.forName succeeds only when the bridge class can be loaded in this process.
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The picture behind a content or file Uri, null when it cannot be read. */
    public static Bitmap getAlbumPic(Context context, Uri uri) {
        // try-with-resources closes the stream; a Uri that cannot be opened gives null, and so
        // does data BitmapFactory cannot decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
