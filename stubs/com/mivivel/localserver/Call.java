package com.mivivel.localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the local replacement server (see LocalServer): its JSON body, or the fields and
 * files of a multipart upload, and the account of its token.
 */
public class Call {

    /** A success answer that carries a message besides its data. */
    public static class Message {
        final String text;
        final Object data;

        Message(String text, Object data) {
            this.text = text;
            this.data = data;
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    public final LocalServer server;
    public final JSONObject body;
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    private final HttpExchange exchange;

    Call(LocalServer server, HttpExchange exchange, byte[] raw) {
        this.server = server;
        this.exchange = exchange;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            body = new JSONObject();
            readMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            body = text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
        }
    }

    private void readMultipart(byte[] raw, String boundary) {
        // ISO-8859-1 keeps every byte as one char, so file contents come back unchanged.
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher fileName = FILE_NAME.matcher(part.substring(0, head));
            if (fileName.find()) {
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                fileNames.put(name.group(1), fileName.group(1));
            } else {
                body.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The account of the request's token ("Authorization: <tokenType> <auth>"), or null. */
    public LocalServer.Account optAccount() {
        String token = token();
        return token == null ? null : server.tokens.get(token);
    }

    /** The account of the request's token; without a valid one the call fails with HTTP 401. */
    public LocalServer.Account account() throws LocalServer.Fail {
        LocalServer.Account account = optAccount();
        if (account == null) {
            throw new LocalServer.Fail(401, "a valid token is needed");
        }
        return account;
    }

    /** The token the request carries, or null. */
    public String token() {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization == null ? null : authorization.substring(authorization.lastIndexOf(' ') + 1);
    }

    /** A path on this server as a full URL, with the host the caller used. */
    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + path;
    }

    public static Message message(String text, Object data) {
        return new Message(text, data);
    }
}
