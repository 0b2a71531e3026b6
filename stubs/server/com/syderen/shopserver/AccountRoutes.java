// Stand-in for the app's shop server: start-up and account paths (version, store admin, login, tourist login, find password, addresses, chat address).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

class AccountRoutes {

    static void register(ShopServer server) {
        ShopStore store = server.store();

        server.route("app/getAppVersionInfo", form -> {
            JSONObject version = store.appVersion(form.num("companyid"));
            return version == null ? Reply.fail("没有版本信息") : Reply.ok(version);
        });

        server.route("app/appGetAdminInfo", form -> {
            JSONObject admin = store.admin(form.num("companyid"));
            return admin == null ? Reply.fail("商家不存在") : Reply.ok(admin);
        });

        server.route("app/getTbCompanyInfo", form -> {
            JSONObject admin = store.admin(form.num("companyid"));
            return admin == null ? Reply.fail("商家不存在") : Reply.ok(admin);
        });

        server.route("app/appgetUser", form -> {
            JSONObject user = store.user(form.num("uid"));
            return user == null ? Reply.fail("用户不存在") : Reply.ok(signedIn(user));
        });

        // 用户名密码登录：返回的用户信息里 password 为加密后的密码，App 自动登录时再还原
        server.route("app/appConnect", form -> {
            JSONObject user = store.find("users", "username", form.str("username"));
            if (user == null || user.getIntValue("companyid") != form.num("companyid") || user.getBooleanValue("tourist")
                    || !user.getString("password").equals(form.str("password"))) {
                return Reply.fail("用户名或密码错误");
            }
            return Reply.ok(signedIn(user));
        });

        server.route("app/touristLogin", form -> {
            JSONObject tourist = store.find("users", "tourist", true);
            return tourist == null || tourist.getIntValue("companyid") != form.num("companyid")
                    ? Reply.fail("商家不支持游客登录") : Reply.ok(tourist);
        });

        // 找回密码：账号与绑定邮箱相符才发邮件；验证码由 Outbox 寄出，只认最后寄出的那个
        server.route("app/verificationAccountAndEmail", form -> {
            JSONObject user = account(store, form);
            return user != null && user.getString("mailbox").equals(form.str("email"))
                    ? Reply.ok(null) : Reply.fail("账号与绑定邮箱不符");
        });

        server.route("app/sendCodeToEmailBox", form -> {
            JSONObject user = account(store, form);
            if (user == null || !user.getString("mailbox").equals(form.str("email"))) {
                return Reply.fail("账号与绑定邮箱不符");
            }
            return sendCode(server, user, user.getString("mailbox"));
        });

        server.route("app/sendSmsCodeFindPw", form -> {
            JSONObject user = account(store, form);
            return user == null ? Reply.fail("账号不存在") : sendCode(server, user, user.getString("phone"));
        });

        server.route("app/verificationEmailCode", form -> {
            JSONObject code = store.find("codes", "username", form.str("username"));
            if (code == null || !code.getString("code").equals(form.str("code"))) {
                return Reply.fail("验证码错误");
            }
            code.put("verified", true);
            return Reply.ok(null);
        });

        server.route("app/resetPassword", form -> {
            JSONObject user = account(store, form);
            JSONObject code = store.find("codes", "username", form.str("username"));
            if (user == null || code == null || !code.getBooleanValue("verified")) {
                return Reply.fail("请先验证账号");
            }
            store.section("codes").remove(code);
            user.put("password", form.str("password"));
            return Reply.ok(null);
        });

        server.route("app/appAddressShow", form ->
                Reply.ok(store.findAll("addresses", "uid", form.num("uid"))));

        server.route("app/appGetRealmName", form -> Reply.ok("127.0.0.1:" + server.socketPort()));
    }

    /** The user as the app keeps it: the password goes out encoded (see xor). */
    static JSONObject signedIn(JSONObject user) {
        JSONObject answer = (JSONObject) user.clone();
        answer.put("password", xor(user.getString("password")));
        return answer;
    }

    private static JSONObject account(ShopStore store, Form form) {
        JSONObject user = store.find("users", "username", form.str("username"));
        return user == null || user.getIntValue("companyid") != form.num("companyid") ? null : user;
    }

    /** A new six-digit code for the account replaces its last one and goes out to the address. */
    private static Reply sendCode(ShopServer server, JSONObject user, String to) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        server.store().section("codes").removeAll(server.store().findAll("codes", "username", user.getString("username")));
        JSONObject record = new JSONObject();
        record.put("username", user.getString("username"));
        record.put("code", code);
        server.store().section("codes").add(record);
        server.outbox().send(to, code);
        return Reply.ok(null);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Each char XOR 't'; applying it twice gives the text back. */
    static String xor(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ 't');
        }
        return new String(chars);
    }
}
