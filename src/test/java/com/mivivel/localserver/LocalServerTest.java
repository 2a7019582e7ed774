package com.mivivel.localserver;

import static org.junit.Assert.assertTrue;

import com.mivivel.business.account.AccountManager;
import com.mivivel.data.ConfigInfo;
import com.mivivel.net.NetWork;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Base of the test classes that run the app against the local server, on a free port, started
 * once for the class before the app starts; and the helpers of the tests that start it themselves.
 */
public abstract class LocalServerTest {

    /** What the server writes to its console (the SMS codes among it). */
    public static final List<String> CONSOLE = new CopyOnWriteArrayList<>();

    static {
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
    }

    protected static LocalServer server;

    @BeforeClass
    public static void startClassServer() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stopClassServer() {
        stopServer(server);
    }

    /** The app's calls at start (device account, config) answered, so none comes in mid-test. */
    @Before
    public void awaitStart() throws Exception {
        ConfigInfo.sInstance = null; // an earlier test's config may stand in it
        await(() -> AccountManager.getAuth() != null && ConfigInfo.getInstance().isValidConfigItem());
    }

    /** Starts the server and points the app at it. */
    public static LocalServer startServer() throws Exception {
        LocalServer started = LocalServer.start(0);
        System.setProperty(NetWork.SERVER_PROPERTY, started.getBaseUrl());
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

    /** await, then fails the test when the condition has not come to hold. */
    public static void awaitHolds(BooleanSupplier done) {
        try {
            await(done);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }
}
