package com.mivivel.common.download;

import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final String[] result = new String[1];
    private Exception failure;

    private final TaskCallback<String> callback = new TaskCallback<String>() {
        @Override
        public void onSuccess(String path) {
            result[0] = path;
        }

        @Override
        public void onFailed(Exception e) {
            failure = e;
        }
    };

    @Test
    public void writesTheFileAndAnswersOnTheMainThread() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/voice.mp3", exchange -> {
            byte[] body = "voice".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String path = new File(folder.getRoot(), "sub/voice.mp3").getPath();
            TaskStatus task = new DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/voice.mp3", path);
            task.setCallback(callback);
            Thread worker = new Thread(task);
            worker.start();
            worker.join();
            assertNull(result[0]);
            ShadowLooper.idleMainLooper();
            assertEquals(path, result[0]);
            assertEquals("voice", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aThrowingTaskReachesOnFailed() throws Exception {
        TaskStatus task = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                throw new IllegalStateException("401");
            }
        };
        task.setCallback(callback);
        Thread worker = new Thread(task);
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("401", failure.getMessage());
        assertTrue(result[0] == null);
    }
}
