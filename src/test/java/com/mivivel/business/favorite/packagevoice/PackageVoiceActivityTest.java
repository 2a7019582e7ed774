/*
 * Robolectric tests of the favourite-voices screen, run against the local test server that
 * LocalServerTest provides. setUp registers one favourite voice whose URL points at that server
 * and builds that voice's row view from the list adapter. One test taps play and waits for the
 * download file to fill. The other taps send, picks the first app in the share dialog and
 * confirms, then checks the started AutoSendService intent and the app activity that was launched.
 */
package com.mivivel.business.favorite.packagevoice;

import static com.mivivel.localserver.LocalServerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.business.favorite.FavoriteManager;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.realtime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

/** The favourite voices screen with one favourite voice that is not downloaded yet. */
@RunWith(RobolectricTestRunner.class)
public class PackageVoiceActivityTest extends LocalServerTest {

    /**
     * Row view for position 0, built straight from the adapter with no recycled view; tests click
     * its buttons without attaching it to a window.
     */
    private View row;

    @Before
    public void setUp() throws Exception {
        VoicePackDetailItem voice = new VoicePackDetailItem();
        // The id 1001 ties the steps together: both the download path and the voiceId extra are
        // checked against it.
        voice.id = 1001;
        voice.title = "Hello";
        voice.url = server.getBaseUrl() + "/files/voice1.mp3";
        FavoriteManager.addFavorite(voice);
        PackageVoiceActivity activity = Robolectric.buildActivity(PackageVoiceActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.lv_package_voice);
        row = rows.getAdapter().getView(0, null, rows);
    }

    @Test
    public void firstPlayDownloadsTheVoice() throws Exception {
        row.findViewById(R.id.ib_play).performClick();
        File file = new File(AudioFileManager.getDownloadFilePath(1001));
        // The download runs asynchronously, so this polls until bytes have been written before
        // asserting.
        await(() -> file.length() > 0);
        assertTrue(file.length() > 0);
    }

    @Test
    public void sendsAVoiceToAnAppFromTheShareRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Registers an activity with a MAIN/LAUNCHER filter so the share dialog has an app to list
        // at position 0.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Main");
        pm.addActivityIfNotPresent(qq);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(qq, launcher);

        row.findViewById(R.id.ib_send).performClick();
        RecyclerView icons = ShadowDialog.getLatestDialog().findViewById(R.id.rv_share_apps_list);
        // No window lays out the dialog's list here, so it is measured and laid out by hand;
        // without a layout, findViewHolderForAdapterPosition has no holder to return.
        icons.measure(0, 0);
        icons.layout(0, 0, 480, 100);
        icons.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Confirms in the dialog that follows, which starts the send.
        ShadowDialog.getLatestDialog().findViewById(R.id.rcb_dialog_down).performClick();

        // The service is started only after the voice is on disk, as the filepath check below
        // shows, so this waits for it.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(AutoSendService.class.getName(), send.getComponent().getClassName());
        assertEquals(1001, send.getIntExtra("voiceId", 0));
        assertTrue(new File(send.getStringExtra("filepath")).length() > 0);
        // Besides the service, the chosen app's component is started as an activity.
        assertEquals(qq, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
