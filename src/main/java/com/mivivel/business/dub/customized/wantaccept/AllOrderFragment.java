/*
 * Shows the paged list of orders the user can accept, using DubOrderAdapter in mode 0 wrapped by
 * an LRecyclerViewAdapter. OrderPresenter fetches the data. The first load, load-more and
 * pull-to-refresh all pass the same listCallback, which reads the presenter's orders, switches
 * between the list and the empty-state views, and ends the list's loading indicator. The listeners
 * read and reset the presenter's shared pageIndex and isLastPage fields. Tapping accept on a row
 * opens the accept form with that order.
 */
package com.mivivel.business.dub.customized.wantaccept;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.realtime.R;

import com.blankj.utilcode.util.GsonUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.mivivel.base.BaseFragment;
import com.mivivel.base.BasePresenter.OnUpdateDataCallback;
import com.mivivel.business.dub.DubOrderAdapter;
import com.mivivel.utils.AnalysisReportUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

public class AllOrderFragment extends BaseFragment {
    
    private LRecyclerView rvOrder;
    /**
     * The wrapper is kept as a field because the callbacks must notify it after the data changes.
     */
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private OrderPresenter presenter;
    private DubOrderAdapter adapter;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fragment_all_orders);
        
        presenter = new OrderPresenter();
        
        rvOrder = findViewById(R.id.rv_order);
        
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(manager);
    
        // Mode 0 is used with an accept listener; the other tabs construct the same adapter with 1
        // and 2.
        adapter = new DubOrderAdapter(getContext(), 0);
        adapter.setOrderAcceptListener(orderAcceptListener);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rvOrder.setAdapter(lRecyclerViewAdapter);
    
        rvOrder.setOnLoadMoreListener(loadMoreListener);
        rvOrder.setOnRefreshListener(refreshListener);
    
        // The first page is requested with argument 1, the same value passed to loadMore and
        // refresh below.
        presenter.loadOrders(1, listCallback);
    }
    
    /**
     * A null order list shows the empty image and text and hides the list. Any non-null list,
     * including an empty one, shows the list instead.
     */
    private OnUpdateDataCallback listCallback = new OnUpdateDataCallback() {
        @Override
        public void onFinish() {
            ArrayList<DubOrderItem> items = (ArrayList<DubOrderItem>) presenter.getOrders();
            if(items!=null) {
                adapter.setItems(items);
                findViewById(R.id.iv_new_null).setVisibility(View.GONE);
                findViewById(R.id.tv_new_null).setVisibility(View.GONE);
                rvOrder.setVisibility(View.VISIBLE);
            } else{
                ImageView ivNull = findViewById(R.id.iv_new_null);
                TextView tvNull = findViewById(R.id.tv_new_null);
                ivNull.setVisibility(View.VISIBLE);
                tvNull.setVisibility(View.VISIBLE);
                rvOrder.setVisibility(View.GONE);
            }
            
            // Both branches reach this call, so the refresh or load-more indicator stops whether
            // or not data arrived. The presenter's pageIndex is passed on.
            rvOrder.refreshComplete(presenter.pageIndex);
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
    };
    
    /**
     * The tapped order is serialized with Gson into the "item" extra of the form screen. The same
     * event id is posted here and in FavoriteOrderFragment.
     */
    private DubOrderAdapter.OrderAcceptListener orderAcceptListener = new DubOrderAdapter.OrderAcceptListener() {
        @Override
        public void onAccept(DubOrderItem item) {
            AnalysisReportUtil.postEvent("2024001", "点击item我要接单");
            
            Intent intent = new Intent(getContext(), WantAcceptFormActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("item", GsonUtils.toJson(item));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // On the last page no request is made; the loading indicator is only stopped.
            if(presenter.isLastPage){
                rvOrder.refreshComplete(presenter.pageIndex);
                return;
            }
    
            presenter.loadMore(1, listCallback);
        }
    };
    
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Old rows are cleared and drawn empty at once. The presenter's page counter is then
            // reset to 0 before fresh data is requested.
            adapter.clear();
            lRecyclerViewAdapter.notifyDataSetChanged();
            
            presenter.pageIndex = 0;
            
            presenter.refresh(1, listCallback);
        }
    };
    
}
