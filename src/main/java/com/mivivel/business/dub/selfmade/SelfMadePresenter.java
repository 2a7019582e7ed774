/*
 * Holds the state of the made-package screens and talks to the voice service and to local storage.
 * Uploaded packages are fetched page by page with a cursor list kept in lastIds, advanced by
 * nextPage and reset by firstPage, and the results build up in alreadyUploadItems. A package is
 * created in order: requestUploadSM sends its metadata, stores the voice list and copies the
 * returned resource ids onto it by codeName, then requestUploadFile sends the picture and each
 * voice file one after another. Drafts are kept as Gson JSON strings in a SharedPreferences string
 * set, numbered by a contiguous serial. onFinish carries no result, so callers read the outcome
 * from these fields and errMsg.
 */
package com.mivivel.business.dub.selfmade;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.lzy.okgo.model.HttpParams;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseItem;
import com.mivivel.base.BasePresenter;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.dub.DubResourceItem;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.SelfMadeItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;
import com.mivivel.utils.PreferencesUtil;
import com.mivivel.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制作主播操作与数据处理层
 */
public class SelfMadePresenter implements BasePresenter {
    /**
     * Index into lastIds of the page last requested; it starts at 0 and firstPage resets it.
     */
    public int pageIndex = 0;//列表页数
    /**
     * Set once a page comes back empty; requestAlreadyUpload then only calls onFinish until
     * firstPage clears it.
     */
    public boolean isLastPage = false;//是否来到最后一页
    /**
     * Counter for the upload chain in requestUploadFile: 0 after the picture is sent, then n while
     * the voice item at index n-1 is uploading, and size+1 once the chain is over.
     */
    public int needUploadTime = 1;
    //录音包集合
    public List<MadeVoiceItem> madeVoiceItems;
    //上传完成后 返回id 和状态位 等信息实体
    public DubResourceItem resourceItem;
    //已经制作的集合
    public List<SelfMadeItem> alreadyUploadItems;
    //已经上传的声音详情集合
    public List<MadeVoiceItem> uploadedVoiceItems;

    /**
     * These are page cursors, indexed by pageIndex. getLastId seeds index 0 with 0. Each
     * non-empty page then appends the lastId of its first item as the cursor for the following
     * page.
     */
    public List<Integer> lastIds;

    //展示错误信息
    public String errMsg= "";

    public SelfMadePresenter(Context context) {

    }


