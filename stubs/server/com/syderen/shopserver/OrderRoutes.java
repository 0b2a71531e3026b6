// Stand-in for the app's shop server: orders (confirming and submitting from the cart or a product, points exchange, lists by status, detail, cancelling, confirming receipt, buying again).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An order ("orders") is kept as the app's UserOrderInfoBean without what the server adds when it
 * answers (the store as tbAdmin, each item's product): id, uid, companyid, ordercode, status
 * (waitPay, waitDelivery, waitConfirm, finish, payCancel), createdate, total (points for a points
 * exchange), activitytotal, ordernumber, paytype, paycode, receiver, mobile, address, usermessage,
 * businessbuytype, bargainType, invoicetype, invoice (InvoiceRoutes), expresscompany, expressordercode, confirmdate and
 * orderItems [{id, oid, pid, productname, number, originalprice, promoteprice, status,
 * exchangeItemList [{pid, productname, number, originalprice, promoteprice}]}].
 * What to buy comes as items [{oiid, pid, number}]: a line of the user's cart (oiid), or a product
 * and its number (oiid 0). The totals are the cart's (CartRoutes.count): the special prices and the
 * full-reduction rules reached.
 */
class OrderRoutes {

    /** Days after receipt in which an order's items can still be refunded. */
    static final int REFUND_DAYS = 7;

    /** A request the server turns down, with the message the app shows. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    static void register(ShopServer server) {
        ShopStore store = server.store();

        // 确认订单：要买的商品按商家分成订单，算好金额，不保存
        server.route("app/appConfirmOrders", refusable(form -> {
            JSONArray orders = new JSONArray();
            for (JSONObject order : build(store, buyer(store, form), JSON.parseArray(form.str("items")), "1".equals(form.str("jifen")))) {
                orders.add(withStore(store, order));
            }
            return Reply.ok(orders);
        }));

        server.route("app/appSubmitCartOrders", refusable(form -> Reply.ok(submit(store, form, true, false))));
        server.route("app/appSubmitOrderByProduct2", refusable(form -> Reply.ok(submit(store, form, false, false))));
        // 积分兑换：订单用积分付款，提交即待发货
        server.route("app/requestJifenPay", refusable(form -> Reply.ok(submit(store, form, false, true))));

        // 用户的订单，最新的在前；status 为空时是全部订单
        server.route("app/appOrderShow", form -> {
            JSONArray orders = new JSONArray();
            for (JSONObject order : store.findAll("orders", "uid", form.num("uid"))) {
                if (form.str("status") == null || form.str("status").isEmpty() || form.str("status").equals(order.getString("status"))) {
                    orders.add(0, orderFor(store, order));
                }
            }
            return Reply.ok(orders);
        });

        server.route("app/getOrderResult", form -> {
            JSONObject order = store.find("orders", "id", form.num("oid"));
            return order == null ? Reply.fail("订单不存在") : Reply.ok(orderFor(store, order));
        });

        server.route("app/getOrderData", refusable(form -> {
            JSONArray orders = new JSONArray();
            for (JSONObject order : orders(store, form.str("oids"))) {
                orders.add(orderFor(store, order));
            }
            return Reply.ok(orders);
        }));

        server.route("app/getOrderItemState", form -> {
            for (int i = 0; i < store.section("orders").size(); i++) {
                JSONObject order = orderFor(store, store.section("orders").getJSONObject(i));
                for (JSONObject item : ShopRoutes.list(order, "orderItems")) {
                    if (item.getIntValue("id") == form.num("id")) {
                        return Reply.ok(item);
                    }
                }
            }
            return Reply.fail("订单项不存在");
        });

        // 取消订单：只有待付款的订单能取消，有一个不能取消就都不取消
        server.route("app/appCancelOrders", refusable(form -> {
            List<JSONObject> orders = orders(store, form.str("oids"));
            for (JSONObject order : orders) {
                if (!"waitPay".equals(order.getString("status"))) {
                    throw new Refused("订单已付款或已取消，不能取消");
                }
            }
            for (JSONObject order : orders) {
                order.put("status", "payCancel");
            }
            return Reply.ok(null);
        }));

        // 确认收货：已发货的订单完成，用户得到订单金额（取整）的积分
        server.route("app/appConfirmReceipt", form -> {
            JSONObject order = store.find("orders", "id", form.num("oid"));
            if (order == null || !"waitConfirm".equals(order.getString("status"))) {
                return Reply.fail("订单还没有发货");
            }
            order.put("status", "finish");
            order.put("confirmdate", now());
            if (!"jifen".equals(order.getString("paytype"))) {
                JSONObject user = store.user(order.getIntValue("uid"));
                user.put("integral", user.getIntValue("integral") + (int) order.getFloatValue("total"));
            }
            return Reply.ok(null);
        });

        // 再来一单：在售且用户区域有货的商品加入购物车（数量不超过库存），返回加进去的购物车行
        server.route("app/appAddCartListWithBussiness", form -> {
            JSONObject user = store.user(form.num("uid"));
            if (user == null) {
                return Reply.fail("用户不存在");
            }
            JSONArray added = new JSONArray();
            for (Object sent : JSON.parseArray(form.str("items"))) {
                JSONObject product = store.find("products", "id", ((JSONObject) sent).getIntValue("pid"));
                float stock = product == null ? 0 : ShopRoutes.regionStock(product, user);
                if (product == null || product.getIntValue("state") == 0 || stock <= 0) {
                    continue;
                }
                JSONObject line = ShopRoutes.cartLine(store, user.getIntValue("id"), product.getIntValue("id"));
                if (line == null) {
                    line = ShopRoutes.newCartLine(store, user.getIntValue("id"), product.getIntValue("id"), form.num("bussinesstype"));
                }
                line.put("number", Math.min(line.getFloatValue("number") + ((JSONObject) sent).getFloatValue("number"), stock));
                added.add(CartRoutes.orderItem(store, line));
            }
            return Reply.ok(added);
        });

        // 订单的议价状态：0 待审核，1 已审核，-1 未议价
        server.route("app/checkOrderBargain", form -> {
            JSONObject order = store.find("orders", "id", form.num("oid"));
            return order == null ? Reply.fail("订单不存在") : Reply.ok(String.valueOf(order.getIntValue("bargainType")));
        });

        // 可退款：已付款未收货，或收货后 REFUND_DAYS 天内
        server.route("app/checkRefundEffective", form -> {
            return Reply.ok(String.valueOf(refundable(store.find("orders", "id", form.num("oid")))));
        });
    }

    /** Whether the order's items can be refunded: paid and not received, or received within REFUND_DAYS. */
    static boolean refundable(JSONObject order) {
        String status = order == null ? "" : order.getString("status");
        return "waitDelivery".equals(status) || "waitConfirm".equals(status) || "finish".equals(status)
                && order.getDate("confirmdate") != null && order.getDate("confirmdate").getTime() + REFUND_DAYS * 86400000L > System.currentTimeMillis();
    }

    /** The route, answering a Refused request with its message. */
    static ShopServer.Route refusable(ShopServer.Route route) {
        return form -> {
            try {
                return route.handle(form);
            } catch (Refused refused) {
                return Reply.fail(refused.getMessage());
            }
        };
    }

    private static JSONObject buyer(ShopStore store, Form form) {
        JSONObject user = store.user(form.num("uid"));
        if (user == null) {
            throw new Refused("用户不存在");
        }
        return user;
    }

    /** The orders "oids" (comma-separated ids). */
    static List<JSONObject> orders(ShopStore store, String oids) {
        List<JSONObject> orders = new ArrayList<>();
        for (String oid : oids.split(",")) {
            JSONObject order = oid.isEmpty() ? null : store.find("orders", "id", Integer.parseInt(oid));
            if (order == null) {
                throw new Refused("订单不存在");
            }
            orders.add(order);
        }
        return orders;
    }

    /** What the user buys, one order per store (not saved): its items as the app's OrderItemBean and its totals. */
    private static List<JSONObject> build(ShopStore store, JSONObject user, JSONArray items, boolean jifen) {
        Map<Integer, List<JSONObject>> byStore = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject sent = items.getJSONObject(i);
            JSONObject line;
            if (sent.getIntValue("oiid") > 0) {
                line = store.find("cartItems", "id", sent.getIntValue("oiid"));
                if (line == null || line.getIntValue("uid") != user.getIntValue("id")) {
                    throw new Refused("购物车里没有该商品");
                }
            } else {
                line = new JSONObject();
                line.put("uid", user.getIntValue("id"));
                line.put("pid", sent.getIntValue("pid"));
                line.put("number", sent.getFloatValue("number"));
            }
            JSONObject product = store.find("products", "id", line.getIntValue("pid"));
            if (product == null || product.getIntValue("state") == 0) {
                throw new Refused("商品已下架");
            }
            if (line.getFloatValue("number") <= 0 || line.getFloatValue("number") > ShopRoutes.regionStock(product, user)) {
                throw new Refused(product.getString("name") + "地区库存不足");
            }
            if (jifen && product.getIntValue("integralprice") <= 0) {
                throw new Refused(product.getString("name") + "不能用积分兑换");
            }
            byStore.computeIfAbsent(product.getIntValue("companyid"), k -> new ArrayList<>()).add(line);
        }
        List<JSONObject> orders = new ArrayList<>();
        for (Map.Entry<Integer, List<JSONObject>> entry : byStore.entrySet()) {
            JSONObject order = new JSONObject(true);
            order.put("uid", user.getIntValue("id"));
            order.put("companyid", entry.getKey());
            JSONArray orderItems = new JSONArray();
            double original = 0;
            float number = 0;
            for (JSONObject line : entry.getValue()) {
                JSONObject item = CartRoutes.orderItem(store, line);
                if (jifen) {
                    item.put("originalprice", item.getJSONObject("product").getIntValue("integralprice"));
                    item.put("promoteprice", item.getJSONObject("product").getIntValue("integralprice"));
                    item.put("exchangeItemList", new JSONArray());
                }
                original += item.getDoubleValue("originalprice") * item.getDoubleValue("number");
                for (JSONObject exchange : ShopRoutes.list(item, "exchangeItemList")) {
                    original += exchange.getDoubleValue("promoteprice") * exchange.getDoubleValue("number");
                }
                number += item.getFloatValue("number");
                orderItems.add(item);
            }
            double total = jifen ? original : CartRoutes.count(store, entry.getValue()).getDoubleValue("TotalMoney");
            order.put("total", total);
            order.put("activitytotal", Math.round((original - total) * 100) / 100.0);
            order.put("ordernumber", (int) number);
            order.put("orderItems", orderItems);
            orders.add(order);
        }
        return orders;
    }

    /**
     * Saves the orders the app confirmed ("orders": [{usermessage, items}]) for the address
     * "addressid": from the cart, the lines leave the cart; a points exchange is paid with the
     * user's points at once. Answers the saved orders.
     */
    private static JSONArray submit(ShopStore store, Form form, boolean fromCart, boolean jifen) {
        JSONObject user = buyer(store, form);
        JSONObject address = store.find("addresses", "id", form.num("addressid"));
        if (address == null || address.getIntValue("uid") != user.getIntValue("id")) {
            throw new Refused("请选择收货地址");
        }
        List<JSONObject> made = new ArrayList<>();
        List<Integer> oiids = new ArrayList<>();
        for (Object sent : JSON.parseArray(form.str("orders"))) {
            JSONArray items = ((JSONObject) sent).getJSONArray("items");
            for (int i = 0; i < items.size(); i++) {
                if (fromCart != items.getJSONObject(i).getIntValue("oiid") > 0) {
                    throw new Refused(fromCart ? "购物车里没有该商品" : "请从购物车结算");
                }
                oiids.add(items.getJSONObject(i).getIntValue("oiid"));
            }
            JSONObject invoice = ((JSONObject) sent).getJSONObject("invoice");
            if (invoice != null) {
                InvoiceRoutes.check(store, user.getIntValue("id"), invoice);
            }
            for (JSONObject order : build(store, user, items, jifen)) {
                order.put("usermessage", ((JSONObject) sent).getString("usermessage"));
                order.put("invoice", invoice);
                made.add(order);
            }
        }
        int points = 0;
        for (JSONObject order : made) {
            points += order.getIntValue("total");
        }
        if (jifen && points > user.getIntValue("integral")) {
            throw new Refused("积分不足");
        }

        JSONArray saved = new JSONArray();
        int itemId = nextItemId(store);
        for (JSONObject order : made) {
            int id = ShopRoutes.nextId(store.section("orders"));
            order.put("id", id);
            order.put("ordercode", "DS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
            order.put("status", jifen ? "waitDelivery" : "waitPay");
            if (jifen) {
                order.put("paytype", "jifen");
            }
            order.put("createdate", now());
            order.put("receiver", address.getString("name"));
            order.put("mobile", address.getString("phone"));
            order.put("address", address.getString("region") + " " + address.getString("address"));
            order.put("businessbuytype", form.num("bussinesstype"));
            order.put("bargainType", -1);
            order.put("invoicetype", 0);
            if (order.get("invoice") != null) {
                InvoiceRoutes.attach(store, order, order.getJSONObject("invoice"));
            }
            for (JSONObject item : ShopRoutes.list(order, "orderItems")) {
                item.put("id", itemId++);
                item.put("oid", id);
                item.put("status", "Buying");
                item.remove("product");
                for (JSONObject exchange : ShopRoutes.list(item, "exchangeItemList")) {
                    exchange.remove("product");
                    exchange.remove("id");
                }
            }
            store.section("orders").add(order);
            saved.add(orderFor(store, order));
        }
        if (fromCart) {
            for (int oiid : oiids) {
                store.section("cartItems").remove(store.find("cartItems", "id", oiid));
            }
        }
        user.put("integral", user.getIntValue("integral") - (jifen ? points : 0));
        return saved;
    }

    /** An order as the app's UserOrderInfoBean: with its store and each item's product as the user sees it. */
    static JSONObject orderFor(ShopStore store, JSONObject record) {
        JSONObject order = withStore(store, (JSONObject) JSON.parse(record.toJSONString()));
        for (JSONObject item : ShopRoutes.list(order, "orderItems")) {
            item.put("product", ShopRoutes.productFor(store, order.getIntValue("uid"), store.find("products", "id", item.getIntValue("pid"))));
            for (JSONObject exchange : ShopRoutes.list(item, "exchangeItemList")) {
                exchange.put("exchangestate", 1);
                exchange.put("product", ShopRoutes.productFor(store, order.getIntValue("uid"), store.find("products", "id", exchange.getIntValue("pid"))));
            }
        }
        return order;
    }

    private static JSONObject withStore(ShopStore store, JSONObject order) {
        JSONObject admin = (JSONObject) store.admin(order.getIntValue("companyid")).clone();
        admin.put("logisticsData", ProductRoutes.logistics(store, admin.getIntValue("id")));
        order.put("tbAdmin", admin);
        return order;
    }

    /** An id after those of all order items. */
    private static int nextItemId(ShopStore store) {
        int max = 0;
        for (int i = 0; i < store.section("orders").size(); i++) {
            for (JSONObject item : ShopRoutes.list(store.section("orders").getJSONObject(i), "orderItems")) {
                max = Math.max(max, item.getIntValue("id"));
            }
        }
        return max + 1;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
