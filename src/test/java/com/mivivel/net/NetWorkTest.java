/*
 * Drives NetWork's request methods against a TestServer and checks what reached the callback or
 * the server. Each test sets an answer per path, then fires a request through call, which waits
 * for the callback on the main looper. setUp saves an account with id 42 before each test.
 */
package com.mivivel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.HttpParams;
import com.mivivel.base.BaseItem;
import com.mivivel.business.account.AccountManager;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.utils.DesInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {

    private TestServer server;
    /**
     * Holds the last callback outcome: the result item on success, the exception's message on
     * failure.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    private final TaskCallback<BaseItem> callback = new TaskCallback<BaseItem>() {
        @Override
        public void onSuccess(BaseItem result) {
            answer.set(result);
        }

        @Override
        public void onFailed(Exception e) {
            answer.set(e.getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        AccountManager.saveUserInfo("{\"id\":42,\"tokenType\":\"Bearer\",\"auth\":\"tok\"}");
    }

    @After
    public void tearDown() {
        // Stopping also clears the server property, so no later test sends requests to this closed
        // port.
        server.stop();
    }

    private Object call(Runnable request) throws InterruptedException {
        // Cleared first so TestServer.await waits for this request's outcome rather than returning
        // the previous one; it returns null if nothing comes within 10 s.
        answer.set(null);
        request.run();
        return TestServer.await(answer);
    }

    @Test
    public void unauthorisedFailsWith401AndDeregisteredWith2() throws Exception {
        // TestServer picks answers by path alone, so the host in these URLs does not decide which
        // answer comes back.
        server.answers.put("/user/info", "401 {}");
        assertEquals("401", call(() -> NetWork.request("https://api.app.example/user/info", "{}", callback)));
        server.answers.put("/user/LoginPhone", "403 {}");
        // A 403 on a token request reaches the callback as the message "2", not "403".
        assertEquals("2", call(() -> NetWork.requestWithToken("https://api.app.example/user/LoginPhone", "{}", callback)));
    }

    @Test
    public void encodedBodyIsDesOfTheJsonUnderTheAccountKey() throws Exception {
        server.answers.put("/voice/track/activate", "200 {\"error\":0,\"message\":\"\",\"data\":\"\"}");
        call(() -> NetWork.requestWithTokenEncode("https://api.service.example/voice/track/activate", "{\"TrackType\":1}", callback));
        String hex = JSON.parseObject(server.body).getString("data");
        // The key the test expects is the saved account id, 42, written as eight digits.
        assertEquals("{\"TrackType\":1}", DesInfoUtil.decrypt(hex, "00000042"));
    }

    @Test
    public void uploadSendsMultipartAndAnHttpErrorStillCallsBack() throws Exception {
        File file = File.createTempFile("voice", ".mp3");
        Files.write(file.toPath(), "RIFF".getBytes());
        HttpParams params = new HttpParams();
        params.put("vpid", 3);
        params.put("file", file);
        server.answers.put("/voice/upload", "200 {\"error\":0,\"message\":\"\",\"data\":{}}");
        assertTrue(call(() -> NetWork.requestFileWithToken("https://api.service.example/voice/upload", params, callback)) instanceof BaseItem);
        assertTrue(server.headers.getFirst("Content-Type").startsWith("multipart/form-data"));
        assertTrue(server.body.contains("RIFF"));
        server.answers.put("/voice/upload", "500 {}");
        // A 500 still calls back, through onFailed, with the HTTP reason phrase as the message.
        assertEquals("Internal Server Error", call(() -> NetWork.requestFileWithToken("https://api.service.example/voice/upload", params, callback)));
    }
}
