package com.mivivel.net;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** A local HTTP server on a free port, set as mivivel.server: each path answers a given status and body. */
public class TestServer {

    /**
     * Each value is a status, a space, then the body: "401 {}" answers 401 with body {}.
     */
    public final Map<String, String> answers = new HashMap<>();
    /**
     * Written on the server's thread and read by tests, hence volatile; they hold only the latest
     * request.
     */
    public volatile Headers headers;
    public volatile String body;
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, read back below for the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers = exchange.getRequestHeaders();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] answer = answers.get(exchange.getRequestURI().getPath()).split(" ", 2);
            byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(NetWork.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(NetWork.SERVER_PROPERTY);
    }

    /** Runs the main looper until the reference is set (the answer arrived), at most 10 s. */
    public static <T> T await(AtomicReference<T> reference) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s; on timeout the result is null.
        for (int i = 0; i < 1000 && reference.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return reference.get();
    }
}
