/*
 * Loads voice package categories from the voice category endpoint and keeps the last successful
 * category list in shared public fields. request sends the stored list id and page index, and
 * replaces categoryListItem only when the response carries a list. It then passes the titles and
 * the new list to the listener before finishing the caller's callback. getList returns the cached
 * list or starts a request, and buildTitleList derives titles from whatever list is cached at that
 * moment.
 */
package com.mivivel.business.voicepackage;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mivivel.base.BaseItem;
import com.mivivel.base.BasePresenter;
import com.mivivel.business.account.AccountManager;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音包界面的Presenter
 */
public class VoicePackagePresenter implements BasePresenter {

    public VoicePackageCategoryListItem categoryListItem;
    public List<String> categoryTitleList;
    public OnGetNameListListener listListener;
    public int pageIndex = 0;

    public interface OnGetNameListListener {
        void onGetNameList(List<String> titleList, ArrayList<VoicePackageCategoryItem> list);
    }

    public VoicePackagePresenter(Context context) {
    }

    public void request(OnUpdateDataCallback callBack) {
        Map<String, Object> params = new HashMap<>();

        // lid echoes the id of the last list stored, or 0 before any; cid is always 0, and pi
        // comes from pageIndex, which nothing here advances.
        params.put("lid", categoryListItem != null ? categoryListItem.lid : 0);
        params.put("cid", 0);
        params.put("pi", pageIndex);

        NetWork.requestWithToken("https://api.host.example/voice/category", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem response) {
                VoicePackageCategoryListItem item = JSON.parseObject(response.getData(), VoicePackageCategoryListItem.class);
                if (item != null && item.list != null) {
                    categoryListItem = item;
                }
                if (listListener != null) {
                    // Titles are built once, from the first list loaded. Later responses do not
                    // change categoryTitleList, but the listener still receives the new item list
                    // (null when the response has none).
                    buildTitleList();
                    listListener.onGetNameList(categoryTitleList, item != null ? item.list : null);
                }


                if (callBack != null) {
                    callBack.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // A failure whose message is exactly "401" clears the account data; the callback
                // still finishes on every failure.
                if (e.getMessage().equals(String.valueOf(401))) {
                    AccountManager.resetAccountData(null);
                }
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        });

    }

    public ArrayList<VoicePackageCategoryItem> getList() {
        if (categoryListItem != null && categoryListItem.list != null) {
            return categoryListItem.list;
        } else {
            // With nothing cached, a fetch starts with an empty callback and null is returned
            // right away, so the caller has to read again after the data arrives.
            request(() -> {
            });
        }
        return null;

    }

    /**
     * 根据已加载的分类生成标题列表（只生成一次）
     */
    public void buildTitleList() {
        if (categoryTitleList == null && categoryListItem != null) {
            categoryTitleList = new ArrayList<>();
            // request only stores an item whose list is non-null, so the loop can read it; null
            // entries are skipped, so three categories with one null give two titles.
            for (int i = 0; i < categoryListItem.list.size(); i++) {
                VoicePackageCategoryItem categoryItem = categoryListItem.list.get(i);
                if (categoryItem != null) {
                    categoryTitleList.add(categoryItem.title);
                }
            }
        }
    }

    public void setListListener(OnGetNameListListener listener) {
        listListener = listener;
    }
}
