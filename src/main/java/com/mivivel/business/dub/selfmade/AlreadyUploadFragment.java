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
import app.core.base.OnFinishCallback;
import app.core.module.dub.selfmade.AlreadyUploadAdapter;
import app.core.module.dub.selfmade.ShareHelper;
import app.core.res.TextUtil;
import app.core.util.AnalyticsUtil;
import app.core.util.ToastUtil;
import f.g.a.c.b0;
import f.t.a.g.c;
import f.t.a.g.e_2;
import f.t.a.g.g_2;
import f.t.a.i.b;

import java.util.ArrayList;

public class AlreadyUploadFragment extends BaseFragment {

    private AlreadyUploadAdapter adapter;
    private ShareHelper presenter;
    private LRecyclerView lrvSelfMadeAnchor;
    private b recyclerViewAdapter;
    private LinearLayout llNull;
    private int nowCount = 0;

    private c itemListener = new c() {
        @Override
        public void onItemClick(View view, int position) {
            if (adapter == null) return;
            SelfMadeItem item = adapter.getItem(position);
            if (item.status != 0 && item.status != 2) {
                Intent intent = new Intent(getContext(), SelfMadeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("exitType", 1);
                bundle.putInt("vpid", item.id);
                bundle.putString("vpName", item.title);
                bundle.putInt("categoryId",item.categoryId);
                bundle.putString("picPath",item.picPath);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ToastUtil.show(b0.c(R.string.toast_status_no_detail));
            }
            AnalyticsUtil.event("2018001", "已上传点击item项次数");
        }
    };

    private g_2 refreshListener = new g_2() {
        @Override
        public void onRefresh() {
            presenter.lastPage(new OnFinishCallback() {
                @Override
                public void onFinish() {
                    ArrayList<SelfMadeItem> list = (ArrayList<SelfMadeItem>) presenter.getItems();
                    judgeItems(list);
                    lrvSelfMadeAnchor.k(presenter.getPageCount());
                }
            });
        }
    };

    private void initData() {
        if (presenter == null) {
            presenter = new ShareHelper(getContext());
        }
        lrvSelfMadeAnchor = findViewById(R.id.lrv_self_made_anchor);
        llNull = findViewById(R.id.ll_data_null);
        adapter = new AlreadyUploadAdapter(getContext());
        recyclerViewAdapter = new b(adapter);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        lrvSelfMadeAnchor.setLayoutManager(manager);
        lrvSelfMadeAnchor.setOnRefreshListener(refreshListener);
        lrvSelfMadeAnchor.setOnLoadMoreListener(loadMoreListener);
        recyclerViewAdapter.setOnItemClickListener(itemListener);
        lrvSelfMadeAnchor.setAdapter(recyclerViewAdapter);
        lrvSelfMadeAnchor.l(TextUtil.getString(R.string.loading_tips), TextUtil.getString(R.string.no_more_tips), TextUtil.getString(R.string.net_error_tips));
        presenter.requestAlreadyUpload(new OnFinishCallback() {
            @Override
            public void onFinish() {
                ArrayList<SelfMadeItem> list = (ArrayList<SelfMadeItem>) presenter.getItems();
                judgeItems(list);
            }
        });
    }

    private e_2 loadMoreListener = new e_2() {
        // loads the next page
        @Override
        public void a() {
            presenter.nextPage(new OnFinishCallback() {
                @Override
                public void onFinish() {
                    adapter.setData((ArrayList<SelfMadeItem>) presenter.getItems());
                    lrvSelfMadeAnchor.k(presenter.getPageCount());
                    if (nowCount == presenter.getItems().size()) {
                        lrvSelfMadeAnchor.setNoMore(true);
                    }
                    nowCount = presenter.getItems().size();
                }
            });
        }
    };

    private void judgeItems(ArrayList<SelfMadeItem> saveItems) {
        if (saveItems != null && saveItems.size() > 0) {//不为空
            llNull.setVisibility(View.GONE);
            lrvSelfMadeAnchor.setVisibility(View.VISIBLE);
            adapter.setData(saveItems);
            recyclerViewAdapter.notifyDataSetChanged();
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
        if (adapter != null && adapter.getItemCount() == 0) {
            initData();
        }
    }
}
