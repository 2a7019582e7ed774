/*
 * Shows the orders the user has already accepted, using DubOrderAdapter in mode 1. The data is
 * loaded once in onCreate, and pull-to-refresh and load-more are both turned off. listCallback
 * reads the presenter's orders and either fills the adapter or shows the empty-state views.
 * Tapping a row's detail opens the personal result screen for that row's vpId.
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
import com.mivivel.business.dub.customized.wantaccept.personalresult.PersonalResultActivity;
import com.mivivel.realtime.R;

import com.mivivel.base.BaseFragment;
import com.mivivel.base.BasePresenter.OnUpdateDataCallback;
import com.mivivel.business.dub.DubOrderAdapter;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.widget.SpaceItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

public class AlreadyOrderFragment extends BaseFragment {
    
    private LRecyclerView rvOrder;
    private OrderPresenter presenter;
    private DubOrderAdapter adapter;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // This fragment reuses the all-orders layout, so it depends on the same rv_order,
        // iv_new_null and tv_new_null ids.
        setContentView(R.layout.fragment_all_orders);
        
        presenter = new OrderPresenter();
    
        rvOrder = findViewById(R.id.rv_order);
    
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvOrder.setLayoutManager(manager);
    
        adapter = new DubOrderAdapter(getContext(), 1);
        adapter.setOrderDetailListener(resultListener);
        // The wrapper is local here; the callback below only calls adapter.setItems and never
        // touches it.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rvOrder.setAdapter(lRecyclerViewAdapter);
    
        // With both paging gestures off, the single loadOrders call below is the only fetch, so
        // refreshComplete is never called.
        rvOrder.setPullRefreshEnabled(false);
        rvOrder.setLoadMoreEnabled(false);
    
        // A SpaceItemDecoration of 10 separates the rows; the all-orders tab does not add one.
        rvOrder.addItemDecoration(new SpaceItemDecoration(10));
    
        // Argument 3 is passed here, where the all-orders tab passes 1.
        presenter.loadOrders(3, listCallback);
    }
    
    /**
     * Only a null list leads to the empty state. A non-null empty list still shows the list view.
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
        }
    };
    
    /**
     * The row's vpId is passed as an int extra under "vpId".
     */
    private DubOrderAdapter.OrderDetailListener resultListener = new DubOrderAdapter.OrderDetailListener() {
        @Override
        public void onDetail(int vpId) {
            AnalysisReportUtil.postEvent("2024002", "点击item查看结果");
    
            Intent intent = new Intent(getContext(), PersonalResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("vpId", vpId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
