// Stand-in for the app's shop server: the user's favourites, browse log and addresses.
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Favourites ("favorites", kept by ProductRoutes' app/appCollect) and the browse log
 * ("browseLogs" {id, uid, pid, browsetime}) answer with the product as the user sees it now.
 * Addresses ("addresses", listed by AccountRoutes): at most one of a user's addresses has
 * isdefault 1; a user's first address is the default.
 */
class FavoriteRoutes {

    private static final String[] ADDRESS_FIELDS = {"name", "phone", "region", "address"};

    static void register(ShopServer server) {
        ShopStore store = server.store();

        // 收藏的商品（Favorite），最近收藏的在前；商品已不在的不列出
        server.route("app/getAllFavoriteData", form -> {
            JSONArray favorites = new JSONArray();
            for (JSONObject favorite : store.findAll("favorites", "uid", form.num("uid"))) {
                JSONObject product = store.find("products", "id", favorite.getIntValue("pid"));
                if (product != null) {
                    JSONObject shown = (JSONObject) favorite.clone();
                    shown.put("product", ShopRoutes.productFor(store, form.num("uid"), product));
                    favorites.add(0, shown);
                }
            }
            return Reply.ok(favorites);
        });

        server.route("app/delFavoriteProduct", form -> remove(store, "favorites", form));

        // 浏览记录按天分组（BrowseTimeData：time、browseLogList），最近的在前
        server.route("app/getBrowseLogData", form -> {
            JSONArray days = new JSONArray();
            JSONObject day = null;
            List<JSONObject> logs = store.findAll("browseLogs", "uid", form.num("uid"));
            for (int i = logs.size() - 1; i >= 0; i--) {
                JSONObject product = store.find("products", "id", logs.get(i).getIntValue("pid"));
                String time = logs.get(i).getString("browsetime").substring(0, 10);
                if (product == null) {
                    continue;
                }
                if (day == null || !day.getString("time").equals(time)) {
                    day = new JSONObject();
                    day.put("time", time);
                    day.put("browseLogList", new JSONArray());
                    days.add(day);
                }
                JSONObject log = (JSONObject) logs.get(i).clone();
                log.put("product", ShopRoutes.productFor(store, form.num("uid"), product));
                day.getJSONArray("browseLogList").add(log);
            }
            return Reply.ok(days);
        });

        server.route("app/appDelBrowselog", form -> remove(store, "browseLogs", form));

        server.route("app/appAllDelBrowselog", form -> {
            List<JSONObject> logs = store.findAll("browseLogs", "uid", form.num("uid"));
            store.section("browseLogs").removeAll(logs);
            return Reply.ok(logs.size());
        });

        server.route("app/appAddAddress", form -> {
            JSONObject user = store.user(form.num("uid"));
            if (user == null || user.getBooleanValue("tourist")) {
                return Reply.fail("请先登录");
            }
            JSONObject address = new JSONObject();
            address.put("id", ShopRoutes.nextId(store.section("addresses")));
            address.put("uid", user.getIntValue("id"));
            boolean first = store.findAll("addresses", "uid", user.getIntValue("id")).isEmpty();
            Reply refused = fill(store, address, form, first);
            if (refused != null) {
                return refused;
            }
            store.section("addresses").add(address);
            return Reply.ok(address);
        });

        server.route("app/appUpdAddress", form -> {
            JSONObject address = address(store, form);
            if (address == null) {
                return Reply.fail("地址不存在");
            }
            Reply refused = fill(store, address, form, false);
            return refused != null ? refused : Reply.ok(address);
        });

        server.route("app/appDelAddress", form -> {
            JSONObject address = address(store, form);
            if (address == null) {
                return Reply.fail("地址不存在");
            }
            store.section("addresses").remove(address);
            return Reply.ok(null);
        });
    }

    /** Records that the user saw the product now; an earlier record of it on the same day goes. */
    static void browse(ShopStore store, int uid, int pid) {
        JSONObject user = store.user(uid);
        if (user == null || user.getBooleanValue("tourist")) {
            return;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JSONObject log : store.findAll("browseLogs", "uid", uid)) {
            if (log.getIntValue("pid") == pid && log.getString("browsetime").startsWith(now.substring(0, 10))) {
                store.section("browseLogs").remove(log);
            }
        }
        JSONObject log = new JSONObject();
        log.put("id", ShopRoutes.nextId(store.section("browseLogs")));
        log.put("uid", uid);
        log.put("pid", pid);
        log.put("browsetime", now);
        store.section("browseLogs").add(log);
    }

    /** Removes the user's records whose ids are in "ids" (comma separated); fails when none is the user's. */
    private static Reply remove(ShopStore store, String section, Form form) {
        List<JSONObject> found = new ArrayList<>();
        for (String id : form.str("ids").split(",")) {
            JSONObject record = store.find(section, "id", Integer.parseInt(id.trim()));
            if (record != null && record.getIntValue("uid") == form.num("uid")) {
                found.add(record);
            }
        }
        if (found.isEmpty()) {
            return Reply.fail("记录不存在");
        }
        store.section(section).removeAll(found);
        return Reply.ok(found.size());
    }

    /** The address "id" when it is the user "uid"'s, else null. */
    private static JSONObject address(ShopStore store, Form form) {
        JSONObject address = store.find("addresses", "id", form.num("id"));
        return address != null && address.getIntValue("uid") == form.num("uid") ? address : null;
    }

    /** Takes the form's fields into the address, all required; a new default clears the user's others. */
    private static Reply fill(ShopStore store, JSONObject address, Form form, boolean makeDefault) {
        for (String field : ADDRESS_FIELDS) {
            String value = form.str(field);
            if (value == null || value.trim().isEmpty()) {
                return Reply.fail("请填写完整的收货地址");
            }
        }
        for (String field : ADDRESS_FIELDS) {
            address.put(field, form.str(field).trim());
        }
        boolean isDefault = makeDefault || "1".equals(form.str("isdefault"));
        if (isDefault) {
            for (JSONObject other : store.findAll("addresses", "uid", address.getIntValue("uid"))) {
                other.put("isdefault", 0);
            }
        }
        address.put("isdefault", isDefault ? 1 : 0);
        return null;
    }
}
