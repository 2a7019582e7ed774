/*
 * Checks three dialogs in a bare activity. Sharing to WeChat shows a "not installed" toast and
 * closes the share dialog. The VIP success dialog shows an ad that arrives after it opens. The
 * effect-name field drops a typed space without moving the cursor.
 */
package com.mivivel.dialog;

import android.app.Activity;

import com.mivivel.realtime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MineShareDialogTest {

    @Test
    public void sharingTheAppToWeChatSaysItIsNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MineShareDialog dialog = new MineShareDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.iv_share_wechat_monment).performClick();
        // Runs the posted toast and dismissal before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.wechat_is_not_installed), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theVipSuccessDialogShowsAnAdThatArrivesAfterItOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TakeVipSuccessDialog dialog = new TakeVipSuccessDialog(activity);
        dialog.show();
        // The ad is added asynchronously, so the looper is idled before counting the container's
        // single child.
        ShadowLooper.idleMainLooper();
        assertEquals(1, dialog.ttadAdContainer.getChildCount());
    }

    @Test
    public void aSpaceTypedIntoTheEffectNameIsDroppedAndTheCursorStaysAfterTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SaveEffectNameDialog dialog = new SaveEffectNameDialog(activity);
        dialog.show();
        dialog.etName.setText("ab");
        // Inserts a space at the end, index 2, as typing would. The field drops it, giving "ab",
        // and the cursor stays at position 2.
        dialog.etName.getText().insert(2, " ");
        assertEquals("ab", dialog.etName.getText().toString());
        assertEquals(2, dialog.etName.getSelectionStart());
    }
}
