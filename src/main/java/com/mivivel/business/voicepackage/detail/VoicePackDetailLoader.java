/*
 * Pages through one voice pack's voices from the server and appends each page to items, which the
 * caller reads once its callback runs. request() fetches the page at pageIndex, and nextPage()
 * raises pageIndex first. The cursor lid from the last non-empty page is sent back with each
 * request. An empty page sets isLastPage, after which request() only calls back. The callback runs
 * once per call, whether the answer is a success, a server error or a failure.
 */
package com.mivivel.business.voicepackage.detail;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivivel.base.BaseItem;
import com.mivivel.base.BasePresenter;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个语音包的语音，按页从服务器加载并累积
 */
public class VoicePackDetailLoader implements BasePresenter {

    public VoicePackAnchorItem anchorItem;
    public ArrayList<VoicePackDetailItem> items = new ArrayList<>();
    public int pageIndex = 0;
    /**
     * Cursor taken from the last non-empty page, 0 before the first; sent back as lid with every
     * request.
     */
    public int lid = 0;
    public int pageSize = 0;    // 最近一页的条数
    public boolean isLastPage = false;

    public VoicePackDetailLoader(Context context, VoicePackAnchorItem item) {
        anchorItem = item;
    }

    public void request(OnUpdateDataCallback callBack) {
        // With no pack, or once the server has sent an empty page, nothing is requested and the
        // caller is told at once.
        if (isLastPage || anchorItem == null) {
            callBack.onFinish();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("lid", lid);
        params.put("vpid", anchorItem.id);
        params.put("pi", pageIndex);
        NetWork.requestWithToken("https://api.host.example/voice/detail", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem response) {
                // A nonzero error leaves items, lid and isLastPage as they were, so calling
                // request() again asks for the same page.
                if (response.getError() == 0) {
                    JSONObject data = JSON.parseObject(response.getData());
                    List<VoicePackDetailItem> list = data.getJSONArray("list").toJavaList(VoicePackDetailItem.class);
                    // Set before the empty check, so after the last page it reads 0.
                    pageSize = list.size();
                    if (list.isEmpty()) {
                        isLastPage = true;
                    } else {
                        lid = data.getIntValue("lid");
                        items.addAll(list);
                    }
                }
                callBack.onFinish();
            }

            @Override
            public void onFailed(Exception e) {
                // NetWork reports HTTP 401 as the message "401", and the stored account is then
                // reset.
                if (String.valueOf(401).equals(e.getMessage())) {
                    AccountManager.resetAccountData(null);
                }
                callBack.onFinish();
            }
        });
    }

    public void nextPage(OnUpdateDataCallback callBack) {
        // Raised before the request, so the first page goes out as pi 0 and each nextPage() asks
        // for pi 1, 2 and so on; it is raised even when request() then returns at once.
        pageIndex++;
        request(callBack);
    }

    public ArrayList<VoicePackDetailItem> getItems() {
        return items;
    }

    public int getPageSize() {
        return pageSize;
    }
}
