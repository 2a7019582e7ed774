/*
 * Lists the user's uploaded self-made items in a three-column pull-to-refresh grid, with the data
 * taken from SelfMadePresenter's already-uploaded list. The first page is requested when the
 * fragment is created, and again on resume while the adapter is empty. A refresh reloads the first
 * page and a load-more asks for the next one. Each presenter callback reads the presenter's list
 * back and hands it to the adapter. The refresh and load-more listeners share nowCount, which
 * records the list size so that a load-more that adds nothing ends paging.
 */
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

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BaseFragment;
import com.mivivel.base.BasePresenter.OnUpdateDataCallback;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.ToastUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

public class AlreadyUploadFragment extends BaseFragment {

    private UploadedAnchorAdapter adapter;
    private SelfMadePresenter presenter;
    private LRecyclerView lrvSelfMadeAnchor;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private LinearLayout llNull;
    /**
     * List size seen after the last load-more, or 0 after a refresh; a load-more that leaves the
     * size equal to this value turns off further loading.
     */
    private int nowCount = 0;

    private OnItemClickListener itemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (adapter == null) return;
            SelfMadeItem item = adapter.getItem(position);
            // Items whose status is 0 or 2 open nothing and only show a toast. Every other status
            // opens the editor with exitType 1 and the item's id, title, category and picture
            // path. The click event is posted in both cases.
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
                ToastUtil.show(StringUtils.getString(R.string.toast_status_no_detail));
            }
            AnalysisReportUtil.postEvent("2018001", "已上传点击item项次数");
        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The list starts again from its first page, and so does the count load-more checks.
            nowCount = 0;
            presenter.firstPage(new OnUpdateDataCallback() {
                @Override
                public void onFinish() {
                    // The cast requires the presenter to return an ArrayList; any other List type
                    // would throw ClassCastException here.
                    ArrayList<SelfMadeItem> list = (ArrayList<SelfMadeItem>) presenter.getAlreadyUploadItems();
                    judgeItems(list);
                    // refreshComplete is called only after the data has arrived, so the
                    // pull-to-refresh header stays up until the first page is in.
                    lrvSelfMadeAnchor.refreshComplete(presenter.getPageIndex());
                }
            });
        }
    };

    /**
     * Runs on create and again from onResume. The presenter is kept, but the adapter and its
     * wrapper are built anew and the first page is requested again. Unlike a refresh, this path
     * neither resets nowCount nor calls refreshComplete.
     */
    private void initData() {
        if (presenter == null) {
            presenter = new SelfMadePresenter(getContext());
        }
        lrvSelfMadeAnchor = findViewById(R.id.lrv_self_made_anchor);
        llNull = findViewById(R.id.ll_data_null);
        adapter = new UploadedAnchorAdapter(getContext());
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        lrvSelfMadeAnchor.setLayoutManager(manager);
        lrvSelfMadeAnchor.setOnRefreshListener(refreshListener);
        lrvSelfMadeAnchor.setOnLoadMoreListener(loadMoreListener);
        recyclerViewAdapter.setOnItemClickListener(itemListener);
        lrvSelfMadeAnchor.setAdapter(recyclerViewAdapter);
        lrvSelfMadeAnchor.setFooterViewHint(StringUtils.getString(R.string.loading_tips), StringUtils.getString(R.string.no_more_tips), StringUtils.getString(R.string.net_error_tips));
        presenter.firstPage(new OnUpdateDataCallback() {
            @Override
            public void onFinish() {
                ArrayList<SelfMadeItem> list = (ArrayList<SelfMadeItem>) presenter.getAlreadyUploadItems();
                judgeItems(list);
            }
        });
    }

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        // loads the next page
        @Override
        public void onLoadMore() {
            presenter.nextPage(new OnUpdateDataCallback() {
                @Override
                public void onFinish() {
                    adapter.setDataList(presenter.getAlreadyUploadItems());
                    lrvSelfMadeAnchor.refreshComplete(presenter.getPageIndex());
                    // Example: after a refresh nowCount is 0. A load-more that brings the list to
                    // 24 items keeps loading and stores 24. If the next load-more still reports
                    // 24, setNoMore(true) stops the footer from asking for more.
                    if (nowCount == presenter.getAlreadyUploadItems().size()) {
                        lrvSelfMadeAnchor.setNoMore(true);
                    }
                    nowCount = presenter.getAlreadyUploadItems().size();
                }
            });
        }
    };

    /**
     * With a null or empty list the empty-state view replaces the grid and the adapter is not
     * touched. Otherwise the grid is shown and filled, and the wrapping adapter is notified.
     */
    private void judgeItems(ArrayList<SelfMadeItem> uploadedItems) {
        if (uploadedItems != null && uploadedItems.size() > 0) {//不为空
            llNull.setVisibility(View.GONE);
            lrvSelfMadeAnchor.setVisibility(View.VISIBLE);
            adapter.setDataList(uploadedItems);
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
        // Reloads only while the adapter reports no items, so a filled list is kept as it is when
        // the user comes back.
        if (adapter != null && adapter.getItemCount() == 0) {
            initData();
        }
    }
}
