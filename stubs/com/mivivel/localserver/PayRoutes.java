package com.mivivel.localserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Routes of the local replacement server (see LocalServer) for VIP plans and the unified order.
 * Payment is not rebuilt: an order is kept unpaid with the Alipay order string or WeChat prepay
 * fields the app hands to the payment SDKs, and nothing here ever marks it paid.
 */
final class PayRoutes {

    private PayRoutes() {
    }

    static void register(LocalServer server) {
        server.route("/user/RechargeInfo", call -> {
            JSONObject answer = new JSONObject(true);
            answer.put("payment", server.data.getJSONObject("config").getString("paymentType").split(","));
            answer.put("list", server.array("plans"));
            return answer;
        });

        server.route("/user/UnifiedOrder", call -> {
            for (JSONObject plan : server.array("plans").toJavaList(JSONObject.class)) {
                if (plan.getIntValue("id") == call.body.getIntValue("id")) {
                    return order(server, call, call.body.getIntValue("ty"), plan.getString("price"), plan.getString("name"));
                }
            }
            throw new LocalServer.Fail("No such plan");
        });
    }

    /** A new unpaid order of the caller: ty 1 answers {body: Alipay order string}, else WeChat's prepay fields. */
    static JSONObject order(LocalServer server, Call call, int ty, String amount, String subject) throws Exception {
        JSONObject order = new JSONObject(true);
        order.put("id", server.nextId());
        order.put("userId", call.account().id);
        order.put("ty", ty);
        order.put("amount", amount);
        order.put("subject", subject);
        order.put("status", 0);
        server.payments.add(order);
        JSONObject answer = new JSONObject(true);
        if (ty == 1) {
            String content = "app_id=" + server.data.getString("alipayAppId") + "&out_trade_no=" + order.getIntValue("id")
                    + "&subject=" + URLEncoder.encode(subject, "UTF-8") + "&total_amount=" + amount;
            answer.put("body", content + "&sign=" + md5(content));
        } else {
            answer.put("appid", server.data.getJSONObject("config").getString("wxid"));
            answer.put("partnerid", server.data.getString("wechatPartnerId"));
            answer.put("prepayid", "wx" + order.getIntValue("id"));
            answer.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            answer.put("package", "Sign=WXPay");
            answer.put("sign", md5(answer.toJSONString()).toUpperCase());
        }
        return answer;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
