/*
 * Runs PermissionHelper.requestPermissions against a Robolectric activity three times and checks,
 * in order, which callback each run reached. Runtime permissions are set on the shadow application
 * and the overlay setting on ShadowSettings. The last run's request is answered by hand.
 */
package com.mivivel.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * One entry per callback, in the order they fire; the assertion reads them all as one string.
     */
    private final List<String> answers = new ArrayList<>();

    private void request(FragmentActivity activity) {
        PermissionHelper.requestPermissions(new PermissionHelper.Callback() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                answers.add("denied " + deniedPermissions);
            }

            @Override
            public void onDeniedPermanently(List<String> deniedPermissions) {
                answers.add("denied for good " + deniedPermissions);
            }
        }, new RxPermissions(activity), RxErrorHandler.builder().with(activity).build());
        // Runs what the helper posted to the main looper, so its callback has fired before the
        // next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theOverlayIsAskedForUntilAllowedAndFinalRefusalsAreToldApart() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both runtime permissions held, the first run is expected to report only the overlay
        // as denied; once it is allowed, the second run is granted.
        ShadowSettings.setCanDrawOverlays(false);
        request(activity);
        ShadowSettings.setCanDrawOverlays(true);
        request(activity);

        // The third run has RECORD_AUDIO to ask for, so a request reaches the activity, and its
        // shadow keeps it as the last one requested.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        request(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Answers every permission in that request as granted except RECORD_AUDIO, which is
            // denied.
            results[i] = asked.requestedPermissions[i].equals(Manifest.permission.RECORD_AUDIO)
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        ShadowLooper.idleMainLooper();

        assertEquals("[denied [android.permission.SYSTEM_ALERT_WINDOW], granted, denied for good [android.permission.RECORD_AUDIO]]", answers.toString());
    }
}
