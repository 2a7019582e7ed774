/*
 * Lists the application orders for the vpId passed in the extras, and reloads them through
 * ApplyOrderPresenter every time the screen resumes. Agree and reject on a row first open a
 * confirmation InfoTipsDialog that carries the row position. Confirming sends status 1 or 2
 * through updateOrderStatus. Agreeing reloads the whole list afterwards, while rejecting removes
 * only that row. Try and download both open ApplyOrderDetailActivity with the order as JSON under
 * "item", and differ only in the analytics event they post. A null list switches the screen to its
 * empty-state views.
 */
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

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BasePresenter.OnUpdateDataCallback;
import com.mivivel.dialog.InfoTipsDialog;
import com.mivivel.utils.AnalysisReportUtil;

import java.util.ArrayList;

public class ApplyOrderListActivity extends BaseActivity {

    private RecyclerView rvApplyOrder;

    private ApplyOrderAdapter adapter;
    private ApplyOrderPresenter presenter;
    /**
     * Order owner id read once from the extras and sent with every list reload.
     */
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
        // getInt yields 0 when the key is absent.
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

        // Loading in onResume rather than onCreate refreshes the list whenever the screen comes
        // back to the foreground, including on return from the detail screen.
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

        presenter.loadApplyOrderList(vpId, listCallback);
    }


    private ApplyOrderAdapter.ApplyOrderActionListener onApplyOrderListener = new ApplyOrderAdapter.ApplyOrderActionListener() {
        @Override
        public void onAgree(int pos) {
            String tips = StringUtils.getString(R.string.apply_order_confirm);
            // The row position goes into the dialog and comes back as the argument of
            // clickConfirm.
            infoTipDialogShow(tips, pos, doubleAgreeListener);
            AnalysisReportUtil.postEvent("2020002", "点击item同意按钮");
        }

        @Override
        public void onReject(int pos) {
            String tips = StringUtils.getString(R.string.apply_order_reject);
            infoTipDialogShow(tips, pos, doubleRejectListener);
            AnalysisReportUtil.postEvent("2020003", "点击item拒绝按钮");
        }

        @Override
        public void onTry(ApplyOrderItem item) {
            Intent intent = new Intent(ApplyOrderListActivity.this, ApplyOrderDetailActivity.class);
            Bundle bundle = new Bundle();
            // ApplyOrderDetailActivity reads this string back with GsonUtils.fromJson, and its
            // status field decides download mode versus trial mode there.
            bundle.putString("item", GsonUtils.toJson(item));
            intent.putExtras(bundle);
            startActivity(intent);

            AnalysisReportUtil.postEvent("2020001", "点击item试听按钮");
        }

        @Override
        public void onDownload(ApplyOrderItem item) {
            Intent intent = new Intent(ApplyOrderListActivity.this, ApplyOrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("item", GsonUtils.toJson(item));
            intent.putExtras(bundle);
            startActivity(intent);

            AnalysisReportUtil.postEvent("2020008", "点击item下载按钮");
        }
    };


    private InfoTipsDialog.InfoTipsDoubleBtnListener doubleAgreeListener = new InfoTipsDialog.InfoTipsDoubleBtnListener() {

        @Override
        public void clickConfirm(int position) {

            if (presenter != null && adapter != null) {
                ApplyOrderItem item = adapter.getItem(position);
                // Status 1 marks the order as agreed. The reload then lets the rows and the
                // empty-state views reflect the new server data.
                presenter.updateOrderStatus(item.vpId, item.userId, 1, new OnUpdateDataCallback() {
                    @Override
                    public void onFinish() {
                        setData();
                    }
                });
            }

            AnalysisReportUtil.postEvent("2020004", "同意弹窗点击确认");
        }

        @Override
        public void clickCancel() {
            AnalysisReportUtil.postEvent("2020005", "同意弹窗点击取消");
        }

    };


    private InfoTipsDialog.InfoTipsDoubleBtnListener doubleRejectListener = new InfoTipsDialog.InfoTipsDoubleBtnListener() {

        @Override
        public void clickConfirm(int position) {
            if (presenter != null && adapter != null) {
                ApplyOrderItem item = adapter.getItem(position);
                // Status 2 marks the order as rejected. Only the row at the position captured when
                // the dialog opened is removed, with no reload.
                presenter.updateOrderStatus(item.vpId, item.userId, 2, new OnUpdateDataCallback() {
                    @Override
                    public void onFinish() {
                        adapter.remove(position);
                    }
                });
            }

            AnalysisReportUtil.postEvent("2020006", "拒绝弹窗点击确认");
        }

        @Override
        public void clickCancel() {
            AnalysisReportUtil.postEvent("2020007", "拒绝弹窗点击取消");
        }

    };


    /**
     * Every confirmation uses the same two-button layout and warning picture. Only the text and
     * the listener change, so agree and reject share this builder.
     */
    private void infoTipDialogShow(String tips, int position, InfoTipsDialog.InfoTipsDoubleBtnListener confirmListener) {
        InfoTipsDialog dialog = new InfoTipsDialog(this, position);
        dialog.doubleBtn = true;
        dialog.strContent = tips;
        dialog.picResourceId = R.drawable.ic_info_tips_warning;
        dialog.setDoubleListener(confirmListener);
        dialog.show();
    }


    private OnUpdateDataCallback listCallback = new OnUpdateDataCallback() {
        @Override
        public void onFinish() {
            ArrayList<ApplyOrderItem> data = (ArrayList<ApplyOrderItem>) presenter.getApplyOrderList();
            // Only a null list shows the empty state. An empty but non-null list keeps the list
            // views and simply shows no rows.
            if (data == null) {
                ImageView ivNull = findViewById(R.id.iv_new_null);
                TextView tvNull = findViewById(R.id.tv_new_null);
                ScrollView svApplyList = findViewById(R.id.sv_apply_list);
                TextView tvTips = findViewById(R.id.tv_apply_tips);

                ivNull.setVisibility(View.VISIBLE);
                tvNull.setVisibility(View.VISIBLE);
                svApplyList.setVisibility(View.GONE);
                tvTips.setVisibility(View.GONE);
            } else {
                adapter.setItems(data);
                // The visibility is reset every time because an earlier reload may have switched
                // to the empty-state views.
                findViewById(R.id.iv_new_null).setVisibility(View.GONE);
                findViewById(R.id.tv_new_null).setVisibility(View.GONE);
                findViewById(R.id.sv_apply_list).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_apply_tips).setVisibility(View.VISIBLE);
            }
        }
    };


}
