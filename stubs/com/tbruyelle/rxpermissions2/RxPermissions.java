/*
 * Replacement for RxPermissions (the library is not served by Maven Central; RxJava is not
 * needed). Written from the app's callers: it checks runtime permissions and asks the user for
 * them through the activity it was made with, then answers each permission once in a listener.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RxPermissions {

    private static int requestCount = 0;

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public interface Listener {
        /** One answer per requested permission, in the order asked. */
        void onResult(List<Permission> permissions);
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the user for the permissions still missing; the answer comes on the main looper. */
    public void requestEach(final Listener listener, final String... permissions) {
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        launcher.add(activity.getActivityResultRegistry().register("rxpermissions#" + requestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(), grants -> {
                    launcher.get(0).unregister();
                    listener.onResult(answer(grants, permissions));
                }));
        launcher.get(0).launch(permissions);
    }

    private List<Permission> answer(Map<String, Boolean> grants, String[] permissions) {
        List<Permission> result = new ArrayList<>();
        for (String name : permissions) {
            Boolean granted = grants.get(name);
            if (granted == null) {
                granted = isGranted(name);
            }
            result.add(new Permission(name, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
        }
        return result;
    }
}
