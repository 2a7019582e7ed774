/*
 * Edits one voice package in one of two modes, chosen by the "exitType" extra. With 1 it shows an
 * uploaded package read-only from the "vpid", "vpName", "categoryId" and "picPath" extras, hides
 * the buttons and loads the voices from the server; deleting a voice asks the server and then
 * reloads the list. Otherwise it opens a SelfMadeItem from the JSON "item" extra, or a new one,
 * and lets the user pick a cover and voice files and then save, delete or upload the draft. Both
 * modes share the voices list that the adapter shows, and collect copies the form into item before
 * a save or upload.
 */
package com.mivivel.business.dub.selfmade.madevp;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.DubResourceItem;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.SelfMadeItem;
import com.mivivel.business.dub.customized.wantcustoized.VoiceItemAdapter;
import com.mivivel.business.dub.selfmade.SelfMadePresenter;
import com.mivivel.dialog.DeleteDialog;
import com.mivivel.dialog.InfringeDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 制作语音包：exitType 0 新建或编辑草稿（"item"），保存、删除、上传；
 * exitType 1 已上传的语音包（"vpid"等），查看并删除其中的声音
 */
public class SelfMadeActivity extends BaseActivity {
    /**
     * Request codes that tell onActivityResult which picker has returned.
     */
    private static final int PICK_PICTURE = 1;
    private static final int PICK_VOICE = 2;

