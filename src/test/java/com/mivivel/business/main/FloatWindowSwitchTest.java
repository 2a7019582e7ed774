/*
 * Drives the main screen's first home tile twice under Robolectric, with LocalServerTest as the
 * base. The first click is made with overlay drawing denied and goes through the permission
 * dialog's authorize button. It must show the request toast and open the overlay-permission
 * settings page for this package, while FloatService is not started and the float-window state
 * stays off. The second click is made with overlay drawing allowed, and the tile alone must start
 * FloatService and save the state as on. Audio and storage permissions are granted up front,
 * leaving the overlay setting as the one condition the two halves change.
 */
package com.mivivel.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.business.floatwindow.FloatService;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.realtime.R;
import com.mivivel.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowSwitchTest extends LocalServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains the application's queue of started-service intents and returns their component class
     * names. Each call empties the queue, so a service reported once is not reported again.
     */
    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void theHomeTileTurnsTheFloatWindowOnOnlyOnceDrawingOverAppsIsAllowed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView tiles = main.findViewById(R.id.rv_home_tab);
        // Drops the activities started during setup, so the next started activity read below is
        // the one opened through the tile and its dialog.
        shadowOf(app).clearNextStartedActivities();

        tiles.getChildAt(0).performClick();
        // The tile click shows a dialog, and its authorize button is what leads to the toast and
        // the settings request checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_authorize).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.mine_float_window_request_permission), ShadowToast.getTextOfLatestToast());
        Intent setting = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());
        assertEquals("package:" + app.getPackageName(), setting.getDataString());
        // This call drains the service queue, so the check after the second click sees only
        // services started by that click.
        assertFalse(startedServices().contains(FloatService.class.getName()));
        assertFalse(PreferencesUtil.getFloatWindowStatus());

        // No dialog button is clicked this time: with overlays allowed, the tile click alone must
        // start the service and store the status.
        ShadowSettings.setCanDrawOverlays(true);
        tiles.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(startedServices().contains(FloatService.class.getName()));
        assertTrue(PreferencesUtil.getFloatWindowStatus());
    }
}
