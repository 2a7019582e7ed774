/*
 * Stand-in for the GDT ad SDK's answer to a download confirmation (ad services are not rebuilt;
 * the SDK is not served by Maven Central). Written from the app's confirmation dialog.
 */
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {

    void onConfirm();

    void onCancel();
}
