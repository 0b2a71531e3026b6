// Stand-in for the app's shop server: paying orders (the Yeepay aggregate pay, Alipay and WeChat gateways, which answer unpaid; paying on account; the pay result).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A payment ("payments"): paycode, the orders it pays (oids), money, paytype (alipay, wx, bill)
 * and state. A gateway payment starts PROCESSING and stays so: no one pays here, unless a test
 * calls gatewayPaid. Paying on account is the server's own: the orders count as paid at once.
 * Paid orders wait for delivery.
 */
public class PayRoutes {

    static void register(ShopServer server) {
        ShopStore store = server.store();

        // 易宝聚合支付下单：返回易宝的格式 {"code","message","prePayTn"}，不是 {"state",...}
        server.route("yee/aggPay", form -> {
            try {
                JSONObject payment = pending(store, form, "alipay");
                return Reply.raw(yee("00000", "下单成功", "YEE" + payment.getString("paycode")));
            } catch (OrderRoutes.Refused refused) {
                return Reply.raw(yee("10001", refused.getMessage(), null));
            }
        });

        // 易宝支付查询：返回 SUCCESS、PROCESSING，没有这笔支付时为 FAIL
        server.route("yee/payQuery", form -> {
            JSONObject payment = store.find("payments", "paycode", form.str("paycode"));
            return Reply.raw(payment == null ? "FAIL" : payment.getString("state"));
        });

        // 支付宝：服务器签好名的订单信息
        server.route("app/appGetAlipayKey", OrderRoutes.refusable(form -> {
            JSONObject payment = pending(store, form, "alipay");
            // The sign is a fixed text in this stub, whereas Alipay's app pay needs the order
            // string signed with the merchant's key, which Alipay checks.
            return Reply.ok("out_trade_no=" + payment.getString("paycode") + "&total_amount=" + payment.getString("money") + "&sign=stand-in");
        }));

        // 微信统一下单：调起微信支付的参数
        server.route("app/appWXUnifiedOrder", OrderRoutes.refusable(form -> {
            JSONObject payment = pending(store, form, "wx");
            JSONObject req = new JSONObject();
            req.put("appid", "wx0000000000000000");
            req.put("partnerid", "1000000000");
            req.put("prepayid", "wx" + payment.getString("paycode"));
            req.put("noncestr", payment.getString("paycode"));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("package", "Sign=WXPay");
            // The appid, partnerid and sign are fixed in this stub, whereas WeChat's app pay needs
            // the merchant's own ids and a sign computed over these fields, so WeChat would not
            // start a payment from them.
            req.put("sign", "stand-in");
            return Reply.ok(req);
        }));

        // 账期支付：订单记为线下付款，即为已付款
        server.route("app/requestBillPay", OrderRoutes.refusable(form -> {
            for (JSONObject order : OrderRoutes.orders(store, form.str("oids"))) {
                if (order.getIntValue("uid") != form.num("uid")) {
                    throw new OrderRoutes.Refused("订单不存在");
                }
            }
            paid(store, pending(store, form, "bill"));
            return Reply.ok(null);
        }));

        server.route("app/appPayResult", form -> {
            JSONObject payment = store.find("payments", "paycode", form.str("paycode"));
            return Reply.ok(String.valueOf(payment != null && "SUCCESS".equals(payment.getString("state"))));
        });
    }

    /** The gateway has taken the payment paycode: its orders are paid. Only a test calls this. */
    public static void gatewayPaid(ShopStore store, String paycode) {
        synchronized (store) {
            paid(store, store.find("payments", "paycode", paycode));
        }
    }

    /** A new payment of the orders "oids" for "money", which must be what they cost; they must still wait for payment. */
    private static JSONObject pending(ShopStore store, Form form, String paytype) {
        List<JSONObject> orders = OrderRoutes.orders(store, form.str("oids"));
        double total = 0;
        JSONArray oids = new JSONArray();
        for (JSONObject order : orders) {
            if (!"waitPay".equals(order.getString("status"))) {
                throw new OrderRoutes.Refused("订单已取消或已支付");
            }
            total += order.getDoubleValue("total");
            oids.add(order.getIntValue("id"));
        }
        if (Math.abs(total - Double.parseDouble(form.str("money"))) > 0.005) {
            throw new OrderRoutes.Refused("支付金额与订单金额不符");
        }
        JSONObject payment = new JSONObject(true);
        payment.put("paycode", form.str("paycode"));
        payment.put("oids", oids);
        payment.put("money", form.str("money"));
        payment.put("paytype", paytype);
        payment.put("state", "PROCESSING");
        store.section("payments").add(payment);
        return payment;
    }

    private static void paid(ShopStore store, JSONObject payment) {
        payment.put("state", "SUCCESS");
        for (Object oid : payment.getJSONArray("oids")) {
            JSONObject order = store.find("orders", "id", oid);
            order.put("status", "waitDelivery");
            order.put("paytype", payment.getString("paytype"));
            order.put("paycode", payment.getString("paycode"));
        }
    }

    /** Yeepay's answer to an order: code 00000 with the prepay number, else the reason. */
    private static String yee(String code, String message, String prePayTn) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("message", message);
        answer.put("prePayTn", prePayTn);
        return answer.toJSONString();
    }
}
