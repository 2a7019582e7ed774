package com.mivivel.localserver;

import com.mivivel.net.NetWork;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/** Helpers of the tests that run the app against the local server, on a free port. */
public class LocalServerTest {

    /** What the server writes to its console (the SMS codes among it). */
    public static final List<String> CONSOLE = new CopyOnWriteArrayList<>();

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
}
