/*
 * Runs a blocking HTTP GET with one shared OkHttp client and streams the body into the file at
 * path, creating its folders first. Run through TaskStatus.run(), any exception thrown here, a
 * non-2xx status included, reaches the callback's onFailed on the main thread.
 */
package com.mivivel.common.download;

import com.mivivel.common.task.TaskStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL to a file; the callback gets the file's path on the main thread.
 */
public class DownloadTask extends TaskStatus {

    /**
     * One client for every download, so all of them share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final String path;

    public DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx answer throws before the file is opened, so no file is written and
            // onFailed gets the message "HTTP" plus the code.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies up to 8 KB at a time until read returns -1 at the end of the stream; an
                // existing file at path is overwritten.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        // Posted only after both try blocks have closed their streams, so the file is complete
        // when onSuccess gets the path.
        if (callback != null) {
            MAIN_HANDLER.post(() -> callback.onSuccess(path));
        }
    }
}
