/*
 * Exercises the self-made voice-pack screens and SelfMadePresenter under Robolectric against a
 * local DubServer, which is started and signed in to one user before each test. The tests fill the
 * pack maker through newPack, or seed packs with uploadEmptyPacks, and then check the draft and
 * uploaded lists, the server records, and the presenter's paging and error reporting. host mimics
 * a pager by holding a list fragment at STARTED until its first rows load, and only then resuming
 * it. row and rows skip the list's header and footer items, and footer reads the footer text.
 */
package com.mivivel.business.dub.selfmade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.SelfMadeItem;
import com.mivivel.business.dub.selfmade.madevp.SelfMadeActivity;
import com.mivivel.business.dub.selfmade.worksdetail.WorksDetailActivity;
import com.mivivel.localserver.DubServer;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SelfMadeTest {

    private DubServer server;

    @Before
    public void setUp() throws Exception {
        server = new DubServer();
        server.signIn("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A new pack with its name, a cover with these bytes and two recorded voices. */
    private SelfMadeActivity newPack(String name, byte[] cover) throws Exception {
        // Every pick goes through DubServer.pick, so the cover and both recordings reach the maker
        // as chosen files with these bytes.
        SelfMadeActivity maker = Robolectric.buildActivity(SelfMadeActivity.class).setup().get();
        ((EditText) maker.findViewById(R.id.et_self_made_name)).setText(name);
        DubServer.pick(maker, maker.findViewById(R.id.iv_self_made_pic), "cover.png", cover);
        DubServer.pick(maker, maker.findViewById(R.id.tv_add_voice), "hello.mp3", new byte[]{1, 2, 3});
        DubServer.pick(maker, maker.findViewById(R.id.tv_add_voice), "bye.mp3", new byte[]{4, 5});
        return maker;
    }

    /** Uploads packs "包0", "包1"… with no voices, and waits until the server has them all. */
    private static void uploadEmptyPacks(int count) {
        // Each finished upload increments the counter from its callback, so the wait ends only
        // after all count requests have answered.
        AtomicInteger made = new AtomicInteger();
        for (int i = 0; i < count; i++) {
            SelfMadeItem more = new SelfMadeItem();
            more.title = "包" + i;
            more.voiceItems = new ArrayList<>();
            // Every pack has no voices, so only the pack record is created.
            new SelfMadePresenter(null).requestUploadSM(0, more, null, made::incrementAndGet);
        }
        LocalServerTest.awaitHolds(() -> made.get() == count);
    }

    /** Hosts the page as the pager does: created first, resumed once it shows this many rows. */
    private static FragmentActivity host(Fragment page, int rows) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Capping the lifecycle at STARTED keeps onResume from running until the first load has
        // filled the list.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page)
                .setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow();
        // Example: host(page, 6) waits until six rows are shown between header and footer, then
        // resumes the page.
        LocalServerTest.awaitHolds(() -> rows(host) == rows);
        host.getSupportFragmentManager().beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow();
        return host;
    }

    private static String footer(RecyclerView list) {
        // Lays out the list at 480 × 4000 so its children exist and the last one is the footer.
        list.layout(0, 0, 480, 4000);
        View last = list.getChildAt(list.getChildCount() - 1);
        // Returns an empty string when the last child is not a TextView.
        return last instanceof TextView ? ((TextView) last).getText().toString() : "";
    }

    private static View row(FragmentActivity host, int position) {
        // Adds 1 to skip the header row.
        return DubServer.row(host.findViewById(R.id.lrv_self_made_anchor), position + 1);
    }

    private static int rows(FragmentActivity host) {
        // Subtracts the header and footer items from the adapter's count.
        return ((RecyclerView) host.findViewById(R.id.lrv_self_made_anchor)).getAdapter().getItemCount() - 2;
    }

    @Test
    public void selfMadeAreaShowsItsTwoTabsAndOpensPackMakingAndTheUploads() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup, when the content is first inflated.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SelfMadeFragment()).commitNow();
        TabLayout tabs = host.findViewById(R.id.tl_self_made);
        assertEquals(2, tabs.getTabCount());
        // The second tab carries a custom view whose text is the uploaded-packs label.
        assertEquals(host.getString(R.string.already_upload_self_made), ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals(SelfMadeActivity.class.getName(), DubServer.clickStarts(host, host.findViewById(R.id.rl_self_made_vp)).getComponent().getClassName());
        assertEquals(WorksDetailActivity.class.getName(), DubServer.clickStarts(host, host.findViewById(R.id.rl_upload_detail)).getComponent().getClassName());
    }

    @Test
    public void draftWithTwoVoicesIsListedNotYetUploadedAndReopens() throws Exception {
        // Saving without uploading stores the pack as a local draft.
        newPack("草稿包", new byte[]{9}).findViewById(R.id.tv_save).performClick();

        FragmentActivity host = host(new YetUploadFragment(), 1);
        View draft = row(host, 0);
        assertEquals("草稿包", ((TextView) draft.findViewById(R.id.tv_item_self_made_vp_name)).getText().toString());
        // The draft row shows the two recordings that newPack picked.
        assertEquals("2 voices", ((TextView) draft.findViewById(R.id.tv_item_self_made_vp_voice_count)).getText().toString());

        Intent open = DubServer.clickStarts(host, draft);
        // A reopened draft is started with exitType 0.
        assertEquals(0, open.getIntExtra("exitType", -1));
        SelfMadeActivity again = Robolectric.buildActivity(SelfMadeActivity.class, open).setup().get();
        assertEquals("草稿包", ((EditText) again.findViewById(R.id.et_self_made_name)).getText().toString());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rv_self_made_voices)).getAdapter().getItemCount());
    }

    @Test
    public void uploadedPackIsUnderReviewAndTheListPagesAndRefreshesAfterItsEnd() throws Exception {
        SelfMadeActivity maker = newPack("上传包", new byte[]{9, 9});
        // Uploading sends the pack and its files, then finishes the maker.
        maker.findViewById(R.id.tv_upload).performClick();
        LocalServerTest.awaitHolds(maker::isFinishing);
        JSONObject pack = server.lastWork();
        assertEquals("上传包", pack.getString("title"));
        assertTrue(pack.getString("picPath").startsWith("/upload/"));
        assertEquals(2, pack.getJSONArray("voices").size());
        // Both recordings were uploaded, so their sources point at the server's upload path.
        assertTrue(pack.getJSONArray("voices").getJSONObject(1).getString("sourceUrl").startsWith("/upload/"));

        // Seven packs in all, one more than the first page shows, so the scroll below loads a
        // second page of one.
        uploadEmptyPacks(6);

        FragmentActivity host = host(new AlreadyUploadFragment(), 6);
        RecyclerView list = host.findViewById(R.id.lrv_self_made_anchor);
        // A scroll triggers loading the next page.
        list.onScrolled(0, 10);
        LocalServerTest.awaitHolds(() -> rows(host) == 7);
        // Row 6 is the last row, which holds the real pack uploaded first.
        View uploaded = row(host, 6);
        // The status icon shows for this pack.
        assertEquals(View.VISIBLE, uploaded.findViewById(R.id.iv_item_self_made_vp_status).getVisibility());
        uploaded.performClick();
        // Tapping it gives the no-detail toast instead of opening anything.
        assertEquals(maker.getString(R.string.toast_status_no_detail), ShadowToast.getTextOfLatestToast());

        list.onScrolled(0, 10);    // the empty page after the last one
        // With every pack loaded, the footer switches to the no-more text.
        LocalServerTest.awaitHolds(() -> footer(list).equals(maker.getString(R.string.no_more_tips)));
        for (int[] touch : new int[][]{{0, 0}, {2, 400}, {1, 400}}) {    // pull to refresh
            // The actions 0, 2 and 1 are down, move and up, so the pointer goes from y 0 to y 400,
            // which is a pull-down.
            list.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], 0, touch[1], 0));
        }
        // The refresh goes back to the first page of six rows.
        LocalServerTest.awaitHolds(() -> rows(host) == 6);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list shows and the empty view stays hidden.
        assertEquals(View.GONE, host.findViewById(R.id.ll_data_null).getVisibility());
    }

    @Test
    public void packUploadedAfterAnEmptyListShowsWhenTheListResumes() throws Exception {
        AlreadyUploadFragment page = new AlreadyUploadFragment();
        FragmentActivity host = host(page, 0);
        // The server has no packs yet, so the empty view appears.
        LocalServerTest.awaitHolds(() -> host.findViewById(R.id.ll_data_null).getVisibility() == View.VISIBLE);
        SelfMadeActivity maker = newPack("Night", new byte[]{9});
        maker.findViewById(R.id.tv_upload).performClick();
        LocalServerTest.awaitHolds(maker::isFinishing);
        for (Lifecycle.State state : new Lifecycle.State[]{Lifecycle.State.STARTED, Lifecycle.State.RESUMED}) {
            // Lowering the page to STARTED and then resuming it again runs its resume path, which
            // reloads the list.
            host.getSupportFragmentManager().beginTransaction().setMaxLifecycle(page, state).commitNow();
        }
        // The newly uploaded pack now appears.
        LocalServerTest.awaitHolds(() -> rows(host) == 1);
    }

    @Test
    public void aFileTheServerRefusesShowsItsMessage() throws Exception {
        // An empty cover file makes the server refuse the upload.
        newPack("空封面", new byte[0]).findViewById(R.id.tv_upload).performClick();
        LocalServerTest.awaitHolds(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_info);
        // The dialog shows the server's own error text.
        assertEquals("No file received", message.getText().toString());
    }

    @Test
    public void aVoiceOfAnUploadedPackIsDeleted() throws Exception {
        SelfMadeItem item = new SelfMadeItem();
        item.title = "已审核";
        item.voiceItems = new ArrayList<>();
        for (String title : new String[]{"一", "二"}) {
            MadeVoiceItem voice = new MadeVoiceItem();
            voice.title = title;
            voice.codeName = title;
            item.voiceItems.add(voice);
        }
        SelfMadePresenter presenter = new SelfMadePresenter(null);
        presenter.requestUploadSM(0, item, null, null);
        // The callback is null, so completion is polled through getDubResourceItem.
        LocalServerTest.awaitHolds(() -> presenter.getDubResourceItem() != null);
        JSONObject pack = server.work(presenter.getDubResourceItem().id);
        // Marks the server's record as reviewed by editing it directly.
        pack.put("status", 1);    // the review passed

        FragmentActivity host = host(new AlreadyUploadFragment(), 1);
        Intent open = DubServer.clickStarts(host, row(host, 0));
        // The row opens the pack by its server id, passed in the vpid extra.
        assertEquals(pack.getIntValue("id"), open.getIntExtra("vpid", 0));
        SelfMadeActivity detail = Robolectric.buildActivity(SelfMadeActivity.class, open).setup().get();
        RecyclerView voices = detail.findViewById(R.id.rv_self_made_voices);
        LocalServerTest.awaitHolds(() -> voices.getAdapter().getItemCount() == 2);
        DubServer.row(voices, 0).performClick();
        // Deleting takes the confirm button in the dialog opened by tapping the voice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_mine_voice_done).performClick();
        LocalServerTest.awaitHolds(() -> voices.getAdapter().getItemCount() == 1);
        // The deletion reached the server and removed the first voice.
        assertEquals(1, pack.getJSONArray("voices").size());
        assertEquals("二", pack.getJSONArray("voices").getJSONObject(0).getString("title"));
        DubServer.row(voices, 0).performClick();    // the last one: the pack has no voices left
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_mine_voice_done).performClick();
        // Removing the last voice empties the list.
        LocalServerTest.awaitHolds(() -> voices.getAdapter().getItemCount() == 0);
    }

    @Test
    public void onePresenterUploadsEveryFileOfEachPackAndReportsALostUpload() throws Exception {
        File cover = File.createTempFile("cover", ".png");
        File recording = File.createTempFile("hello", ".mp3");
        Files.write(cover.toPath(), new byte[]{9});
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        SelfMadePresenter presenter = new SelfMadePresenter(null);
        int id = 0;
        // The presenter is reused, so the second pack checks that state left over from the first
        // does not stop its uploads.
        for (String title : new String[]{"一", "二"}) {    // the second after the first one's uploads have ended
            MadeVoiceItem voice = new MadeVoiceItem();
            voice.title = voice.codeName = "hello";
            voice.sourceUrl = recording.getPath();
            SelfMadeItem item = new SelfMadeItem();
            item.title = title;
            item.voiceItems = new ArrayList<>(Collections.singletonList(voice));
            AtomicBoolean made = new AtomicBoolean();
            presenter.requestUploadSM(0, item, null, () -> made.set(true));
            LocalServerTest.awaitHolds(made::get);
            id = presenter.getDubResourceItem().id;
            AtomicBoolean sent = new AtomicBoolean();
            presenter.requestUploadFile(id, id, 1, Uri.fromFile(cover).toString(), () -> sent.set(true));
            LocalServerTest.awaitHolds(sent::get);
            // The pack's voice was uploaded alongside the cover.
            assertTrue(server.work(id).getJSONArray("voices").getJSONObject(0).getString("sourceUrl").startsWith("/upload/"));
            // An empty error message means the uploads succeeded.
            assertEquals("", presenter.getErrMsg());
        }

        // From here on, requests go to this unreachable local port.
        System.setProperty(NetWork.SERVER_PROPERTY, "http://127.0.0.1:1");    // the network is gone
        AtomicBoolean ended = new AtomicBoolean();
        presenter.requestUploadFile(id, id, 1, Uri.fromFile(cover).toString(), () -> ended.set(true));
        // The callback still runs when the request fails.
        LocalServerTest.awaitHolds(ended::get);
        // A failed request leaves the generic error text in getErrMsg.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_error), presenter.getErrMsg());
    }

    @Test
    public void uploadsPageOnAfterAnEarlyLoadMoreAndAfterARefresh() throws Exception {
        // Thirteen packs, which come in pages of 6, 6 and 1.
        uploadEmptyPacks(13);

        SelfMadePresenter pages = new SelfMadePresenter(null);
        AtomicInteger loaded = new AtomicInteger();
        pages.firstPage(loaded::incrementAndGet);
        LocalServerTest.awaitHolds(() -> loaded.get() == 1);
        pages.nextPage(loaded::incrementAndGet);
        // This second call comes before the first page-two request has answered; both callbacks
        // still fire, so loaded reaches 3.
        pages.nextPage(loaded::incrementAndGet);    // before the second page has come
        LocalServerTest.awaitHolds(() -> loaded.get() == 3);
        pages.nextPage(loaded::incrementAndGet);
        // The total of 13 shows that no page was loaded twice or skipped.
        LocalServerTest.awaitHolds(() -> pages.getAlreadyUploadItems().size() == 13);

        FragmentActivity host = host(new AlreadyUploadFragment(), 6);
        RecyclerView list = host.findViewById(R.id.lrv_self_made_anchor);
        list.onScrolled(0, 10);
        // One scroll adds the second page of six.
        LocalServerTest.awaitHolds(() -> rows(host) == 12);
        for (int[] touch : new int[][]{{0, 0}, {2, 400}, {1, 400}}) {    // pull to refresh
            list.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], 0, touch[1], 0));
        }
        // The refresh drops back to the first page.
        LocalServerTest.awaitHolds(() -> rows(host) == 6);
        list.onScrolled(0, 10);
        // Paging restarts from page two after the refresh, instead of continuing from the old
        // position.
        LocalServerTest.awaitHolds(() -> rows(host) == 12);
        // A fresh layout before the next scroll so the list can load the last page.
        list.layout(0, 0, 480, 4000);
        list.onScrolled(0, 10);
        // The last page adds the final pack.
        LocalServerTest.awaitHolds(() -> rows(host) == 13);
    }

    @Test
    public void aRowBoundAgainShowsOnlyTheNewPacksPictureAndIcon() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        File png = new File(host.getCacheDir(), "cover.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // Writes a real 8 × 8 PNG so the row has a picture to load.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelfMadeItem pictured = new SelfMadeItem();
        pictured.status = 1;
        pictured.picPath = Uri.fromFile(png).toString();
        SelfMadeItem bare = new SelfMadeItem();
        bare.status = 1;
        // Both adapters must behave the same when a row is bound again.
        for (RecyclerViewAdapter<SelfMadeItem> adapter : Arrays.asList(new UploadedAnchorAdapter(host), new SelfMadeAnchorAdapter(host))) {
            adapter.setDataList(new ArrayList<>(Arrays.asList(bare, pictured)));
            list.setAdapter(adapter);
            // Setting the adapter binds row 0 to the pack without a picture.
            RecyclerViewHolder row = (RecyclerViewHolder) list.getChildViewHolder(DubServer.row(list, 0));
            ImageView picture = row.getView(R.id.iv_item_self_made_vp_pic);
            adapter.onBindViewHolder(row, 1);    // the row recycled for the pack with a picture
            // Binding again to the pictured pack leaves its status icon hidden.
            assertEquals(View.GONE, row.getView(R.id.iv_item_self_made_vp_status).getVisibility());
            // The picture loads in the background, so this polls for it.
            LocalServerTest.awaitHolds(() -> picture.getDrawable() != null);
            adapter.onBindViewHolder(row, 0);    // and again for one without
            // Binding back to the pack without a picture clears the image, so the previous pack's
            // picture does not stay on the row.
            assertNull(picture.getDrawable());
        }
    }
}
