/*
 * Wraps the customized-order endpoints for both sides of an order: publishing, cover and recording
 * uploads, payment, listings, apply requests and voice submission. Each call posts a JSON body
 * with the user's token, stores its parsed result in a field, and then runs the callback. Callers
 * read that field through a getter inside the callback. Failures go through fail, which records
 * the exception message in errorMessage, resets the account on "401" and still runs the callback.
 * Results live in shared fields, so overlapping calls of the same kind overwrite each other;
 * createOrder and submitVoices both write resourceItem.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.UriUtils;
import com.lzy.okgo.model.HttpParams;
import com.mivivel.base.BaseItem;
import com.mivivel.base.BasePresenter;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.business.dub.DubResourceItem;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.payment.PaymentItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.ConfigInfo;
import com.mivivel.net.NetWork;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定制订单：发单、上传封面、支付、我的发单、接单申请的列表/同意/拒绝/声音
 */
public class ApplyOrderPresenter implements BasePresenter {
    private static final String HOST = "https://api.service.example";

    //错误信息，不为null
    public String errorMessage = "";
    /**
     * Stays null until init finds a non-empty config.
     */
    private ArrayList<PaymentItem> payMethods;
    private DubResourceItem resourceItem;
    /**
     * Set only by createOrder: cleared when the call starts and set true after a reply with error
     * code 0.
     */
    private boolean orderCreated;
    private String orderInfo;
    private List<DubOrderItem> orderList;
    private List<ApplyOrderItem> applyOrderList;
    private List<MadeVoiceItem> voiceItems;

    /**
     * 支付方式按配置排列：0 支付宝，1 微信；没有配置时用支付弹窗的默认列表
     */
    public void init() {
        String config = ConfigInfo.getInstance().getPaymentTypeConfigString();
        // Returning early leaves payMethods null, so getPayMethods returns null and the caller has
        // to fall back to its own list.
        if (config == null || config.isEmpty()) return;
        payMethods = new ArrayList<>();
        // Maps each comma-separated entry "0" to PaymentItem(1) and "1" to PaymentItem(0); entries
        // are not trimmed, other values are skipped and repeats are kept. For example "1,0,x"
        // yields PaymentItem(0) and then PaymentItem(1).
        for (String item : config.split(",")) {
            if (item.equals("0")) payMethods.add(new PaymentItem(1));
            if (item.equals("1")) payMethods.add(new PaymentItem(0));
        }
    }

    public ArrayList<PaymentItem> getPayMethods() {
        return payMethods;
    }

