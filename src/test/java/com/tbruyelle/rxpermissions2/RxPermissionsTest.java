package com.tbruyelle.rxpermissions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxPermissionsTest {

    private FragmentActivity activity;
    private RxPermissions permissions;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        permissions = new RxPermissions(activity);
    }

    private void request(String... names) {
        permissions.requestEach(result -> {
            for (Permission p : result) {
                answers.add(p.name.substring(p.name.lastIndexOf('.') + 1) + "=" + p.granted
                        + (p.shouldShowRequestPermissionRationale ? "/ask again" : ""));
            }
        }, names);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedPermissionsAreAnsweredWithoutAskingTheUser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        assertTrue(permissions.isGranted(Manifest.permission.RECORD_AUDIO));
        request(Manifest.permission.RECORD_AUDIO);

        assertEquals("[RECORD_AUDIO=true]", answers.toString());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void refusalsComeBackPerPermissionTellingAFinalRefusalApart() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);

        request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("the user is asked first", "[]", answers.toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        assertEquals("[RECORD_AUDIO=false/ask again, WRITE_EXTERNAL_STORAGE=false]", answers.toString());
    }
}
