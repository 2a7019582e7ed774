/*
 * Runs the checkout screen for one purchase, whose price, unit, symbol, id and name arrive as
 * intent extras. It lets the user pick a payment channel, asks the server for an order, and hands
 * that order to either the Alipay or the WeChat SDK. The channel list comes from the "payment"
 * extra if present, otherwise from the cached config string, otherwise from a config fetch that
 * rebuilds the list when it returns. The Alipay result comes back from a pool thread through
 * mHandler. The WeChat outcome is read in onResume from the "wepay_result_code" preference. The
 * loading view is shown around each network call and hidden in every callback.
 */
package com.mivivel.business.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseApplication;
import com.mivivel.base.BaseItem;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.mine.belmera.BelmeRaItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;
import com.mivivel.data.ConfigInfo;
import com.mivivel.data.items.ConfigItem;
import com.mivivel.data.items.ConfigItemManager;
import com.mivivel.dialog.PurchaseFailedDialog;
import com.mivivel.factory.ThreadPoolFactory;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.ToastUtil;
import com.mivivel.utils.WXUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPaymentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Taken from the "id" extra; sent as "id" in the order request and stored in payItem.
     */
    public int                     paymentId;
    /**
     * Parsed from the "price" extra, which is a string; stays 0.0 if that extra is absent, and is
     * shown with two decimals.
     */
    public double                  price;
    public String                  unitStr;
    public String                  unitSymbolStr;
    public String                  nameStr;
    public PaymentAdapter          adapter;
    /**
     * Channel codes as strings from the "payment" extra; each is parsed with Integer.parseInt, so
     * a non-numeric entry throws.
     */
    public ArrayList<String>       paymentList;
    /**
     * The "body" field of the server's order reply, passed to the Alipay SDK on a worker thread.
     */
    public String                  aliOrderInfo;
    /**
     * The server's raw order data for WeChat, parsed into a PayReq in payWhitWX.
     */
    public String                  wxOrderInfo;
    public View                    loadingView;
    /**
     * The one-item initial list is replaced in initPaymentList before any adapter is built.
     */
    public ArrayList<PaymentItem>  paymentItems     = new ArrayList<PaymentItem>() {
        {
            add(new PaymentItem(1));
        }
    };
    /**
     * Serialized with fastjson into the WeChat request's extData.
     */
    public BelmeRaItem         payItem;

    /**
     * Message code the Alipay worker uses to post its result to mHandler.
     */
    public static final int SDK_PAY_FLAG  = 1;
    public static final int SDK_AUTH_FLAG = 2;


    public static final String PID   = "";
    public static final String RSA2_PRIVATE   = "123";
    public static final String RSA_PRIVATE = "123";

    public static final String APPID = "";
    // 支付成功后回调Action
    public static final String VIP_SUCCESS_ACTION = BaseApplication.getInstance().getBaseContext().getPackageName() + ".vipsuccess";

    public static final String TARGET_ID = "";

    /**
     * Overwritten with the newest instance in each onCreate.
     */
    public static NewPaymentActivity activity;

    @Override
    public void onStart() {
        // Clears the inherited background flag before the base class's onStart runs.
        isBackground = false;
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_success);

        setStatusBarWithColor(R.color.colorPaymentBackground);

        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A non-numeric "price" string makes parseDouble throw NumberFormatException.
            String amount = (String)bundle.get("price");
            if (amount != null) {
                price = Double.parseDouble(amount);
            }
            unitStr = (String)bundle.get("unit");
            unitSymbolStr = (String)bundle.get("symbol");
            // Unboxing the cast value means a bundle without "id" throws NullPointerException.
            paymentId = (Integer)bundle.get("id");
            nameStr = (String)bundle.get("name");
            // Built from the raw amount string, not from the parsed price.
            payItem = new BelmeRaItem(unitSymbolStr, paymentId, nameStr,
                                          amount);
            paymentList = bundle.getStringArrayList("payment");
        }
        ((TextView)findViewById(R.id.tv_recharge_rank)).setText(nameStr);
        ((TextView)findViewById(R.id.tv_step_text)).setText(unitSymbolStr);
        ((TextView)findViewById(R.id.tv_play_count))
                .setText(String.format(StringUtils.getString(R.string.keep_decimal_2), price));
        // Must be found before initPaymentList runs, because the config-fetch branch shows this
        // view.
        loadingView = findViewById(R.id.ll_weather_layout);
        loadingView.setVisibility(View.GONE);

        findViewById(R.id.horizontal).setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });
        findViewById(R.id.rcb_float_window_headline).setOnClickListener(v -> {
            Tracker.onClick(v);
            submit();
        });

        // Runs last because it may need loadingView and the list view.
        initPaymentList();
    }

    private void submit() {
        getPayInfo();
    }

    /**
     * Requires adapter to exist, and it is only created once initPaymentList has found at least
     * one channel. The reply's data is routed by channel: type 1 is treated as JSON whose "body"
     * is the Alipay order string, and any other type passes the data whole to WeChat.
     */
    private void getPayInfo() {
        Map<String, Object> param2 = new HashMap<>();
        param2.put("ty", adapter.getPaymentType());
        param2.put("id", paymentId);

        loadingView.setVisibility(View.VISIBLE);

        NetWork.requestWithToken("http://203.0.113.8:8066/user/UnifiedOrder", GsonUtils.toJson(param2), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                loadingView.setVisibility(View.GONE);
                JSONObject json;
                try {
                    // The channel is read again when the reply arrives, not captured when the
                    // request was sent.
                    if (adapter.getPaymentType() == 1) {
                        json = new JSONObject(result.getData());

                        aliOrderInfo = json.getString("body");

                        payWithAli();
                    } else {
                        wxOrderInfo = result.getData();

                        payWhitWX();

                    }
                } catch (JSONException e) {
                    // On a malformed reply the loading view is already hidden, and nothing is
                    // shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Treats the failure as expired credentials only when the exception message is
                // exactly "401".
                if (String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED).equals(e.getMessage())) {
                    //如果凭证失效，重新重置账号信息
                    AccountManager.resetAccountData(null);

                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The SDK call blocks, so it runs on the shared thread pool. The returned result map is
     * wrapped in a SDK_PAY_FLAG message for mHandler on the main thread.
     */
    private void payWithAli() {
        final TaskStatus task = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                AuthTask authTask = new AuthTask(NewPaymentActivity.this);
                // 获取支付结果
                Map<String, String> result = authTask.authV2(aliOrderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        ThreadPoolFactory.getThreadPool().execute(task);
    }

    /**
     * Stops with a toast if WeChat is missing or there is no order data. Otherwise it registers
     * the app and fills a PayReq from the server's partnerid, prepayid, noncestr, timestamp,
     * package and sign fields. A missing key throws JSONException, which is only logged.
     */
    private void payWhitWX() {
        if (!WXUtils.isWeiXinAppInstall()) {
            ToastUtil.show(R.string.wechat_is_not_installed);
            return;
        }
        if (wxOrderInfo == null) {
            ToastUtil.show(R.string.payment_wepay_error);
            return;
        }
        WXUtils.regToWx();
        JSONObject json;
        try {
            json = new JSONObject(wxOrderInfo);
            PayReq req = new PayReq();
            req.appId = WXUtils.getAppId();
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            req.extData = JSON.toJSONString(payItem);
            WXUtils.getApi().sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call with a non-empty list creates the adapter, and later calls only notify it.
     * Each call selects row 0 and rebinds the ListView. An empty list, returned while config is
     * being fetched, leaves everything unset until the fetch callback calls this again.
     */
    private void initPaymentList() {
        paymentItems = getPaymentItems();
        if (paymentItems.size() > 0) {
            if (adapter == null) {
                adapter = new PaymentAdapter(paymentItems, R.layout.item_dialog_pay_list);

            } else {
                adapter.notifyDataSetChanged();
            }
            //默认选中第一个
            adapter.updateCheckedItem(0);
            ListView listView = findViewById(R.id.lv_paylist);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }

    }

    /**
     * Sources are tried in order: extras, config string, network. Config tokens map inversely, so
     * "0" becomes PaymentItem(1) and "1" becomes PaymentItem(0); for example "1,0" yields
     * [PaymentItem(0), PaymentItem(1)]. Tokens are not trimmed, so " 0" or any other value is
     * skipped.
     */
    private ArrayList<PaymentItem> getPaymentItems() {
        ArrayList<PaymentItem> items = new ArrayList<>();
        String payTypeConfig = null;
        if (paymentList != null && paymentList.size() > 0) {
            for (String item : paymentList) {
                items.add(new PaymentItem(Integer.parseInt(item)));
            }
            return items;
        } else {
            payTypeConfig = ConfigInfo.getInstance().getPaymentTypeConfigString();
            if (payTypeConfig != null && !payTypeConfig.isEmpty()) {
                String[] config = payTypeConfig.split(",");
                for (String item : config) {
                    if (item.equals("0")) {
                        items.add(new PaymentItem(1));
                    }
                    if (item.equals("1")) {
                        items.add(new PaymentItem(0));
                    }
                }
                return items;
            } else {
                // This branch returns an empty list at once. The result arrives later through the
                // callback.
                loadingView.setVisibility(View.VISIBLE);
                //没有支付列表就去获取支付列表
                NetWork.getConfig(new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(BaseItem result) {
                        loadingView.setVisibility(View.GONE);
                        ConfigItem item = JSON.parseObject(result.getData(), ConfigItem.class);
                        // Stores the config both persistently and in memory, then rebuilds the
                        // list from it.
                        ConfigItemManager.saveConfigItem(item);
                        ConfigInfo.getInstance().setConfigItem(item);
                        initPaymentList();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showShort(R.string.payment_failed);
                        // Without a channel list the screen cannot proceed, so it closes.
                        finish();
                    }
                });
                return items;
            }

        }

    }

    /**
     * Created on the activity's thread, so results posted from the pool thread are handled on the
     * main thread. On status "9000" it refreshes user info, broadcasts VIP_SUCCESS_ACTION, logs
     * two events and closes. Any other status is reported with channel code 2 and may offer a
     * retry dialog that calls submit again.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {

                @SuppressWarnings("unchecked") PayResult payResult = new PayResult((Map<String, String>)msg.obj);
                String result = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    NetWork.requestUserInfo(null);
                    ToastUtil.show(R.string.payment_success);
                    LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(new Intent(VIP_SUCCESS_ACTION));
                    AnalysisReportUtil.postEvent("1001004", "用户支付成功");
                    AnalysisReportUtil.postUserEvent("1001004", "用户支付成功", null);
                    finish();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    NetWork.reportPayErr(resultStatus, result, 2);
                    if (ConfigInfo.getInstance().needPurchaseFailDialog()) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PurchaseFailedDialog failedDialog;
                                failedDialog = new PurchaseFailedDialog(NewPaymentActivity.this, new PurchaseFailedDialog.OnRetryListener() {
                                    @Override
                                    public void OnRetry() {
                                        submit();
                                    }
                                });
                                failedDialog.show();
                            }
                        });
                    }
                    ToastUtils.showShort(R.string.payment_failed);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        initWepay();
    }

    private void initWepay() {
        // Only a stored -1 triggers handling. It is reset to 0 before the dialog, so a later
        // onResume does not show it again.
        int wepayResultCode = PreferenceManager.getDefaultSharedPreferences(this).getInt("wepay_result_code", 0);
        if (wepayResultCode == -1) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
            if (ConfigInfo.getInstance().needPurchaseFailDialog()) {
                PurchaseFailedDialog failedDialog = new PurchaseFailedDialog(this, new PurchaseFailedDialog.OnRetryListener() {
                    @Override
                    public void OnRetry() {
                        submit();
                    }
                });
                failedDialog.show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tracker.onItemClick(parent, view, position, id);
        // Moves the adapter's checked row to the tapped position.
        adapter.updateCheckedItem(position);
    }

}
