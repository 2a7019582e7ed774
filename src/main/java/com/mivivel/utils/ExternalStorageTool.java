/*
 * Copies a list of files into a fixed folder on external storage, each on a background IO thread,
 * and shows a toast when a successful copy brings the shared counter of pending copies down to
 * zero.
 */
package com.mivivel.utils;

import android.os.Environment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mivivel.realtime.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ExternalStorageTool {
    /**
     * Fixed target directory; the trailing slash lets file names be appended directly.
     */
    public static String orderDownloadFilePath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/mVoice/Download/";

    // 复制文件到外置存储
    public static void orderDownload(ArrayList<String> filePathList) {

        // The directory is created even when the list is null or empty.
        FileUtils.createOrExistsDir(orderDownloadFilePath);

        if (filePathList == null || filePathList.size() <= 0) return;

        // Copies still running; the toast shows when the last of them has copied.
        final AtomicInteger running = new AtomicInteger();
        for (int i = 0;i<filePathList.size();i++)
        {
            final File file = new File(filePathList.get(i));
            final String path = file.getAbsolutePath();
            // Paths that do not exist are skipped and not counted.
            if (FileUtils.isFileExists(path)) {
                running.incrementAndGet();
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
                    @Override
                    public String doInBackground() throws Throwable {
                        // null when the copy failed, so no success is shown
                        return FileUtils.copy(path, orderDownloadFilePath + file.getName()) ? path : null;
                    }

                    @Override
                    public void onSuccess(String result) {
                        //最后一个文件复制成功后给出提醒
                        if (result != null && running.decrementAndGet() == 0) {
                            ToastUtil.show(StringUtils.getString(R.string.toast_download_sucess));
                        }
                    }
                });
            }
        }
    }
}
