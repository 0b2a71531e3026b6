// Stand-in for the app's shop server: the user centre's paths (order counts by status, change the picture, change password, log off).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONObject;

class UserRoutes {

    /** Where the app reads a user's picture: serverurl + AVATARPATH + avatarname. */
    static final String AVATARPATH = "avatar/user/";

    static void register(ShopServer server) {
        ShopStore store = server.store();

        // 用户的订单按状态计数：{"waitPay":2,"waitConfirm":1,...}，没有的状态不出现
        server.route("app/appOrderSize", form -> {
            JSONObject sizes = new JSONObject(true);
            for (JSONObject order : store.findAll("orders", "uid", form.num("uid"))) {
                sizes.put(order.getString("status"), sizes.getIntValue(order.getString("status")) + 1);
            }
            return Reply.ok(sizes);
        });

        // 换头像：保存上传的图片（avatar/user/<文件名> 下可取），返回换了头像的用户
        server.route("app/appUpdateUserAvatar", form -> {
            JSONObject user = store.user(form.num("uid"));
            byte[] avatar = form.file("avatar");
            if (user == null) {
                return Reply.fail("用户不存在");
            } else if (avatar == null || avatar.length == 0) {
                return Reply.fail("请上传头像");
            }
            String name = "u" + user.getIntValue("id") + "_" + System.currentTimeMillis() + ".jpg";
            store.putFile(AVATARPATH + name, avatar);
            user.put("avatarname", name);
            return Reply.ok(AccountRoutes.signedIn(user));
        });

        server.route("app/fixUserPassword", form -> {
            JSONObject user = store.user(form.num("uid"));
            if (user == null) {
                return Reply.fail("用户不存在");
            }
            if (!user.getString("password").equals(form.str("oldpassword"))) {
                return Reply.fail("原密码错误");
            }
            user.put("password", form.str("newpassword"));
            return Reply.ok(null);
        });

        // 注销：账号从商家的用户中删除，之后不能再登录
        server.route("app/logOffUser", form -> {
            JSONObject user = store.user(form.num("uid"));
            if (user == null) {
                return Reply.fail("用户不存在");
            }
            store.section("users").remove(user);
            return Reply.ok(null);
        });
    }
}
