/*
 * Validates the requirement and price fields, then chains three presenter calls through callbacks
 * once the user picks a payment method. createOrder completes into createOrderCallback, which
 * uploads the returned resource. The upload completes into uploadFileCallback, which requests
 * payment parameters, and payCallback then starts Alipay or WeChat Pay from the stored
 * paymentItem. Alipay's result comes back from a pool thread through mHandler, while WeChat
 * results arrive through wxPayCallback. Both paths open PublishSuccessActivity with type 1 or 0,
 * and any result data coming back from it closes this screen with RESULT_CANCELED.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.AuthTask;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.business.dub.DubResourceItem;
import com.mivivel.common.task.TaskStatus;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BasePresenter.OnUpdateDataCallback;
import com.mivivel.business.payment.PayResult;
import com.mivivel.business.payment.PaymentItem;
import com.mivivel.dialog.InfoTipsDialog;
import com.mivivel.dialog.LoadingDialog;
import com.mivivel.dialog.PayDialog;
import com.mivivel.factory.ThreadPoolFactory;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.ClickUtil;
import com.mivivel.utils.ToastUtil;
import com.mivivel.utils.WXUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a customized dub order: the user enters requirements and a price, then the order is
 * created, its file uploaded and payment started. The static field holds the most recently created
 * instance until it is destroyed, and wxPayCallback is public to receive WeChat results.
 */
