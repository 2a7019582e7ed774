/*
 * Exercises the customized-dubbing screens under Robolectric against a local DubServer, which is
 * created before each test and stopped after it. server.signIn switches the acting user between
 * steps, so one test can play the order owner and several dubbers in turn. server.work(id) and
 * server.lastWork() return the server's JSON records, which the tests both assert on and edit
 * directly, for example to set a status. paidOrder and apply build the owner's order and a
 * dubber's application through presenters instead of the UI. Waits on background requests go
 * through LocalServerTest.awaitHolds.
 */
package com.mivivel.business.dub.customized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.benefit.DubBenefitActivity;
import com.mivivel.business.dub.customized.wantaccept.OrderPresenter;
import com.mivivel.business.dub.customized.wantaccept.WantAcceptActivity;
import com.mivivel.business.dub.customized.wantaccept.WantAcceptFormActivity;
import com.mivivel.business.dub.customized.wantaccept.personalresult.PersonalResultActivity;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderDetailActivity;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderItem;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderListActivity;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderPresenter;
import com.mivivel.business.dub.customized.wantcustoized.VoiceItemAdapter;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.dub.customized.wantcustoized.PublishCustomizedActivity;
import com.mivivel.business.dub.customized.wantcustoized.PublishSuccessActivity;
import com.mivivel.business.dub.customized.wantcustoized.WantCustomizedActivity;
import com.mivivel.business.dub.customized.wantcustoized.WantCustomizedFormActivity;
import com.mivivel.business.favorite.FavoriteManager;
import com.mivivel.business.login.LoginActivity;
import com.mivivel.factory.ThreadPoolFactory;
import com.mivivel.localserver.DubServer;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.realtime.R;
import com.mivivel.widget.CommonTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CustomizedTest {

    /**
     * Replaced in every setUp, so no order or sign-in carries over between tests.
     */
    private DubServer server;

    @Before
    public void setUp() throws Exception {
        server = new DubServer();
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's instance starts fresh.
        server.stop();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        // Reads from whichever dialog was shown most recently, so it must be called right after
        // the step that opens it.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    private static FragmentActivity host(Fragment page) {
        // commitNow attaches the fragment synchronously, so its views can be found as soon as host
        // returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    private static void select(CommonTabLayout tabs, int position) {
        tabs.setCurrentItem(position);
        // Runs the work posted by the tab change before the caller looks up the newly shown list.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void entriesAskForSignInThenOpenTheirScreensAndTheBenefitPage() {
        FragmentActivity host = host(new CustomizedFragment());
        // Before any sign-in the accept entry leads to the login screen instead of its own page.
        assertEquals(LoginActivity.class.getName(), DubServer.clickStarts(host, host.findViewById(R.id.rl_want_accept)).getComponent().getClassName());
        server.signIn("13800000001");
        assertEquals(WantCustomizedActivity.class.getName(), DubServer.clickStarts(host, host.findViewById(R.id.rl_want_customized)).getComponent().getClassName());
        assertEquals(WantAcceptActivity.class.getName(), DubServer.clickStarts(host, host.findViewById(R.id.rl_want_accept)).getComponent().getClassName());
        Intent benefit = DubServer.clickStarts(host, host.findViewById(R.id.tv_look_benefit));
        // Builds the benefit page from the very intent the entry started, so any extras it carries
        // reach the page.
        DubBenefitActivity page = Robolectric.buildActivity(DubBenefitActivity.class, benefit).setup().get();
        assertEquals(page.getString(R.string.dub_benefit_content), text(page.getWindow().getDecorView(), R.id.tv_benefit_content));
    }

    @Test
    public void publishedOrderIsCheckedThenStaysUnpaidWithPayAgain() throws Exception {
        server.signIn("13800000011");
        WantCustomizedActivity mine = Robolectric.buildActivity(WantCustomizedActivity.class).setup().get();
        Intent formIntent = DubServer.clickStarts(mine, mine.findViewById(R.id.tv_want_customized_publish));
        WantCustomizedFormActivity form = Robolectric.buildActivity(WantCustomizedFormActivity.class, formIntent).setup().get();
        ((EditText) form.findViewById(R.id.et_vp_name)).setText("Good night");
        ((EditText) form.findViewById(R.id.et_voice_titles)).setText("Good night\nSweet dreams");
        DubServer.pick(form, form.findViewById(R.id.iv_vp_pic), "cover.png", new byte[]{7, 7});
        PublishCustomizedActivity publish = Robolectric.buildActivity(PublishCustomizedActivity.class,
                DubServer.clickStarts(form, form.findViewById(R.id.tv_next))).setup().get();

        DubServer.tap(publish.findViewById(R.id.tv_confirm_publish));
        // With the requirement and price still empty, publishing is refused with the
        // missing-information tip.
        assertEquals(publish.getString(R.string.publish_info_null), dialogText(R.id.tv_dialog_tips_content));
        ((EditText) publish.findViewById(R.id.et_publish_require)).setText("A calm voice");
        ((EditText) publish.findViewById(R.id.et_publish_price)).setText("0");
        DubServer.tap(publish.findViewById(R.id.tv_confirm_publish));
        // A price of 0 is refused as out of range.
        assertEquals(publish.getString(R.string.price_not_in_area), dialogText(R.id.tv_dialog_tips_content));

        ((EditText) publish.findViewById(R.id.et_publish_price)).setText("30");
        DubServer.tap(publish.findViewById(R.id.tv_confirm_publish));
        Dialog pay = ShadowDialog.getLatestDialog();
        // A valid price opens the pay dialog, which shows it with the currency sign.
        assertEquals("￥30", text(pay.getWindow().getDecorView(), R.id.tv_price));
        DubServer.lastStarted(publish);
        DubServer.tap(pay.findViewById(R.id.tv_pay));    // Alipay, the first method; its stand-in answers cancelled
        // Polls until the payment outcome starts an activity.
        LocalServerTest.awaitHolds(() -> Shadows.shadowOf(publish).peekNextStartedActivity() != null);
        Intent result = DubServer.lastStarted(publish);
        assertEquals(0, result.getIntExtra("type", -1));
        JSONObject order = server.work(result.getIntExtra("vpId", 0));
        // The payment was cancelled, so the order keeps status 0.
        assertEquals(0, order.getIntValue("status"));
        // Two entries, one per line of the titles field, which held two newline-separated lines.
        assertEquals(2, order.getJSONArray("voiceTitleItems").size());
        // The picked cover was uploaded and stored under the server's upload path.
        assertTrue(order.getString("orderImgUrl").startsWith("/upload/"));

        PublishSuccessActivity unpaid = Robolectric.buildActivity(PublishSuccessActivity.class, result).setup().get();
        assertEquals(unpaid.getString(R.string.publish_pay_canceled), text(unpaid.getWindow().getDecorView(), R.id.tv_pay_status));
        assertEquals(unpaid.getString(R.string.publish_error_info), text(unpaid.getWindow().getDecorView(), R.id.tv_go_info));

        WantCustomizedActivity again = Robolectric.buildActivity(WantCustomizedActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.rv_mine_customized_list);
        LocalServerTest.awaitHolds(() -> list.getAdapter().getItemCount() == 1);
        // Reopening the owner's list shows the single unpaid order with the pay action on its row.
        assertEquals(again.getString(R.string.dub_pay), text(DubServer.row(list, 0), R.id.tv_order_action));
    }

    /** A paid order of the signed-in user, with its id. */
    private int paidOrder() {
        DubOrderItem item = new DubOrderItem();
        item.orderVoicePackage = "Hello pack";
        item.orderPrice = "20";
        item.voiceTitleItems = new ArrayList<>();
        MadeVoiceItem line = new MadeVoiceItem();
        line.title = "Hello";
        item.voiceTitleItems.add(line);
        ApplyOrderPresenter presenter = new ApplyOrderPresenter();
        // The callback is null, so completion is polled through isOrderCreated instead.
        presenter.createOrder(item, null);
        LocalServerTest.awaitHolds(presenter::isOrderCreated);
        int id = presenter.getResourceItem().id;
        // Edits the server's record directly to mark the order paid.
        server.work(id).put("status", 1);    // paid: the payment stand-ins never pay
        // The order belongs to whoever was signed in when paidOrder ran.
        return id;
    }

    /** The signed-in dubber takes the order and sends one recording for it. */
    private void apply(int vpId) throws Exception {
        AtomicBoolean taken = new AtomicBoolean();
        // The dubber must take the order before voices can be submitted for it.
        new OrderPresenter().accept(vpId, () -> taken.set(true));
        LocalServerTest.awaitHolds(taken::get);
        ApplyOrderPresenter presenter = new ApplyOrderPresenter();
        MadeVoiceItem voice = new MadeVoiceItem();
        voice.codeName = "Hello";
        presenter.submitVoices(vpId, java.util.Collections.singletonList(voice), null);
        // submitVoices creates a resource item with one entry; its ids are needed for the upload
        // below.
        LocalServerTest.awaitHolds(() -> presenter.getResourceItem() != null);
        java.io.File file = java.io.File.createTempFile("hello", ".mp3");
        // Four bytes, so later checks can spot the same recording by a file length of 4.
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        AtomicBoolean sent = new AtomicBoolean();
        // Sends the file for the first voice entry of this application, with type 2.
        presenter.uploadFile(presenter.getResourceItem().resourceItems.get(0).id, presenter.getResourceItem().id, 2, file.getPath(), () -> sent.set(true));
        LocalServerTest.awaitHolds(sent::get);
    }

    @Test
    public void ownerRejectsOneApplicantAgreesToTheOtherTriesAndDownloadsVoices() throws Exception {
        // One owner creates the order, two dubbers each apply, and the owner signs in again to
        // review both.
        server.signIn("13800000021");
        int vpId = paidOrder();
        server.signIn("13800000022");
        apply(vpId);
        server.signIn("13800000023");
        apply(vpId);
        server.signIn("13800000021");

        Intent open = new Intent().putExtra("vpId", vpId);
        ApplyOrderListActivity applicants = Robolectric.buildActivity(ApplyOrderListActivity.class, open).setup().get();
        RecyclerView list = applicants.findViewById(R.id.rv_apply_list);
        // Both applications must be listed before rows can be tapped.
        LocalServerTest.awaitHolds(() -> list.getAdapter().getItemCount() == 2);

        Intent tryIt = DubServer.clickStarts(applicants, DubServer.row(list, 0).findViewById(R.id.tv_apply_try));
        ApplyOrderDetailActivity trial = Robolectric.buildActivity(ApplyOrderDetailActivity.class, tryIt).setup().get();
        RecyclerView voices = trial.findViewById(R.id.rv_want_accept);
        LocalServerTest.awaitHolds(() -> voices.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, trial.findViewById(R.id.tv_try_listen_tips).getVisibility());
        DubServer.tap(DubServer.row(voices, 0));    // downloaded, then played over the background
        int voiceId = ((VoiceItemAdapter) voices.getAdapter()).getItem(0).id;
        // The voice counts as downloaded once the local file holds the uploaded 4 bytes.
        LocalServerTest.awaitHolds(() -> new java.io.File(AudioFileManager.getDubDownloadFilePath(voiceId)).length() == 4);

        DubServer.tap(DubServer.row(list, 1).findViewById(R.id.tv_apply_reject));
        // Rejecting only takes effect after the confirm button in the dialog it opens.
        DubServer.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tips_double_confirm));
        // The rejected applicant drops out, leaving one row.
        LocalServerTest.awaitHolds(() -> list.getAdapter().getItemCount() == 1);
        DubServer.tap(DubServer.row(list, 0).findViewById(R.id.tv_apply_agree));
        DubServer.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tips_double_confirm));
        // Agreeing is confirmed the same way; it is complete once the row offers the download
        // action.
        LocalServerTest.awaitHolds(() -> DubServer.row(list, 0).findViewById(R.id.tv_apply_download).getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getItemCount());    // the reloaded list leaves the rejected dubber out

        Intent download = DubServer.clickStarts(applicants, DubServer.row(list, 0).findViewById(R.id.tv_apply_download));
        ApplyOrderDetailActivity detail = Robolectric.buildActivity(ApplyOrderDetailActivity.class, download).setup().get();
        RecyclerView agreed = detail.findViewById(R.id.rv_want_accept);
        LocalServerTest.awaitHolds(() -> agreed.getAdapter().getItemCount() == 1);
        DubServer.tap(detail.findViewById(R.id.tv_download));
        // Downloading stores the application as a favourite once every voice has arrived.
        LocalServerTest.awaitHolds(() -> FavoriteManager.getApplyOrders().size() == 1);
        // The stored voice points at a local file holding the same 4 bytes.
        assertTrue(new java.io.File(FavoriteManager.getApplyOrders().get(0).voiceItems.get(0).sourceUrl).length() == 4);
    }

    @Test
    public void downloadTappedAgainBeforeTheFirstDownloadsEndStoresNoFavouriteWithAVoiceTwice() throws Exception {
        server.signIn("13800000041");
        int vpId = paidOrder();
        server.signIn("13800000042");
        apply(vpId);
        // The application that apply just sent.
        JSONObject application = server.lastWork();
        JSONObject unsent = new JSONObject();    // a second line whose recording has not come yet
        // A new id (1 << 20 = 1048576) for the added voice entry.
        unsent.put("id", 1 << 20);
        unsent.put("title", "Bye");
        // An empty source means there is no recording to download for this entry.
        unsent.put("sourceUrl", "");
        application.getJSONArray("voices").add(unsent);
        // Status 1 on both the server record and the item below marks the application as agreed.
        application.put("status", 1);
        server.signIn("13800000041");

        ApplyOrderItem agreed = new ApplyOrderItem(application.getIntValue("id"), application.getIntValue("userId"), "Hello pack", null);
        agreed.vpId = vpId;
        agreed.status = 1;
        // Opens the detail page straight from the item passed as JSON, skipping the applicant
        // list.
        Intent open = new Intent().putExtra("item", GsonUtils.toJson(agreed));
        ApplyOrderDetailActivity detail = Robolectric.buildActivity(ApplyOrderDetailActivity.class, open).setup().get();
        RecyclerView voices = detail.findViewById(R.id.rv_want_accept);
        LocalServerTest.awaitHolds(() -> voices.getAdapter().getItemCount() == 2);
        // Cast to read the pool's completed-task count, which tracks how far the downloads have
        // got.
        ThreadPoolExecutor downloads = (ThreadPoolExecutor) ThreadPoolFactory.getThreadPool();
        long done = downloads.getCompletedTaskCount();
        // Moves the clock a second ahead so the first tap is not swallowed by the click debounce.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        detail.findViewById(R.id.tv_download).performClick();
        // Waits, for ten seconds at most, until two more tasks have completed, while their
        // main-thread results stay queued because the looper is not run.
        for (int i = 0; i < 1000 && downloads.getCompletedTaskCount() < done + 2; i++) {    // both ended, their answers not yet handled
            Thread.sleep(10);
        }
        // Advances the clock by one second without running queued callbacks, so the second tap is
        // accepted while the first tap's results are still pending.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));    // past the debounce, the looper still unrun
        detail.findViewById(R.id.tv_download).performClick();
        ShadowLooper.idleMainLooper();
        // No favourite is stored, because one voice never got a file.
        assertTrue(FavoriteManager.getApplyOrders().isEmpty());    // "Bye" was never downloaded
    }

    @Test
    public void dubberFavouritesAndTakesAnOpenOrderThenSubmitsItsRecording() throws Exception {
        server.signIn("13800000031");
        WantAcceptActivity accept = Robolectric.buildActivity(WantAcceptActivity.class).setup().get();
        CommonTabLayout tabs = accept.findViewById(R.id.ctl_want_accept);
        select(tabs, 2);
        // The favourites tab starts on its empty view.
        assertEquals(View.VISIBLE, accept.findViewById(R.id.tv_new_null).getVisibility());    // no favourites yet

        select(tabs, 0);
        RecyclerView all = accept.findViewById(R.id.rv_order);
        // Four items: the two open orders plus a header and a footer, so row 1 is the first order.
        LocalServerTest.awaitHolds(() -> all.getAdapter().getItemCount() == 4);    // the two open orders, header and footer
        DubServer.tap(DubServer.row(all, 1).findViewById(R.id.tv_order_favorite));

        select(tabs, 2);
        RecyclerView favourites = accept.findViewById(R.id.rv_order);
        assertEquals(View.VISIBLE, favourites.getVisibility());
        // One favourite plus header and footer.
        assertEquals(3, favourites.getAdapter().getItemCount());
        Intent take = DubServer.clickStarts(accept, DubServer.row(favourites, 1).findViewById(R.id.tv_order_action));
        WantAcceptFormActivity form = Robolectric.buildActivity(WantAcceptFormActivity.class, take).setup().get();
        DubServer.tap(form.findViewById(R.id.tv_accept));
        // The form finishes once the order has been taken.
        LocalServerTest.awaitHolds(form::isFinishing);
        select(tabs, 0);    // the taken order is no longer offered
        RecyclerView open = accept.findViewById(R.id.rv_order);
        // One open order is left besides the header and footer.
        LocalServerTest.awaitHolds(() -> open.getAdapter().getItemCount() == 3);

        select(tabs, 1);
        RecyclerView taken = accept.findViewById(R.id.rv_order);
        // The taken tab lists the one order between header and footer.
        LocalServerTest.awaitHolds(() -> taken.getAdapter().getItemCount() == 3);
        Intent results = DubServer.clickStarts(accept, DubServer.row(taken, 1).findViewById(R.id.tv_order_action));
        PersonalResultActivity result = Robolectric.buildActivity(PersonalResultActivity.class, results).setup().get();
        RecyclerView lines = result.findViewById(R.id.rv_personal_result);
        LocalServerTest.awaitHolds(() -> lines.getAdapter().getItemCount() == 2);
        // Picks a 3-byte recording for the first line of the result page.
        DubServer.pick(result, DubServer.row(lines, 0), "line.mp3", new byte[]{5, 5, 5});
        DubServer.tap(result.findViewById(R.id.tv_submit));
        // Submitting uploads the recording and finishes the page.
        LocalServerTest.awaitHolds(result::isFinishing);
        JSONObject application = server.lastWork();
        // The server's newest record is the application for the order that was opened.
        assertEquals(results.getIntExtra("vpId", 0), application.getIntValue("vpId"));
        assertTrue(application.getJSONArray("voices").getJSONObject(0).getString("sourceUrl").startsWith("/upload/"));
    }
}
