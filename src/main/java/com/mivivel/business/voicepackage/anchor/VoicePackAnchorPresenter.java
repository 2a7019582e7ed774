/*
 * Pages through the anchors of one voice package category and keeps the merged list along with
 * each anchor's unlocked flag. request posts the last list id, the category id and pageIndex. A
 * non-empty page is merged into the list or replaces it, and an empty page sets isLastPage. Every
 * outcome except a missing category finishes the callback. nextPage advances the index before
 * requesting, firstPage resets paging before refetching, and unlock state is recomputed for each
 * new page or on demand.
 */
package com.mivivel.business.voicepackage.anchor;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.mivivel.base.BaseItem;
import com.mivivel.base.BasePresenter;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.voicepackage.VoicePackageCategoryItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VoicePackAnchorPresenter implements BasePresenter {

    public int pageIndex = 0;
    /**
     * Set when a page comes back empty; while it is true, request finishes the callback without a
     * network call until firstPage clears it.
     */
    public boolean isLastPage = false;
    public boolean isFirstRequestFinish = false;
    public VoicePackAnchorListItem anchorListItem;
    public VoicePackageCategoryItem categoryItem;

    public VoicePackAnchorPresenter(Context context, VoicePackageCategoryItem item) {
        categoryItem = item;
    }

    public void request(OnUpdateDataCallback callBack) {

        if (isLastPage) {
            if (callBack != null) {
                callBack.onFinish();
            }
            return;
        }

        // Without a category no request is made and the callback is not invoked.
        if (categoryItem == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("lid", anchorListItem != null ? anchorListItem.lid : 0);
        params.put("pcid", categoryItem.id);
        params.put("pi", pageIndex);

        NetWork.requestWithToken("https://api.host.example/voice/category", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem response) {
                isFirstRequestFinish = true;
                // An error of -1 finishes callBack with the data unchanged.
                if (response.getError() == -1) {
                    LogUtils.e("==  请求失败 ==");
                    if (callBack != null) {
                        callBack.onFinish();
                    }
                    return;
                }
                VoicePackAnchorListItem item = JSON.parseObject(response.getData(), VoicePackAnchorListItem.class);
                // A missing list changes neither the data nor isLastPage.
                if (item.list != null) {
                    if (item.list.size() > 0) {
                        // 更新解锁选项
                        updateUnlockedStatus(item.list);

                        // Pages after the first are appended to a non-empty list, which takes the
                        // new lid; otherwise the response replaces the list. For example, page 2
                        // with 10 anchors after 20 gives 30, while page 0 replaces everything.
                        if(anchorListItem != null && anchorListItem.list.size() > 0 && pageIndex != 0) {
                            anchorListItem.list.addAll(item.list);
                            anchorListItem.lid = item.lid;
                        } else {
                            anchorListItem = item;
                        }
                        anchorListItem.updateSerial();
                    } else {
                        //没有更多数据了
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
                if (e.getMessage().equals(String.valueOf(401))) {
                    AccountManager.resetAccountData(null);
                }
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        });
    }

    /**
     * 更新主播解锁选项。
     */
    public boolean updateUnlockedStatus() {
        // Returns true after refreshing a loaded list; with no anchors it returns true only while
        // no response has arrived yet, so false means a finished request left the list empty.
        if(anchorListItem!=null && anchorListItem.list.size() > 0) {
            updateUnlockedStatus(anchorListItem.list);
            return true;
        }
        return !isFirstRequestFinish;
    }

    /**
     * When ads are not needed every anchor is unlocked; otherwise an anchor is unlocked only if
     * its id as text is in the account's set. With the set {"7"}, id 7 unlocks and id 8 stays
     * locked, and a null set locks every anchor.
     */
    public final void updateUnlockedStatus(ArrayList<VoicePackAnchorItem> list) {
        for(VoicePackAnchorItem item : list) {
            if(AdManager.getInstance().isNeedShowAD()){
                Set<String> ids = AccountManager.getUnlockedAnchorSet();
                if(ids != null && ids.contains(String.valueOf(item.id))) {
                    item.isUnlocked = true;
                } else {
                    item.isUnlocked = false;
                }
            } else {
                item.isUnlocked = true;
            }
        }
    }

    public VoicePackAnchorItem getAnchorItem(int position) {
        return anchorListItem.list.get(position);
    }

    /**
     * Returns the live list, so later pages appended by request appear in it; before any load a
     * fresh empty list is returned.
     */
    public ArrayList<VoicePackAnchorItem> getList() {
        if (anchorListItem == null) {
            return new ArrayList<>();
        } else {
            return anchorListItem.list;
        }
    }

    public void nextPage(OnUpdateDataCallback onUpdateDataCallback) {
        // The index stays advanced even if the request fails or is skipped at the last page.
        pageIndex++;
        request(onUpdateDataCallback);
    }

    public void firstPage(OnUpdateDataCallback onUpdateDataCallback) {
        // Above page 1 the first page is requested again, and its answer replaces the list, which
        // is then no longer at its last page. At 1 or 0 the callback finishes without a request.
        if(getPageIndex() > 1) {
            pageIndex = 0;
            isLastPage = false;
            request(onUpdateDataCallback);
        } else {
            onUpdateDataCallback.onFinish();
        }

    }

    public int getPageIndex() {
        return pageIndex;
    }
}
