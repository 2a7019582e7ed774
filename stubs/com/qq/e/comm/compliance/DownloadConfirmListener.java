/*
 * Stand-in for the GDT ad SDK's download confirmation listener (ad services are not rebuilt; the
 * SDK is not served by Maven Central). The SDK would call it before an ad downloads an app, with
 * the address of the app's details and the callback to answer; the placeholder ads download
 * nothing, so it is never called here.
 */
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {

    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
