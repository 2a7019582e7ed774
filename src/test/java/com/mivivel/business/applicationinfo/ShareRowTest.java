/*
 * Holds two tests of sharing a voice to other apps. The first fakes an installed app, opens the
 * app list screen with an audio path and taps that app's tile. It expects the app stored first in
 * the share list, shown at index 2 of a share dialog, and removed again by its button in the
 * added-apps list. The second opens the share dialog directly, taps an app and passes the tutorial
 * dialog, then expects that app launched, AutoSendService started with the file path and both
 * dialogs closed.
 */
package com.mivivel.business.applicationinfo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.dialog.ShareAppVoiceDialog;
import com.mivivel.dialog.UsingTutorialDialog;
import com.mivivel.realtime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareRowTest {

    /**
     * Registers a launcher activity and an icon for the package in Robolectric's package manager,
     * so the app's listing code can find it as installed.
     */
    private static void install(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // Adds the activity only if absent, so installing the same package twice adds no
        // duplicate.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        pm.setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    /** Taps the grid's tile of the app packageName. */
    private static void tap(GridView grid, String packageName) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every tile whose package matches is clicked; with no match nothing is clicked and
            // the test fails later on its asserts.
            if (packageName.equals(((ApplicationListItem) adapter.getItem(i)).getPackageName())) {
                // The adapter's view is built fresh and clicked directly, without laying out the
                // grid.
                adapter.getView(i, null, grid).performClick();
            }
        }
    }

    @Test
    public void anInstalledAppIsAddedToTheShareRowAndRemoved() throws Exception {
        install("com.example.chat");
        ApplicationListActivity activity = Robolectric.buildActivity(ApplicationListActivity.class,
                new Intent().putExtra("audioFile", "/voices/1.mp3")).setup().get();
        tap(activity.findViewById(R.id.gv_installed_apps), "com.example.chat");

        // The tapped app becomes element 0 of the stored share list.
        assertEquals("com.example.chat", ApplicationListPresent.getApplicationList().get(0).getPackageName());
        ShareAppVoiceDialog row = (ShareAppVoiceDialog) ShadowDialog.getLatestDialog();
        assertEquals("/voices/1.mp3", row.audioFilePath);
        // The new app sits at index 2 of the row's list; the two entries before it are not checked
        // here.
        assertEquals("com.example.chat", row.listDatas.get(2).getPackageName());

        RecyclerView added = activity.findViewById(R.id.rv_added_apps);
        // The added-apps list is driven by hand: one holder is created and bound to row 0, the
        // only added app.
        RecyclerView.ViewHolder holder = added.getAdapter().createViewHolder(added, 0);
        added.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.btn_add).performClick();
        // Removing the last app leaves the stored list null rather than empty.
        assertNull(ApplicationListPresent.getApplicationList());
        assertEquals(0, added.getAdapter().getItemCount());
    }

    @Test
    public void aVoiceIsSentToTheAppTappedInTheShareRow() {
        install("com.tencent.mobileqq");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareAppVoiceDialog dialog = new ShareAppVoiceDialog(activity, "/voices/2.mp3");
        dialog.show();
        // Page 0 of the dialog's pager holds the grid of apps.
        tap((GridView) dialog.viewPagerList.get(0), "com.tencent.mobileqq");
        UsingTutorialDialog tutorial = (UsingTutorialDialog) ShadowDialog.getLatestDialog();
        // Tapping this app first shows a tutorial dialog, and its button continues the send.
        tutorial.findViewById(R.id.rcb_dialog_down).performClick();

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The launch and the service start are read from the shadow application's separate queues
        // of started activities and services.
        assertEquals("com.tencent.mobileqq", app.getNextStartedActivity().getComponent().getPackageName());
        Intent send = app.getNextStartedService();
        assertEquals(AutoSendService.class.getName(), send.getComponent().getClassName());
        assertEquals("/voices/2.mp3", send.getStringExtra("filepath"));
        // Both dialogs must be dismissed once the send has started.
        assertTrue(!dialog.isShowing() && !tutorial.isShowing());
    }
}
