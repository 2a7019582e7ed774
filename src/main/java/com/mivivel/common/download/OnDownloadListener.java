/*
 * Callbacks a download reports through: start, progress as a maximum and a current value,
 * completion with the file, failure and cancellation.
 */
package com.mivivel.common.download;

import java.io.File;

public interface OnDownloadListener {
    void start();

    /**
     * 下载中
     */
    void downloading(int max, int progress);

    /**
     * 下载完成
     */
    void done(File apk);

    /**
     * 下载失败
     */
    void error(Exception e);

    /**
     * 取消下载
     */
    void cancel();
}
