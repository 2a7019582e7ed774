/*
 * Pages through voice-anchor search results for one keyword, merges each page into a single stored
 * list, and marks each entry as unlocked or not. request() sends the keyword, the page index and
 * the stored list's lid. On success, page 0 or an empty stored list is replaced, and later pages
 * are appended and the lid is advanced. An empty page sets isLastPage; after that, request() only
 * calls the callback until firstPage() clears it. Every network outcome sets isFirstRequestFinish,
 * which updateUnlockedStatus() reads.
 */
package com.mivivel.business.home.search;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.mivivel.base.BaseItem;
import com.mivivel.base.BasePresenter;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorListItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @description 搜索播音数据控制Presenter
 */

public class SearchVoicePresenter implements BasePresenter {
    public VoicePackAnchorListItem anchorListItem;//主播列表数据
    public int pageIndex = 0; //主播分页index

    public String searchContent;

    public boolean isLastPage = false;//是否是最后一页
    public boolean isFirstRequestFinish = false;//首次请求是否已经完成

    public SearchVoicePresenter(Context context, String searchContent) {
        this.searchContent = searchContent;
    }

    /**
     * @description 搜索结果的主播列表数据请求
     */
    public void request(OnUpdateDataCallback callBack) {
        if (isLastPage) {
            if (callBack != null) {
                callBack.onFinish();
            }
            return;
        }
        // An empty keyword returns without ever calling the callback, unlike the last-page case
        // above.
        if (TextUtils.isEmpty(searchContent))
            return;

        Map<String, Object> param = new HashMap<>();
        // The lid is 0 before any list is stored; after that it is the lid from the last stored or
        // appended response.
        param.put("lid", anchorListItem != null ? anchorListItem.lid : 0);
        param.put("keyword", searchContent);
        param.put("pi", pageIndex);

        NetWork.requestWithToken("https://api.service.example/voice/search", JSON.toJSONString(param), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem data) {
                isFirstRequestFinish = true;
                // An error code of -1 finishes the callback with the data unchanged.
                if (data.getError() == -1) {
                    LogUtils.e("==  请求失败 ==");
                    if (callBack != null) {
                        callBack.onFinish();
                    }
                    return;
                }
                VoicePackAnchorListItem item = JSON.parseObject(data.getData(), VoicePackAnchorListItem.class);
                // A null list leaves all state as it was. An empty list only marks the last page
                // and keeps the stored items.
                if (item.list != null) {
                    if (item.list.size() > 0) {
                        updateUnlockedStatus(item.list);
                        // Example: with pageIndex 1 and 20 stored items, a page of 20 is appended,
                        // giving 40. With pageIndex 0, the response replaces them.
                        if (anchorListItem == null || anchorListItem.list.size() <= 0 || pageIndex == 0) {
                            anchorListItem = item;
                        } else {
                            anchorListItem.list.addAll(item.list);
                            anchorListItem.lid = item.lid;
                        }
                        // Runs after every replace or append, over the whole stored list.
                        anchorListItem.updateSerial();
                    } else {
                        isLastPage = true;
                    }
                }
                if (callBack != null) {
                    callBack.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                isFirstRequestFinish = true;
                // 401: 登录凭证失效, 重置账户数据
                if (String.valueOf(401).equals(e.getMessage())) {
                    AccountManager.resetAccountData(null);
                }
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        });
    }

    /**
     * @description 不会刷新页面, 刷新页面Item
     */
    public boolean updateUnlockedStatus() {
        // Returns true when stored items were refreshed. Otherwise it returns true only while no
        // request has finished, so false means a request finished and nothing is stored.
        if (anchorListItem != null && anchorListItem.list.size() > 0) {
            updateUnlockedStatus(anchorListItem.list);
            return true;
        }
        return !isFirstRequestFinish;
    }

    //更新列表中各项的解锁状态
    public final void updateUnlockedStatus(ArrayList<VoicePackAnchorItem> list) {
        for (VoicePackAnchorItem item : list) {
            // Without ads, every item is unlocked. With ads, only ids found, as strings, in the
            // account's unlocked set are unlocked, and a null set locks every item.
            if (AdManager.getInstance().isNeedShowAD()) {
                Set<String> unlockedAnchorSet = AccountManager.getUnlockedAnchorSet();
                if (unlockedAnchorSet != null && unlockedAnchorSet.contains(String.valueOf(item.id))) {
                    item.isUnlocked = true;
                } else {
                    item.isUnlocked = false;
                }
            } else {
                item.isUnlocked = true;
            }
        }
    }

    //通过pos获取实际的Item
    public VoicePackAnchorItem getAnchorItem(int pos) {
        // pos must lie within getList()'s range, and a list must already be stored.
        return anchorListItem.list.get(pos);
    }

    //获取主播列表项
    public ArrayList<VoicePackAnchorItem> getList() {
        if (anchorListItem == null) {
            return new ArrayList<>();
        }
        // Returns the stored list itself, so caller changes alter the presenter's data. The empty
        // list returned above is a new list that later responses never fill.
        return anchorListItem.list;
    }

    public void nextPage(OnUpdateDataCallback callBack) {
        // The index advances even when request() then sends nothing (last page or empty keyword),
        // so repeated calls keep raising it.
        pageIndex++;
        request(callBack);
    }

    /**
     * @description 返回第一页
     */
    public void firstPage(OnUpdateDataCallback callBack) {
        // Indexes 0 and 1 request nothing; from 2 on the first page is requested again and its
        // answer replaces the list, no longer at its last page. Unlike request(), this calls the
        // callback without a null check.
        if (pageIndex <= 1) {
            callBack.onFinish();
        } else {
            pageIndex = 0;
            isLastPage = false;
            request(callBack);
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }


}