    /**
     * 请求已经制作的接口
     *
     */
    public  void requestAlreadyUpload( final OnUpdateDataCallback callback){
        // After the empty page has been seen no more requests go out, but the caller is still
        // finished.
        if(isLastPage){
            if (callback != null){
                callback.onFinish();
            }
            return;
        }

        Map<String,Object> map = new HashMap<>();

        // -1 means no cursor is stored for pageIndex yet.
        int lastId = getLastId(pageIndex);
        // With a callback, a missing cursor ends the call here; e.g. lastIds [0] with pageIndex 1
        // gives -1.
        if (lastId == -1 && callback != null){
            callback.onFinish();
            return;
        }

        // Page 0 sends 0; later pages send the cursor stored from the previous reply.
        map.put("LastId",lastId);

        NetWork.requestWithToken("https://api.service.example/voice/homemade/voicepackage", JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                // The data string is parsed as a JSON array of SelfMadeItem; a null parse leaves
                // every field, isLastPage included, as it was.
                List<SelfMadeItem> newAlreadyUploadItems = JSON.parseArray(result.getData(), SelfMadeItem.class);

                if (newAlreadyUploadItems != null){
                    if(newAlreadyUploadItems.size()>0){
                        // The first row's lastId becomes the cursor for the following page; e.g.
                        // lastIds [0] and a reply whose first row has lastId 57 gives [0, 57], and
                        // nextPage then sends 57.
                        lastIds.add(newAlreadyUploadItems.get(0).lastId);

                        // A new page is appended to the earlier pages; a null or empty list is
                        // replaced outright.
                        if(alreadyUploadItems != null && alreadyUploadItems.size()>0){
                            alreadyUploadItems.addAll(newAlreadyUploadItems);
                        }else {
                            alreadyUploadItems = newAlreadyUploadItems;
                        }

                    }else{
                        // An empty page marks the end; no cursor is added, so nextPage stops as
                        // well.
                        isLastPage = true;
                    }

                }

                if (callback != null){
                    callback.onFinish();
                }

            }

            @Override
            public void onFailed(Exception e) {

                // A failure whose message is exactly "401" clears the account data before
                // finishing; every request below handles it the same way.
                if(e.getMessage().equals(String.valueOf(401))){
                    AccountManager.resetAccountData(null);
                }

                if (callback != null){
                    callback.onFinish();
                }
            }


        });
    }

    /**
     * 点击已经制作数据 查看明细
     * @param vpId 已经制作的id
     * @param callback
     */
    public void requestAlreadyDetail(int vpId, final OnUpdateDataCallback callback){
        Map<String,Object> map = new HashMap<>();
        // vpid names the package whose voices are listed.
        map.put("vpid",vpId);

        NetWork.requestWithToken("https://api.service.example/voice/homemade/voice", JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                List<MadeVoiceItem> newMadeVoiceItems = JSON.parseArray(result.getData(), MadeVoiceItem.class);
                if (newMadeVoiceItems != null){

                    // An empty list replaces the previous one too, so a package with no
                    // recordings shows none. An unparsable response leaves the previous list.
                    uploadedVoiceItems = newMadeVoiceItems;
                }

                if (callback != null){
                    callback.onFinish();
                }

            }

            @Override
            public void onFailed(Exception e) {

                if(e.getMessage().equals(String.valueOf(401))){
                    AccountManager.resetAccountData(null);
                }

                if (callback != null){
                    callback.onFinish();
                }
            }


        });
    }

    /**
     * 删除某条录音
     * @param vid 需要删除的录音Id
     * @param callback
     */
    public void requestDeleteVoice(int vid, final OnUpdateDataCallback callback){
        Map<String,Object> map = new HashMap<>();
        map.put("vid",vid);

        NetWork.requestWithToken("https://api.service.example/voice/homemade/voice/delete", JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {

                // onFinish runs only for error code 0 with a callback present; any other case
                // shows the delete-failed toast instead.
                if (callback != null && result.getError() == 0){
                    callback.onFinish();
                }else {
                    ToastUtil.show(StringUtils.getString(R.string.toast_delete_error));
                }
            }

            @Override
            public void onFailed(Exception e) {

                if(e.getMessage().equals(String.valueOf(401))){
                    AccountManager.resetAccountData(null);
                }

                if (callback != null){
                    callback.onFinish();
                }
            }


        });

    }

    /**
     * 请求上传信息
     * @param id vpId
     * @param item   item
     * @param publishVoiceIds 可为null
     */
    public void requestUploadSM(int id,SelfMadeItem item,List<Integer> publishVoiceIds, final OnUpdateDataCallback callback){
        Map<String,Object> map = new HashMap<>();
        // An id of 0 is left out of the body; any other value is sent as id.
        if(id != 0) map.put("id",id);
        map.put("Title",item.title);
        // Type is always sent as 1.
        map.put("Type",1);
        map.put("CategoryId",item.categoryId);
        // getVoiceMap also stores item.voiceItems as madeVoiceItems, which setMadeVoiceResource
        // and the later upload chain read; a null list leaves the earlier stored list in place.
        map.put("Voice",getVoiceMap(item.voiceItems));
        if(publishVoiceIds != null)map.put("PublishVoice",publishVoiceIds);

        // Cleared before the call, so an empty errMsg after onFinish means the server returned no
        // error code.
        errMsg = "";
        NetWork.requestWithToken("https://api.service.example/voice/homemade/create", JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {

                // A non-zero error code both toasts the server message and keeps it in errMsg for
                // the caller.
                if(result.getError() != 0){
                    ToastUtil.show(result.getMessage());
                    errMsg = result.getMessage();
                }else{

                    DubResourceItem newResourceItem = JSON.parseObject(result.getData(), DubResourceItem.class);
                    if (newResourceItem != null) {

                        // The previous resourceItem is kept unless the reply carries a resource
                        // list; only then are ids copied onto the voice items.
                        if (newResourceItem.resourceItems != null) {

                            resourceItem = newResourceItem;

                            setMadeVoiceResource();

                        }
                    }
                }

                if (callback != null){
                    callback.onFinish();
                }

            }

            @Override
            public void onFailed(Exception e) {

                if(e.getMessage().equals(String.valueOf(401))){
                    AccountManager.resetAccountData(null);
                }

                // The package was not created, so getErrMsg must not read as success.
                errMsg = StringUtils.getString(R.string.toast_error);
                if (callback != null){
                    callback.onFinish();
                }
            }


        });
    }

    /**
     * 请求上传文件 是个循环 上传完所有文件后才调用外层方法
     * 封装 vid(录音中的id)  vpid 传过去的id(录音包中的id)  外层传过去的filepath
     */
    public void requestUploadFile(int vid, final int vpid, int type, final String filePath, final OnUpdateDataCallback callback){
        final HttpParams params = new HttpParams();
        params.put("resid", vid);
        params.put("vpid", vpid);
        // restype carries the caller's type, while the field named type is always 1.
        params.put("type", 1);
        params.put("restype", type);

        // Type 1 is the chain's first step: its path is a content Uri turned into a File, and the
        // counter restarts at 0. Later steps use type 2 with a plain file path taken from
        // sourceUrl.
        if (type == 1) {
            params.put("file", UriUtils.uri2File(Uri.parse(filePath)));
            needUploadTime = 0;
        } else {
            params.put("file", new File(filePath));
        }

        // Each step clears errMsg, so only the reply to the last step decides what the caller
        // sees.
        errMsg = "";
        NetWork.requestFileWithToken("https://api.service.example/voice/upload", params, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {

                // Each success counts one finished step; e.g. with 3 voice items the counter goes
                // 1, 2, 3 while items 0, 1, 2 are sent and reaches 4 after the last one.
                needUploadTime ++;

                //判断是否有下一个请求
                if(result.getData() != null && result.getMessage().isEmpty() && needUploadTime <= getMadeVoiceItems().size()){
                    MadeVoiceItem madeVoiceItem = getMadeVoiceItem(needUploadTime-1);
                    // The voice item's id, set earlier by setMadeVoiceResource, goes out as resid,
                    // and every step uses the same vpid.
                    requestUploadFile(madeVoiceItem.id, vpid ,2, madeVoiceItem.sourceUrl, callback);
                }else{
                    errMsg = result.getMessage();
                    // Any other reply ends the chain: its message goes to errMsg and the counter
                    // jumps past the list size, so onFinish fires below.
                    needUploadTime = getMadeVoiceItems().size()+1;
                }

                // Steps in the middle of the chain return without calling back; onFinish runs
                // once, after the last step or an early stop.
                if(callback != null && needUploadTime>getMadeVoiceItems().size()){
                    callback.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {

                if(e.getMessage().equals(String.valueOf(401))){
                    AccountManager.resetAccountData(null);
                }

                // A failed upload ends the chain and calls onFinish at once, with errMsg set.
                errMsg = StringUtils.getString(R.string.toast_error);
                if (callback != null){
                    callback.onFinish();
                }
            }


        });
    }

    /**
     * 流程追踪 激活code
     * @param trackType
     * @param callback
     */
    public void requestActivateCode(int trackType, final OnUpdateDataCallback callback){
        Map<String,Object> map = new HashMap<>();
        map.put("TrackType",trackType);

        // Uses the encoding request variant; a TrackCode in the reply is saved for
        // requestActivateCallback.
        NetWork.requestWithTokenEncode("https://api.service.example/voice/track/activate", JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {

                // Null data stores no code, but the callback is still called, as after a JSON
                // parse error.
                if (result.getData() == null) {
                    if (callback != null) callback.onFinish();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.getData());
                    // getString throws when TrackCode is missing; the exception is only logged,
                    // nothing is stored, and onFinish still runs.
                    PreferencesUtil.setFlowTrackCode(jsonObject.getString("TrackCode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (callback != null){
                    callback.onFinish();
                }

            }

            @Override
            public void onFailed(Exception e) {

                if(e.getMessage().equals(String.valueOf(401))){
                    AccountManager.resetAccountData(null);
                }

                if (callback != null){
                    callback.onFinish();
                }
            }


        });
    }

    /**
     * 流程追踪激活回调
     * @param trackType 流程类型
     * @param voiceId 声音id
     * @param callback
     */
    public void requestActivateCallback(int trackType, int voiceId, final OnUpdateDataCallback callback){
        Map<String,Object> map = new HashMap<>();
        map.put("TrackType",trackType);
        // Carries the code saved by the last requestActivateCode, so that call has to finish first
        // for this one to send a fresh code.
        map.put("TrackCode", PreferencesUtil.getFlowTrackCode());
        map.put("VoiceId",voiceId);

        NetWork.requestWithTokenEncode("https://api.service.example/voice/track/activate-callback", JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {

                // The reply is not inspected; success and failure both just finish.
                if (callback != null){
                    callback.onFinish();
                }

            }

            @Override
            public void onFailed(Exception e) {

                if(e.getMessage().equals(String.valueOf(401))){
                    AccountManager.resetAccountData(null);
                }

                if (callback != null){
                    callback.onFinish();
                }
            }
        });
    }


    /**
     * 将录音信息转换为上传参数
     * @param voiceItems
     * @return
     */
    public List<Map<String, Object>> getVoiceMap(List<MadeVoiceItem> voiceItems){

        // A null list returns null and leaves madeVoiceItems unchanged.
        if(voiceItems == null) return null;
        // Stored here so the upload chain walks the same items in the same order as the Voice
        // entries sent.
        setMadeVoiceItems(voiceItems);

        List<Map<String, Object>> list  = new ArrayList<>();
        for(int j = 0;j<voiceItems.size();j++){
            Map<String, Object> map = new HashMap<>();
            // Each entry carries only Title, FileSize and PlayTime; ids and paths stay local.
            map.put("Title",voiceItems.get(j).title);
            map.put("FileSize",voiceItems.get(j).fileSize);
            map.put("PlayTime",voiceItems.get(j).times);
            list.add(map);
        }
        return list;
    }

    /**
     * 设置录音集合
     * @param madeVoiceItems
     */
    public void setMadeVoiceItems(List<MadeVoiceItem> madeVoiceItems) {
        this.madeVoiceItems = madeVoiceItems;
    }

    /**
     * 获取录音资源包
     * @return
     */
    public List<MadeVoiceItem> getMadeVoiceItems(){
        if(madeVoiceItems == null) return null;
        return madeVoiceItems;
    }

    /**
     * 获取某一个录音信息
     */
    public MadeVoiceItem getMadeVoiceItem(int position){
        // A position past the end returns null instead of throwing.
        if(madeVoiceItems == null || position > madeVoiceItems.size()-1) return null;
        return madeVoiceItems.get(position);
    }

    /**
     * codeName 相等时 将返回的资源id 赋给对应录音
     */
    public void setMadeVoiceResource(){
        // Needs resourceItem to be set, as it is after a successful requestUploadSM.
        if(madeVoiceItems == null || madeVoiceItems.size()<0) return;

        for(int i = 0;i<madeVoiceItems.size();i++){

            for(int j = 0;j<resourceItem.resourceItems.size();j++){

                // Every voice item is compared by codeName with every returned resource; when
                // several match, the last one's id wins, and unmatched items keep their id.
                if(madeVoiceItems.get(i).codeName.equals(resourceItem.resourceItems.get(j).codeName)){
                    madeVoiceItems.get(i).id = resourceItem.resourceItems.get(j).id;
                }

            }

        }

    }

    public DubResourceItem getDubResourceItem(){
        return resourceItem;
    }

    public List<SelfMadeItem> getAlreadyUploadItems() {
        if(alreadyUploadItems != null) return alreadyUploadItems;

        return null;
    }

    public List<MadeVoiceItem> getUploadedVoiceItems() {
        if(uploadedVoiceItems != null) return uploadedVoiceItems;

        return null;
    }

    public SelfMadeItem saveSelfMadeItem(SelfMadeItem selfMadeItem){

        // Drafts live in the saveSelfMade preferences file under key ssmsk, as a set of Gson JSON
        // strings with one string per item.
        SharedPreferences preferences = MainApplication.getInstance().getSharedPreferences("saveSelfMade", Context.MODE_PRIVATE);

        Set<String> list = preferences.getStringSet("ssmsk", null);
        if (list == null) {
            list = new HashSet<>();
        }

        // Serials run 1..n in save order: with 2 drafts stored, the new one gets 3, and
        // deleteSelfMadeItem renumbers to keep them contiguous.
        selfMadeItem.serial = list.size() + 1;
        String json = GsonUtils.toJson(selfMadeItem);
        list.add(json);

        SharedPreferences.Editor localEdit = preferences.edit();
        localEdit.putStringSet("ssmsk", null);
        localEdit.apply();

        localEdit.putStringSet("ssmsk", list);
        // commit blocks until the write is done, so a following getSelfMadeItems reads the new
        // set.
        localEdit.commit();

        // A long toast confirms the save, and the item is returned with its new serial.
        ToastUtils.showLong("保存成功");

        return selfMadeItem;
    }

    public ArrayList<SelfMadeItem> getSelfMadeItems(){
        ArrayList<SelfMadeItem> selfMadeItems = new ArrayList<>();
        SharedPreferences preferences = MainApplication.getInstance().getSharedPreferences("saveSelfMade", Context.MODE_PRIVATE);

        Set<String> stringSet = preferences.getStringSet("ssmsk", null);

        // Returns null, not an empty list, when nothing has been saved.
        if(stringSet == null) return null;

        for (String json: stringSet) {
            SelfMadeItem gsonItem = GsonUtils.fromJson(json, SelfMadeItem.class);
            selfMadeItems.add(gsonItem);
        }

        // A string set has no order, so items are sorted by serial ascending; e.g. serials 3, 1, 2
        // come back as 1, 2, 3.
        Collections.sort(selfMadeItems, new Comparator<SelfMadeItem>() {
            @Override
            public int compare(SelfMadeItem item1, SelfMadeItem item2) {
                return item1.serial < item2.serial? -1:item1.serial == item2.serial? 0:1;
            }
        });

        return selfMadeItems;
    }

    public SelfMadeItem updateSelfMadeItem(SelfMadeItem selfMadeItem){
        SharedPreferences preferences = MainApplication.getInstance().getSharedPreferences("saveSelfMade", Context.MODE_PRIVATE);
        // A new set is built from every stored item, so the whole key is rewritten.
        Set<String> stringSet = new HashSet<>();

        ArrayList<SelfMadeItem> selfMadeItems = getSelfMadeItems();

        // With nothing stored, nothing is written and null is returned.
        if(selfMadeItems == null) return null;

        for (SelfMadeItem item: selfMadeItems) {

            // The stored item with the same serial is swapped for the one passed in; if none
            // matches, every item is written back unchanged.
            if(item.serial == selfMadeItem.serial){
                item = selfMadeItem;
            }
            String json = GsonUtils.toJson(item);
            stringSet.add(json);
        }

        SharedPreferences.Editor localEdit = preferences.edit();
        localEdit.putStringSet("ssmsk", null);
        localEdit.apply();

        localEdit.putStringSet("ssmsk", stringSet);
        localEdit.commit();

        ToastUtils.showLong("保存成功");

        return selfMadeItem;

    }

    public void deleteSelfMadeItem(SelfMadeItem selfMadeItem){
        SharedPreferences preferences = MainApplication.getInstance().getSharedPreferences("saveSelfMade", Context.MODE_PRIVATE);
        Set<String> stringSet = new HashSet<>();

        ArrayList<SelfMadeItem> selfMadeItems = getSelfMadeItems();

        if(selfMadeItems == null) return;

        for (SelfMadeItem item: selfMadeItems) {

            // The removed item is skipped and every later serial moves down by one; e.g. deleting
            // serial 2 of 1, 2, 3 leaves 1, 2.
            if(item.serial == selfMadeItem.serial){
                continue;
            }else if(item.serial > selfMadeItem.serial){
              item.serial = item.serial - 1;
            }

            String json = GsonUtils.toJson(item);
            stringSet.add(json);
        }

        SharedPreferences.Editor localEdit = preferences.edit();
        localEdit.putStringSet("ssmsk", null);
        localEdit.apply();

        localEdit.putStringSet("ssmsk", stringSet);
        localEdit.commit();

    }

    /**
     * pageIndex advances only when the cursor of the next page is stored, that is once the current
     * page has returned rows. Before its reply, or after the empty last page, nothing is sent.
     */
    public void nextPage(OnUpdateDataCallback callback){
        // e.g. lastIds [0, 57] with pageIndex 0 gives 57 and moves to page 1; with pageIndex 1 it
        // gives -1 and only finishes.
        if (getLastId(pageIndex + 1) == -1) {
            if (callback != null) callback.onFinish();
            return;
        }
        pageIndex++;
        requestAlreadyUpload(callback);
    }

    /**
     * Restarts from the first page by dropping the cursors, the loaded items and the end flag.
     */
    public void firstPage(OnUpdateDataCallback callback){
        // Nulling lastIds makes getLastId seed it again with the single cursor 0.
        lastIds = null;
        pageIndex = 0;
        isLastPage = false;
        alreadyUploadItems = null;
        requestAlreadyUpload(callback);
    }

    /**
     * Lazily creates the list as [0], so page 0 always has a cursor; a position past the end
     * returns -1, e.g. position 2 with [0, 57].
     */
    public int getLastId(int position) {
        if (lastIds == null){
            lastIds = new ArrayList<>();
            lastIds.add(0);
        }
        if (position > lastIds.size()-1){
            return -1;
        }
        return lastIds.get(position);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * 返回errMsg 如果非空就展示提示
     * @return
     */
    public String getErrMsg(){
        return errMsg;
    }
}