    private SelfMadePresenter presenter;
    /**
     * The draft being edited; it stays null in mode 1, where only vpid is set.
     */
    private SelfMadeItem item;
    private int exitType;
    private int vpid;
    /**
     * The one list the adapter displays. It is changed in place and, in draft mode, becomes
     * item.voiceItems, so the draft and the screen share the same object.
     */
    private final ArrayList<MadeVoiceItem> voices = new ArrayList<>();
    private VoiceItemAdapter adapter;
    private EditText etName;
    private Spinner spCategory;
    private ImageView ivPic;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_made);
        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.self_made_vp_title);

        presenter = new SelfMadePresenter(this);
        etName = findViewById(R.id.et_self_made_name);
        spCategory = findViewById(R.id.sp_self_made_category);
        spCategory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.self_made_categories)));
        ivPic = findViewById(R.id.iv_self_made_pic);
        RecyclerView rvVoices = findViewById(R.id.rv_self_made_voices);
        rvVoices.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoiceItemAdapter(this);
        // A row's delete request arrives here with the row position and goes through
        // confirmDeleteVoice.
        adapter.setListener(this::confirmDeleteVoice);
        rvVoices.setAdapter(adapter);

        Intent intent = getIntent();
        exitType = intent.getIntExtra("exitType", 0);
        if (exitType == 1) {
            vpid = intent.getIntExtra("vpid", 0);
            etName.setText(intent.getStringExtra("vpName"));
            etName.setEnabled(false);
            // Category ids start at 1 and spinner positions at 0; without the extra, the default
            // id 1 selects the first entry.
            spCategory.setSelection(intent.getIntExtra("categoryId", 1) - 1);
            spCategory.setEnabled(false);
            Glide.with(this).load(intent.getStringExtra("picPath")).into(ivPic);
            findViewById(R.id.ll_self_made_buttons).setVisibility(View.GONE);
            // Returning here keeps the draft setup below, including every button listener, out of
            // this mode.
            loadUploadedVoices();
            return;
        }

        String json = intent.getStringExtra("item");
        item = json == null ? new SelfMadeItem() : GsonUtils.fromJson(json, SelfMadeItem.class);
        etName.setText(item.title);
        // Math.max keeps a categoryId of 0 or less on the first entry instead of the invalid
        // position -1.
        spCategory.setSelection(Math.max(item.categoryId - 1, 0));
        // picPath holds the picked content URI as a string, so it is parsed back before Glide
        // loads it; a null path is passed on as null.
        Glide.with(this).load(item.picPath == null ? null : Uri.parse(item.picPath)).into(ivPic);
        if (item.voiceItems != null) voices.addAll(item.voiceItems);
        adapter.setItems(voices);

        ivPic.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE));
        findViewById(R.id.tv_add_voice).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), PICK_VOICE));
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
        findViewById(R.id.tv_delete).setOnClickListener(v -> new DeleteDialog(this, () -> {
            // A serial of 0 means the draft was never stored, so only the screen closes; otherwise
            // the stored draft is deleted first.
            if (item.serial != 0) presenter.deleteSelfMadeItem(item);
            finish();
        }).show());
        findViewById(R.id.tv_upload).setOnClickListener(v -> upload());
    }

    private void collect() {
        item.title = etName.getText().toString().trim();
        // Stores the spinner position plus 1, the inverse of the selection made in onCreate.
        item.categoryId = spCategory.getSelectedItemPosition() + 1;
        item.voiceItems = voices;
    }

    private void save() {
        collect();
        // A serial of 0 means the draft was never stored, so it is saved; otherwise it is updated.
        // The returned item replaces item, so later saves and deletes use what the presenter gave
        // back.
        item = item.serial == 0 ? presenter.saveSelfMadeItem(item) : presenter.updateSelfMadeItem(item);
    }

    /**
     * 先创建语音包（服务器拒绝时由 presenter 提示），再从封面开始依次上传文件：
     * 服务器拒绝文件时弹出其信息，全部完成后删除草稿
     */
    private void upload() {
        collect();
        // A name, at least one voice and a cover must all be present before anything is sent.
        if (item.title.isEmpty() || voices.isEmpty() || item.picPath == null) {
            ToastUtil.show(R.string.toast_input_finish);
            return;
        }
        presenter.requestUploadSM(0, item, null, () -> {
            DubResourceItem resource = presenter.getDubResourceItem();
            if (!presenter.getErrMsg().isEmpty() || resource == null) return;
            // The callback below acts only when needUploadTime exceeds the number of voices: with
            // 3 voices it returns early while the value is 1 to 3 and finishes at 4.
            presenter.needUploadTime = 1;
            presenter.requestUploadFile(resource.id, resource.id, 1, item.picPath, () -> {
                if (!presenter.getErrMsg().isEmpty()) {
                    // The dialog's action is empty, and this callback does nothing more for a
                    // rejected file.
                    new InfringeDialog(this, () -> { }, presenter.getErrMsg()).show();
                    return;
                }
                if (presenter.needUploadTime <= voices.size()) return;
                // As with the delete button, the stored draft is removed only if it was saved
                // before.
                if (item.serial != 0) presenter.deleteSelfMadeItem(item);
                ToastUtil.show(R.string.self_made_upload_done);
                finish();
            });
        });
    }

    private void confirmDeleteVoice(int position) {
        new DeleteDialog(this, () -> {
            if (exitType == 1) {
                // An uploaded voice is deleted on the server and the list is then reloaded from
                // it; a draft voice is only removed from the shared list.
                presenter.requestDeleteVoice(voices.get(position).id, this::loadUploadedVoices);
            } else {
                voices.remove(position);
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * Replaces the contents of the list rather than the list itself, so the adapter keeps the same
     * object; a null result leaves it empty.
     */
    private void loadUploadedVoices() {
        presenter.requestAlreadyDetail(vpid, () -> {
            voices.clear();
            if (presenter.getUploadedVoiceItems() != null) voices.addAll(presenter.getUploadedVoiceItems());
            adapter.setItems(voices);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a URI, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        if (requestCode == PICK_PICTURE) {
            // The URI string is stored, not a file path, which is why onCreate parses it again.
            item.picPath = data.getData().toString();
            Glide.with(this).load(data.getData()).into(ivPic);
        } else if (requestCode == PICK_VOICE) {
            // A URI that cannot be mapped to a file is dropped.
            File file = UriUtils.uri2File(data.getData());
            if (file == null) return;
            MadeVoiceItem voice = new MadeVoiceItem();
            voice.title = FileUtils.getFileNameNoExtension(file);
            voice.codeName = voice.title;
            voice.sourceUrl = file.getAbsolutePath();
            voice.fileSize = file.length();
            // times holds whole seconds, as returned by duration.
            voice.times = duration(voice.sourceUrl);
            voices.add(voice);
            adapter.setItems(voices);
        }
    }

    /**
     * Reads the length in milliseconds and truncates it to whole seconds, so 2750 ms gives 2. A
     * missing value, text that does not parse, or a source the retriever rejects each give 0.
     */
    private static int duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Integer.parseInt(ms) / 1000;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
