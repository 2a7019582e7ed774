/*
 * Collects the package name, a cover picture and the lines to dub, one per text line, then opens
 * PublishCustomizedActivity with the draft order as Gson JSON under "item". The cover is kept as a
 * content Uri string, not a file path; that is the form uploadFile resolves for type 1. When the
 * publish screen returns with data, this screen passes its result code and data on to its own
 * caller and closes.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.realtime.R;
import com.mivivel.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 发单第一步：语音包名称、封面和需配音的台词，然后进入填写表单页（要求和价格）
 */
public class WantCustomizedFormActivity extends BaseActivity {
    /**
     * Request codes that tell the cover picker result apart from the publish screen result in
     * onActivityResult.
     */
    private static final int PICK_PICTURE = 1;
    private static final int PUBLISH_FORM = 2;

    private EditText etName;
    private EditText etTitles;
    private ImageView ivPic;
    /**
     * Content Uri string of the chosen cover. It stays null until a picture is picked, and onNext
     * refuses to continue while it is null.
     */
    private String picPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_customized_form);
        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.want_customized);

        etName = findViewById(R.id.et_vp_name);
        etTitles = findViewById(R.id.et_voice_titles);
        ivPic = findViewById(R.id.iv_vp_pic);
        ivPic.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE));
        findViewById(R.id.tv_next).setOnClickListener(this::onNext);
    }

    private void onNext(View v) {
        ArrayList<MadeVoiceItem> titles = new ArrayList<>();
        // Blank lines are skipped and kept lines are trimmed, so "a\n\n  b " gives the two lines
        // "a" and "b".
        for (String line : etTitles.getText().toString().split("\n")) {
            if (line.trim().isEmpty()) continue;
            MadeVoiceItem title = new MadeVoiceItem();
            title.title = line.trim();
            titles.add(title);
        }
        String name = etName.getText().toString().trim();
        // All three are required: a non-empty name, at least one line and a picked cover.
        if (name.isEmpty() || titles.isEmpty() || picPath == null) {
            ToastUtil.show(R.string.dub_form_incomplete);
            return;
        }
        // Price and requirement stay null in this draft; only the name, the cover Uri and the
        // lines are set.
        DubOrderItem item = new DubOrderItem();
        item.orderVoicePackage = name;
        item.orderImgUrl = picPath;
        item.voiceTitleItems = titles;
        Intent intent = new Intent(this, PublishCustomizedActivity.class);
        intent.putExtra("item", GsonUtils.toJson(item));
        startActivityForResult(intent, PUBLISH_FORM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PICTURE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            picPath = uri.toString();
            Glide.with(this).load(uri).into(ivPic);
        } else if (requestCode == PUBLISH_FORM && data != null) {
            // 表单页关闭时把结果交回发单列表，列表随之刷新
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
