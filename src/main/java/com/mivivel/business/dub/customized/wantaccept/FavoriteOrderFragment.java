/*
 * Shows the orders the user has favorited, using DubOrderAdapter in mode 2, with no paging.
 * setData reads the list directly from presenter.getFavoriteOrders with no callback. It then
 * either fills the adapter or shows the empty-state views. setData runs in onCreate and again in
 * every onResume, so the list is re-read each time the fragment resumes. Accept taps open the same
 * form as the all-orders tab.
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
import com.mivivel.base.BaseFragment;
import com.mivivel.business.dub.DubOrderAdapter;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.widget.SpaceItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

public class FavoriteOrderFragment extends BaseFragment {
    
    private LRecyclerView rvOrder;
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
        
        adapter = new DubOrderAdapter(getContext(), 2);
        adapter.setOrderAcceptListener(orderAcceptListener);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rvOrder.setAdapter(lRecyclerViewAdapter);
        
        rvOrder.setPullRefreshEnabled(false);
        rvOrder.setLoadMoreEnabled(false);
        
        rvOrder.addItemDecoration(new SpaceItemDecoration(10));
        
        // The first fill happens here. Because onResume also calls setData, the list is read twice
        // when the fragment first appears.
        setData();
    }
    
    private void setData(){
        ArrayList<DubOrderItem> items = presenter.getFavoriteOrders();
    
        // Unlike the two other tabs, a null list and an empty list both show the empty image and
        // text.
        if(items!=null && items.size() !=0) {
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
    }
    
    private DubOrderAdapter.OrderAcceptListener orderAcceptListener = new DubOrderAdapter.OrderAcceptListener() {
        @Override
        public void onAccept(DubOrderItem item) {
            // This posts the same event id as AllOrderFragment's accept handler, so the report
            // does not say which tab the tap came from.
            AnalysisReportUtil.postEvent("2024001", "点击item我要接单");
            
            Intent intent = new Intent(getContext(), WantAcceptFormActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("item", GsonUtils.toJson(item));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    
    @Override
    public void onResume() {
        // The list is reloaded before the superclass resume runs.
        setData();
        super.onResume();
    }
}
