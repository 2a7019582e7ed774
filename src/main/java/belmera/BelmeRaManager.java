/*
 * Keeps the membership plans and payment type names for the purchase screen. Both lists are seeded
 * from preferences at construction and refreshed by the recharge-info request. requestBelmeRaItems
 * either answers at once or goes to the network; on success it replaces both lists, writes them
 * back to preferences and then sets loaded. The getters read the shared lists and turn empty
 * results into null, so callers check for null rather than size.
 */
package belmera;

import com.mivivel.base.BaseItem;
import com.mivivel.business.mine.belmera.BelmeRaItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import com.mivivel.base.BasePresenter.OnUpdateDataCallback;
import com.mivivel.utils.PreferencesUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BelmeRaManager {

    /**
     * Set only after a parsed network reply. Items restored from preferences leave it false, so
     * the first request on a new manager always goes to the network.
     */
    public boolean loaded = false;

    public ArrayList<BelmeRaItem> vipItems;
    public ArrayList<String> paymentTypes;

    public BelmeRaManager() {
        super();
        vipItems = (ArrayList<BelmeRaItem>) PreferencesUtil.getPurchaseItems();
        paymentTypes = (ArrayList<String>) PreferencesUtil.getPaymentList();
    }

    public void requestBelmeRaItems(OnUpdateDataCallback callback) {
        // Answers without a request only when items are present and this manager has loaded them
        // itself.
        if (vipItems != null && vipItems.size() > 0 && loaded) {
            callback.onFinish();
        } else {
            NetWork.requestWithToken(NetWork.RECHARGE_INFO, "", new TaskCallback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem data) {
                    try {
                        JSONObject object = new JSONObject(data.getData());
                        JSONArray payment = object.getJSONArray("payment");
                        if (vipItems == null) {
                            vipItems = new ArrayList<>();
                        }
                        if (paymentTypes == null) {
                            paymentTypes = new ArrayList<>();
                        }
                        // An empty "payment" array keeps the previous payment types instead of
                        // clearing them.
                        if (payment.length() > 0) {
                            paymentTypes.clear();
                            for (int i = 0; i < payment.length(); i++) {
                                String string = payment.getString(i);
                                paymentTypes.add(string);
                            }
                        }
                        List<BelmeRaItem> list = JSON.parseArray(object.getString("list"), BelmeRaItem.class);

                        // Likewise, an empty or missing plan list keeps the old items, though the
                        // raw "list" string is still saved to preferences below.
                        if (list != null && list.size() > 0) {
                            vipItems.clear();
                            vipItems.addAll(list);
                        }

                        PreferencesUtil.saveBelmeRaItems(object.getString("list"));
                        PreferencesUtil.savePaymentList(paymentTypes);

                        // onFinish runs before loaded is set. A JSONException or a failed
                        // request calls onFinish without setting loaded, so the next call asks again.
                        callback.onFinish();
                        loaded = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFinish();
                    }

                }

                @Override
                public void onFailed(Exception e) {
                    callback.onFinish();
                }
            });
        }


    }

    public void requestUserInfo(OnUpdateDataCallback callback) {
        NetWork.requestUserInfo(callback::onFinish);
    }

    /**
     * Returns the live list itself, or null when it holds nothing.
     */
    public ArrayList<BelmeRaItem> getNonEmptyVipItems() {
        if (vipItems.size() > 0) {
            return vipItems;
        }
        return null;
    }

    /**
     * An index at or past the end gives null, e.g. index 3 on a three-item list.
     */
    public BelmeRaItem getVipItem(int index) {
        if (index >= vipItems.size()) {
            return null;
        }
        return vipItems.get(index);
    }

    public ArrayList<String> getAvailablePaymentTypes() {
        if (paymentTypes != null && paymentTypes.size() > 0) {
            return paymentTypes;
        }
        return null;
    }

    /**
     * Scans in list order and returns the first match, or null when the list is null or no plan
     * matches.
     */
    public BelmeRaItem getForeverVipItem(){
        if (vipItems!=null){
            for (BelmeRaItem item:vipItems){
                // 36500 days marks the lifetime plan
                if (item.getDays()==36500){
                    return item;
                }
            }
        }
        return null;
    }
}
