/*
 * Shows whether a customized order was paid and lets an unpaid order be paid again. onCreate reads
 * type, vpId, price and url from the extras; type 0 draws the unpaid layout, and any other value
 * only sets the success title. When type is 0, tapping tvGoInfo opens a PayDialog, calls
 * presenter.pay for vpId, and payCallback starts Alipay or WeChat Pay. A success on either path
 * sets type to 1 and redraws the paid layout, so the next tap finishes the screen. Every exit sets
 * RESULT_CANCELED with an empty Intent.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.AuthTask;
import com.mivivel.base.BaseActivity;
import com.mivivel.common.task.TaskStatus;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BasePresenter.OnUpdateDataCallback;
import com.mivivel.business.payment.PayResult;
import com.mivivel.business.payment.PaymentItem;
import com.mivivel.dialog.PayDialog;
import com.mivivel.factory.ThreadPoolFactory;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.ClickUtil;
import com.mivivel.utils.ToastUtil;
import com.mivivel.utils.WXUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishSuccessActivity extends BaseActivity {

    /**
     * Tags Alipay result messages for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Assigned in onCreate and cleared in onDestroy only if it still refers to this instance.
     */
    public static PublishSuccessActivity activity;

    private ApplyOrderPresenter presenter;
    /**
     * Kept so that paySuccess can dismiss the dialog once payment succeeds.
     */
    private PayDialog payDialog;
    private String orderInfo;
    /**
     * 0 means unpaid and any other value means paid; it decides what a tap does and which layout
     * shows, and paySuccess sets it to 1.
     */
    private int type;
    private int vpId;
    private String price;
    private String picUrl;
    /**
     * Set when a method is tapped in the dialog and read later by payCallback.
     */
    private int payType;

    private TextView tvStatus;
    private ImageView ivStatus;
    private TextView tvGoInfo;
    private View vBottom;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {

            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    NetWork.requestUserInfo(null);
                    ToastUtil.show(R.string.payment_success);
                    // Switches this same screen to the paid layout instead of opening a new one.
                    paySuccess();
                    AnalysisReportUtil.postEvent("2023005", "支付提示页支付成功");
                } else {
                    // A failure leaves type at 0, so the user can tap and try again.
                    AnalysisReportUtil.postEvent("2023004", "支付提示页支付失败");

                    ToastUtil.show(R.string.payment_failed);
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastClick()) {
                return;
            }

            // After paySuccess sets type to 1, the same button finishes instead of paying again.
            if (type == 0) {
                continuePay();
                AnalysisReportUtil.postEvent("2023002", "点击继续支付");
            } else
                finishThis();
        }
    };

    private void continuePay() {
        // The price shown is the string received in the extras.
        payDialog = new PayDialog(this, price, presenter.getPayMethods());
        payDialog.setOnPayListener(new PayDialog.OnPayListener() {
            @Override
            public void onClickClose() {
                AnalysisReportUtil.postEvent("2023003", "支付提示页支付弹窗点击关闭");
            }

            @Override
            public void onClickPay(PaymentItem paymentItem) {
                payType = paymentItem.getPaymentType();
                // The dialog stays open while paying; paySuccess closes it.
                presenter.pay(vpId, payType, payCallback);
            }
        });
        payDialog.show();
    }

    private void finishThis() {
        // The empty but non-null Intent is what makes PublishCustomizedActivity finish as well.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        AnalysisReportUtil.postEvent("2023001", "点击返回");
    }

    private void payAli() {
        TaskStatus taskPay = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                AuthTask alipay = new AuthTask(PublishSuccessActivity.this);
                Map<String, String> result = alipay.authV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // authV2 runs on a pool thread, and its result reaches the main thread through mHandler.
        ThreadPoolFactory.getThreadPool().execute(taskPay);
    }

    // 发起微信支付
    private void payWX() {
        if (!WXUtils.isWeiXinAppInstall())
            return;

        if (orderInfo == null) {
            ToastUtil.show(R.string.payment_wepay_error);
            return;
        }

        // Registered before and after the app id from the order JSON is set, as on the form
        // screen; a missing JSON key stops the request.
        WXUtils.regToWx();

        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            WXUtils.setAppId(jsonObject.getString("appid"));
            WXUtils.regToWx();
            Log.i("=test=", "wx appid: " + WXUtils.getAppId());

            PayReq request = new PayReq();
            request.appId = WXUtils.getAppId();

            request.partnerId = jsonObject.getString("partnerid");
            request.prepayId = jsonObject.getString("prepayid");
            request.nonceStr = jsonObject.getString("noncestr");
            request.timeStamp = jsonObject.getString("timestamp");
            request.packageValue = jsonObject.getString("package");
            request.sign = jsonObject.getString("sign");

            JSONObject jo = new JSONObject();
            // Marks this request as a continued payment.
            jo.put("wherePay", "wantContinuePay");
            request.extData = jo.toString();

            WXUtils.getApi().sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void wxPayCallback(int status) {
        // Ignores results delivered before onCreate has bound the views.
        if (ivStatus == null || tvStatus == null)
            return;

        if (status == 2) {
            paySuccess();
            AnalysisReportUtil.postEvent("2023005", "支付提示页支付成功");
        } else {
            AnalysisReportUtil.postEvent("2023004", "支付提示页支付失败");
        }
    }

    private OnUpdateDataCallback payCallback = new OnUpdateDataCallback() {
        @Override
        public void onFinish() {
            if (presenter == null)
                return;

            orderInfo = presenter.getOrderInfo();
            if (orderInfo == null)
                return;

            // Type 1 means Alipay, and any other type means WeChat.
            if (payType == 1)
                payAli();
            else
                payWX();
        }
    };

    private void paySuccess() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        // Type is set before the redraw so the next tap takes the finish branch.
        type = 1;
        setPayStatus();
    }

    private void setNoPayStatus() {
        setTopTitle(R.string.publish_error_title);

        // The bottom view is 50dp wide in the unpaid layout and 133dp wide in the paid one.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vBottom.getLayoutParams();
        lp.width = SizeUtils.dp2px(50.0f);
        vBottom.setLayoutParams(lp);

        tvStatus.setText(StringUtils.getString(R.string.publish_pay_canceled));
        tvStatus.setTextColor(getResources().getColor(R.color.fontPayError));
        ivStatus.setImageResource(R.drawable.ic_publish_error);
        tvGoInfo.setText(StringUtils.getString(R.string.publish_error_info));
    }

    private void setPayStatus() {
        setTopTitle(R.string.publish_success_title);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vBottom.getLayoutParams();
        lp.width = SizeUtils.dp2px(133.0f);
        vBottom.setLayoutParams(lp);

        tvStatus.setText(StringUtils.getString(R.string.publish_success));
        tvStatus.setTextColor(getResources().getColor(R.color.fontPaySuccess));
        ivStatus.setImageResource(R.drawable.ic_publish_success);
        tvGoInfo.setText(StringUtils.getString(R.string.publish_success_info));
    }

    @Override
    public void onBackPressed() {
        finishThis();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_success);

        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);

        activity = this;

        tvStatus = findViewById(R.id.tv_pay_status);
        ivStatus = findViewById(R.id.iv_pay_status);
        tvGoInfo = findViewById(R.id.tv_go_info);
        vBottom = findViewById(R.id.view_bottom);

        Bundle bundle = getIntent().getExtras();

        // getExtras() is used without a null check, so this screen expects to be opened with its
        // extras.
        type = bundle.getInt("type");
        vpId = bundle.getInt("vpId");
        price = bundle.getString("price");
        picUrl = bundle.getString("url");

        // For a paid type only the title changes; the other views keep their layout defaults.
        if (type == 0) {
            setNoPayStatus();
        } else {
            setTopTitle(R.string.publish_success_title);
        }

        presenter = new ApplyOrderPresenter();
        presenter.init();

        tvGoInfo.setOnClickListener(clickListener);
    }

    @Override
    public void onDestroy() {
        if (activity == this) activity = null;
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        finishThis();
    }
}
