// Stand-in for the app's shop server: the cart by store, its totals under the promotions' rules, counts and deleting.
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cart line goes out as the app's OrderItemBean: the product as the user sees it, its price
 * (promoteprice) the price paid now (the special price in a discount), and the exchange items
 * taken with it. Totals: the order items' sum, less each full-reduction rule the chosen lines
 * reach ("amount": full yuan take off reduce; "number": number pieces pay rate of their sum).
 */
class CartRoutes {

    static void register(ShopServer server) {
        ShopStore store = server.store();

        // 购物车按商品所属商家分组：商家（TbAdminBean）带其购物车行 orderItemList
        server.route("app/appCartShow", form -> {
            Map<Integer, JSONObject> stores = new LinkedHashMap<>();
            for (JSONObject line : ShopRoutes.cartLines(store, form.num("uid"))) {
                int companyId = store.find("products", "id", line.getIntValue("pid")).getIntValue("companyid");
                JSONObject group = stores.get(companyId);
                if (group == null) {
                    group = (JSONObject) store.admin(companyId).clone();
                    group.put("orderItemList", new JSONArray());
                    stores.put(companyId, group);
                }
                group.getJSONArray("orderItemList").add(orderItem(store, line));
            }
            return Reply.ok(new JSONArray(new ArrayList<>(stores.values())));
        });

        // 选中的购物车行 oiids 的订单项总额和满减后的应付金额（ShopcartCount）
        server.route("app/countShopcart", form -> Reply.ok(count(store, lines(store, form))));

        // 购物车行 oiid 的数量改为 number，不能超过用户区域的库存；0 为移出购物车
        server.route("app/appUpOrderitemCartNum", form -> {
            JSONObject line = store.find("cartItems", "id", form.num("oiid"));
            JSONObject user = store.user(form.num("uid"));
            if (line == null || user == null || line.getIntValue("uid") != user.getIntValue("id")) {
                return Reply.fail("购物车里没有该商品");
            }
            float number = Float.parseFloat(form.str("number"));
            if (number < 0 || number > ShopRoutes.regionStock(store.find("products", "id", line.getIntValue("pid")), user)) {
                return Reply.fail("库存不足");
            }
            if (number == 0) {
                store.section("cartItems").remove(line);
            } else {
                line.put("number", number);
            }
            return Reply.ok(ShopRoutes.cartData(store, line, number));
        });

        // 删除用户购物车里的行 oiids（连同其换购品）；返回购物车剩下的行数
        server.route("app/appDelCart", form -> {
            store.section("cartItems").removeAll(lines(store, form));
            return Reply.ok(ShopRoutes.cartLines(store, form.num("uid")).size());
        });
    }

    /** The lines "oiids" (comma-separated ids) that are in the cart of user "uid"; others are left out. */
    private static List<JSONObject> lines(ShopStore store, Form form) {
        List<JSONObject> lines = new ArrayList<>();
        for (String oiid : form.str("oiids").split(",")) {
            JSONObject line = oiid.isEmpty() ? null : store.find("cartItems", "id", Integer.parseInt(oiid));
            if (line != null && line.getIntValue("uid") == form.num("uid")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** A cart line as the app's OrderItemBean. */
    static JSONObject orderItem(ShopStore store, JSONObject line) {
        int uid = line.getIntValue("uid");
        JSONObject product = ShopRoutes.productFor(store, uid, store.find("products", "id", line.getIntValue("pid")));
        List<JSONObject> offered = ProductRoutes.exchangeItems(store, product.getIntValue("companyid"), product.getIntValue("id"));
        product.put("hasExchange", !offered.isEmpty());
        JSONObject item = item(product, line.getFloatValue("number"), product.getFloatValue("discountPrice"));
        item.put("id", line.getIntValue("id"));
        JSONArray exchanges = new JSONArray();
        for (JSONObject taken : ShopRoutes.list(line, "exchangeItems")) {
            for (JSONObject offer : offered) {
                if (offer.getIntValue("pid") == taken.getIntValue("pid")) {
                    JSONObject exchange = item(ProductRoutes.exchangeProduct(store, uid, offer), taken.getFloatValue("number"),
                            offer.getFloatValue("exchangeprice"));
                    exchange.put("originalprice", store.find("products", "id", offer.getIntValue("pid")).getFloatValue("promoteprice"));
                    exchanges.add(exchange);
                }
            }
        }
        item.put("exchangeItemList", exchanges);
        return item;
    }

    private static JSONObject item(JSONObject product, float number, float price) {
        JSONObject item = new JSONObject();
        item.put("pid", product.getIntValue("id"));
        item.put("productname", product.getString("name"));
        item.put("product", product);
        item.put("number", number);
        item.put("originalprice", product.getFloatValue("promoteprice"));
        item.put("promoteprice", price);
        item.put("packnorms", product.getString("packnorms"));
        return item;
    }

    /**
     * The totals of cart lines as the app's ShopcartCount: totalOrderitemPrice, the order items at
     * their prices (exchange items included); TotalMoney, that less the full-reduction rules reached.
     */
    static JSONObject count(ShopStore store, List<JSONObject> lines) {
        double total = 0;
        Map<Integer, double[]> byPid = new LinkedHashMap<>();   // pid -> {amount, number}
        for (JSONObject line : lines) {
            JSONObject item = orderItem(store, line);
            double amount = item.getDoubleValue("promoteprice") * item.getDoubleValue("number");
            byPid.put(item.getIntValue("pid"), new double[]{amount, item.getDoubleValue("number")});
            total += amount;
            for (JSONObject exchange : ShopRoutes.list(item, "exchangeItemList")) {
                total += exchange.getDoubleValue("promoteprice") * exchange.getDoubleValue("number");
            }
        }
        double reduced = 0;
        JSONArray activities = store.section("activities");
        for (int i = 0; i < activities.size(); i++) {
            for (JSONObject full : ShopRoutes.list(activities.getJSONObject(i), "fulls")) {
                double amount = 0;
                double number = 0;
                for (Object pid : full.getJSONArray("pids")) {
                    double[] bought = byPid.getOrDefault(((Number) pid).intValue(), new double[2]);
                    amount += bought[0];
                    number += bought[1];
                }
                if ("amount".equals(full.getString("aftype")) && amount >= full.getDoubleValue("full")) {
                    reduced += full.getDoubleValue("reduce");
                } else if ("number".equals(full.getString("aftype")) && number >= full.getDoubleValue("number")) {
                    reduced += amount * (1 - full.getDoubleValue("rate"));
                }
            }
        }
        JSONObject count = new JSONObject();
        count.put("totalOrderitemPrice", cents(total));
        count.put("TotalMoney", cents(total - cents(reduced)));
        return count;
    }

    private static double cents(double money) {
        return Math.round(money * 100) / 100.0;
    }
}
