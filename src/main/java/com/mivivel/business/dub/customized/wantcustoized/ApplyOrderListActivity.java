package com.mivivel.business.dub.customized.wantcustoized;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.base.BaseActivity;
import com.mivivel.realtime.R;

import shared.app.callback.OnFinishCallback;
import shared.app.business.dub.customized.ApplyOrderPresenter;
import shared.app.business.dub.customized.adapter.ApplyOrderAdapter;
import shared.app.dialog.InfoTipDialog;
import shared.toolkit.core.util.ResourceUtil;
import shared.toolkit.core.util.JsonUtil;
import shared.app.util.AnalyticsUtil;

import java.util.ArrayList;

/**
 * Lists the apply orders for one vpId. Agree and reject each need a confirmation dialog. Try and
 * download both open the detail screen, which picks its mode from the item's status.
 */
public class ApplyOrderListActivity extends BaseActivity {

    private RecyclerView rvApplyOrder;

    private ApplyOrderAdapter adapter;
    private ApplyOrderPresenter presenter;
    private int vpId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_order_list);
        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.apply_order_list_title);

        presenter = new ApplyOrderPresenter();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must pass "vpId". The bundle is used without a null check, and a missing key
        // reads as 0.
        vpId = bundle.getInt("vpId");

        rvApplyOrder = findViewById(R.id.rv_apply_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvApplyOrder.setLayoutManager(layoutManager);
        adapter = new ApplyOrderAdapter(this);
        adapter.setListener(onApplyOrderListener);
        rvApplyOrder.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so status changes show up after returning from another screen.
        setData();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    private void setData(){
        if (presenter == null){
            return;
        }

        presenter.loadOrderList(vpId, listCallback);
    }


    private ApplyOrderAdapter.ApplyOrderActionListener onApplyOrderListener = new ApplyOrderAdapter.ApplyOrderActionListener() {
        @Override
        public void onAgree(int pos) {
            String tips = ResourceUtil.getString(R.string.apply_order_confirm);
            infoTipDialogShow(tips, pos, doubleAgreeListener);
            AnalyticsUtil.onEvent("2020002", "点击item同意按钮");
        }

        @Override
        public void onReject(int pos) {
            String tips = ResourceUtil.getString(R.string.apply_order_reject);
            infoTipDialogShow(tips, pos, doubleRejectListener);
            AnalyticsUtil.onEvent("2020003", "点击item拒绝按钮");
        }

        @Override
        public void onTry(ApplyOrderItem item) {
            Intent intent = new Intent(ApplyOrderListActivity.this, ApplyOrderDetailActivity.class);
            Bundle bundle = new Bundle();
            // The key "item" is the one ApplyOrderDetailActivity parses from JSON.
            bundle.putString("item", JsonUtil.toJson(item));
            intent.putExtras(bundle);
            startActivity(intent);

            AnalyticsUtil.onEvent("2020001", "点击item试听按钮");
        }

        @Override
        public void onDownload(ApplyOrderItem item) {
            Intent intent = new Intent(ApplyOrderListActivity.this, ApplyOrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("item", JsonUtil.toJson(item));
            intent.putExtras(bundle);
            startActivity(intent);

            AnalyticsUtil.onEvent("2020008", "点击item下载按钮");
        }
    };


    private InfoTipDialog.InfoTipListener doubleAgreeListener = new InfoTipDialog.InfoTipListener() {

        @Override
        public void onConfirm(int position) {

            if (presenter != null && adapter != null) {
                ApplyOrderItem item = (ApplyOrderItem) adapter.getItem(position);
                // Status 1 marks the order as agreed. The whole list is reloaded so the row shows
                // its new status.
                presenter.updateOrderStatus(item.vpId, item.userId, 1, new OnFinishCallback() {
                    @Override
                    public void onFinish() {
                        setData();
                    }
                });
            }

            AnalyticsUtil.onEvent("2020004", "同意弹窗点击确认");
        }

        @Override
        public void onCancel() {
            AnalyticsUtil.onEvent("2020005", "同意弹窗点击取消");
        }

    };


    private InfoTipDialog.InfoTipListener doubleRejectListener = new InfoTipDialog.InfoTipListener() {

        @Override
        public void onConfirm(int position) {
            if (presenter != null && adapter != null) {
                ApplyOrderItem item = (ApplyOrderItem) adapter.getItem(position);
                // Status 2 marks the order as rejected. The row is removed locally instead of
                // reloading the list.
                presenter.updateOrderStatus(item.vpId, item.userId, 2, new OnFinishCallback() {
                    @Override
                    public void onFinish() {
                        adapter.remove(position);
                    }
                });
            }

            AnalyticsUtil.onEvent("2020006", "拒绝弹窗点击确认");
        }

        @Override
        public void onCancel() {
            AnalyticsUtil.onEvent("2020007", "拒绝弹窗点击取消");
        }

    };


    private void infoTipDialogShow(String tips, int position, InfoTipDialog.InfoTipListener confirmListener) {
        // The dialog holds the row position and passes it back to onConfirm, so one listener
        // serves every row.
        InfoTipDialog dialog = new InfoTipDialog(this, position);
        dialog.cancelable = true;
        dialog.title = tips;
        dialog.iconRes = R.drawable.ic_info_tips_warning;
        dialog.setListener(confirmListener);
        dialog.show();
    }


    private OnFinishCallback listCallback = new OnFinishCallback() {
        @Override
        public void onFinish() {
            ArrayList<ApplyOrderItem> data = (ArrayList<ApplyOrderItem>) presenter.getOrderList();
            // A null list switches to the empty-state views and hides the list. A non-null list,
            // even an empty one, goes to the adapter.
            if (data == null) {
                ImageView ivNull = findViewById(R.id.iv_new_null);
                TextView tvNull = findViewById(R.id.tv_new_null);
                ScrollView svNull = findViewById(R.id.sv_apply_list);
                TextView tvTips = findViewById(R.id.tv_apply_tips);

                ivNull.setVisibility(View.VISIBLE);
                tvNull.setVisibility(View.VISIBLE);
                svNull.setVisibility(View.GONE);
                tvTips.setVisibility(View.GONE);
            } else {
                adapter.setItems(data);
            }
        }
    };


}
