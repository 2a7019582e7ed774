/*
 * Parses the pack from the "item" extra, shows its title, icon and favorite state, and loads its
 * voices page by page through VoicePackDetailLoader into VoicePackDetailAdapterV2. This activity
 * listens to both the adapter and the share dialog, so play, favorite, send and app taps all land
 * here. Play and send both go through download, which reuses a file already at the voice's path or
 * fetches it first. One AudioPlayer serves all rows.
 */
package com.mivivel.business.voicepackage.detail;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseApplication;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.business.favorite.FavoriteManager;
import com.mivivel.business.mine.minevoice.Icon;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.common.download.DownloadTask;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.dialog.ShareVoiceDialog;
import com.mivivel.dialog.UsingTutorialDialog;
import com.mivivel.factory.ThreadPoolFactory;
import com.mivivel.realtime.R;
import com.mivivel.utils.PackageUtil;
import com.mivivel.utils.PreferencesUtil;
import com.mivivel.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音包详情：extra "item" 是语音包（JSON）。列出它的语音，可播放、收藏、发送到应用，
 * 右上角收藏整个语音包
 */
public class VoicePackDetailActivity extends BaseActivity implements VoicePackDetailAdapterV2.onDetailButtonClickListener {

    private VoicePackAnchorItem anchorItem;
    private VoicePackDetailLoader loader;
    private VoicePackDetailAdapterV2 adapter;
    private ImageView ivFavorite;
    private final AudioPlayer audioPlayer = new AudioPlayer();
    /**
     * The row marked playing last, so the next start can unmark it.
     */
    private VoicePackDetailItem playingItem;
    /**
     * The voice chosen by onSendClick, read after the share dialog and the optional tutorial step.
     */
    private VoicePackDetailItem sendItem;
    private ShareVoiceDialog shareDialog;
    /**
     * How many voices the loader held after the last load; paging stops once a load leaves this
     * unchanged.
     */
    private int shownCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_pack_detail);
        anchorItem = JSON.parseObject(getIntent().getStringExtra("item"), VoicePackAnchorItem.class);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(anchorItem.title);
        Glide.with(this).load(anchorItem.iconURL).into((ImageView) findViewById(R.id.iv_icon));
        ivFavorite = findViewById(R.id.iv_favorite);
        // Toggles the pack's favorite state in FavoriteManager, then redraws the star from that
        // state.
        ivFavorite.setOnClickListener(v -> {
            if (FavoriteManager.contains(anchorItem)) {
                FavoriteManager.removeFavorite(anchorItem);
            } else {
                FavoriteManager.addFavorite(anchorItem);
            }
            updateFavoriteStatus();
        });
        updateFavoriteStatus();

        adapter = new VoicePackDetailAdapterV2(this);
        adapter.setListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_voice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loader = new VoicePackDetailLoader(this, anchorItem);
        loader.request(this::onPageLoaded);
    }

    // 每页到达后显示，再加载下一页，直到某页没有新语音
    private void onPageLoaded() {
        // Favorite flags are recomputed for every loaded voice, since the adapter is given the
        // loader's whole list each time.
        for (VoicePackDetailItem item : loader.getItems()) {
            item.isFavorite = FavoriteManager.contains(item);
        }
        adapter.setDataList(loader.getItems());
        // For example, loads leaving 20, 40 and then 40 voices move shownCount from 0 to 20 to 40,
        // and paging stops at the third; an empty first load asks for no next page.
        if (loader.getItems().size() > shownCount) {
            shownCount = loader.getItems().size();
            loader.nextPage(this::onPageLoaded);
        }
    }

    private void updateFavoriteStatus() {
        ivFavorite.setImageResource(FavoriteManager.contains(anchorItem)
                ? R.drawable.ic_voice_package_detail_favorite_highlight : R.drawable.ic_voice_package_detail_favorite);
    }

    @Override
    public void onPlayClick(VoicePackDetailItem item) {
        // A tap on the row marked playing only stops the player.
        if (item.isPlay) {
            audioPlayer.stop();
            return;
        }
        // The listener is replaced on each play, so its callbacks refer to this item; onStart
        // unmarks the previous row before marking this one.
        audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
                if (playingItem != null) {
                    playingItem.isPlay = false;
                }
                item.isPlay = true;
                playingItem = item;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted(boolean isError) {
                // The flag is cleared on completion, with or without an error.
                item.isPlay = false;
                adapter.notifyDataSetChanged();
            }
        });
        download(item, audioPlayer::play);
    }

    @Override
    public void onFavoriteClick(VoicePackDetailItem item) {
        // FavoriteManager may throw CloneNotSupportedException here; it is printed, and the flag
        // below is flipped after the try block either way.
        try {
            if (item.isFavorite) {
                FavoriteManager.removeFavorite(item);
            } else {
                FavoriteManager.addFavorite(item);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        item.isFavorite = !item.isFavorite;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendClick(VoicePackDetailItem item) {
        sendItem = item;
        List<Icon> icons = new ArrayList<>();
        // The two share targets are package names; the chosen one comes back through onShareClick.
        icons.add(new Icon("com.tencent.mobileqq", getDrawable(R.drawable.share_voice_qq)));
        icons.add(new Icon("com.tencent.mm", getDrawable(R.drawable.share_voice_weixin)));
        shareDialog = new ShareVoiceDialog(this, icons, ShareVoiceDialog.AdapterType.PACKAGE_ADAPTER);
        // This activity can listen to the dialog because its listener interface extends
        // IconAdapter's.
        shareDialog.setPackListener(this);
        shareDialog.show();
    }

    @Override
    public void onShareClick(String packageName) {
        // The dialog closes first. A true stored status sends at once; otherwise sending waits for
        // the tutorial dialog's click.
        shareDialog.dismiss();
        if (PreferencesUtil.getUsingDialogSelectedStatus()) {
            send(packageName);
        } else {
            UsingTutorialDialog dialog = new UsingTutorialDialog(this, true, true);
            dialog.setOnClickListener(() -> send(packageName));
            dialog.show();
        }
    }

    private void send(String packageName) {
        audioPlayer.stop();
        // A local copy keeps this voice for the callback even if sendItem changes before the file
        // is ready.
        VoicePackDetailItem voice = sendItem;
        download(voice, path -> {
            // Once the file is ready, a toast shows, the chosen app is opened, and AutoSendService
            // starts with the file path and voice id through the application context.
            ToastUtil.show(R.string.toast_louder_tips);
            PackageUtil.gotoPackgae(packageName);
            Intent intent = new Intent(this, AutoSendService.class);
            intent.putExtra("filepath", path);
            intent.putExtra("voiceId", voice.id);
            BaseApplication.getInstance().startService(intent);
        });
    }

    private interface OnFileReady {
        void onReady(String path);
    }

    // 文件已下载则直接使用，否则先下载
    private void download(VoicePackDetailItem item, OnFileReady ready) {
        // The path depends only on the voice id, so a finished download is reused on every later
        // play or send.
        String path = AudioFileManager.getDownloadFilePath(item.id);
        if (FileUtils.isFileExists(path)) {
            ready.onReady(path);
            return;
        }
        // On failure only a toast is shown and ready is never called, so neither playing nor
        // sending happens; the task runs on the shared thread pool.
        DownloadTask task = new DownloadTask(item.url, path);
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String filePath) {
                ready.onReady(filePath);
            }

            @Override
            public void onFailed(Exception e) {
                ToastUtil.show(R.string.toast_download_error);
            }
        });
        ThreadPoolFactory.getThreadPool().execute(task);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        audioPlayer.release();
    }
}
