// Stand-in for the app's shop server: bargains (a user's prices for an unpaid order's items, waiting for the store's review).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A bargain ("bargains") is the app's Bargaining without its item: id, oid, oiid, bargainPrice and
 * message. Submitting one sets the order's bargainType to 0 (waiting for review; 1 reviewed, -1
 * none), which checkOrderBargain answers.
 */
class BargainRoutes {

    static void register(ShopServer server) {
        ShopStore store = server.store();

        // 订单的议价：每项带上它的订单项（bargainPrice 为出的单价）
        server.route("app/getOrderBargain", form -> {
            JSONObject order = store.find("orders", "id", form.num("oid"));
            if (order == null) {
                return Reply.fail("订单不存在");
            }
            JSONArray bargains = new JSONArray();
            for (JSONObject saved : store.findAll("bargains", "oid", form.num("oid"))) {
                JSONObject bargain = (JSONObject) saved.clone();
                JSONObject item = (JSONObject) item(order, saved.getIntValue("oiid")).clone();
                item.put("bargainPrice", saved.getFloatValue("bargainPrice"));
                bargain.put("oitem", item);
                bargains.add(bargain);
            }
            return Reply.ok(bargains);
        });

        // 提交议价：未付款、未审核过的订单；出价的项替换这张订单原来的议价
        server.route("app/submitBargain", OrderRoutes.refusable(form -> {
            JSONObject order = store.find("orders", "id", form.num("oid"));
            if (order == null) {
                throw new OrderRoutes.Refused("订单不存在");
            }
            if (!"waitPay".equals(order.getString("status")) || order.getIntValue("bargainType") == 1) {
                throw new OrderRoutes.Refused("该订单不能议价");
            }
            List<JSONObject> offered = new ArrayList<>();
            for (Object sent : JSON.parseArray(form.str("items"))) {
                JSONObject offer = (JSONObject) sent;
                float price = offer.getFloatValue("bargainPrice");
                if (price <= 0) {
                    continue;
                }
                JSONObject item = item(order, offer.getIntValue("oiid"));
                if (item == null) {
                    throw new OrderRoutes.Refused("订单里没有该商品");
                }
                if (price >= item.getFloatValue("originalprice")) {
                    throw new OrderRoutes.Refused(item.getString("productname") + "的议价须低于原价");
                }
                offered.add(offer);
            }
            if (offered.isEmpty()) {
                throw new OrderRoutes.Refused("没有修改任何商品的价格");
            }
            store.section("bargains").removeAll(store.findAll("bargains", "oid", order.getIntValue("id")));
            for (JSONObject offer : offered) {
                JSONObject bargain = new JSONObject(true);
                bargain.put("id", ShopRoutes.nextId(store.section("bargains")));
                bargain.put("oid", order.getIntValue("id"));
                bargain.put("oiid", offer.getIntValue("oiid"));
                bargain.put("bargainPrice", offer.getFloatValue("bargainPrice"));
                bargain.put("message", form.str("message"));
                store.section("bargains").add(bargain);
            }
            order.put("bargainType", 0);
            return Reply.ok(null);
        }));
    }

    /** The order's item with this id, or null. */
    private static JSONObject item(JSONObject order, int oiid) {
        for (JSONObject item : ShopRoutes.list(order, "orderItems")) {
            if (item.getIntValue("id") == oiid) {
                return item;
            }
        }
        return null;
    }
}
