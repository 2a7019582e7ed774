package com.mivivel.localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * Local replacement of the app's own server, which can't be had here. It answers the calls of
 * com.mivivel.net.NetWork on this machine: the system property mivivel.server points the app at it.
 * Catalogue data (config, categories, packs, voices, plans, open dub orders) comes from
 * server-data.json beside this class, the audio it links from files/; what users create
 * (accounts, tokens, SMS codes, uploads, orders, applications) lives in memory while it runs.
 * Answers are the envelope {error, message, data}; HTTP 401 when a call needs a valid token.
 * The routes of each area are in their own file (AccountRoutes, VoiceRoutes, SelfMadeRoutes,
 * PayRoutes, DubRoutes). Start: LocalServer.start(port) or main [port] (default 8066).
 */
public class LocalServer {

    public static final Logger LOG = Logger.getLogger("LocalServer");
    public static final int DEFAULT_PORT = 8066;
    static final int PAGE_SIZE = 6;

    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** An error answer: error -1 with a message, or an HTTP status (401) with no envelope. */
    public static class Fail extends Exception {
        final int status;

        public Fail(String message) {
            this(200, message);
        }

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static class Account {
        public final String id;
        public String phone;
        public String trackCode;

        Account(String id) {
            this.id = id;
        }
    }

    public final JSONObject data;
    private final Map<String, Route> routes = new HashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, Account> devices = new HashMap<>();
    final Map<String, Account> phones = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** Packs, dub orders and applications that users make, by id; each row has the maker's userId. */
    final Map<Integer, JSONObject> works = new LinkedHashMap<>();
    /** The orders users place for payment, all unpaid. */
    final List<JSONObject> payments = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int lastId = 100000;
    private HttpServer http;

    public LocalServer(JSONObject data) {
        this.data = data;
        AccountRoutes.register(this);
        VoiceRoutes.register(this);
        SelfMadeRoutes.register(this);
        PayRoutes.register(this);
        DubRoutes.register(this);
    }

    /** Starts the server with the data file from the class path on 127.0.0.1:port (0 = any free port). */
    public static LocalServer start(int port) throws IOException {
        LocalServer server = new LocalServer(JSON.parseObject(new String(readAll(
                LocalServer.class.getResourceAsStream("server-data.json")), StandardCharsets.UTF_8)));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        LOG.info("local server at " + server.getBaseUrl() + " (run the app with -Dmivivel.server=" + server.getBaseUrl() + ")");
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A new id, unique over everything users create (accounts, packs, voices, orders). */
    synchronized int nextId() {
        return ++lastId;
    }

    /** Keeps an uploaded file and gives its path on this server. */
    String keepUpload(String name, byte[] bytes) {
        String path = "/upload/" + nextId() + "-" + name.replaceAll("[^\\w.]", "_");
        uploads.put(path, bytes);
        return path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                Route route = routes.get(path);
                if (route != null) {
                    JSONObject envelope = new JSONObject(true);
                    try {
                        Object result = route.handle(new Call(this, exchange, body));
                        envelope.put("error", 0);
                        envelope.put("message", result instanceof Call.Message ? ((Call.Message) result).text : "");
                        envelope.put("data", result instanceof Call.Message ? ((Call.Message) result).data : result);
                    } catch (Fail fail) {
                        if (fail.status != 200) throw fail;
                        envelope.put("error", -1);
                        envelope.put("message", fail.getMessage());
                        envelope.put("data", "");
                    }
                    answer = JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8);
                } else if (uploads.containsKey(path)) {
                    answer = uploads.get(path);
                    type = "application/octet-stream";
                } else {
                    InputStream file = path.startsWith("/files/") && !path.contains("..")
                            ? LocalServer.class.getResourceAsStream(path.substring(1)) : null;
                    if (file == null) throw new Fail(404, "no such path: " + path);
                    answer = readAll(file);
                    type = path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
                }
            }
        } catch (Fail fail) {
            status = fail.status;
            answer = fail.getMessage().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            LOG.warning(path + ": " + e);
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * One page of rows sorted by id: the first page (pi 0) from the start, a later one after the
     * cursor lid, the id of the last row the caller holds. Answers {lid, list}.
     */
    static JSONObject page(List<JSONObject> rows, JSONObject body) {
        int lid = body.getIntValue("pi") == 0 ? 0 : body.getIntValue("lid");
        rows.sort((a, b) -> Integer.compare(a.getIntValue("id"), b.getIntValue("id")));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.getIntValue("id") > lid && list.size() < PAGE_SIZE) {
                list.add(row);
            }
        }
        JSONObject page = new JSONObject(true);
        page.put("lid", list.isEmpty() ? lid : list.get(list.size() - 1).getIntValue("id"));
        page.put("list", list);
        return page;
    }

    /** A new token for the account, as {tokenType, auth}. */
    String newToken(Account account) {
        String auth = UUID.randomUUID().toString().replace("-", "");
        tokens.put(auth, account);
        return auth;
    }

    /** The caller's own work with that id and kind (null: any), or an error answer. */
    JSONObject own(Call call, int id, String kind) throws Fail {
        String userId = call.account().id;
        JSONObject work = works.get(id);
        if (work == null || !work.getString("userId").equals(userId) || kind != null && !kind.equals(work.getString("kind"))) {
            throw new Fail("No such work of yours");
        }
        return work;
    }

    Account newAccount() {
        return new Account(String.valueOf(nextId()));
    }

    JSONArray array(String name) {
        JSONArray array = data.getJSONArray(name);
        return array != null ? array : new JSONArray();
    }
}
