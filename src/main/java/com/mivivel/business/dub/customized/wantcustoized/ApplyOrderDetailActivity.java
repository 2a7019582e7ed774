/*
 * Shows one application order: its name, picture and voice rows, which ApplyOrderPresenter loads.
 * The order arrives as JSON in the "item" extra. Status 1 turns on the download button. Any other
 * status shows the trial tips and prepares a SoundPool for a background sound. Tapping a row plays
 * its local file, and if the file is missing it is first downloaded on a pool thread. In trial
 * mode the background sound plays under the voice. The download button collects every row's local
 * file into downloadItems, and once all rows are present it stores a favorite and hands the paths
 * to ExternalStorageTool.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;
import com.mivivel.realtime.R;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BasePresenter.OnUpdateDataCallback;
import com.mivivel.common.download.DownloadTask;
import com.mivivel.dialog.LoadingDialog;
import com.mivivel.factory.ThreadPoolFactory;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.ClickUtil;
import com.mivivel.utils.ExternalStorageTool;
import com.mivivel.business.audio.AudioFileLocator;
import com.mivivel.business.favorite.FavoriteManager;

import java.util.ArrayList;
import java.util.List;

public class ApplyOrderDetailActivity extends BaseActivity {

    private ImageView ivPic;
    private TextView tvName;
    private RecyclerView rvAccept;
    private TextView tvDownload;

    private VoiceItemAdapter adapter;
    private ApplyOrderPresenter presenter;
    private ApplyOrderItem applyOrderItem;

    /**
     * True only for status 1. It chooses plain playback over playWithBackground, and it changes
     * when downloadOperator closes the tips dialog.
     */
    private boolean isDownload = false;

    private AudioPlayer player;
    /**
     * Rows whose local file exists, gathered for the latest download tap. Each tap replaces the
     * list, and saveWhenAllDownloaded compares its size with the adapter row count.
     */
    private List<MadeVoiceItem> downloadItems;

    private LoadingDialog tipsDialog;
    /**
     * Set when a row tap has to download first, so that downloadOperator closes the dialog even in
     * download mode. It is cleared once the dialog is dismissed.
     */
    private boolean isOnce = false;

    private SoundPool soundPool;
    /**
     * Sample id from the last SoundPool.load; onLoadComplete plays this id.
     */
    private int soundPoolID;
    /**
     * Stream id returned by SoundPool.play, where 0 means no background stream to stop.
     */
    private int soundPoolStreamID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_datail);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.want_customized);
        setTopBackground(R.color.colorBlack);

        tvName = findViewById(R.id.tv_want_accept_vp_name);
        ivPic = findViewById(R.id.iv_want_accept_vp_pic);
        rvAccept = findViewById(R.id.rv_want_accept);
        tvDownload = findViewById(R.id.tv_download);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null){
            applyOrderItem = GsonUtils.fromJson(bundle.getString("item"), ApplyOrderItem.class);
            if (applyOrderItem.status == 1){
                isDownload = true;
                tvDownload.setOnClickListener(downloadListener);
            }else {
                isDownload = false;
                tvDownload.setVisibility(View.INVISIBLE);
                TextView downloadTips = findViewById(R.id.tv_download_tips);
                downloadTips.setVisibility(View.GONE);
                TextView tryListenTips = findViewById(R.id.tv_try_listen_tips);
                tryListenTips.setVisibility(View.VISIBLE);

                if (soundPool == null){
                    // Only the trial branch builds the pool. Its users, soundPoolPlay and
                    // soundPoolStop, are reached through playWithBackground, which runs only when
                    // isDownload is false.
                    soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            // Loading is asynchronous, so playback starts here. It plays at volume
                            // 0.1 on both channels with priority 1, a loop count of 20 (21 plays
                            // in all) and normal rate.
                            soundPoolStreamID = soundPool.play(soundPoolID, 0.1f, 0.1f, 1, 20, 1);
                        }
                    });
                }
            }
        }

        player = new AudioPlayer();
        player.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(boolean isComplete) {
                // The background sound stops together with the voice.
                soundPoolStop();
            }
        });

        presenter = new ApplyOrderPresenter();

        tvName.setText(applyOrderItem.orderVpName);
        Glide.with(this).load(applyOrderItem.imgUrl).into(ivPic);

        tipsDialog = new LoadingDialog(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAccept.setLayoutManager(layoutManager);
        adapter = new VoiceItemAdapter(this);
        adapter.setListener(playListener);
        rvAccept.setAdapter(adapter);
        setData();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    private void setData() {
        presenter.loadDetail(applyOrderItem.vpId, applyOrderItem.userId, new OnUpdateDataCallback() {
            @Override
            public void onFinish() {
                // A null list leaves the adapter empty.
                ArrayList<MadeVoiceItem> data = (ArrayList<MadeVoiceItem>) presenter.getVoiceItems();
                if (data != null) {
                    adapter.setItems(data);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        player.release();

        // Releasing the pool also stops any background stream that is still playing.
        soundPoolRelease();
        super.onDestroy();
    }

    private VoiceItemAdapter.PlayListener playListener = new VoiceItemAdapter.PlayListener() {
        @Override
        public void onPlay(int position) {
            MadeVoiceItem item = adapter.getItem(position);
            // The path is keyed by item id, and the download button uses the same path, so a file
            // fetched either way is reused here.
            String filePath = AudioFileManager.getDubDownloadFilePath(item.id);
            if (FileUtils.isFileExists(filePath)){
                if (isDownload){
                    player.play(filePath);
                    AnalysisReportUtil.postEvent("2021002", "此页下载播放次数");
                }else {
                    playWithBackground(filePath);
                }
            }else {
                // isOnce makes downloadOperator close this dialog, and addToList false makes the
                // file play as soon as it arrives.
                tipsDialog.show();
                isOnce = true;
                downloadVoice(item, filePath, false);
            }
        }
    };

    // Plays the file together with the default background sound
    private void playWithBackground(String filePath){
        // The old stream stops before the new load. The load then fires onLoadComplete, which
        // starts the background, while the voice starts at once through the player.
        soundPoolStop();
        soundPoolPlay(AudioFileLocator.getFile(getBaseContext(), StringUtils.getString(R.string.default_voice)).getAbsolutePath());
        player.play(filePath);
        AnalysisReportUtil.postEvent("2021001", "此页试听播放次数");
    }

    private View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AnalysisReportUtil.postEvent("2021003", "点击下载按钮次数");
            if (view == null){
                return;
            }

            if (ClickUtil.isFastClick()){
                return;
            }

            if (tipsDialog == null){
                tipsDialog = new LoadingDialog(ApplyOrderDetailActivity.this);
            }
            tipsDialog.show();

            // downloadItems is rebuilt on each click, so the count that saveWhenAllDownloaded
            // checks starts again from zero. Cached files are added now. Missing files are added
            // from onSuccess, after their download finishes.
            List<MadeVoiceItem> items = adapter.getItems();
            downloadItems = new ArrayList<>();
            // Example: with 3 rows and 2 cached, the cached ones are added now (size 2), and the
            // third is added when its download succeeds (size 3), which triggers the save.
            for (int i = 0; i< items.size(); i++){
                MadeVoiceItem item = items.get(i);
                String filePath = AudioFileManager.getDubDownloadFilePath(item.id);
                if (!FileUtils.isFileExists(filePath)){
                    downloadVoice(item, filePath, true);
                }else {
                    // sourceUrl is overwritten with the local path, so getDownloadFilePath returns
                    // file paths rather than URLs.
                    item.sourceUrl = filePath;
                    downloadItems.add(item);
                    saveWhenAllDownloaded();
                }
            }

            // The dialog closes as soon as the downloads are queued. The downloads keep running on
            // the pool and finish through their callbacks.
            if (tipsDialog != null && tipsDialog.isShowing()){
                tipsDialog.dismiss();
            }
        }
    };

    /**
     * With addToList true, the downloaded file joins downloadItems for the favorite entry, unless a
     * later tap has replaced that list (it downloads what it lacks itself). With false, it plays as
     * soon as it arrives, over the background in trial mode.
     */
    private void downloadVoice(MadeVoiceItem item, String filePath, boolean addToList){
        // Keeps the list that was current when the download started. A later tap makes a new list,
        // and onSuccess then drops this result because that tap fetches what it lacks itself.
        List<MadeVoiceItem> batch = downloadItems;
        TaskStatus status = new DownloadTask(item.sourceUrl, filePath);
        status.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String path) {
                // Runs first on every success, whatever addToList is.
                downloadOperator(1);
                if (addToList){
                    if (batch != downloadItems) return;
                    item.sourceUrl = path;
                    downloadItems.add(item);
                    saveWhenAllDownloaded();
                }else {
                    if (isDownload){
                        player.play(path);
                        AnalysisReportUtil.postEvent("2021002", "此页下载播放次数");
                    }else {
                        playWithBackground(path);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                downloadOperator(0);
            }
        });

        // The DownloadTask runs on the shared thread pool. Its callback decides what happens with
        // the file.
        ThreadPoolFactory.getThreadPool().execute(status);
    }

    /**
     * sta 1 is success and 0 is failure. On success the player stops only when getMediaPlayerId()
     * is 0 or less, while on failure it always stops. The dialog closes in trial mode or after a
     * single row download. During a batch download in download mode it is left to the click
     * handler.
     */
    private void downloadOperator(int sta){
        if (sta == 1){
            if (player.getMediaPlayerId() <= 0){
                player.stop();
            }
        }else {
            player.stop();
        }

        if (tipsDialog != null && tipsDialog.isShowing()){
            if (!isDownload || isOnce){
                tipsDialog.dismiss();
                isOnce = false;
            }
        }
    }

    private ArrayList<String> getDownloadFilePath(){
        // Returns null for a null or empty list. Otherwise it returns each item's sourceUrl in the
        // order the items were added.
        if (downloadItems == null || downloadItems.size() <= 0){
            return null;
        }

        ArrayList<String> result = new ArrayList<>();

        for (int i=0; i<downloadItems.size(); ++i){
            result.add(downloadItems.get(i).sourceUrl);
        }

        return result;
    }

    /**
     * Acts only when every adapter row has a local file. For example, with 3 rows, 2 cached and 1
     * downloaded, it fires on the third addition. The favorite is stored once. Then the collected
     * paths go to ExternalStorageTool.orderDownload.
     */
    private void saveWhenAllDownloaded(){
        // Equality is the trigger. Each addition calls this again, so it runs once the last
        // missing row lands.
        if (downloadItems.size() == adapter.getItemCount()){
            ApplyOrderItem item = new ApplyOrderItem(applyOrderItem.id, applyOrderItem.userId, applyOrderItem.orderVpName, downloadItems);
            // The contains check keeps repeated taps from adding the same favorite twice. The
            // orderDownload call below still runs on every completed tap.
            if (!FavoriteManager.contains(item)){
                FavoriteManager.add(item);
            }
            ExternalStorageTool.orderDownload(getDownloadFilePath());
        }
    }

    /**
     * The id is reset to 0 after the stop, so soundPoolStop does nothing until the new load has
     * played.
     */
    public void soundPoolPlay(String filePath) {
        if (soundPoolStreamID != 0) {
            soundPool.stop(soundPoolStreamID);
            soundPoolStreamID = 0;
        }

        soundPoolID = soundPool.load(filePath, 1);
    }

    public void soundPoolStop() {
        // The stream id is kept, so a later stop or soundPoolPlay just stops it again.
        if (soundPoolStreamID != 0) {
            soundPool.stop(soundPoolStreamID);
        }
    }

    public void soundPoolRelease() {
        soundPoolStop();
        if (soundPool != null) {
            soundPool.release();
            soundPoolStreamID = 0;
        }
    }
}