    public void createOrder(DubOrderItem item, final OnUpdateDataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderVoicePackage", item.orderVoicePackage);
        map.put("orderRequire", item.orderRequire);
        map.put("orderPrice", item.orderPrice);
        map.put("voiceTitleItems", item.voiceTitleItems);
        // Results are cleared before sending, so a getter read in the callback never shows the
        // outcome of an earlier call.
        resourceItem = null;
        orderCreated = false;
        errorMessage = "";
        post("/voice/dub/order/create", map, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                if (result.getError() != 0) {
                    errorMessage = result.getMessage();
                } else {
                    orderCreated = true;
                    // The reply holds the new order id and the resource ids of its lines, which
                    // uploadFile takes as vpid and resid.
                    resourceItem = JSON.parseObject(result.getData(), DubResourceItem.class);
                }
                finish(callback);
            }

            @Override
            public void onFailed(Exception e) {
                fail(e, callback);
            }
        });
    }

    public DubResourceItem getResourceItem() {
        return resourceItem;
    }

    public boolean isOrderCreated() {
        return orderCreated;
    }

    /**
     * 上传文件：type 1 封面（content Uri），其它为录音文件路径
     */
    public void uploadFile(int vid, int vpid, int type, String filePath, final OnUpdateDataCallback callback) {
        // vid is sent as resid and vpid as vpid. errorMessage is set to "" on success, so callers
        // check it with isEmpty.
        HttpParams params = new HttpParams();
        params.put("resid", vid);
        params.put("vpid", vpid);
        params.put("restype", type);
        // A type 1 path is a content Uri string, as the cover picker stores it, and is resolved to
        // a file; any other type is opened as a filesystem path.
        params.put("file", type == 1 ? UriUtils.uri2File(Uri.parse(filePath)) : new File(filePath));
        NetWork.requestFileWithToken(HOST + "/voice/upload", params, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                errorMessage = result.getError() == 0 ? "" : result.getMessage();
                finish(callback);
            }

            @Override
            public void onFailed(Exception e) {
                fail(e, callback);
            }
        });
    }

    /**
     * 获取支付信息：支付宝为订单串，微信为 appid/partnerid/prepayid/noncestr/timestamp/package/sign 的JSON
     */
    public void pay(int vpId, final int payType, final OnUpdateDataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("vpId", vpId);
        map.put("payType", payType);
        // Cleared first, so a null orderInfo after the callback means no usable payment data,
        // whether from an error code, an empty reply or a failure.
        orderInfo = null;
        post("/voice/dub/order/pay", map, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                // 支付宝为 {body: 订单串}，微信为预支付字段
                if (result.getError() == 0 && !result.getData().isEmpty()) {
                    orderInfo = payType == 1 ? JSON.parseObject(result.getData()).getString("body") : result.getData();
                }
                finish(callback);
            }

            @Override
            public void onFailed(Exception e) {
                fail(e, callback);
            }
        });
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    /**
     * 我发布的订单（type 2）
     */
    public void requestOrderList(int type, final OnUpdateDataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        post("/voice/dub/order/list", map, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                orderList = JSON.parseArray(result.getData(), DubOrderItem.class);
                finish(callback);
            }

            @Override
            public void onFailed(Exception e) {
                fail(e, callback);
            }
        });
    }

    public List<DubOrderItem> getOrderList() {
        return orderList;
    }

    /**
     * 某个订单的接单申请
     */
    public void loadApplyOrderList(int vpId, final OnUpdateDataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("vpId", vpId);
        post("/voice/dub/apply/list", map, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                applyOrderList = JSON.parseArray(result.getData(), ApplyOrderItem.class);
                finish(callback);
            }

            @Override
            public void onFailed(Exception e) {
                fail(e, callback);
            }
        });
    }

    public List<ApplyOrderItem> getApplyOrderList() {
        return applyOrderList;
    }

    /**
     * status 1 同意，2 拒绝
     */
    public void updateOrderStatus(int vpId, int userId, int status, final OnUpdateDataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("vpId", vpId);
        map.put("userId", userId);
        map.put("status", status);
        post("/voice/dub/apply/status", map, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                // The callback runs only on error code 0. Nonzero codes skip it, and failures pass
                // null to fail, so they only set errorMessage and apply the 401 reset.
                if (result.getError() == 0) finish(callback);
            }

            @Override
            public void onFailed(Exception e) {
                fail(e, null);
            }
        });
    }

    public void loadDetail(int vpId, int userId, final OnUpdateDataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("vpId", vpId);
        map.put("userId", userId);
        post("/voice/dub/apply/detail", map, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                // The applicant's recordings for this vpId and userId, read through getVoiceItems.
                voiceItems = JSON.parseArray(result.getData(), MadeVoiceItem.class);
                finish(callback);
            }

            @Override
            public void onFailed(Exception e) {
                fail(e, callback);
            }
        });
    }

    /**
     * 接单者为订单的台词提交录音（codeName 为台词），返回的资源id 用于逐个上传录音文件
     */
    public void submitVoices(int vpId, List<MadeVoiceItem> voices, final OnUpdateDataCallback callback) {
        // Each line becomes a map with the capitalized keys Title, FileSize and PlayTime. Title
        // takes codeName, so callers must set codeName to the line text first.
        List<Map<String, Object>> list = new ArrayList<>();
        for (MadeVoiceItem voice : voices) {
            Map<String, Object> map = new HashMap<>();
            map.put("Title", voice.codeName);
            map.put("FileSize", voice.fileSize);
            map.put("PlayTime", voice.times);
            list.add(map);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("vpId", vpId);
        map.put("Voice", list);
        // Cleared before sending so that a null resourceItem in the callback signals failure,
        // which is what the submit screen checks.
        resourceItem = null;
        errorMessage = "";
        post("/voice/dub/apply/voice", map, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                if (result.getError() != 0) {
                    errorMessage = result.getMessage();
                } else {
                    resourceItem = JSON.parseObject(result.getData(), DubResourceItem.class);
                }
                finish(callback);
            }

            @Override
            public void onFailed(Exception e) {
                fail(e, callback);
            }
        });
    }

    public List<MadeVoiceItem> getVoiceItems() {
        return voiceItems;
    }

    /**
     * Every request goes through here, as a token-bearing call with a body serialized by fastjson.
     */
    private void post(String path, Map<String, Object> map, TaskCallback<BaseItem> callback) {
        NetWork.requestWithToken(HOST + path, JSON.toJSONString(map), callback);
    }

    private void finish(OnUpdateDataCallback callback) {
        if (callback != null) callback.onFinish();
    }

    private void fail(Exception e, OnUpdateDataCallback callback) {
        // String.valueOf keeps errorMessage non-null even when the exception has no message, in
        // which case it becomes the text "null".
        errorMessage = String.valueOf(e.getMessage());
        if ("401".equals(e.getMessage())) {
            AccountManager.resetAccountData(null);
        }
        finish(callback);
    }
}
