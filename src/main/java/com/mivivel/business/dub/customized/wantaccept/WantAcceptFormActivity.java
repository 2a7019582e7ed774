/*
 * Shows one order passed in as Gson JSON under the "item" extra: its name, price, requirement,
 * cover and its lines, one per row. The user can accept the order from here. Accepting goes
 * through a new OrderPresenter, and only a successful reply shows the done toast and closes the
 * screen.
 */
package com.mivivel.business.dub.customized.wantaccept;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.realtime.R;
import com.mivivel.utils.ToastUtil;

/**
 * 接单：查看订单的要求、价格和台词，确认接单
 */
public class WantAcceptFormActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_accept_form);
        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.want_accept);

        // The caller must put the order JSON under "item"; every field below is read directly from
        // the parsed object.
        DubOrderItem item = GsonUtils.fromJson(getIntent().getStringExtra("item"), DubOrderItem.class);
        ((TextView) findViewById(R.id.tv_accept_name)).setText(item.orderVoicePackage);
        ((TextView) findViewById(R.id.tv_accept_price)).setText(StringUtils.getString(R.string.dub_price, item.orderPrice));
        ((TextView) findViewById(R.id.tv_accept_require)).setText(item.orderRequire);
        StringBuilder titles = new StringBuilder();
        // A null line list leaves the text empty; each title is followed by a newline, the last
        // one included.
        for (int i = 0; item.voiceTitleItems != null && i < item.voiceTitleItems.size(); i++) {
            titles.append(item.voiceTitleItems.get(i).title).append('\n');
        }
        ((TextView) findViewById(R.id.tv_accept_titles)).setText(titles);
        Glide.with(this).load(item.orderImgUrl).into((ImageView) findViewById(R.id.iv_accept_pic));
        // On an error code the presenter shows the server message and this lambda never runs, so
        // the screen stays open.
        findViewById(R.id.tv_accept).setOnClickListener(v -> new OrderPresenter().accept(item.vpId, () -> {
            ToastUtil.show(R.string.dub_accept_done);
            finish();
        }));
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
