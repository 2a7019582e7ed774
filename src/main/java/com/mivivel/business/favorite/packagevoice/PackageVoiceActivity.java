/*
 * Lists the user's favorite single voices and lets each one be previewed, favorited or
 * unfavorited, and sent to another app. The row of share-target icons comes from a small
 * preferences store that readAPP reads, prunes and seeds; it must fill iconList before the list
 * adapter is built. Playback uses one AudioPlayer and downloads a voice file only when it is not
 * already cached at its download path. Sending, by either share path, downloads the file when
 * needed and then hands its path and id to AutoSendService. The share-dialog path needs
 * onSendClick to store sendItem before onShareClick(String) uses it.
 */
package com.mivivel.business.favorite.packagevoice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseApplication;
import com.mivivel.base.SimpleAdapter;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.business.dub.selfmade.SelfMadePresenter;
import com.mivivel.business.favorite.FavoriteManager;
import com.mivivel.business.mine.minevoice.Icon;
import com.mivivel.business.usingtutorial.UsingTutorialActivity;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.mivivel.common.download.DownloadTask;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.dialog.LoadingDialog;
import com.mivivel.dialog.ShareAppVoiceDialog;
import com.mivivel.dialog.ShareVoiceDialog;
import com.mivivel.dialog.UsingTutorialDialog;
import com.mivivel.factory.ThreadPoolFactory;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.PackageUtil;
import com.mivivel.utils.PreferencesUtil;
import com.mivivel.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PackageVoiceActivity extends BaseActivity implements View.OnClickListener, PackageVoiceAdapter.onButtonClickListener {

    private VoicePackDetailItem sendItem;
    private ImageView ivLeft;
    private ImageView ivIcon;
    private TextView tvShareApp;
    private TextView tvTutorial;
    private ListView lvPackageVoice;
    private TextView tvFavoriteCount;
    /**
     * Name of the preferences store for share targets: "appsum" holds the slot count and "app1" to
     * "appN" hold package names, with "more" marking the overflow entry.
     */
    private static final String applist = "user_share_app_list";

    private ShareVoiceDialog shareDialog;
    private LoadingDialog loadingDialog;
    private AudioPlayer audioPlayer;
    private VoicePackDetailItem detailItem;
    private SimpleAdapter.ViewHolder detailHolder;
    private PackageVoiceAdapter adapter;
    /**
     * Read once when the activity object is created. The shown count and the no-data view in
     * onCreate come from a separate read.
     */
    private ArrayList<VoicePackDetailItem> items = FavoriteManager.getFavoriteVoices();
    private List<Icon> iconList = new ArrayList<>();


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        showLoading(false);

    }

    /**
     * Turns the stored slots into Icon entries and always ends the list with one "more" icon. For
     * example, with appsum 3 it reads app1 and app2, then adds "more". Two known package names get
     * bundled drawables. Other names use the system app icon while the app is installed; when it
     * is not, the slot is deleted.
     */
    public void readAPP() throws PackageManager.NameNotFoundException {
        final Drawable more = getDrawable(R.drawable.ic_voice_package_detail_send_more);
        Integer appsum = PreferencesUtil.getPreferences(applist, "appsum", 0);
        Context mContext = BaseApplication.getInstance().getBaseContext();
        // A count of 2 or less, including the default 0 when nothing is stored yet, resets the
        // store to two built-in targets plus "more".
        if ( appsum > 2) {
            Integer i = 1;
            // When ads are shown the list is capped at four slots, and slot 4 is overwritten with
            // "more".
            if (appsum > 4 && AdManager.getInstance().isNeedShowAD()) {
                appsum = 4;
                PreferencesUtil.setPreferences(applist, "appsum", 4);
                PreferencesUtil.setPreferences(applist, "app4", "more");
            }
            // Reads slots 1 to appsum-1. The last slot is not read here, because the "more" icon
            // is appended after the loop.
            while (i < appsum) {
                String pn = PreferencesUtil.getPreferences(applist, "app" + i.toString(), "");
                Drawable appIcon;
                if (pn.equals("com.tencent.mobileqq")) {
                    appIcon = getDrawable(R.drawable.share_voice_qq);
                } else if (pn.equals("com.tencent.mm")) {
                    appIcon = getDrawable(R.drawable.share_voice_weixin);
                } else {
                    boolean installed = PackageUtil.hasInstalled(mContext, pn);
                    if (installed) {
                        appIcon = getPackageManager().getApplicationIcon(pn);
                    } else {
                        // A stored "more" entry ends the loop early, because only real apps are
                        // checked for installation.
                        if (pn.equals("more")) {
                            break;
                        }
                        // Removes slot i from the store and shifts later slots down, so the loop
                        // re-reads the same index without advancing.
                        deleteAPP(i - 1);
                        continue;
                    }
                }
                iconList.add(new Icon(pn, appIcon));
                ++i;
            }
            iconList.add(new Icon("more", more));
        } else {
            PreferencesUtil.setPreferences(applist, "appsum", 3);
            PreferencesUtil.setPreferences(applist, "app1", "com.tencent.mobileqq");
            PreferencesUtil.setPreferences(applist, "app2", "com.tencent.mm");
            PreferencesUtil.setPreferences(applist, "app3", "more");
            final Drawable qqIcon = getDrawable(R.drawable.share_voice_qq);
            iconList.add(new Icon("com.tencent.mobileqq", qqIcon));
            final Drawable weixinIcon = getDrawable(R.drawable.share_voice_weixin);
            iconList.add(new Icon("com.tencent.mm", weixinIcon));
            iconList.add(new Icon("more", more));
        }
    }

    @Override
    public void deleteAPP(int index) {
        Integer i = index + 1;
        Integer appsum = PreferencesUtil.getPreferences(applist, "appsum", 0);
        if (appsum > 1) {
            while (i < appsum) {
                String pn = PreferencesUtil.getPreferences(applist, "app" + Integer.valueOf(i + 1).toString(), "");
                PreferencesUtil.setPreferences(applist, "app" + i.toString(), pn);
                ++i;
            }
            PreferencesUtil.setPreferences(applist, "appsum", appsum - 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_app:
                ShareAppVoiceDialog dialog = new ShareAppVoiceDialog(PackageVoiceActivity.this,
                        detailItem == null ? null : AudioFileManager.getDownloadFilePath(detailItem.id));
                dialog.show();
                break;
            case R.id.package_detail_left_button:
                onBackPressed();
                break;
            case R.id.tv_detail_right_button:
                startActivity(new Intent(this, UsingTutorialActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_voice);
        updateStatusBarWithTransparent();
        audioPlayer = new AudioPlayer();
        tvShareApp = findViewById(R.id.tv_share_app);
        tvTutorial = findViewById(R.id.tv_detail_right_button);
        tvFavoriteCount = findViewById(R.id.tv_voice_pack_count);
        // The same count drives both the header text and whether the no-data layout is shown.
        int count = 0;
        if (null != FavoriteManager.getFavoriteVoices()) {
            count = FavoriteManager.getFavoriteVoices().size();
        }
        tvFavoriteCount.setText(String.format(StringUtils.getString(R.string.favorite_voice_count), count));

        ivLeft = findViewById(R.id.package_detail_left_button);
        ivIcon = findViewById(R.id.iv_voice_pack_icon);


        ivLeft.setOnClickListener(this);
        tvTutorial.setOnClickListener(this);
        tvShareApp.setOnClickListener(this);
        lvPackageVoice = findViewById(R.id.lv_package_voice);

        // readAPP must finish before the adapter is built, because iconList is passed in by
        // reference.
        try {
            readAPP();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        adapter = new PackageVoiceAdapter(items, R.layout.item_package_voice, iconList);
        adapter.setListener(this);
        lvPackageVoice.setAdapter(adapter);
        findViewById(R.id.layout_no_data).setVisibility((count == 0) ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onPlayClick(VoicePackDetailItem item, final SimpleAdapter.ViewHolder holder) {
        if (item.url != null) {
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer();
            }
            // Stopping relies on the listener's onCompleted to clear isPlay and redraw the button.
            if (item.isPlay) {
                audioPlayer.stop();
                return;
            }
            final VoicePackDetailItem voice = item;
            String downloadPath = AudioFileManager.getDownloadFilePath(item.id);
            audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
                @Override
                public void onStart() {
                    voice.isPlay = true;
                    adapter.updatePlayButtonStatus(holder, voice);
                    if(detailItem != null && detailHolder != null) {
                        if(voice.id != detailItem.id) {
                            detailItem.isPlay = false;
                            adapter.updatePlayButtonStatus(detailHolder, detailItem);
                        }
                    }
                    detailItem =  voice;
                    detailHolder = holder;
                    showLoading(false);
                }

                @Override
                public void onCompleted(boolean isError) {
                    voice.isPlay = false;
                    adapter.updatePlayButtonStatus(holder, voice);
                }
            });
            if (FileUtils.isFileExists(downloadPath)) {
                Log.i("TAG","current voice package is exist");
                audioPlayer.play(downloadPath);
            } else {
                // The loading dialog shown here is hidden in onStart, or in onFailed when the
                // download fails.
                showLoading(true);
                DownloadTask downloadTask = new DownloadTask(item.url, downloadPath);
                downloadTask.setCallback(new TaskCallback<String>() {
                    @Override
                    public void onSuccess(final String filePath) {
                        // When getMediaPlayerId() is not positive, the player is stopped and the
                        // last tracked item is marked as not playing before the list redraws. The
                        // new file then plays either way.
                        if(audioPlayer.getMediaPlayerId() > 0) {
                            audioPlayer.play(filePath);
                        } else {
                            audioPlayer.stop();
                            if (detailItem != null) detailItem.isPlay = false;
                            adapter.notifyDataSetChanged();
                            audioPlayer.play(filePath);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        showLoading(false);
                        ToastUtil.show(R.string.toast_download_error);
                    }

                });
                ThreadPoolFactory.getThreadPool().execute(downloadTask);
            }
        }
    }

    @Override
    public void onShareClick(final VoicePackDetailItem voice, final int appIndex) {
        if (!PreferencesUtil.getUsingDialogSelectedStatus()) {
            final UsingTutorialDialog confirmDialog = new UsingTutorialDialog(PackageVoiceActivity.this, true, true);
            confirmDialog.show();
            confirmDialog.setOnClickListener(new UsingTutorialDialog.OnClickListener() {
                @Override
                public void onIKnowClick() {
                    doShare(voice, appIndex);
                }
            });

        } else {
            doShare(voice, appIndex);
        }
    }

    @Override
    public void onSendClick(VoicePackDetailItem item) {
        // Stored so that onShareClick(String), called later from the share dialog, knows which
        // voice to send.
        sendItem = item;
        new SelfMadePresenter( this ).requestActivateCode (1, () -> {});

        shareDialog = new ShareVoiceDialog(this, iconList, ShareVoiceDialog.AdapterType.FAVORITE_ADAPTER);
        shareDialog.setFavoriteListener(this);
        shareDialog.show();


    }

    private void doShare(final VoicePackDetailItem voice, final int appIndex) {

        final String downloadPath = AudioFileManager.getDownloadFilePath(voice.id);
        final String packageName = appIndex == 0 ? "com.tencent.mm":"com.tencent.mobileqq";
        // The file is downloaded only when missing. A failed download sends nothing and says so
        // in a toast.
        if (!FileUtils.isFileExists(downloadPath)) {
            DownloadTask downloadTask = new DownloadTask(voice.url, downloadPath);
            downloadTask.setCallback(new TaskCallback<String>() {
                @Override
                public void onSuccess(final String filePath) {
                    sendVoice(packageName, downloadPath, voice.id);
                }

                @Override
                public void onFailed(Exception e) {
                    ToastUtil.show(R.string.toast_download_error);
                }

            });
            ThreadPoolFactory.getThreadPool().submit(downloadTask);
        } else {
            sendVoice(packageName, downloadPath, voice.id);
        }
    }
    private void sendVoice(String packageName, final String filepath, final int voiceId) {
        // Shows a tip, opens the target app, then starts AutoSendService with the file path and
        // voice id as extras.
        ToastUtil.show(R.string.toast_louder_tips);
        PackageUtil.gotoPackgae(packageName);
        Intent intent = new Intent(PackageVoiceActivity.this, AutoSendService.class);
        Bundle bundle = new Bundle();
        bundle.putString("filepath", filepath);
        bundle.putInt("voiceId", voiceId);
        intent.putExtras(bundle);
        BaseApplication.getInstance().startService(intent);
    }

    private void showLoading(boolean isShow) {
        // The fade transition is applied whenever this is called, whether the dialog is being
        // shown or hidden. The dialog is created on first use and reused after that.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        if (isShow) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onFavoriteClick(VoicePackDetailItem item, int position) throws CloneNotSupportedException {
        // The adapter has already flipped the flag, so it holds the new state.
        if (item.isFavorite) {
            FavoriteManager.addFavorite(item);
        } else {
            FavoriteManager.removeFavorite(item);
        }
    }

    @Override
    public void onShareClick(final String packageName) {
        if(shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        AnalysisReportUtil.postEvent("2008010", "点击语音包详情语音分享");
        if (!PreferencesUtil.getUsingDialogSelectedStatus()) {
            final UsingTutorialDialog confirmDialog = new UsingTutorialDialog(PackageVoiceActivity.this, true, true);
            confirmDialog.show();
            confirmDialog.setOnClickListener(new UsingTutorialDialog.OnClickListener() {
                @Override
                public void onIKnowClick() {
                    doShare(sendItem, packageName);
                }
            });

        } else {
            doShare(sendItem, packageName);
        }
    }

    private void doShare(final VoicePackDetailItem voice, final String packageName) {
        // Any preview is stopped before sending, so it does not keep playing while the target app
        // opens.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        final String downloadFilePath = AudioFileManager.getDownloadFilePath(voice.id);
        if (!FileUtils.isFileExists(downloadFilePath)) {
            DownloadTask downloadTask = new DownloadTask(voice.url, downloadFilePath);
            downloadTask.setCallback(new TaskCallback<String>() {
                @Override
                public void onSuccess(final String filePath) {
                    sendVoice(packageName, downloadFilePath, voice.id);
                }

                @Override
                public void onFailed(Exception e) {
                    ToastUtil.show(R.string.toast_download_error);
                }

            });
            ThreadPoolFactory.getThreadPool().submit(downloadTask);
        } else {
            sendVoice(packageName, downloadFilePath, voice.id);
        }
    }

    /**
     * Empty implementation; sends from the list go through onSendClick(VoicePackDetailItem).
     */
    public void onSendClick() {}
}
