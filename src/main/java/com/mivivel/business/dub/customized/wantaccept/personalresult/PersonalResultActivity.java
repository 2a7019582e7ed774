/*
 * Works in two modes, chosen by the "vpId" extra. Without a vpId it lists the orders the user has
 * accepted (type 3), and tapping one opens this activity again with that order's vpId. With a vpId
 * it shows that order's lines and lets the user pick an audio file for each. Submitting then runs
 * in two stages: ApplyOrderPresenter first registers the picked lines and gets resource ids back,
 * then uploads the files one at a time in the same order. The line list and the picked-line index
 * are shared between the picker result and the submission.
 */
package com.mivivel.business.dub.customized.wantaccept.personalresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.UriUtils;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.DubOrderAdapter;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.business.dub.DubResourceItem;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.customized.wantaccept.OrderPresenter;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderPresenter;
import com.mivivel.business.dub.customized.wantcustoized.VoiceItemAdapter;
import com.mivivel.realtime.R;
import com.mivivel.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交结果：没有 vpId 时列出我已接的订单；有 vpId 时为该订单的每句台词选择录音并提交
 */
public class PersonalResultActivity extends BaseActivity {
    /**
     * Request code that onActivityResult checks before it handles a picked audio file.
     */
    private static final int PICK_VOICE = 1;

    private final OrderPresenter orderPresenter = new OrderPresenter();
    private final ApplyOrderPresenter presenter = new ApplyOrderPresenter();
    private final ArrayList<MadeVoiceItem> lines = new ArrayList<>();
    private VoiceItemAdapter lineAdapter;
    private int vpId;
    /**
     * Index into lines of the row whose picker is open; onActivityResult reads it back.
     */
    private int pickLine;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_result);
        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.want_accept_upload_result);

        vpId = getIntent().getIntExtra("vpId", 0);
        RecyclerView rv = findViewById(R.id.rv_personal_result);
        rv.setLayoutManager(new LinearLayoutManager(this));
        View submit = findViewById(R.id.tv_submit);
        // A missing extra reads as 0, which selects list mode and hides the submit button.
        if (vpId == 0) {
            submit.setVisibility(View.GONE);
            DubOrderAdapter orderAdapter = new DubOrderAdapter(this, 1);
            orderAdapter.setOrderDetailListener(id -> startActivity(new Intent(this, PersonalResultActivity.class).putExtra("vpId", id)));
            rv.setAdapter(orderAdapter);
            orderPresenter.loadOrders(3, () -> {
                // The adapter gets a copy, so pages appended later to the presenter's list don't
                // change it in place.
                if (orderPresenter.getOrders() != null) orderAdapter.setItems(new ArrayList<>(orderPresenter.getOrders()));
            });
            return;
        }
        lineAdapter = new VoiceItemAdapter(this);
        lineAdapter.setListener(position -> {
            pickLine = position;
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), PICK_VOICE);
        });
        rv.setAdapter(lineAdapter);
        submit.setOnClickListener(v -> submit());
        // Line mode fetches the whole accepted list and keeps only the lines of the matching
        // order.
        orderPresenter.loadOrders(3, () -> {
            List<DubOrderItem> orders = orderPresenter.getOrders();
            for (int i = 0; orders != null && i < orders.size(); i++) {
                if (orders.get(i).vpId != vpId || orders.get(i).voiceTitleItems == null) continue;
                for (MadeVoiceItem line : orders.get(i).voiceTitleItems) {
                    // codeName keeps the bare line text, because title is later rewritten to show
                    // the chosen file name.
                    line.codeName = line.title;
                    lines.add(line);
                }
            }
            lineAdapter.setItems(lines);
        });
    }

    /**
     * 先提交已选择录音的台词，再依次上传它们的录音文件
     */
    private void submit() {
        ArrayList<MadeVoiceItem> picked = new ArrayList<>();
        for (MadeVoiceItem line : lines) {
            if (line.sourceUrl != null) picked.add(line);
        }
        // Only lines with a chosen file are sent; with none picked, the tap does nothing.
        if (picked.isEmpty()) return;
        presenter.submitVoices(vpId, picked, () -> {
            // A null resource item means the submission failed, and errorMessage then holds the
            // server or exception message.
            if (presenter.getResourceItem() == null) {
                ToastUtil.show(presenter.errorMessage);
                return;
            }
            upload(picked, 0);
        });
    }

    /**
     * Chains uploads one by one: each starts only after the previous callback reports an empty
     * errorMessage. Index n pairs picked entry n with resource id n, so the ids must come back in
     * the order the lines were sent. With 3 picked lines it uploads 0, 1 and 2, then toasts and
     * finishes at index 3; a failure at 1 shows a toast and leaves 2 unsent.
     */
    private void upload(List<MadeVoiceItem> picked, int index) {
        if (index >= picked.size()) {
            ToastUtil.show(R.string.dub_submit_done);
            finish();
            return;
        }
        DubResourceItem resource = presenter.getResourceItem();
        // A restype other than 1 makes uploadFile read sourceUrl as a plain file path, not as a
        // content Uri.
        presenter.uploadFile(resource.resourceItems.get(index).id, resource.id, 2, picked.get(index).sourceUrl, () -> {
            if (presenter.errorMessage.isEmpty()) {
                upload(picked, index + 1);
            } else {
                ToastUtil.show(presenter.errorMessage);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without data leave the line unchanged.
        if (requestCode != PICK_VOICE || resultCode != Activity.RESULT_OK || data == null) return;
        File file = UriUtils.uri2File(data.getData());
        if (file == null) return;
        MadeVoiceItem line = lines.get(pickLine);
        line.sourceUrl = file.getAbsolutePath();
        line.fileSize = file.length();
        // The title shows the line text plus the file name, such as "Hello - take1.mp3"; since it
        // is built from codeName, picking again replaces the name instead of stacking it.
        line.title = line.codeName + " - " + file.getName();
        lineAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
