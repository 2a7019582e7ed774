/*
 * End-to-end Robolectric tests of the floating window service and its pager of live, record,
 * saved-voice and favourite pages. setUp starts a local server and patches the shadows: every
 * MediaPlayer reports a 500 ms length and appends its data source to played when it is prepared,
 * and the shadow microphone produces a 300 Hz tone. Tests then assert on what was played, on WAV
 * contents decoded with AudioProcesser, and on the service intents that were started. Most tests
 * open the panel through open(). One builds the service without a start command and shows the view
 * itself.
 */
package com.mivivel.business.floatwindow;

import static com.mivivel.business.audio.AudioProcesserTest.await;
import static com.mivivel.business.audio.AudioProcesserTest.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioProcesser;
import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.business.effects.SolviRioItem;
import com.mivivel.business.favorite.FavoriteManager;
import com.mivivel.business.floatwindow.FloatViewSetting.FloatViewPresenter;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.mivivel.localserver.LocalServer;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.realtime.R;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private LocalServer server;
    private FloatService service;
    /**
     * Data sources of the MediaPlayers that reached prepared, in order; tests clear it before an
     * action and wait for it to fill, so its first entry is the sound that action played.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServerTest.startServer();
        // MediaInfo(500, 0) gives every data source a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Runs as each player is created, so the data source is read when preparation completes
        // rather than at creation.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> player.setOnPreparedListener(
                mp -> played.add(shadow.getDataSource())));
        ShadowAudioRecord.setSource(new ToneMicrophone());
    }

    @After
    public void tearDown() {
        // The class does not extend LocalServerTest, so it stops the server it started itself.
        LocalServerTest.stopServer(server);
    }

    private FloatAllOperationView open() {
        // startCommand(0, 1) passes flags 0 and start id 1; idling the main looper afterwards lets
        // posted work build and add service.view.
        service = Robolectric.buildService(FloatService.class).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        return service.view;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * An id of 0 means click the whole row instead of a child view; resource ids are never 0, so
     * it cannot clash with a real id.
     */
    private static void clickRow(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps start, lets the ToneMicrophone feed about half a second of tone, then taps stop. played
     * is cleared just before stop so the wait ends on the playback that stop triggers, not on an
     * earlier sound.
     */
    private void record(FloatAllOperationView view) throws InterruptedException {
        click(view.recordPageView, R.id.iv_not_record_layout);
        Thread.sleep(500);
        played.clear();
        click(view.recordPageView, R.id.iv_pause_btn);
        await(() -> !played.isEmpty());
    }

    @Test
    public void recordApplyEffectAndBackgroundPreviewRecordAgainAndSend() throws Exception {
        // Registers an effect and a background for the floating window before the service opens,
        // so the record page lists them.
        FloatViewPresenter.addEffectFloatWindowSet(new SolviRioItem(R.string.voice_effect_title_loli, R.drawable.voice_effects_icon_8, "", false, false, 40, 90), false);
        FloatViewPresenter.addBackgroundFloatWindowSet(new SolviRioItem(R.string.voice_background_title_rain, R.drawable.voice_background_effects_icon_2, "下雨.mp3", false, false, 50, 50));
        FloatAllOperationView view = open();
        assertTrue(view.windowAdded);
        view.pager.setCurrentItem(view.recordTabIndex);

        record(view);
        String recording = AudioFileManager.getRecodeFilePathWithExtension("float");
        short[] heard = AudioProcesser.readWav(recording);
        // Before any effect is applied, the preview file has the same sample count as the raw
        // recording, and the first sound played is that preview.
        assertEquals("the original plays as recorded", heard.length, AudioProcesser.readWav(service.voicePath).length);
        assertEquals(DataSource.toDataSource(service.voicePath), played.get(0));

        played.clear();
        clickRow(view.effectsList, 1, 0);
        await(() -> !played.isEmpty());
        short[] little = AudioProcesser.readWav(service.voicePath);
        // "little girl" is speed 40 (2^-0.2 times) and pitch 90 (2^0.8 times)
        assertEquals(heard.length * Math.pow(2, 0.2), little.length, 400);
        // 300 Hz times 2^0.8 ≈ 1.741 gives about 522 Hz, checked within 20 Hz.
        assertEquals(300 * Math.pow(2, 0.8), frequency(little), 20);

        played.clear();
        clickRow(view.backgroundList, 1, 0);
        await(() -> !played.isEmpty());
        short[] rainy = AudioProcesser.readWav(service.voicePath);
        // Mixing in the background keeps the length of the effected output but changes the
        // samples, which is checked at the midpoint.
        assertEquals(little.length, rainy.length);
        assertNotEquals(little[little.length / 2], rainy[rainy.length / 2]);

        // Recording again deletes the recording file and clears the current preview path.
        click(view.recordPageView, R.id.btn_record_again);
        assertFalse(new File(recording).exists());
        assertNull(service.voicePath);

        record(view);
        click(view.recordPageView, R.id.btn_send);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        String sent = send.getStringExtra("filepath");
        // The sent file lands in the my-voice folder, and its length matches the earlier mixed
        // preview within 400 samples, since both recordings last about the 500 ms sleep.
        assertEquals(new File(AudioFileManager.getMyVoiceFolder()), new File(sent).getParentFile());
        assertEquals(rainy.length, AudioProcesser.readWav(sent).length, 400);
        assertTrue("the tip replaces the window", view.tipsView.windowAdded && !view.windowAdded);

        played.clear();
        // Feeds the intent captured from the send tap straight into a real AutoSendService.
        AutoSendService sender = Robolectric.buildService(AutoSendService.class, send).create().startCommand(0, 1).get();
        // Each one-second idle advances the main looper in steps. Nothing plays in the first
        // second, the sent file is playing after the second, and the service has stopped itself
        // after the third.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("it waits for the play delay", played.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(DataSource.toDataSource(sent), played.get(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(sender).isStoppedBySelf());

        // Tapping the tip reopens the panel, whose saved-voice list now holds exactly the file
        // just sent.
        view.tipsView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("the tip shows the panel with the sent voice", 1, view.voiceList.getAdapter().getItemCount());
    }

    @Test
    public void savedAndFavouriteVoicesPlayAndSend() throws Exception {
        // The saved file holds SAMPLE_RATE × 3 zero samples, three seconds of silence.
        String saved = AudioFileManager.getMyVoiceFolder() + "/20240101_120000.wav";
        AudioProcesser.writeWav(saved, new short[AudioProcesser.SAMPLE_RATE * 3]);
        VoicePackDetailItem favourite = new VoicePackDetailItem();
        favourite.id = 1001;
        favourite.title = "你好";
        favourite.url = server.getBaseUrl() + "/files/voice1.mp3";
        FavoriteManager.addFavorite(favourite);
        FloatAllOperationView view = open();

        view.pager.setCurrentItem(view.voiceTabIndex);
        ShadowLooper.idleMainLooper();
        // A local file plays without a download, so played is checked at once with no await.
        clickRow(view.voiceList, 0, R.id.iv_play_btn);
        assertEquals(DataSource.toDataSource(saved), played.get(0));

        view.pager.setCurrentItem(view.favoriteTabIndex);
        ShadowLooper.idleMainLooper();
        played.clear();
        // The favourite is not on disk yet, so play first downloads it to
        // getDownloadFilePath(1001) and then plays that file.
        clickRow(view.favoriteList, 0, R.id.iv_play_btn);
        await(() -> !played.isEmpty());
        String downloaded = AudioFileManager.getDownloadFilePath(1001);
        assertEquals(DataSource.toDataSource(downloaded), played.get(0));
        // Sending a favourite passes the downloaded path and the voice id; sending a saved voice
        // afterwards passes that file's own path.
        clickRow(view.favoriteList, 0, R.id.btn_send);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(downloaded, send.getStringExtra("filepath"));
        assertEquals(1001, send.getIntExtra("voiceId", 0));

        clickRow(view.voiceList, 0, R.id.btn_send);
        assertEquals(saved, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("filepath"));
    }

    @Test
    public void theFavouritesMenuPagesAnAnchorsVoicesFromTheServer() throws Exception {
        VoicePackAnchorItem anchor = new VoicePackAnchorItem();
        anchor.id = 101;
        anchor.title = "热门精选";
        FavoriteManager.addFavorite(anchor);
        FloatAllOperationView view = open();
        view.pager.setCurrentItem(view.favoriteTabIndex);
        ShadowLooper.idleMainLooper();

        // Tapping menu row 1 loads the anchor's voices from the server; the first page brings the
        // adapter to two items.
        clickRow(view.menuList, 1, 0);
        await(() -> view.detailAdapter.getItemCount() == 2);
        assertEquals(1001, view.detailItems.get(0).id);
        // Asking for another page adds nothing new: the loader marks the last page and the counts
        // stay at 2.
        view.loadMoreListener.onLoadMore();
        await(() -> view.detailLoader.isLastPage);
        assertEquals(2, view.detailAdapter.getItemCount());
        assertEquals(2, view.loadedCount);
    }

    @Test
    public void aPanelShownWithoutAReloadTakesEffectVoiceAndMenuTaps() throws Exception {
        String saved = AudioFileManager.getMyVoiceFolder() + "/20240101_120000.wav";
        AudioProcesser.writeWav(saved, new short[AudioProcesser.SAMPLE_RATE]);
        VoicePackAnchorItem anchor = new VoicePackAnchorItem();
        anchor.id = 101;
        FavoriteManager.addFavorite(anchor);
        // Only create() runs, so the panel comes up through show(false) instead of a start
        // command; the taps below must still work on that path.
        service = Robolectric.buildService(FloatService.class).create().get();
        FloatAllOperationView view = service.view;
        view.show(false);
        ShadowLooper.idleMainLooper();

        view.pager.setCurrentItem(view.recordTabIndex);
        ShadowLooper.idleMainLooper();
        clickRow(view.effectsList, 0, 0);
        assertEquals(view.effectItems.get(0), view.getSelectedEffect());
        clickRow(view.voiceList, 0, R.id.iv_play_btn);
        assertEquals(DataSource.toDataSource(saved), played.get(0));
        view.pager.setCurrentItem(view.favoriteTabIndex);
        ShadowLooper.idleMainLooper();
        clickRow(view.menuList, 1, 0);
        await(() -> view.detailAdapter.getItemCount() == 2);
        assertEquals(2, view.detailAdapter.getItemCount());
    }

    @Test
    public void theLivePickerKeepsItsChoiceAndAReloadStartsFromOriginal() {
        FloatViewPresenter.addEffectFloatWindowSet(new SolviRioItem(R.string.voice_effect_title_loli, R.drawable.voice_effects_icon_8, "", false, false, 40, 90), false);
        FloatAllOperationView view = open();
        // Choosing live effect 2 stores its index under voice_id in multi-process MMKV, and that
        // stored value outlives the reload below.
        clickRow(view.realPageView.findViewById(R.id.rv_float_effects_list), 2, 0);
        assertEquals(2, MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).decodeInt("voice_id", 0));
        view.pager.setCurrentItem(view.recordTabIndex);
        ShadowLooper.idleMainLooper();
        clickRow(view.effectsList, 1, 0);

        // A second start command, with start id 2, reloads the panel. The record-page choice
        // resets to no effect with row 0 checked, while a fresh view's live picker still shows row
        // 2 from storage.
        service.onStartCommand(null, 0, 2);
        ShadowLooper.idleMainLooper();
        assertNull(view.getSelectedEffect());
        assertTrue(view.effectAdapter.checked[0]);
        FloatAllOperationView reopened = new FloatAllOperationView(service);
        RecyclerView live = reopened.realPageView.findViewById(R.id.rv_float_effects_list);
        assertTrue(((RealEffectsAdapter) live.getAdapter()).checked[2]);
    }

    /** A microphone that hears a 300 Hz tone, as fast as real time. */
    public static class ToneMicrophone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Running sample index kept across calls, so consecutive reads continue the same sine wave
         * without a phase jump.
         */
        private int t;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            for (int i = 0; i < size; i++, t++) {
                // Sample t of a 300 Hz sine at SAMPLE_RATE; the amplitude of 8000 keeps it well
                // inside the short range.
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 300 * t / AudioProcesser.SAMPLE_RATE));
            }
            try {
                // Sleeps for as long as the chunk would take to capture; for example, size =
                // SAMPLE_RATE / 10 sleeps 100 ms, so recording time in the tests follows wall
                // time.
                Thread.sleep(size * 1000L / AudioProcesser.SAMPLE_RATE);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it, and still returns the full
                // chunk.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }
}
