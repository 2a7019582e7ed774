package com.mivivel.localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Routes of the local replacement server (see LocalServer) for the app and its account: config,
 * update check, user info, SMS code and phone login. Sign-in by SMS is not rebuilt: the code is
 * written to the server's console (its log) instead of being texted.
 */
final class AccountRoutes {

    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(LocalServer server) {
        server.route("/app/config", call -> server.data.getJSONObject("config"));

        server.route("/app/CheckUpdate", call -> {
            // The newest release, if the data file names one; "" means the app is up to date.
            JSONObject update = server.data.getJSONObject("update");
            if (update == null) {
                return Call.message("You have the latest version", "");
            }
            return Call.message(update.getString("message"), update);
        });

        server.route("/user/info", call -> {
            // With no or a stale token, the device's anonymous account is found or made, with a new token.
            LocalServer.Account account = call.optAccount();
            String auth = call.token();
            if (account == null) {
                String deviceId = call.body.getString("deviceId");
                account = deviceId == null ? null : server.devices.get(deviceId);
                if (account == null) {
                    account = server.newAccount();
                    if (deviceId != null) {
                        server.devices.put(deviceId, account);
                    }
                }
                auth = server.newToken(account);
            }
            JSONObject info = new JSONObject(true);
            info.put("id", account.id);
            info.put("tokenType", "Bearer");
            info.put("auth", auth);
            info.put("isVip", false);
            info.put("unlockedAnchors", new JSONArray());
            info.put("accountState", 0);
            info.put("videoUnlockSwitch", server.data.getIntValue("videoUnlockSwitch"));
            info.put("smsLogin", account.phone != null);
            return info;
        });

        server.route("/user/GetSMSCode", call -> {
            String phone = call.body.getString("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new LocalServer.Fail("Please enter an 11-digit phone number");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            server.smsCodes.put(phone, code);
            LocalServer.LOG.info("SMS code for " + phone + ": " + code);
            return Call.message("The code has been sent", "");
        });

        server.route("/user/LoginPhone", call -> {
            // The caller's token then stands for the phone's account: the one the phone already
            // has, else the caller's own anonymous account, which takes the phone.
            LocalServer.Account account = call.account();
            String phone = call.body.getString("phone");
            String code = server.smsCodes.get(phone);
            if (code == null || !code.equals(call.body.getString("vc"))) {
                throw new LocalServer.Fail("Wrong code");
            }
            server.smsCodes.remove(phone);
            LocalServer.Account owner = server.phones.get(phone);
            if (owner == null) {
                owner = account.phone == null ? account : server.newAccount();
                owner.phone = phone;
                server.phones.put(phone, owner);
            }
            server.tokens.put(call.token(), owner);
            return Call.message("Signed in", "");
        });
    }
}
