package com.mivivel.business.dub.selfmade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.mivivel.business.dub.SelfMadeItem;
import com.mivivel.business.dub.selfmade.madevp.SelfMadeActivity;
import com.mivivel.realtime.R;

import app.core.base.BaseFragment;
import app.core.module.dub.selfmade.ShareHelper;
import app.core.module.dub.selfmade.YetUploadAdapter;
import app.core.res.TextUtil;
import app.core.util.AnalyticsUtil;
import f.g.a.c.k_2;
import f.t.a.g.c;
import f.t.a.g.g_2;
import f.t.a.i.b;

import java.util.ArrayList;

public class YetUploadFragment extends BaseFragment {

    private YetUploadAdapter adapter;
    private ShareHelper presenter;
    private LRecyclerView lrvSelfMadeAnchor;
    private b recyclerViewAdapter;
    private ArrayList<SelfMadeItem> saveItems;
    private LinearLayout llNull;

    private c itemListener = new c() {
        @Override
        public void onItemClick(View view, int position) {
            if (adapter == null) return;
            SelfMadeItem item = adapter.getItem(position);
            Intent intent = new Intent(getContext(), SelfMadeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("exitType", 0);
            bundle.putString("item", k_2.g(item));
            intent.putExtras(bundle);
            startActivity(intent);
            AnalyticsUtil.event("2017001", "待上传点击item项次数");
        }
    };

    private g_2 refreshListener = new g_2() {
        @Override
        public void onRefresh() {
            initData();
            lrvSelfMadeAnchor.k(0);
        }
    };

    private void initData() {
        if (presenter == null) {
            presenter = new ShareHelper(getContext());
        }
        saveItems = presenter.getSavedItems();
        lrvSelfMadeAnchor = findViewById(R.id.lrv_self_made_anchor);
        llNull = findViewById(R.id.ll_data_null);
        if (saveItems != null && saveItems.size() > 0) {//不为空
            llNull.setVisibility(View.GONE);
            lrvSelfMadeAnchor.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            lrvSelfMadeAnchor.setLayoutManager(manager);
            lrvSelfMadeAnchor.setOnRefreshListener(refreshListener);
            adapter = new YetUploadAdapter(getContext());
            recyclerViewAdapter = new b(adapter);
            recyclerViewAdapter.setOnItemClickListener(itemListener);
            lrvSelfMadeAnchor.setAdapter(recyclerViewAdapter);
            lrvSelfMadeAnchor.l(TextUtil.getString(R.string.loading_tips),
                    TextUtil.getString(R.string.no_more_tips), "");
            adapter.setData(saveItems);
        } else {//为空
            llNull.setVisibility(View.VISIBLE);
            lrvSelfMadeAnchor.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_yet_upload);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
