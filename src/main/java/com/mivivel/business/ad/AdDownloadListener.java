package com.mivivel.business.ad;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.mivivel.dialog.GDTDownloadConfirmDialog;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.ArrayList;
import java.util.List;

/**
 * GDT ad downloads: before an ad's app downloads, GDTDownloadConfirmDialog shows the app's details
 * from the info url that the SDK hands over, and the user confirms or cancels.
 */
public class AdDownloadListener {

    public static final DownloadConfirmListener downloadConfirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
            new GDTDownloadConfirmDialog(activity, infoUrl, callBack).show();
        }
    };

    /**
     * The app details of the info url's JSON answer; null when the answer is no such JSON.
     */
    public static ApkInfo getAppInfoFromJson(String json) {
        try {
            return JSON.parseObject(json, ApkInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class ApkInfo {
        public String appName;
        public String iconUrl;
        public String versionName;
        public String authorName;
        public String privacyAgreementUrl;
        /** bytes */
        public long fileSize;
        /** epoch milliseconds */
        public long apkPublishTime;
        public List<String> permissions = new ArrayList<>();
    }
}
