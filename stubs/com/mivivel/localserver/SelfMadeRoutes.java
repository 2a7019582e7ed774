/*
 * Registers the routes for user-made packs, all working on the works map of LocalServer: newWork
 * adds a row there with a fresh id and an empty voices array, addVoices appends recordings with
 * ids but an empty sourceUrl, and the upload route later fills that sourceUrl, or the cover path,
 * with the path of a kept upload. The pack list walks works from the newest insertion backwards
 * and pages by ids below LastId. The track routes decode their body with a DES key made from the
 * account id, zero-padded to eight digits or cut to its first eight characters; activate must come
 * first, because the callback checks the track code it stored. Deleting a voice searches every
 * work of the caller, whether pack, order or application.
 */
package com.mivivel.localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivivel.utils.DesInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Routes of the local replacement server (see LocalServer) for the packs users record
 * themselves: their list (newest first, paged by LastId), their voices, deleting a voice,
 * creating or editing a pack, uploading a cover or a recording to it, and the track code of
 * the share flow with its callback (both encoded under the caller's key).
 */
final class SelfMadeRoutes {

    private SelfMadeRoutes() {
    }

    static void register(LocalServer server) {
        server.route("/voice/homemade/voicepackage", call -> {
            String userId = call.account().id;
            int lastId = call.body.getIntValue("LastId");
            List<JSONObject> works = new ArrayList<>(server.works.values());
            List<JSONObject> rows = new ArrayList<>();
            for (int i = works.size() - 1; i >= 0 && rows.size() < LocalServer.PAGE_SIZE; i--) {
                JSONObject pack = works.get(i);
                if ("pack".equals(pack.getString("kind")) && userId.equals(pack.getString("userId"))
                        && (lastId == 0 || pack.getIntValue("id") < lastId)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", pack.getIntValue("id"));
                    row.put("title", pack.getString("title"));
                    row.put("packageCount", pack.getJSONArray("voices").size());
                    row.put("picPath", call.url(pack.getString("picPath")));
                    row.put("status", pack.getIntValue("status"));
                    row.put("categoryId", pack.getIntValue("categoryId"));
                    rows.add(row);
                }
            }
            // Every row carries the cursor of the next page: the id of this page's last row.
            for (JSONObject row : rows) {
                row.put("lastId", rows.get(rows.size() - 1).getIntValue("id"));
            }
            return rows;
        });

        server.route("/voice/homemade/voice", call -> voices(call, server.own(call, call.body.getIntValue("vpid"), "pack")));

        server.route("/voice/homemade/voice/delete", call -> {
            int vid = call.body.getIntValue("vid");
            String userId = call.account().id;
            for (JSONObject work : server.works.values()) {
                if (userId.equals(work.getString("userId"))
                        && work.getJSONArray("voices").removeIf(voice -> ((JSONObject) voice).getIntValue("id") == vid)) {
                    return "";
                }
            }
            throw new LocalServer.Fail("No such recording");
        });

        server.route("/voice/homemade/create", call -> {
            JSONObject body = call.body;
            String userId = call.account().id;
            if (body.getString("Title") == null || body.getString("Title").trim().isEmpty()) {
                throw new LocalServer.Fail("Please give the pack a title");
            }
            JSONObject pack;
            if (body.containsKey("id")) {
                // Editing keeps only the uploaded voices named in PublishVoice, when it is sent.
                pack = server.own(call, body.getIntValue("id"), "pack");
                JSONArray keep = body.getJSONArray("PublishVoice");
                if (keep != null) {
                    pack.getJSONArray("voices").removeIf(voice -> !keep.contains(((JSONObject) voice).getIntValue("id")));
                }
            } else {
                pack = newWork(server, "pack", userId);
                pack.put("picPath", "");
            }
            pack.put("title", body.getString("Title").trim());
            pack.put("type", body.getIntValue("Type"));
            pack.put("categoryId", body.getIntValue("CategoryId"));
            // A new or edited pack waits for review again.
            pack.put("status", 0);
            return addVoices(server, pack, body.getJSONArray("Voice"));
        });

        server.route("/voice/upload", call -> {
            JSONObject work = server.own(call, call.body.getIntValue("vpid"), null);
            byte[] file = call.files.get("file");
            if (file == null || file.length == 0) {
                throw new LocalServer.Fail("No file received");
            }
            String url = server.keepUpload(call.fileNames.get("file"), file);
            if (call.body.getIntValue("restype") == 1) {
                work.put("order".equals(work.getString("kind")) ? "orderImgUrl" : "picPath", url);
            } else {
                JSONObject voice = null;
                for (Object each : work.getJSONArray("voices")) {
                    if (((JSONObject) each).getIntValue("id") == call.body.getIntValue("resid")) {
                        voice = (JSONObject) each;
                    }
                }
                if (voice == null) {
                    throw new LocalServer.Fail("No such recording");
                }
                voice.put("sourceUrl", url);
            }
            JSONObject answer = new JSONObject();
            answer.put("url", call.url(url));
            return answer;
        });

        server.route("/voice/track/activate", call -> {
            LocalServer.Account account = call.account();
            account.trackCode = decode(call, account).getIntValue("TrackType") + "-" + UUID.randomUUID().toString().replace("-", "");
            JSONObject answer = new JSONObject();
            answer.put("TrackCode", account.trackCode);
            return answer;
        });

        server.route("/voice/track/activate-callback", call -> {
            LocalServer.Account account = call.account();
            JSONObject body = decode(call, account);
            if (account.trackCode == null || !account.trackCode.equals(body.getString("TrackCode"))) {
                throw new LocalServer.Fail("Unknown track code");
            }
            LocalServer.LOG.info("track " + body.getIntValue("TrackType") + " of " + account.id + " ends at voice " + body.getIntValue("VoiceId"));
            return "";
        });
    }

    /** The body of an encoded call, {"data": hex(DES(json))} under the key the app makes of the account id. */
    private static JSONObject decode(Call call, LocalServer.Account account) throws Exception {
        String key = account.id.length() <= 8 ? String.format("%08d", Long.parseLong(account.id)) : account.id.substring(0, 8);
        return JSON.parseObject(DesInfoUtil.decrypt(call.body.getString("data"), key));
    }

    static JSONObject newWork(LocalServer server, String kind, String userId) {
        JSONObject work = new JSONObject(true);
        work.put("id", server.nextId());
        work.put("kind", kind);
        work.put("userId", userId);
        work.put("voices", new JSONArray());
        server.works.put(work.getIntValue("id"), work);
        return work;
    }

    /**
     * Adds the recordings sent as [{Title, FileSize, PlayTime}] to a work and answers its
     * resources {id, resourceItems:[{id, codeName}]}; a recording's codeName is its Title, the one
     * name the app holds for it before it has an id.
     */
    static JSONObject addVoices(LocalServer server, JSONObject work, JSONArray sent) {
        JSONArray resources = new JSONArray();
        for (Object each : sent != null ? sent : new JSONArray()) {
            JSONObject recording = (JSONObject) each;
            JSONObject voice = new JSONObject(true);
            voice.put("id", server.nextId());
            voice.put("title", recording.getString("Title"));
            voice.put("codeName", recording.getString("Title"));
            voice.put("fileSize", recording.get("FileSize"));
            voice.put("times", recording.get("PlayTime"));
            voice.put("playTime", String.valueOf(recording.getIntValue("PlayTime")));
            voice.put("sourceUrl", "");
            work.getJSONArray("voices").add(voice);
            JSONObject resource = new JSONObject(true);
            resource.put("id", voice.getIntValue("id"));
            resource.put("codeName", voice.getString("codeName"));
            resources.add(resource);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("id", work.getIntValue("id"));
        answer.put("resourceItems", resources);
        return answer;
    }

    /** The voices of a work as the app's MadeVoiceItem rows, with full URLs. */
    static List<JSONObject> voices(Call call, JSONObject work) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object each : work.getJSONArray("voices")) {
            JSONObject row = new JSONObject(true);
            row.putAll((JSONObject) each);
            row.put("sourceUrl", call.url(row.getString("sourceUrl")));
            rows.add(row);
        }
        return rows;
    }
}
