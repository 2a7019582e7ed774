package com.mivivel.business.voicepackage.anchor;

import static com.mivivel.localserver.LocalServerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.mivivel.business.mine.belmera.BelmeRaActivity;
import com.mivivel.business.voicepackage.VoicePackageCategoryItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.data.items.ConfigItem;
import com.mivivel.dialog.NeedVipDialog;
import com.mivivel.dialog.TakeVipSuccessDialog;
import com.mivivel.dialog.VoiceUnlockDialog;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.realtime.R;
import com.mivivel.utils.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoicePackAnchorFragmentTest extends LocalServerTest {

    private ActivityController<AppCompatActivity> host;
    private VoicePackAnchorFragment fragment;
    private LRecyclerView list;

    @Before
    public void setUp() throws Exception {
        NeedVipDialog.step = 1;
    }

    /** The "Hot" category's page in an activity, with its first page of packs loaded. */
    private void showHotPage() throws InterruptedException {
        VoicePackageCategoryItem hot = new VoicePackageCategoryItem();
        hot.id = 1;
        hot.title = "Hot";
        fragment = new VoicePackAnchorFragment(hot, "voicepage");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = host.get().findViewById(R.id.lrv_anchor);
        await(() -> rows() == 6);
        assertEquals(6, rows());
    }

    private int rows() {
        return list.getAdapter().getItemCount() - 2;
    }

    private void layout(int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** Scrolls a short window over the list to its end, as a finger would. */
    private void scrollToEnd() {
        layout(200);
        list.scrollBy(0, 100_000);
        layout(200);
    }

    private String footer() {
        View footer = list.getChildAt(list.getChildCount() - 1);
        return footer instanceof TextView ? ((TextView) footer).getText().toString() : null;
    }

    private void clickPack(int position) {
        layout(4000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position + 1);
        row.itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent nextStarted() {
        return shadowOf(host.get()).getNextStartedActivity();
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the rewarded ad screen the page started, shown, to its end and hands its result back. */
    private void watchAd(Intent adIntent, Class<? extends Activity> screen) {
        int step = NeedVipDialog.step;
        ActivityController<? extends Activity> ad = Robolectric.buildActivity(screen, adIntent).setup();
        ShadowLooper.idleMainLooper();
        ViewGroup content = ad.get().findViewById(android.R.id.content);
        assertEquals("the ad shows", "AD", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
        assertEquals("counted only once the ad ends", step, NeedVipDialog.step);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(ad.get().isFinishing());
        shadowOf(host.get()).receiveResult(adIntent, shadowOf(ad.get()).getResultCode(), shadowOf(ad.get()).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void categoryPageListsPacksPagesOnAndSaysWhenThereIsNoMore() throws Exception {
        ConfigInfo.getInstance().setConfigItem(JSON.parseObject("{\"RechargeMode\":0}", ConfigItem.class));
        showHotPage();
        scrollToEnd();
        await(() -> rows() == 7);
        assertEquals(7, rows());
        scrollToEnd();
        await(() -> "No more".equals(footer()));
        assertEquals("No more", footer());

        clickPack(6);
        Intent detail = nextStarted();
        assertEquals(VoicePackDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(107, JSON.parseObject(detail.getStringExtra("item"), VoicePackAnchorItem.class).id);
    }

    @Test
    public void lockedPackOpensVipScreenOrLeadsThroughThreeFreeAdsToTheSuccessDialog() throws Exception {
        ConfigInfo.getInstance().setConfigItem(JSON.parseObject("{\"RechargeMode\":3,\"AuditMode\":0,\"priorityAdPlatform\":1}", ConfigItem.class));
        showHotPage();

        clickPack(0);
        dialog().findViewById(R.id.rl_dialog_button1).performClick();
        assertEquals(BelmeRaActivity.class.getName(), nextStarted().getComponent().getClassName());

        clickPack(0);
        for (int ad = 1; ad <= 3; ad++) {
            assertTrue(dialog() instanceof NeedVipDialog);
            dialog().findViewById(ad == 1 ? R.id.tv_dialog_button2 : R.id.rl_dialog_button1).performClick();
            watchAd(nextStarted(), VoicePackageAnchorUnlockedAdActivity.class);
        }
        assertTrue(dialog() instanceof TakeVipSuccessDialog);

        host.pause().resume();
        clickPack(0);
        assertTrue("the server grants no VIP: the pack stays locked", dialog() instanceof NeedVipDialog);
    }

    @Test
    public void rewardedVideoUnlocksThePackForTwelveHours() throws Exception {
        ConfigInfo.getInstance().setConfigItem(JSON.parseObject("{\"priorityAdPlatform\":2}", ConfigItem.class));
        showHotPage();
        Intent video = new Intent(host.get(), VideoLanguageUnlockActivity.class);
        fragment.startActivityForResult(video, VoicePackAnchorFragment.AD_REWARD_REQUEST_CODE);
        watchAd(nextStarted(), VideoLanguageUnlockActivity.class);

        assertTrue(CacheUtil.isWithinHours(12, CacheUtil.getValue("cur_time_date101")));
        assertTrue(dialog() instanceof VoiceUnlockDialog);
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(VoicePackDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
