/*
 * Exercises the voice-pack category page against the local test server inherited from
 * LocalServerTest: paging, pull to refresh, refused answers, recreation, and the locked-pack flow
 * through dialogs and rewarded ads. showPage hosts the fragment in a bare activity and fills the
 * fields the helpers share, so every test must call it (directly or through showHotPage) before
 * rows, footer or clickPack. Because Robolectric does no real layout, scrolling and clicks first
 * measure the list into a fixed window. Some tests swap in a TestServer that refuses calls and
 * always restore the shared server in a finally block.
 */
package com.mivivel.business.voicepackage.anchor;

import static com.mivivel.localserver.LocalServerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.mivivel.business.mine.belmera.BelmeRaActivity;
import com.mivivel.business.voicepackage.VoicePackageCategoryItem;
import com.mivivel.business.voicepackage.VoicePackagePresenter;
import com.mivivel.business.voicepackage.detail.VoicePackDetailActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.data.items.ConfigItem;
import com.mivivel.dialog.NeedVipDialog;
import com.mivivel.dialog.TakeVipSuccessDialog;
import com.mivivel.dialog.VoiceUnlockDialog;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.net.NetWork;
import com.mivivel.net.TestServer;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoicePackAnchorFragmentTest extends LocalServerTest {

    private ActivityController<AppCompatActivity> host;
    private VoicePackAnchorFragment fragment;
    private LRecyclerView list;

    @Before
    public void setUp() throws Exception {
        // NeedVipDialog.step is static, so it is set to 1 before each test. That way the three-ad
        // sequence always starts from its first step.
        NeedVipDialog.step = 1;
    }

    /** The "Hot" category's page in an activity, with its first page of packs loaded. */
    private void showHotPage() throws InterruptedException {
        showPage(1);
    }

    /**
     * The category carries only its id. commitNow attaches the fragment synchronously, so its list
     * exists for findViewById straight away.
     */
    private void showPage(int categoryId) throws InterruptedException {
        VoicePackageCategoryItem category = new VoicePackageCategoryItem();
        category.id = categoryId;
        fragment = new VoicePackAnchorFragment(category, "voicepage");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = host.get().findViewById(R.id.lrv_anchor);
        // Six rows is one page: 13 echo packs load as 6, then 12, then 13.
        await(() -> rows() == 6);
        assertEquals(6, rows());
    }

    /** An answer the server gives when it refuses a call. */
    public static final String REFUSED = "200 {\"error\":-1,\"message\":\"busy\",\"data\":\"\"}";

    /** Stops a server that stood in for the class's local server, and points the app back at it. */
    public static void restoreServer(TestServer standIn) {
        standIn.stop();
        // Points the property that NetWork reads its base URL from back at the shared server.
        System.setProperty(NetWork.SERVER_PROPERTY, server.getBaseUrl());
    }

    private int rows() {
        // The adapter wraps the packs with one header and one footer item. Removing them leaves
        // the pack count, and for the same reason clickPack adds 1 to skip the header.
        return list.getAdapter().getItemCount() - 2;
    }

    /**
     * Measures exactly 480 wide by the given height and lays out at that size, so the list binds
     * only the rows that fit the window.
     */
    private static void layout(LRecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** Scrolls a short window over the list to its end, as a finger would. */
    public static void scrollToEnd(LRecyclerView list) {
        // A 200-pixel window keeps the end of the list off screen. The huge scroll then reaches
        // the end, and the second layout binds the footer that loading added.
        layout(list, 200);
        list.scrollBy(0, 100_000);
        layout(list, 200);
    }

    /** Scrolls back to the top, then drags the list down and lets go, as a finger pulls to refresh. */
    public static void pullToRefresh(LRecyclerView list) {
        list.scrollToPosition(0);
        layout(list, 200);
        // Down at y 0, moving to y 1000 and lifting there: a drag far longer than the 200-pixel
        // window.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
    }

    /** Packs "Echo 0" to "Echo 12" in category 99 on the server: three pages' worth. */
    public static void addEchoPacks() {
        JSONArray packs = server.data.getJSONArray("packs");
        for (int i = 0; i < 13; i++) {
            // Each pack is cloned from the first, so changing id, cid and title leaves the
            // original record unchanged. Ids run from 200 to 212.
            JSONObject pack = (JSONObject) packs.getJSONObject(0).clone();
            pack.put("id", 200 + i);
            pack.put("cid", 99);
            pack.put("title", "Echo " + i);
            packs.add(pack);
        }
    }

    private String footer() {
        View footer = list.getChildAt(list.getChildCount() - 1);
        // Returns null when the last child is a pack row, so the awaits that call this keep
        // polling.
        return footer instanceof TextView ? ((TextView) footer).getText().toString() : null;
    }

    private void clickPack(int position) {
        // A 4000-pixel window makes sure the target row is bound before it is looked up.
        layout(list, 4000);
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
        // The step is recorded so the test can check that showing the ad alone does not advance
        // it.
        int step = NeedVipDialog.step;
        ActivityController<? extends Activity> ad = Robolectric.buildActivity(screen, adIntent).setup();
        ShadowLooper.idleMainLooper();
        ViewGroup content = ad.get().findViewById(android.R.id.content);
        assertEquals("the ad shows", "AD", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
        assertEquals("counted only once the ad ends", step, NeedVipDialog.step);
        // Six seconds of looper time lets the ad's timer run out, so the screen finishes and sets
        // its result.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(ad.get().isFinishing());
        // Robolectric does not route results by itself. This hands the ad's result code and intent
        // to the host as the framework would, and the next idle runs the handling.
        shadowOf(host.get()).receiveResult(adIntent, shadowOf(ad.get()).getResultCode(), shadowOf(ad.get()).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void categoryPageListsPacksPagesOnAndSaysWhenThereIsNoMore() throws Exception {
        // RechargeMode 0 is MODE_FREE (see ConfigInfoTest), so tapping a pack goes straight to its
        // detail screen.
        ConfigInfo.getInstance().setConfigItem(JSON.parseObject("{\"RechargeMode\":0}", ConfigItem.class));
        showHotPage();
        scrollToEnd(list);
        // The Hot category has a seventh pack, so one scroll adds one row. The next scroll finds
        // nothing more and the footer says "No more".
        await(() -> rows() == 7);
        assertEquals(7, rows());
        scrollToEnd(list);
        await(() -> "No more".equals(footer()));
        assertEquals("No more", footer());

        clickPack(6);
        Intent detail = nextStarted();
        assertEquals(VoicePackDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The seventh pack's id is 107; the intent carries the whole pack as JSON under "item".
        assertEquals(107, JSON.parseObject(detail.getStringExtra("item"), VoicePackAnchorItem.class).id);
    }

    @Test
    public void pullingToRefreshAfterThreePagesShowsTheFirstPageAgain() throws Exception {
        addEchoPacks();
        showPage(99);
        // The second page brings 12 rows and the third brings 13.
        for (int rows : new int[] {12, 13}) {
            scrollToEnd(list);
            await(() -> rows() == rows);
        }
        scrollToEnd(list);
        await(() -> "No more".equals(footer()));
        pullToRefresh(list);
        // Refreshing throws the three pages away and reloads page one only.
        await(() -> rows() == 6);
        assertEquals(6, rows());
        scrollToEnd(list); // the refreshed list pages on again
        await(() -> rows() == 12);
        assertEquals(12, rows());
    }

    @Test
    public void aPageTheServerRefusesEndsTheLoadingFooter() throws Exception {
        showHotPage();
        String loading = host.get().getString(R.string.loading_tips);
        TestServer refusing = new TestServer();
        refusing.answers.put("/voice/category", REFUSED);
        try {
            scrollToEnd(list);
            scrollToEnd(list); // brings the grown footer into view
            // The footer shows the loading text first. The await then waits for the refused answer
            // to replace it.
            assertEquals(loading, footer());
            await(() -> !loading.equals(footer()));
            assertNotEquals(loading, footer());
        } finally {
            restoreServer(refusing);
        }
    }

    @Test
    public void categoriesOutliveARefusedAnswerAndLoadOnTheNextRequest() throws Exception {
        // A presenter with no view. The listener records each category list it delivers, including
        // a null one.
        VoicePackagePresenter presenter = new VoicePackagePresenter(null);
        List<List<VoicePackageCategoryItem>> lists = new ArrayList<>();
        presenter.setListListener((titles, list) -> lists.add(list));
        TestServer refusing = new TestServer();
        refusing.answers.put("/voice/category", REFUSED);
        try {
            presenter.request(null);
            await(() -> !lists.isEmpty());
        } finally {
            restoreServer(refusing);
        }
        // The refused answer arrives as a null list. The next request, against the restored
        // server, then loads the categories with "Hot" first.
        assertNull(lists.get(0));
        presenter.request(null);
        await(() -> lists.size() == 2);
        assertEquals("Hot", presenter.categoryTitleList.get(0));
    }

    @Test
    public void aRecreatedPageListsItsCategoryAgain() throws Exception {
        showHotPage();
        host.recreate();
        // Recreation replaces the activity and its views, so the list must be looked up again from
        // the new activity.
        list = host.get().findViewById(R.id.lrv_anchor);
        await(() -> rows() == 6);
        assertEquals(6, rows());
    }

    @Test
    public void lockedPackOpensVipScreenOrLeadsThroughThreeFreeAdsToTheSuccessDialog() throws Exception {
        // RechargeMode 3 is MODE_FREE_VIP_AND_AD, which offers both the VIP screen and the ads.
        ConfigInfo.getInstance().setConfigItem(JSON.parseObject("{\"RechargeMode\":3,\"AuditMode\":0,\"priorityAdPlatform\":1}", ConfigItem.class));
        showHotPage();

        clickPack(0);
        // The first dialog button leads to the VIP screen.
        dialog().findViewById(R.id.rl_dialog_button1).performClick();
        assertEquals(BelmeRaActivity.class.getName(), nextStarted().getComponent().getClassName());

        clickPack(0);
        for (int ad = 1; ad <= 3; ad++) {
            assertTrue(dialog() instanceof NeedVipDialog);
            // The first round taps button 2 to start an ad. The later rounds tap button 1. Each
            // round runs the ad to its end.
            dialog().findViewById(ad == 1 ? R.id.tv_dialog_button2 : R.id.rl_dialog_button1).performClick();
            watchAd(nextStarted(), VoicePackageAnchorUnlockedAdActivity.class);
        }
        assertTrue(dialog() instanceof TakeVipSuccessDialog);

        // Pausing and resuming makes the page look at the pack's state again before the next
        // click.
        host.pause().resume();
        clickPack(0);
        assertTrue("the server grants no VIP: the pack stays locked", dialog() instanceof NeedVipDialog);
    }

    @Test
    public void rewardedVideoUnlocksThePackForTwelveHours() throws Exception {
        ConfigInfo.getInstance().setConfigItem(JSON.parseObject("{\"priorityAdPlatform\":2}", ConfigItem.class));
        showHotPage();
        Intent video = new Intent(host.get(), VideoLanguageUnlockActivity.class);
        // The fragment starts the video itself with AD_REWARD_REQUEST_CODE, so the result comes
        // back to the fragment.
        fragment.startActivityForResult(video, VoicePackAnchorFragment.AD_REWARD_REQUEST_CODE);
        watchAd(nextStarted(), VideoLanguageUnlockActivity.class);

        // The reward stores a time under "cur_time_date101", which must fall within the last
        // twelve hours.
        assertTrue(CacheUtil.isWithinHours(12, CacheUtil.getValue("cur_time_date101")));
        assertTrue(dialog() instanceof VoiceUnlockDialog);
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(VoicePackDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
