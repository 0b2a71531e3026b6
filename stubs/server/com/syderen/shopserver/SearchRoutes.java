// Stand-in for the app's shop server: searching products by name, and a user's orders by a word (for a business type).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class SearchRoutes {

    static void register(ShopServer server) {
        ShopStore store = server.store();

        // 名称含 searchcontent 的商品（空为不限），限于类目 secondcid、firstcid（0 为不限），按页，为用户 uid 所见
        server.route("app/appProductSearch", form -> {
            String word = form.str("searchcontent");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject product : ShopRoutes.categoryProducts(store, form)) {
                if (word == null || product.getString("name").contains(word)) {
                    found.add(product);
                }
            }
            return Reply.ok(ShopRoutes.page(store, form, found));
        });

        // 用户 uid 按业务类型 bussinesstype 下的订单里，订单号或商品名含 searchcontent 的，最新的在前
        server.route("app/searchOrderWithBussinessType", form -> {
            String word = form.str("searchcontent");
            return Reply.ok(userOrders(store, form, order -> order.getIntValue("businessbuytype") == form.num("bussinesstype")
                    && (word == null || order.getString("ordercode").contains(word) || ShopRoutes.list(order, "orderItems").stream()
                    .anyMatch(item -> item.getString("productname").contains(word)))));
        });
    }

    /** The orders of user "uid" that match, newest first, as the app's UserOrderInfoBean. */
    private static JSONArray userOrders(ShopStore store, Form form, Predicate<JSONObject> matches) {
        JSONArray orders = new JSONArray();
        for (JSONObject order : store.findAll("orders", "uid", form.num("uid"))) {
            if (matches.test(order)) {
                orders.add(0, OrderRoutes.orderFor(store, order));
            }
        }
        return orders;
    }
}
