// Stand-in for the app's shop server: customer-service chat (the chat log, emoji, chat pictures, the messages the chat socket takes).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The chat log ("chatLogs"): one record per message between a user and a store (companyID),
 * from fromid to toid (a user's id, or the store's id for what the store says), with its text
 * (context; an emoji is "<emoji>name</emoji>"), picture (picturepath, under sendPicture/),
 * product card (pid) or order card (oid), the sender's avatar and the time the server took it.
 */
class ChatRoutes {

    private static final String PICTURE_DIR = "sendPicture/";

    static void register(ShopServer server) {
        ShopStore store = server.store();

        // 聊天记录：用户与商家之间的全部消息，按用户看到的样子（自己发的 message_type 为 1）
        server.route("app/appTalkNotes", form -> {
            String uid = form.str("uid");
            JSONArray notes = new JSONArray();
            for (JSONObject record : store.findAll("chatLogs", "companyID", form.num("companyid"))) {
                if (uid.equals(record.getString("fromid")) || uid.equals(record.getString("toid"))) {
                    notes.add(seenBy(store, record, uid));
                }
            }
            return Reply.ok(notes);
        });

        server.route("app/getAllEmoji", form -> Reply.ok(store.section("emojis")));

        // 聊天图片：保存在 sendPicture/ 下，返回文件名
        server.route("app/sendChatPicture", form -> {
            byte[] picture = form.file("file");
            if (picture == null || store.user(form.num("uid")) == null) {
                return Reply.fail("图片上传失败");
            }
            int n = 1;
            while (store.file(PICTURE_DIR + pictureName(form.num("uid"), n)) != null) {
                n++;
            }
            store.putFile(PICTURE_DIR + pictureName(form.num("uid"), n), picture);
            return Reply.ok(pictureName(form.num("uid"), n));
        });
    }

    private static String pictureName(int uid, int n) {
        return "chat_" + uid + "_" + n + ".jpg";
    }

    /** A message the user uid sent over the chat socket, now in the log; answers it as the user sees it. */
    static JSONObject received(ShopStore store, String uid, JSONObject said) {
        JSONObject user = store.user(Integer.parseInt(uid));
        JSONObject record = log(store, uid, said.getString("toid"), said.getIntValue("companyID"), said, user.getString("avatarname"));
        return seenBy(store, record, uid);
    }

    /** The store's text to the user, now in the log; answers it as the user sees it. */
    static JSONObject storeSays(ShopStore store, int companyId, int uid, String text) {
        JSONObject said = new JSONObject();
        said.put("context", text);
        JSONObject record = log(store, String.valueOf(companyId), String.valueOf(uid), companyId, said,
                store.admin(companyId).getString("avatarName"));
        return seenBy(store, record, String.valueOf(uid));
    }

    private static JSONObject log(ShopStore store, String from, String to, int companyId, JSONObject said, String avatar) {
        JSONObject record = new JSONObject(true);
        record.put("id", ShopRoutes.nextId(store.section("chatLogs")));
        record.put("fromid", from);
        record.put("toid", to);
        record.put("companyID", companyId);
        for (String key : new String[]{"context", "picturepath", "pid", "oid"}) {
            if (said.get(key) != null) {
                record.put(key, said.get(key));
            }
        }
        record.put("avatarname", avatar);
        record.put("strtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.section("chatLogs").add(record);
        return record;
    }

    /** A logged message as the user uid sees it: whether they sent it, and the product or order of a card. */
    private static JSONObject seenBy(ShopStore store, JSONObject record, String uid) {
        JSONObject seen = (JSONObject) record.clone();
        seen.put("message_type", uid.equals(record.getString("fromid")) ? 1 : 0);
        seen.put("sendSuccess", true);
        if (record.get("pid") != null) {
            seen.put("sendProductInfo", ShopRoutes.productFor(store, Integer.parseInt(uid), store.find("products", "id", record.get("pid"))));
        }
        if (record.get("oid") != null) {
            seen.put("orderInfo", OrderRoutes.orderFor(store, store.find("orders", "id", record.get("oid"))));
        }
        return seen;
    }
}
