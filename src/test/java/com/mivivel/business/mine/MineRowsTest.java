/*
 * Works the mine tab of a freshly built MainActivity. mineRows builds the screen, switches to the
 * tab and clears activities started so far. tapRow clicks a list row and returns the activity it
 * started, and switchRow clicks the switch in a view built for row 0. One test maps the rows and
 * the privacy entry of the second list to the screens, dialog or intent they open. The other walks
 * the float-window switch through a cancel, a refusal, turning on with overlays allowed and
 * turning off, checking the saved status and FloatService's start and stop.
 */
package com.mivivel.business.mine;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.business.floatwindow.FloatService;
import com.mivivel.business.home.intimetutorial.ChangeVoiceTutorialActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.usingtutorial.UsingTutorialActivity;
import com.mivivel.dialog.ApplyFloatWindowPermissionDialog;
import com.mivivel.dialog.MineShareDialog;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineRowsTest extends LocalServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The mine tab's rows on a new main screen. */
    private ListView mineRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_mine_tab).performClick();
        ShadowLooper.idleMainLooper();
        // Later reads of the queue then see only what row taps start.
        shadowOf(app).clearNextStartedActivities();
        return main.findViewById(R.id.lv_mine);
    }

    private Intent tapRow(ListView rows, int position) {
        // Passes no view and uses the position as the id too, so the row's handler must work from
        // the position alone.
        rows.performItemClick(null, position, position);
        return shadowOf(app).getNextStartedActivity();
    }

    private void switchRow(ListView rows) {
        // getView builds a fresh view for row 0 with no convertView, and its switch button is
        // clicked there, not on the view shown on screen.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_mine_list_switch_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachRowOpensItsScreen() {
        // Registers a package of this name with the shadow package manager before the row 4 tap,
        // whose intent's data string is checked below.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ListView rows = mineRows();
        assertEquals(UsingTutorialActivity.class.getName(), tapRow(rows, 1).getComponent().getClassName());
        assertEquals(ChangeVoiceTutorialActivity.class.getName(), tapRow(rows, 2).getComponent().getClassName());
        tapRow(rows, 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MineShareDialog);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10002&version=1", tapRow(rows, 4).getDataString());

        RecyclerView others = rows.getRootView().findViewById(R.id.rv_mine_other);
        // Creates and binds the holder for position 1 by hand instead of waiting for RecyclerView
        // layout; binding sets up the click that opens the privacy page.
        RecyclerView.ViewHolder privacy = others.getAdapter().createViewHolder(others, 0);
        others.getAdapter().bindViewHolder(privacy, 1);
        privacy.itemView.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(MineProtocalActivity.class.getName(), page.getComponent().getClassName());
        // The page receives its address as the "url" extra.
        assertEquals(app.getString(R.string.privacy_protocol_url), page.getStringExtra("url"));
    }

    @Test
    public void theFloatWindowSwitchShowsAndStopsItAndIsKept() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView rows = mineRows();
        switchRow(rows);
        assertTrue("without the overlay permission it is asked for first",
                ShadowDialog.getLatestDialog() instanceof ApplyFloatWindowPermissionDialog);
        // Cancelling the permission dialog must turn the switch item back off.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_cancel).performClick();
        assertFalse("a cancel puts the switch back", ((MineListItem) rows.getAdapter().getItem(0)).isSwitchOn());
        switchRow(rows);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_authorize).performClick();
        ShadowLooper.idleMainLooper();
        // Authorize opens the overlay settings, but drawing over apps is still denied, so the
        // switch stays off and false stays saved.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse("so does a refusal", ((MineListItem) rows.getAdapter().getItem(0)).isSwitchOn());
        assertFalse(PreferencesUtil.getFloatWindowStatus());

        // With overlays allowed, a new main screen is built so its rows start from the new
        // setting.
        ShadowSettings.setCanDrawOverlays(true);
        rows = mineRows();
        switchRow(rows);
        assertTrue(PreferencesUtil.getFloatWindowStatus());
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Another freshly built mine tab shows the switch on, read back from the saved status.
        assertTrue(((MineListItem) mineRows().getAdapter().getItem(0)).isSwitchOn());

        // A second click on the same rows turns it off, saves false and stops FloatService.
        switchRow(rows);
        assertFalse(PreferencesUtil.getFloatWindowStatus());
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
