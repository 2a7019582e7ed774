/*
 * Shows the self-made items that are not yet uploaded, read synchronously from
 * SelfMadePresenter.getSelfMadeItems, in a three-column grid. initData runs on create, on every
 * resume and on each pull-to-refresh. Each time it re-reads the list and, when the list has items,
 * rebuilds the adapter. Tapping an item opens the editor with the whole item as JSON.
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

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BaseFragment;
import com.mivivel.utils.AnalysisReportUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

public class YetUploadFragment extends BaseFragment {

    private SelfMadeAnchorAdapter adapter;
    private SelfMadePresenter presenter;
    private LRecyclerView lrvSelfMadeAnchor;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private ArrayList<SelfMadeItem> saveItems;
    private LinearLayout llNull;

    private OnItemClickListener itemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (adapter == null) return;
            // The whole item goes to the editor as a Gson string with exitType 0, whereas the
            // uploaded list passes separate fields with exitType 1.
            SelfMadeItem item = adapter.getItem(position);
            Intent intent = new Intent(getContext(), SelfMadeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("exitType", 0);
            bundle.putString("item", GsonUtils.toJson(item));
            intent.putExtras(bundle);
            startActivity(intent);
            AnalysisReportUtil.postEvent("2017001", "待上传点击item项次数");
        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            initData();
            // The list is read synchronously inside initData, so the refresh header is closed
            // right after it returns.
            lrvSelfMadeAnchor.refreshComplete(0);
        }
    };

    /**
     * The presenter is created once and kept, while the views are looked up again on each call.
     * With no items only the empty-state view is shown; the layout manager, listeners and adapter
     * are set up only when items exist.
     */
    private void initData() {
        if (presenter == null) {
            presenter = new SelfMadePresenter(getContext());
        }
        saveItems = presenter.getSelfMadeItems();
        lrvSelfMadeAnchor = findViewById(R.id.lrv_self_made_anchor);
        llNull = findViewById(R.id.ll_data_null);
        if (saveItems != null && saveItems.size() > 0) {//不为空
            llNull.setVisibility(View.GONE);
            lrvSelfMadeAnchor.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            lrvSelfMadeAnchor.setLayoutManager(manager);
            // Refresh is wired only in this branch, so an empty list leaves the grid hidden with
            // no refresh listener from this path. The list comes back when onResume calls initData
            // again.
            lrvSelfMadeAnchor.setOnRefreshListener(refreshListener);
            adapter = new SelfMadeAnchorAdapter(getContext());
            recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            recyclerViewAdapter.setOnItemClickListener(itemListener);
            lrvSelfMadeAnchor.setAdapter(recyclerViewAdapter);
            lrvSelfMadeAnchor.setFooterViewHint(StringUtils.getString(R.string.loading_tips),
                    StringUtils.getString(R.string.no_more_tips), "");
            adapter.setDataList(saveItems);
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
        // Runs initData on every resume, so newly saved items appear when the user returns, and a
        // new adapter is built each time.
        super.onResume();
        initData();
    }
}
