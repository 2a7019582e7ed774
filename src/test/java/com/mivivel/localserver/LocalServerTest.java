package com.mivivel.localserver;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivivel.base.BaseItem;
import com.mivivel.business.account.AccountManager;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.ConfigInfo;
import com.mivivel.net.NetWork;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/** The app's calls against the local server, which runs for the tests on a free port. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    /** What the server writes to its console (the SMS codes among it). */
    public static final List<String> CONSOLE = new CopyOnWriteArrayList<>();
    private static LocalServer server;

    /** Starts the server (once for a test class, before the app starts) and points the app at it. */
    public static LocalServer startServer() throws Exception {
        LocalServer started = LocalServer.start(0);
        System.setProperty(NetWork.SERVER_PROPERTY, started.getBaseUrl());
        LocalServer.LOG.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                CONSOLE.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return started;
    }

    public static void stopServer(LocalServer started) {
        started.stop();
        System.clearProperty(NetWork.SERVER_PROPERTY);
    }

    /** Runs the main looper until done, at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @BeforeClass
    public static void setUpClass() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void tearDownClass() {
        stopServer(server);
    }

    @Before
    public void awaitStart() throws Exception {
        ConfigInfo.sInstance = null; // an earlier test's config may stand in it
        // the app's calls at start; their answers must not come in later, in the middle of a test
        await(() -> AccountManager.getAuth() != null && ConfigInfo.getInstance().isValidConfigItem());
    }

    private static Object call(boolean withToken, String url, String json) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        TaskCallback<BaseItem> callback = new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                answer.set(result);
            }

            @Override
            public void onFailed(Exception e) {
                answer.set(e.getMessage());
            }
        };
        if (withToken) {
            NetWork.requestWithToken(url, json, callback);
        } else {
            NetWork.request(url, json, callback);
        }
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void configReachesConfigInfoAtStart() {
        assertEquals("0,1", ConfigInfo.getInstance().getPaymentTypeConfigString());
    }

    @Test
    public void updateCheckAnswersNoUpdateWithItsMessage() throws Exception {
        BaseItem item = (BaseItem) call(false, NetWork.CHECK_UPDATE, "{\"type\":4}");
        assertEquals(0, item.getError());
        assertEquals("", item.getData());
        assertEquals("You have the latest version", item.getMessage());
    }

    @Test
    public void packsComePageByPageAfterTheCursorUntilAnEmptyPage() throws Exception {
        String url = "https://api.host.example/voice/category";
        JSONObject first = JSON.parseObject(((BaseItem) call(true, url, "{\"lid\":0,\"pcid\":1,\"pi\":0}")).getData());
        assertEquals(6, first.getJSONArray("list").size());
        assertEquals(106, first.getIntValue("lid"));
        JSONObject second = JSON.parseObject(((BaseItem) call(true, url, "{\"lid\":106,\"pcid\":1,\"pi\":1}")).getData());
        assertEquals(107, second.getJSONArray("list").getJSONObject(0).getIntValue("id"));
        JSONObject last = JSON.parseObject(((BaseItem) call(true, url, "{\"lid\":107,\"pcid\":1,\"pi\":2}")).getData());
        assertEquals(0, last.getJSONArray("list").size());
    }

    @Test
    public void ownWorksNeedAValidToken() throws Exception {
        String create = "{\"Title\":\"Mine\",\"Type\":1,\"CategoryId\":1,\"Voice\":[{\"Title\":\"a\",\"FileSize\":1,\"PlayTime\":1}]}";
        BaseItem made = (BaseItem) call(true, "https://api.service.example/voice/homemade/create", create);
        String voices = "{\"vpid\":" + JSON.parseObject(made.getData()).getIntValue("id") + "}";
        assertEquals(1, JSON.parseArray(((BaseItem) call(true, "https://api.service.example/voice/homemade/voice", voices)).getData()).size());
        AccountManager.saveUserInfo("{\"tokenType\":\"Bearer\",\"auth\":\"stale\"}");
        assertEquals("401", call(true, "https://api.service.example/voice/homemade/voice", voices));
    }
}
