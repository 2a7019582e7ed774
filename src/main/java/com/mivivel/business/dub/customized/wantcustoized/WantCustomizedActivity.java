/*
 * Shows the user's own customization orders in a list, opens a form to create a new one, and pays
 * for pending orders through Alipay or WeChat. onCreate builds the presenter and adapter. setData
 * then asks the presenter for the order list, and listCallback switches between the list and an
 * empty state. Tapping pay on a row opens PayDialog. The chosen method goes to presenter.pay, and
 * payCallback sends the returned payload to payAli or payWX. Alipay results come back through
 * mHandler and WeChat results through wxPayCallback, and both success paths end in paySuccess.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.common.task.TaskStatus;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import com.mivivel.base.BasePresenter.OnUpdateDataCallback;
import com.mivivel.business.dub.DubOrderAdapter;
import com.mivivel.business.payment.PayResult;
import com.mivivel.business.payment.PaymentItem;
import com.mivivel.dialog.PayDialog;
import com.mivivel.factory.ThreadPoolFactory;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.ClickUtil;
import com.mivivel.utils.ToastUtil;
import com.mivivel.utils.WXUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WantCustomizedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate to the most recently created instance, cleared when it is destroyed.
     */
    public static WantCustomizedActivity activity;
    /**
     * Request code for the creation form. onActivityResult reloads the list only when this code
     * returns with a non-null Intent, so a form closed without result data leaves the list as it
     * is.
     */
    private static final int NOW_CREATE_CUSTOMIZED = 1649;
    private TextView tvPublish;
    private RecyclerView rvMineCustomized;

    private DubOrderAdapter adapter;
    private ApplyOrderPresenter presenter;

    private PayDialog payDialog;
    /**
     * payOrderItem and payPos remember which row the dialog was opened for, so paySuccess can
     * update that row once the asynchronous payment returns. payType decides the route: 1 means
     * Alipay, and any other value means WeChat.
     */
    private DubOrderItem payOrderItem;
    private int payType;
    private int payPos;
    /**
     * 支付宝相关参数定义
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Payment payload from presenter.getOrderInfo. payAli passes it to the Alipay SDK unchanged,
     * while payWX parses it as a JSON object.
     */
    private String orderInfo;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // The unchecked cast works because payAli's task is the only sender of
                    // SDK_PAY_FLAG, and it always puts the Map from authV2 in msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only the status string "9000" counts as success. Every other status,
                    // including null, takes the failure branch and shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        NetWork.requestUserInfo(null);
                        ToastUtil.show(R.string.payment_success);
                        WantCustomizedActivity.this.paySuccess();
                        //上报统计
                        AnalysisReportUtil.postEvent("2019003", "定制页支付成功");
                    } else {
                        // 支付失败
                        AnalysisReportUtil.postEvent("2019004", "定制页支付失败");
                        ToastUtil.show(R.string.payment_failed);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private OnUpdateDataCallback listCallback = new OnUpdateDataCallback() {
        @Override
        public void onFinish() {
            // If the list is null, the empty image and text are shown. If the list is empty but
            // not null, the scroll view still shows, with no rows and no empty-state hint.
            ArrayList<DubOrderItem> list = (ArrayList<DubOrderItem>) presenter.getOrderList();
            ImageView ivNull = findViewById(R.id.iv_new_null);
            TextView tvNull = findViewById(R.id.tv_new_null);
            ScrollView svOrderList = findViewById(R.id.sv_order_list);
            if (list != null) {
                adapter.setItems(list);
                ivNull.setVisibility(View.GONE);
                tvNull.setVisibility(View.GONE);
                svOrderList.setVisibility(View.VISIBLE);
            } else {
                ivNull.setVisibility(View.VISIBLE);
                tvNull.setVisibility(View.VISIBLE);
                svOrderList.setVisibility(View.GONE);
            }
        }
    };

    private DubOrderAdapter.AcceptListListener listListener = new DubOrderAdapter.AcceptListListener() {
        @Override
        public void onAcceptListClick(int vpId) {
            //上报统计
            AnalysisReportUtil.postEvent("2019005", "点击item接单列表");

            //点击条目进入接单列表
            Intent intent = new Intent(WantCustomizedActivity.this, ApplyOrderListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("vpId", vpId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private DubOrderAdapter.PayListener payListener = new DubOrderAdapter.PayListener() {
        @Override
        public void onPayClick(DubOrderItem item, int pos) {
            //上报统计
            AnalysisReportUtil.postEvent("2019001", "点击item待支付");

            // These are stored in fields rather than kept as locals because onClickPay,
            // payCallback and paySuccess all run later, after this method has returned.
            payOrderItem = item;
            payPos = pos;
            // A new dialog is built on every tap, using this row's price and whatever pay methods
            // the presenter holds at that moment.
            payDialog = new PayDialog(WantCustomizedActivity.this,
                    payOrderItem.orderPrice, presenter.getPayMethods());
            payDialog.setOnPayListener(new PayDialog.OnPayListener() {
                @Override
                public void onClickClose() {
                    //上报统计
                    AnalysisReportUtil.postEvent("2019002", "定制页点击支付弹窗关闭");
                }

                @Override
                public void onClickPay(PaymentItem payMethod) {
                    // The type is saved before the request so that payCallback, which fires after
                    // presenter.pay finishes, knows which SDK to hand the payload to.
                    payType = payMethod.getPaymentType();
                    presenter.pay(payOrderItem.vpId, payType, payCallback);
                }
            });
            payDialog.show();
        }
    };

    private OnUpdateDataCallback payCallback = new OnUpdateDataCallback() {
        @Override
        public void onFinish() {
            // Guards against the callback arriving when no presenter exists.
            if (presenter == null) {
                return;
            }

            orderInfo = presenter.getOrderInfo();
            // When the presenter produced no payload, nothing happens and the user gets no
            // message.
            if (orderInfo != null) {
                if (payType == 1) {
                    payAli();
                } else {
                    payWX();
                }
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    private void payAli() {
        TaskStatus task = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                // authV2 blocks until the payment flow returns, which is why payAli runs it
                // through ThreadPoolFactory's pool and not on the main thread.
                Map<String, String> result = new AuthTask(WantCustomizedActivity.this).authV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // Runs the blocking task on the shared pool. The result reaches the UI only through
        // mHandler's message.
        ThreadPoolFactory.getThreadPool().execute(task);
    }

    private void paySuccess() {
        // On the WeChat path the dialog may still be open when the result arrives, so it is closed
        // here before the list changes.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        // With no remembered row, the whole list is fetched again. Otherwise the row at payPos
        // gets status 1 and only that row is redrawn, with no network request.
        if (payOrderItem == null) {
            setData();
        } else {
            payOrderItem.status = 1;
            adapter.updateItem(payPos, payOrderItem);
        }
    }

    /**
     * 微信支付业务
     */
    private void payWX() {
        // Returns silently when WeChat is missing. The null-payload toast below only shows when
        // WeChat is installed.
        if (!WXUtils.isWeiXinAppInstall()) {
            return;
        }
        if (orderInfo == null) {
            ToastUtil.show(R.string.payment_wepay_error);
            return;
        }
        // regToWx is called once before parsing and again after setAppId, so the second
        // registration uses the appid from this payload.
        WXUtils.regToWx();
        try {
            JSONObject json = new JSONObject(orderInfo);

            WXUtils.setAppId(json.getString("appid"));
            WXUtils.regToWx();
            Log.i("=test=", "wx appid: " + WXUtils.getAppId());

            PayReq req = new PayReq();
            req.appId = WXUtils.getAppId();
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            // extData carries wherePay=wantPublish along with the payment request.
            JSONObject extJSon = new JSONObject();
            extJSon.put("wherePay", "wantPublish");
            req.extData = extJSon.toString();
            WXUtils.getApi().sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode is ignored; the list is reloaded for any result that carries an Intent.
        if (requestCode == NOW_CREATE_CUSTOMIZED && data != null) {
            setData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // ClickUtil.isFastClick drops rapid repeat taps, so the form is not opened twice.
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_want_customized_publish:
                startActivityForResult(new Intent(this, WantCustomizedFormActivity.class), NOW_CREATE_CUSTOMIZED);
                //上报统计
                AnalysisReportUtil.postEvent("2019006", "点击立即创建");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_customized);
        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.want_customized);

        presenter = new ApplyOrderPresenter();
        presenter.init();

        activity = this;
        tvPublish = findViewById(R.id.tv_want_customized_publish);
        tvPublish.setOnClickListener(this::onClick);
        rvMineCustomized = findViewById(R.id.rv_mine_customized_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvMineCustomized.setLayoutManager(linearLayoutManager);
        adapter = new DubOrderAdapter(this, 3);
        adapter.setAcceptListListener(listListener);
        adapter.setPayListener(payListener);
        rvMineCustomized.setAdapter(adapter);

        // The first load must come after the adapter is set up, because listCallback writes into
        // the adapter.
        setData();
    }

    @Override
    public void onDestroy() {
        // The static field is cleared only if it still points to this instance. A newer instance
        // created before this one is destroyed then keeps its reference.
        if (activity == this) activity = null;
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    /**
     * 获取用户发单列表
     */
    public void setData() {
        if (presenter == null) {
            return;
        }
        // The result reaches listCallback, which reads presenter.getOrderList rather than a
        // callback argument.
        presenter.requestOrderList(2, listCallback);
    }

    public void wxPayCallback(int status) {
        // Only status 2 counts as success. Unlike the Alipay path, neither branch shows a toast
        // and the user info is not refreshed.
        if (status == 2) {
            paySuccess();
            //上报统计
            AnalysisReportUtil.postEvent("2019003", "定制页支付成功");
        } else {
            //上报统计
            AnalysisReportUtil.postEvent("2019004", "定制页支付失败");
        }
    }
}
