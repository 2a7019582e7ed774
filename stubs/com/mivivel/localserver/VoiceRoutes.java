/*
 * Serves the read-only catalogue of the data file: category rows by parent id, and packs filtered
 * by category or by a case-insensitive title match, both made into anchor rows by packs() and
 * paged six at a time by LocalServer.page; a pack's voices are paged the same way, with links
 * under /files/.
 */
package com.mivivel.localserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Routes of the local replacement server (see LocalServer) for the voice catalogue of its data
 * file: categories and their packs (/voice/category by cid or pcid), search, and the voices of a
 * pack, paged by pi and the cursor lid.
 */
final class VoiceRoutes {

    private VoiceRoutes() {
    }

    static void register(LocalServer server) {
        server.route("/voice/category", call -> {
            JSONObject body = call.body;
            if (body.containsKey("pcid")) {
                return LocalServer.page(packs(server, call, pack -> pack.getIntValue("cid") == body.getIntValue("pcid")), body);
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject category : server.array("categories").toJavaList(JSONObject.class)) {
                if (category.getIntValue("pid") == body.getIntValue("cid")) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", category.getIntValue("id"));
                    row.put("title", category.getString("title"));
                    list.add(row);
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("lid", list.isEmpty() ? 0 : list.get(list.size() - 1).getIntValue("id"));
            answer.put("list", list);
            return answer;
        });

        server.route("/voice/search", call -> {
            String word = String.valueOf(call.body.getOrDefault("keyword", "")).trim().toLowerCase();
            return LocalServer.page(packs(server, call, pack -> pack.getString("title").toLowerCase().contains(word)), call.body);
        });

        server.route("/voice/detail", call -> {
            JSONObject pack = null;
            for (JSONObject each : server.array("packs").toJavaList(JSONObject.class)) {
                if (each.getIntValue("id") == call.body.getIntValue("vpid")) {
                    pack = each;
                }
            }
            if (pack == null) {
                throw new LocalServer.Fail("No such voice pack");
            }
            List<JSONObject> voices = new ArrayList<>();
            for (JSONObject voice : pack.getJSONArray("voices").toJavaList(JSONObject.class)) {
                JSONObject row = new JSONObject(true);
                row.put("id", voice.getIntValue("id"));
                row.put("title", voice.getString("title"));
                row.put("url", call.url("/files/" + voice.getString("file")));
                row.put("playTime", voice.getIntValue("playTime"));
                voices.add(row);
            }
            return LocalServer.page(voices, call.body);
        });
    }

    /** The data file's packs that pass the filter, as the app's anchor rows. */
    private static List<JSONObject> packs(LocalServer server, Call call, Predicate<JSONObject> filter) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject pack : server.array("packs").toJavaList(JSONObject.class)) {
            if (filter.test(pack)) {
                JSONObject row = new JSONObject(true);
                row.put("id", pack.getIntValue("id"));
                row.put("title", pack.getString("title"));
                row.put("playCount", pack.getString("playCount"));
                row.put("packageCount", pack.getJSONArray("voices").size());
                row.put("iconURL", call.url(pack.getString("iconURL")));
                rows.add(row);
            }
        }
        return rows;
    }
}
