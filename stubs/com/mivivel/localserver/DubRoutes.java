/*
 * Seeds the shared works map with the data file's open orders, then registers the dub order
 * routes, which all read and write that map under the server's lock. Orders and applications are
 * both works rows, told apart by kind and linked by an application's vpId equal to its order's id;
 * application() finds a user's one application by a linear scan. An order a user creates starts at
 * status 0 and no route here raises it, so only seeded orders with status 1 can be listed as open
 * or applied to. An application set to status 2 drops out of the owner's list but still blocks a
 * new application by the same user.
 */
package com.mivivel.localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes of the local replacement server (see LocalServer) for customised dub orders: the order
 * lists (type 1 open orders of others not yet applied to, 2 the caller's own, 3 those the caller applied to), making
 * and paying an order, applying to one and sending its recordings, and the owner's view of the applications
 * (list, agree 1 / reject 2, their recordings). The open orders of the data file stand for other
 * users'; the caller's own stay unpaid (see PayRoutes).
 */
final class DubRoutes {

    private DubRoutes() {
    }

    static void register(LocalServer server) {
        for (JSONObject order : server.array("orders").toJavaList(JSONObject.class)) {
            order.put("kind", "order");
            order.put("vpId", order.getIntValue("id"));
            order.put("voices", new JSONArray());
            server.works.put(order.getIntValue("id"), order);
        }

        server.route("/voice/dub/order/list", call -> {
            String userId = call.account().id;
            int type = call.body.getIntValue("type");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : works(server, "order")) {
                boolean own = userId.equals(order.getString("userId"));
                if (type == 1 ? !own && order.getIntValue("status") == 1 && application(server, order, userId) == null : type == 2 ? own : application(server, order, userId) != null) {
                    JSONObject row = new JSONObject(true);
                    row.putAll(order);
                    row.remove("voices");
                    row.put("orderImgUrl", call.url(order.getString("orderImgUrl")));
                    rows.add(row);
                }
            }
            // Only the open orders are paged; the caller's own and applied ones come whole.
            return type == 1 ? LocalServer.page(rows, call.body) : rows;
        });

        server.route("/voice/dub/order/create", call -> {
            JSONObject body = call.body;
            int price = body.getIntValue("orderPrice");
            JSONArray titles = body.getJSONArray("voiceTitleItems");
            if (price <= 0 || price > 100000) {
                throw new LocalServer.Fail("The price must be from 1 to 100000");
            }
            if (titles == null || titles.isEmpty()) {
                throw new LocalServer.Fail("Please give the lines to dub");
            }
            JSONObject order = SelfMadeRoutes.newWork(server, "order", call.account().id);
            order.put("vpId", order.getIntValue("id"));
            order.put("status", 0);
            order.put("orderPrice", String.valueOf(price));
            order.put("orderRequire", body.getString("orderRequire"));
            order.put("orderVoicePackage", body.getString("orderVoicePackage"));
            order.put("orderImgUrl", "");
            order.put("voiceTitleItems", titles);
            return SelfMadeRoutes.addVoices(server, order, null);
        });

        server.route("/voice/dub/order/pay", call -> {
            JSONObject order = server.own(call, call.body.getIntValue("vpId"), "order");
            return PayRoutes.order(server, call, call.body.getIntValue("payType"), order.getString("orderPrice"), order.getString("orderVoicePackage"));
        });

        server.route("/voice/dub/apply", call -> {
            String userId = call.account().id;
            JSONObject order = server.works.get(call.body.getIntValue("vpId"));
            if (order == null || !"order".equals(order.getString("kind")) || order.getIntValue("status") != 1
                    || userId.equals(order.getString("userId")) || application(server, order, userId) != null) {
                throw new LocalServer.Fail("This order can't be taken");
            }
            JSONObject application = SelfMadeRoutes.newWork(server, "apply", userId);
            application.put("vpId", order.getIntValue("id"));
            application.put("orderVpName", order.getString("orderVoicePackage"));
            application.put("imgUrl", order.getString("orderImgUrl"));
            application.put("status", 0);
            return SelfMadeRoutes.addVoices(server, application, call.body.getJSONArray("Voice"));
        });

        // The applicant's recordings for the order's lines; a new submission replaces the last.
        server.route("/voice/dub/apply/voice", call -> {
            JSONObject order = server.works.get(call.body.getIntValue("vpId"));
            JSONObject application = order == null ? null : application(server, order, call.account().id);
            if (application == null) {
                throw new LocalServer.Fail("Take the order first");
            }
            application.getJSONArray("voices").clear();
            return SelfMadeRoutes.addVoices(server, application, call.body.getJSONArray("Voice"));
        });

        server.route("/voice/dub/apply/list", call -> {
            JSONObject order = server.own(call, call.body.getIntValue("vpId"), "order");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject application : works(server, "apply")) {
                if (application.getIntValue("vpId") == order.getIntValue("id") && application.getIntValue("status") != 2) {
                    JSONObject row = new JSONObject(true);
                    row.putAll(application);
                    row.remove("voices");
                    row.put("userId", application.getIntValue("userId"));
                    row.put("imgUrl", call.url(application.getString("imgUrl")));
                    rows.add(row);
                }
            }
            return rows;
        });

        server.route("/voice/dub/apply/status", call -> {
            int status = call.body.getIntValue("status");
            if (status != 1 && status != 2) {
                throw new LocalServer.Fail("Unknown status");
            }
            applicationOf(server, call).put("status", status);
            return "";
        });

        server.route("/voice/dub/apply/detail", call -> SelfMadeRoutes.voices(call, applicationOf(server, call)));
    }

    private static List<JSONObject> works(LocalServer server, String kind) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject work : server.works.values()) {
            if (kind.equals(work.getString("kind"))) {
                list.add(work);
            }
        }
        return list;
    }

    private static JSONObject application(LocalServer server, JSONObject order, String userId) {
        for (JSONObject application : works(server, "apply")) {
            if (application.getIntValue("vpId") == order.getIntValue("id") && userId.equals(application.getString("userId"))) {
                return application;
            }
        }
        return null;
    }

    /** The application of body.userId to the caller's own order body.vpId. */
    private static JSONObject applicationOf(LocalServer server, Call call) throws LocalServer.Fail {
        JSONObject application = application(server, server.own(call, call.body.getIntValue("vpId"), "order"), call.body.getString("userId"));
        if (application == null) {
            throw new LocalServer.Fail("No such application");
        }
        return application;
    }
}