public class PublishCustomizedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that instance, so
     * destroying an older instance never clears a newer one.
     */
    public static PublishCustomizedActivity activity;

    /**
     * Request code for PublishSuccessActivity, matched again in onActivityResult.
     */
    private static final int CONFIRM_PUBLISH_CUSTOMIZED = 1702;
    /**
     * Tags Alipay result messages so mHandler can pick them out.
     */
    private static final int SDK_PAY_FLAG = 1;

    private LoadingDialog loadingDialog;
    private ApplyOrderPresenter presenter;
    /**
     * Filled from presenter.getOrderInfo() in payCallback; Alipay takes it as the raw order
     * string, and WeChat parses it as JSON.
     */
    private String orderInfo;
    /**
     * Resource returned by the presenter after order creation; its id drives the upload, the pay
     * request and the vpId extra.
     */
    private DubResourceItem resourceItem;
    /**
     * Parsed from the "item" extra in onCreate; price and requirement are copied into it only when
     * the user taps pay.
     */
    private DubOrderItem orderItem;
    /**
     * Chosen in the pay dialog; its payment type later picks Alipay (1) or WeChat (any other
     * value), and the callbacks stop early while it is null.
     */
    private PaymentItem paymentItem;

    private TextView tvName;
    private EditText etRequire;
    private EditText etPrice;
    private TextView tvLimit;
    private TextView tvConfirmPublish;

    /**
     * Checks run in order and the first failure shows its message and returns: both fields
     * non-empty, price in (0, 100000], then an order with voiceTitleItems. For example, "0" passes
     * the emptiness check but fails the range and shows price_not_in_area.
     */
    private void confirmForm() {
        InfoTipsDialog tipDialog = new InfoTipsDialog(this);
        if (etRequire.getText().length() <= 0 || etPrice.getText().length() <= 0) {
            tipDialog.picResourceId = R.drawable.ic_info_tips_warning;
            tipDialog.strBtn = StringUtils.getString(R.string.tip_dialog_know);
            tipDialog.strContent = StringUtils.getString(R.string.publish_info_null);
            tipDialog.show();
            return;
        }

        double price = Double.parseDouble(etPrice.getText().toString());
        // 100000 itself is accepted, matching priceWatcher's clamp value; 100000.01 or any value
        // at or below 0 is rejected.
        if (price <= 0 || price > 100000) {
            tipDialog.picResourceId = R.drawable.ic_info_tips_warning;
            tipDialog.strBtn = StringUtils.getString(R.string.tip_dialog_know);
            tipDialog.strContent = StringUtils.getString(R.string.price_not_in_area);
            tipDialog.show();
            return;
        }

        if (orderItem == null || orderItem.voiceTitleItems == null) {
            ToastUtil.show("未检查到有需配音的内容，请稍后再试");
            return;
        }

        // The dialog shows the price text exactly as typed, together with the payment methods the
        // presenter offers.
        PayDialog dialog = new PayDialog(PublishCustomizedActivity.this, etPrice.getText().toString(), presenter.getPayMethods());
        dialog.setOnPayListener(new PayDialog.OnPayListener() {
            @Override
            public void onClickClose() {
                AnalysisReportUtil.postEvent("2022008", "填写表单页支付弹窗点击关闭");
            }

            @Override
            public void onClickPay(PaymentItem paymentItem) {
                // Stored before createOrder because the later callbacks read the chosen type from
                // this field, not from the dialog.
                PublishCustomizedActivity.this.paymentItem = paymentItem;

                // Form text is copied at tap time, so edits made after the dialog opened are still
                // sent.
                orderItem.orderPrice = etPrice.getText().toString();
                orderItem.orderRequire = etRequire.getText().toString();
                // A new loading dialog is made for each attempt; it is dismissed after the upload
                // request or in createOrderCallback's non-upload branches.
                loadingDialog = new LoadingDialog(PublishCustomizedActivity.this);
                // Completion arrives in createOrderCallback, which inspects the presenter's state
                // to decide the next step.
                presenter.createOrder(orderItem, createOrderCallback);
                loadingDialog.show();
            }
        });
        dialog.show();
    }

    // 发起支付宝支付
    private void payAli() {
        // authV2 runs on ThreadPoolFactory's pool, off the main thread. Its result map comes back through
        // mHandler tagged SDK_PAY_FLAG.
        TaskStatus taskPay = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                AuthTask alipay = new AuthTask(PublishCustomizedActivity.this);
                Map<String, String> result = alipay.authV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        ThreadPoolFactory.getThreadPool().execute(taskPay);
    }

    // 发起微信支付
    private void payWX() {
        // Returns without any message when WeChat is not installed.
        if (!WXUtils.isWeiXinAppInstall())
            return;

        if (orderInfo == null) {
            ToastUtil.show(R.string.payment_wepay_error);
            return;
        }

        // Registered once here and again after the app id from the order JSON is set, so the API
        // ends up registered under the server-supplied id.
        WXUtils.regToWx();

        try {
            // Every key read below must be present; a missing one throws JSONException, which is
            // caught, so no request is sent.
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
            // Marks the origin of the request; PublishSuccessActivity sends "wantContinuePay"
            // instead.
            jo.put("wherePay", "wantFormPublish");
            request.extData = jo.toString();

            WXUtils.getApi().sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {

            if (msg.what == SDK_PAY_FLAG) {
                // Wraps the map returned by authV2; the value from getResult() is discarded and
                // only the status code is compared.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // User info is refreshed before the status screen opens with type 1.
                    NetWork.requestUserInfo(null);
                    ToastUtil.show(R.string.payment_success);
                    toPublishStatus(1);
                    AnalysisReportUtil.postEvent("2022010", "填写表单页支付成功");
                } else {
                    AnalysisReportUtil.postEvent("2022009", "填写表单页支付失败");
                    // A failure still opens the status screen, with type 0, which there offers to
                    // continue paying.
                    toPublishStatus(0);
                    ToastUtil.show(R.string.payment_failed);
                }
            }
        }
    };

    /**
     * Three outcomes: a returned resource leads to the upload; a created order without a resource
     * closes the form; otherwise any non-empty presenter error is shown.
     */
    private OnUpdateDataCallback createOrderCallback = new OnUpdateDataCallback() {
        @Override
        public void onFinish() {
            // Stops when no payment was picked or the presenter or order is missing.
            if (paymentItem == null || presenter == null || orderItem == null) {
                return;
            }

            resourceItem = presenter.getResourceItem();
            if (resourceItem != null)
                presenter.uploadFile(resourceItem.id, resourceItem.id, 1, orderItem.orderImgUrl, uploadFileCallback);
            else if (presenter.isOrderCreated()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("require", etRequire.getText().toString());
                bundle.putString("price", etPrice.getText().toString());
                intent.putExtras(bundle);
                // The result carries the current field text back to the caller.
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
            else {
                if (!presenter.errorMessage.isEmpty()) {
                    loadingDialog.dismiss();
                    ToastUtil.show(presenter.errorMessage);
                }
            }
        }
    };

    /**
     * Requests payment parameters for the uploaded resource with the chosen type; the loading
     * dialog closes as soon as this request is issued, not when its answer arrives.
     */
    private OnUpdateDataCallback uploadFileCallback = new OnUpdateDataCallback() {
        @Override
        public void onFinish() {
            presenter.pay(resourceItem.id, paymentItem.getPaymentType(), payCallback);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Payment type 1 runs payAli, and any other type runs payWX; for example, type 2 sends a
     * WeChat request. A null order info ends silently.
     */
    private OnUpdateDataCallback payCallback = new OnUpdateDataCallback() {
        @Override
        public void onFinish() {
            if (paymentItem == null || presenter == null)
                return;

            orderInfo = presenter.getOrderInfo();
            if (orderInfo == null)
                return;

            if (paymentItem.getPaymentType() == 1)
                payAli();
            else
                payWX();
        }
    };

    /**
     * Needs both resourceItem and orderItem; otherwise nothing opens. The code is passed as
     * "type": 1 after a successful payment and 0 after a failed one.
     */
    private void toPublishStatus(int code) {
        if (resourceItem == null || orderItem == null)
            return;

        Intent intent = new Intent(this, PublishSuccessActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("type", code);
        bundle.putInt("vpId", resourceItem.id);
        bundle.putString("price", orderItem.orderPrice);
        bundle.putString("url", orderItem.orderImgUrl);
        intent.putExtras(bundle);
        startActivityForResult(intent, CONFIRM_PUBLISH_CUSTOMIZED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any non-null data closes this form, whatever the resultCode; PublishSuccessActivity's
        // finishThis always returns an empty Intent, so leaving that screen this way closes both
        // screens.
        if (requestCode == CONFIRM_PUBLISH_CUSTOMIZED && data != null) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Status 2 opens the status screen as paid and status 3 as unpaid; other values are ignored.
     * Unlike the Alipay path, no toast is shown and user info is not refreshed.
     */
    public void wxPayCallback(int status) {
        if (status == 2) {
            toPublishStatus(1);
            AnalysisReportUtil.postEvent("2022010", "填写表单页支付成功");
        } else if (status == 3) {
            toPublishStatus(0);
            AnalysisReportUtil.postEvent("2022009", "填写表单页支付失败");
        }
    }

    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clamps oversized values: typing "150000" resets the text to "100000" and puts the
            // cursor at index 6, its end. The setText call fires this watcher again, but 100000 is
            // not above the limit, so the recursion stops.
            if (s.length() > 0) {
                double price = Double.parseDouble(s.toString());
                if (price > 100000) {
                    etPrice.setText("100000");
                    etPrice.setSelection(6);
                }
            }
        }
    };

    private TextWatcher requireWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Past 1000 characters, it deletes from one before the selection start to the
            // selection end; typing a 1001st character at the end removes just that character.
            if (s.length() > 0 && s.length() > 1000) {
                s.delete(etRequire.getSelectionStart() - 1, etRequire.getSelectionEnd());
            }
            // The counter is refreshed on every change, including the one that trimmed the text.
            tvLimit.setText(String.format(StringUtils.getString(R.string.publish_require_limit_count), s.length()));
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_customized);

        // The extras must hold an "item" JSON string of DubOrderItem, used below to prefill the
        // form.
        Bundle bundle = getIntent().getExtras();

        activity = this;

        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.publish_customized_title);

        presenter = new ApplyOrderPresenter();
        presenter.init();

        etRequire = findViewById(R.id.et_publish_require);
        etPrice = findViewById(R.id.et_publish_price);
        tvLimit = findViewById(R.id.tv_publish_require_limit);

        tvLimit.setText(String.format(StringUtils.getString(R.string.publish_require_limit_count), 0));
        // Watchers are attached before the prefill setText calls, so the prefilled values are
        // clamped and counted as well.
        etPrice.addTextChangedListener(priceWatcher);
        etRequire.addTextChangedListener(requireWatcher);

        tvConfirmPublish = findViewById(R.id.tv_confirm_publish);
        tvName = findViewById(R.id.tv_package_name);

        orderItem = GsonUtils.fromJson(bundle.getString("item"), DubOrderItem.class);

        etRequire.setText(orderItem.orderRequire);
        etPrice.setText(orderItem.orderPrice);
        // fromHtml lets the formatted package-name string carry markup.
        tvName.setText(Html.fromHtml(String.format(StringUtils.getString(R.string.format_publish_voicepackage_name), orderItem.orderVoicePackage)));

        tvConfirmPublish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Fast repeated taps are dropped so the pay dialog opens only once.
        if (ClickUtil.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_confirm_publish) {
            confirmForm();
            AnalysisReportUtil.postEvent("2022007", "点击确认发布");
        }
    }

    @Override
    public void onDestroy() {
        if (activity == this) activity = null;
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        // The top-left button finishes without setting a result.
        finish();
    }
}
