// Stand-in for the app's shop server: refunds of order items (the request, its state, the return's express, cancelling, the user's refunds) and the store's side (accept, refuse, receive).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A refund ("refunds") is kept as the app's RefundBean without what the server adds when it
 * answers (the order item, the exchange items' refunds): id, uid, oid, oiid, mainid (0, or the
 * refund an exchange item's refund goes with), exindex (that exchange item's place in the order
 * item's exchangeItemList), type (0 return the goods and refund, 1 refund only), status
 * (waitHandle, waitReturnGoods, waitRefund, refuse, cancel), cause, remark, number,
 * refundamount, refunddate, receiver, mobile, address (where the goods go back),
 * expresscompany, expresscode. The order item's status follows: waitRefund while a refund is
 * open, RefundRefuse, Buying again after a cancel.
 * The store handles refunds in its own system; here a test's call of accept, refuse or receive
 * plays that part.
 */
public class RefundRoutes {

    static void register(ShopServer server) {
        ShopStore store = server.store();

        // 申请退款：订单可退款、订单项未在退款中，数量和金额不超过所买的；所带换购品一起退
        server.route("app/appSubmitRefund", OrderRoutes.refusable(form -> {
            JSONObject order = orderOf(store, form.num("oiid"));
            JSONObject item = order == null ? null : item(order, form.num("oiid"));
            if (item == null || order.getIntValue("uid") != form.num("uid")) {
                throw new OrderRoutes.Refused("订单项不存在");
            }
            if (!OrderRoutes.refundable(order)) {
                throw new OrderRoutes.Refused("该订单已超过可退款的时限");
            }
            if (!"Buying".equals(item.getString("status")) && !"RefundRefuse".equals(item.getString("status"))) {
                throw new OrderRoutes.Refused("该商品已申请退款");
            }
            String cause = form.str("cause");
            if (cause == null || cause.isEmpty()) {
                throw new OrderRoutes.Refused("请选择退款原因");
            }
            int number = form.num("number");
            if (number <= 0 || number > item.getFloatValue("number")) {
                throw new OrderRoutes.Refused("退款数量不对");
            }
            float amount = Float.parseFloat(form.str("refundamount"));
            if (amount <= 0 || amount > Math.round(item.getFloatValue("promoteprice") * number * 100) / 100f) {
                throw new OrderRoutes.Refused("退款金额不能超过" + Math.round(item.getFloatValue("promoteprice") * number * 100) / 100f + "元");
            }
            JSONObject refund = newRefund(store, order, item, 0, form.num("type"));
            refund.put("cause", cause);
            refund.put("remark", form.str("remark"));
            refund.put("number", number);
            refund.put("refundamount", amount);
            JSONArray exchanges = item.getJSONArray("exchangeItemList");
            for (int i = 0; exchanges != null && i < exchanges.size(); i++) {
                JSONObject exRefund = newRefund(store, order, item, refund.getIntValue("id"), form.num("type"));
                exRefund.put("exindex", i);
                exRefund.put("cause", cause);
                exRefund.put("number", (int) exchanges.getJSONObject(i).getFloatValue("number"));
                exRefund.put("refundamount", exchanges.getJSONObject(i).getFloatValue("promoteprice") * exchanges.getJSONObject(i).getFloatValue("number"));
            }
            item.put("status", "waitRefund");
            return Reply.ok(refundFor(store, refund));
        }));

        // 订单项最近的退款申请
        server.route("app/appOrderitemRefund", form -> {
            JSONObject latest = null;
            for (JSONObject refund : store.findAll("refunds", "oiid", form.num("oiid"))) {
                if (refund.getIntValue("mainid") == 0) {
                    latest = refund;
                }
            }
            return latest == null ? Reply.fail("该商品没有退款申请") : Reply.ok(refundFor(store, latest));
        });

        // 退货物流：商家同意退货后填写
        server.route("app/appRefundExpress", form -> {
            JSONObject refund = store.find("refunds", "id", form.num("id"));
            if (refund == null || !"waitReturnGoods".equals(refund.getString("status"))) {
                return Reply.fail("商家还没有同意退货");
            }
            if (form.str("expresscompany") == null || form.str("expresscompany").isEmpty()
                    || form.str("expresscode") == null || form.str("expresscode").isEmpty()) {
                return Reply.fail("请填写物流公司和单号");
            }
            refund.put("expresscompany", form.str("expresscompany"));
            refund.put("expresscode", form.str("expresscode"));
            return Reply.ok(null);
        });

        // 撤销申请：商家退款之前都可撤销，订单项回到已购买
        server.route("app/appRefundCancel", form -> {
            JSONObject refund = store.find("refunds", "id", form.num("id"));
            if (refund == null || !"waitHandle".equals(refund.getString("status")) && !"waitReturnGoods".equals(refund.getString("status"))) {
                return Reply.fail("该退款申请不能撤销");
            }
            for (String exid : form.str("exids") == null ? new String[0] : form.str("exids").split(",")) {
                JSONObject exRefund = exid.isEmpty() ? null : store.find("refunds", "id", Integer.parseInt(exid));
                if (exRefund != null && exRefund.getIntValue("mainid") == refund.getIntValue("id")) {
                    exRefund.put("status", "cancel");
                }
            }
            refund.put("status", "cancel");
            item(orderOf(store, refund.getIntValue("oiid")), refund.getIntValue("oiid")).put("status", "Buying");
            return Reply.ok(null);
        });

        // 用户的退款申请，最新的在前
        server.route("app/appMyRefund", form -> {
            JSONArray refunds = new JSONArray();
            for (JSONObject refund : store.findAll("refunds", "uid", form.num("uid"))) {
                if (refund.getIntValue("mainid") == 0) {
                    refunds.add(0, refundFor(store, refund));
                }
            }
            return Reply.ok(refunds);
        });
    }

    /** The store agrees: a return waits for the goods (sent to the store's address), a refund only waits for the money. */
    public static void accept(ShopStore store, int id) {
        synchronized (store) {
            JSONObject refund = open(store, id, "waitHandle");
            if (refund.getIntValue("type") == 0) {
                JSONObject admin = store.admin(store.find("orders", "id", refund.getIntValue("oid")).getIntValue("companyid"));
                refund.put("receiver", admin.getString("fullname"));
                refund.put("mobile", admin.getString("phone"));
                refund.put("address", admin.getString("region") + " " + admin.getString("address"));
                move(store, refund, "waitReturnGoods", "waitRefund");
            } else {
                move(store, refund, "waitRefund", "waitRefund");
            }
        }
    }

    /** The store turns the request down; the item can be asked for again. */
    public static void refuse(ShopStore store, int id) {
        synchronized (store) {
            move(store, open(store, id, "waitHandle"), "refuse", "RefundRefuse");
        }
    }

    /** The store has the returned goods (sent with their express) and owes the money. */
    public static void receive(ShopStore store, int id) {
        synchronized (store) {
            JSONObject refund = open(store, id, "waitReturnGoods");
            if (refund.getString("expresscode") == null) {
                throw new IllegalStateException("the goods were not sent back");
            }
            move(store, refund, "waitRefund", "waitRefund");
        }
    }

    private static JSONObject open(ShopStore store, int id, String status) {
        JSONObject refund = store.find("refunds", "id", id);
        if (refund == null || !status.equals(refund.getString("status"))) {
            throw new IllegalStateException("refund " + id + " is not " + status);
        }
        return refund;
    }

    /** The refund and those of its exchange items go to status, its order item to itemStatus. */
    private static void move(ShopStore store, JSONObject refund, String status, String itemStatus) {
        refund.put("status", status);
        for (JSONObject exRefund : store.findAll("refunds", "mainid", refund.getIntValue("id"))) {
            exRefund.put("status", status);
        }
        item(orderOf(store, refund.getIntValue("oiid")), refund.getIntValue("oiid")).put("status", itemStatus);
    }

    private static JSONObject newRefund(ShopStore store, JSONObject order, JSONObject item, int mainid, int type) {
        JSONObject refund = new JSONObject(true);
        refund.put("id", ShopRoutes.nextId(store.section("refunds")));
        refund.put("uid", order.getIntValue("uid"));
        refund.put("oid", order.getIntValue("id"));
        refund.put("oiid", item.getIntValue("id"));
        refund.put("mainid", mainid);
        refund.put("type", type);
        refund.put("status", "waitHandle");
        refund.put("refunddate", OrderRoutes.now());
        store.section("refunds").add(refund);
        return refund;
    }

    /** A refund as the app's RefundBean: with its order item (or exchange item) and the refunds of the exchange items. */
    private static JSONObject refundFor(ShopStore store, JSONObject record) {
        JSONObject refund = (JSONObject) JSON.parse(record.toJSONString());
        JSONObject order = OrderRoutes.orderFor(store, orderOf(store, record.getIntValue("oiid")));
        JSONObject item = item(order, record.getIntValue("oiid"));
        // 列表里显示商品的商家
        item.getJSONObject("product").put("tbAdmin", order.getJSONObject("tbAdmin"));
        if (record.getIntValue("mainid") == 0) {
            refund.put("orderitem", item);
            JSONArray exRefunds = new JSONArray();
            for (JSONObject exRefund : store.findAll("refunds", "mainid", record.getIntValue("id"))) {
                exRefunds.add(refundFor(store, exRefund));
            }
            refund.put("exRefundList", exRefunds);
        } else {
            refund.put("orderitem", item.getJSONArray("exchangeItemList").getJSONObject(record.getIntValue("exindex")));
        }
        return refund;
    }

    /** The order that holds the order item. */
    private static JSONObject orderOf(ShopStore store, int oiid) {
        for (int i = 0; i < store.section("orders").size(); i++) {
            JSONObject order = store.section("orders").getJSONObject(i);
            if (item(order, oiid) != null) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject item(JSONObject order, int oiid) {
        for (JSONObject item : ShopRoutes.list(order, "orderItems")) {
            if (item.getIntValue("id") == oiid) {
                return item;
            }
        }
        return null;
    }
}
