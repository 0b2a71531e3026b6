// Stand-in for the app's shop server: start-up and account paths (version, store admin, login, addresses, chat address).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONObject;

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

        // 用户名密码登录：返回的用户信息里 password 为加密后的密码，App 自动登录时再还原
        server.route("app/appConnect", form -> {
            JSONObject user = store.find("users", "username", form.str("username"));
            if (user == null || user.getIntValue("companyid") != form.num("companyid")
                    || !user.getString("password").equals(form.str("password"))) {
                return Reply.fail("用户名或密码错误");
            }
            JSONObject answer = (JSONObject) user.clone();
            answer.put("password", xor(user.getString("password")));
            return Reply.ok(answer);
        });

        server.route("app/appAddressShow", form ->
                Reply.ok(store.findAll("addresses", "uid", form.num("uid"))));

        server.route("app/appGetRealmName", form -> Reply.ok("127.0.0.1:" + server.socketPort()));
    }

    /** Each char XOR 't'; applying it twice gives the text back. */
    static String xor(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ 't');
        }
        return new String(chars);
    }
}
