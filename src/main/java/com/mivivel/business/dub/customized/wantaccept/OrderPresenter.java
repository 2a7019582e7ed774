/*
 * Loads dub order lists from the order list endpoint and keeps the accumulated result, and it also
 * stores favorite orders locally as JSON in shared preferences. loadOrders, loadMore and refresh
 * all lead into requestOrders, which sends the type, page index and last id. For type 1 the reply
 * is an object whose lid is kept for the next page; for any other type the data is read as a plain
 * array. Callers read the merged list through getOrders inside their callback. The favorite
 * helpers are static, and each one builds a throwaway instance only to reach getFavoriteOrders.
 */
package com.mivivel.business.dub.customized.wantaccept;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseItem;
import com.mivivel.base.BasePresenter;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;
import com.mivivel.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接单列表：type 1 全部订单（分页），type 3 我已接单；收藏的订单只存在本地
 */
public class OrderPresenter implements BasePresenter {
    /**
     * Sent as "pi"; loadMore increments it before the request and refresh resets it to 0.
     */
    public int pageIndex = 0;
    /**
     * Set true when a page comes back null or empty; only refresh clears it.
     */
    public boolean isLastPage = false;
    private int lid = 0;    // 已加载的最后一条订单的id，下一页从它之后开始
    /**
     * Null until the first non-empty page arrives; after that each later non-empty page is
     * appended to it.
     */
    private List<DubOrderItem> orders;

    public void loadOrders(int type, OnUpdateDataCallback callback) {
        requestOrders(type, callback);
    }

    public void loadMore(int type, OnUpdateDataCallback callback) {
        pageIndex++;
        requestOrders(type, callback);
    }

    /**
     * Clears the page index, the last-page flag and the list but keeps lid, so the first request
     * after a refresh still sends the last remembered lid.
     */
    public void refresh(int type, OnUpdateDataCallback callback) {
        pageIndex = 0;
        isLastPage = false;
        orders = null;
        requestOrders(type, callback);
    }

    private void requestOrders(final int type, final OnUpdateDataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("pi", pageIndex);
        map.put("lid", lid);
        NetWork.requestWithToken("https://api.service.example/voice/dub/order/list", JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                // 全部订单分页，返回 {lid, list}；我已接单一次返回全部
                JSONObject answer = type == 1 ? JSON.parseObject(result.getData()) : null;
                // Only type 1 replies carry lid; for example a reply {lid: 57, list: [...]} makes
                // the next request send lid 57.
                if (answer != null) lid = answer.getIntValue("lid");
                List<DubOrderItem> page = JSON.parseArray(answer != null ? answer.getString("list") : result.getData(), DubOrderItem.class);
                // An empty page marks the end but leaves the orders already loaded in place, and
                // the callback still fires.
                if (page == null || page.isEmpty()) {
                    isLastPage = true;
                } else if (orders == null) {
                    // The first page becomes the list itself, so later pages are appended to the
                    // list the parser returned.
                    orders = page;
                } else {
                    orders.addAll(page);
                }
                if (callback != null) callback.onFinish();
            }

            @Override
            public void onFailed(Exception e) {
                // A failure whose message is exactly "401" clears the stored account through
                // AccountManager; the callback runs in either case so the caller can end its
                // loading state.
                if ("401".equals(e.getMessage())) {
                    AccountManager.resetAccountData(null);
                }
                if (callback != null) callback.onFinish();
            }
        });
    }

    /**
     * 接单：成功后订单出现在“我已接单”里，失败时提示服务器的信息
     */
    public void accept(int vpId, final OnUpdateDataCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("vpId", vpId);
        NetWork.requestWithToken("https://api.service.example/voice/dub/apply", JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                // A nonzero error code shows the server message and skips the callback. Network
                // failures never reach the callback either; they only trigger the 401 reset.
                if (result.getError() != 0) {
                    ToastUtil.show(result.getMessage());
                } else if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if ("401".equals(e.getMessage())) {
                    AccountManager.resetAccountData(null);
                }
            }
        });
    }

    /**
     * 已加载的订单，没有订单时为null
     */
    public List<DubOrderItem> getOrders() {
        return orders;
    }

    /**
     * Reads the JSON saved by setFavorite; when nothing is stored it returns a new empty list, not
     * null.
     */
    public ArrayList<DubOrderItem> getFavoriteOrders() {
        String json = preferences().getString("orders", null);
        if (json == null) return new ArrayList<>();
        return GsonUtils.fromJson(json, new TypeToken<ArrayList<DubOrderItem>>() {}.getType());
    }

    /**
     * Matches on vpId only, so a stored copy with older field values still counts as a favorite.
     */
    public static boolean isFavorite(int vpId) {
        for (DubOrderItem item : new OrderPresenter().getFavoriteOrders()) {
            if (item.vpId == vpId) return true;
        }
        return false;
    }

    /**
     * 收藏或取消收藏
     */
    public static void setFavorite(DubOrderItem order, boolean favorite) {
        ArrayList<DubOrderItem> items = new OrderPresenter().getFavoriteOrders();
        // Iterates backwards so removals don't shift indexes not yet visited. Every entry with
        // this vpId is removed, and then the order is appended if favorite is true, so at most one
        // copy per vpId remains and a re-favorited order moves to the end.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).vpId == order.vpId) items.remove(i);
        }
        if (favorite) items.add(order);
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so an
        // isFavorite call right after sees the new state.
        preferences().edit().putString("orders", GsonUtils.toJson(items)).apply();
    }

    /**
     * Private-mode preferences file opened from the application instance; all the static favorite
     * helpers share it.
     */
    private static SharedPreferences preferences() {
        return MainApplication.getInstance().getSharedPreferences("dubFavoriteOrders", Context.MODE_PRIVATE);
    }
}
