// Stand-in for the app's shop server: a product's detail, recommendations, favourites and exchange items.
package com.syderen.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Exchange items ("exchanges"): buying one of an offer's main products lets the user add its
 * items at the exchange price, at most exchangeMaxNum each (0: no limit). A cart line keeps the
 * items taken with it as "exchangeItems" [{pid, number}].
 */
class ProductRoutes {

    static void register(ShopServer server) {
        ShopStore store = server.store();

        // 商品详情：用户看到的商品，加所属商家（含物流规则）、特价的结束时间和是否已收藏；记下用户看过
        server.route("app/getProductDetailData", form -> {
            JSONObject product = store.find("products", "id", form.num("pid"));
            if (product == null) {
                return Reply.fail("商品不存在");
            }
            JSONObject detail = ShopRoutes.productFor(store, form.num("uid"), product);
            JSONObject discount = detail.getJSONObject("activityDiscount");
            if (discount != null) {
                JSONObject activity = store.find("activities", "id", detail.getIntValue("activityid"));
                discount.put("enddate", activity.getString("enddate") + " 23:59:59");
            }
            JSONObject admin = (JSONObject) store.admin(product.getIntValue("companyid")).clone();
            admin.put("logisticsData", logistics(store, admin.getIntValue("id")));
            detail.put("tbAdmin", admin);
            detail.put("favoriteState", favorite(store, form.num("uid"), product.getIntValue("id")) == null ? 0 : 1);
            FavoriteRoutes.browse(store, form.num("uid"), product.getIntValue("id"));
            return Reply.ok(detail);
        });

        // 同类推荐：用户所属商家在类目 cid 下的商品
        server.route("app/getProductSameRecom", form -> {
            JSONObject user = store.user(form.num("uid"));
            if (user == null) {
                return Reply.fail("用户不存在");
            }
            JSONArray products = new JSONArray();
            for (JSONObject product : ShopRoutes.categoryProducts(store, user.getIntValue("companyid"), form.num("cid"), false)) {
                products.add(ShopRoutes.productFor(store, user.getIntValue("id"), product));
            }
            return Reply.ok(products);
        });

        // 收藏：未收藏时记下收藏时间和当时的价格，已收藏时取消；返回新的状态（1 已收藏）
        server.route("app/appCollect", form -> {
            JSONObject product = store.find("products", "id", form.num("pid"));
            JSONObject user = store.user(form.num("uid"));
            if (product == null || user == null || user.getBooleanValue("tourist")) {
                return Reply.fail("请先登录");
            }
            JSONObject favorite = favorite(store, user.getIntValue("id"), product.getIntValue("id"));
            if (favorite != null) {
                store.section("favorites").remove(favorite);
                return Reply.ok(0);
            }
            favorite = new JSONObject();
            favorite.put("id", ShopRoutes.nextId(store.section("favorites")));
            favorite.put("pid", product.getIntValue("id"));
            favorite.put("uid", user.getIntValue("id"));
            favorite.put("productname", product.getString("name"));
            favorite.put("collectiondate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            favorite.put("collectionprice", ShopRoutes.productFor(store, user.getIntValue("id"), product).getFloatValue("discountPrice"));
            store.section("favorites").add(favorite);
            return Reply.ok(1);
        });

        // 商品的换购商品，价格（promoteprice）为换购价
        server.route("app/getExchangeProductsData", form -> {
            JSONArray products = new JSONArray();
            for (JSONObject item : exchangeItems(store, form.num("companyid"), form.num("pid"))) {
                products.add(exchangeProduct(store, form.num("uid"), item));
            }
            return Reply.ok(products);
        });

        // 购物车行 oiid 可换购的商品（OrderItemBean）：已换购的选中并带其数量，其余数量为 1
        server.route("app/getShopcartProductExchangeList", form -> {
            JSONObject line = store.find("cartItems", "id", form.num("oiid"));
            if (line == null) {
                return Reply.fail("购物车里没有该商品");
            }
            JSONObject main = store.find("products", "id", line.getIntValue("pid"));
            JSONArray orderItems = new JSONArray();
            for (JSONObject item : exchangeItems(store, main.getIntValue("companyid"), main.getIntValue("id"))) {
                JSONObject product = store.find("products", "id", item.getIntValue("pid"));
                JSONObject taken = taken(line, item.getIntValue("pid"));
                JSONObject orderItem = new JSONObject();
                orderItem.put("product", exchangeProduct(store, line.getIntValue("uid"), item));
                orderItem.put("number", taken == null ? 1 : taken.getFloatValue("number"));
                orderItem.put("chosed", taken != null);
                orderItem.put("exchangeMaxNum", item.getIntValue("exchangeMaxNum"));
                orderItem.put("originalprice", product.getFloatValue("promoteprice"));
                orderItem.put("promoteprice", item.getFloatValue("exchangeprice"));
                orderItem.put("packnorms", product.getString("packnorms"));
                orderItems.add(orderItem);
            }
            return Reply.ok(orderItems);
        });

        // 换购品交给购物车行 oiid：列表中选中（chosed）的按其数量换购，其余移出；
        // 每项须是该商品的换购品，数量在 1 到限购数之间且不超过用户区域的库存，否则整单不改
        server.route("app/addExchangeProductToShopcart", form -> {
            JSONObject line = store.find("cartItems", "id", form.num("oiid"));
            if (line == null) {
                return Reply.fail("购物车里没有该商品");
            }
            JSONObject user = store.user(line.getIntValue("uid"));
            JSONObject main = store.find("products", "id", line.getIntValue("pid"));
            List<JSONObject> offered = exchangeItems(store, main.getIntValue("companyid"), main.getIntValue("id"));
            JSONArray taken = new JSONArray();
            for (Object sent : JSON.parseArray(form.str("exchangeItems"))) {
                JSONObject sentItem = (JSONObject) sent;
                if (!sentItem.getBooleanValue("chosed")) {
                    continue;
                }
                int pid = sentItem.getJSONObject("product").getIntValue("id");
                float number = sentItem.getFloatValue("number");
                JSONObject item = offered.stream().filter(o -> o.getIntValue("pid") == pid).findFirst().orElse(null);
                JSONObject product = store.find("products", "id", pid);
                if (item == null || product == null) {
                    return Reply.fail("该商品不能换购");
                }
                int max = item.getIntValue("exchangeMaxNum");
                if (number < 1 || max > 0 && number > max) {
                    return Reply.fail("换购商品，限购" + max + product.getString("company"));
                }
                if (number > ShopRoutes.regionStock(product, user)) {
                    return Reply.fail("地区库存不足");
                }
                JSONObject exchange = new JSONObject();
                exchange.put("pid", pid);
                exchange.put("number", number);
                taken.add(exchange);
            }
            line.put("exchangeItems", taken);
            return Reply.ok(taken.size());
        });
    }

    /**
     * The store's delivery rule, as the app's LogisticsBean: free delivery from defaultamount, from
     * intervalamount while its offer runs; actionDate: today is within the offer's dates.
     */
    static JSONObject logistics(ShopStore store, int companyId) {
        JSONObject rule = store.find("logistics", "companyid", companyId);
        if (rule == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        data.put("defaultamount", rule.getFloatValue("defaultamount"));
        data.put("remarks", rule.getString("remarks"));
        data.put("intervalamount", rule.getFloatValue("intervalamount"));
        LocalDate today = LocalDate.now();
        data.put("actionDate", !today.isBefore(LocalDate.parse(rule.getString("startdate")))
                && !today.isAfter(LocalDate.parse(rule.getString("enddate"))));
        return data;
    }

    private static JSONObject favorite(ShopStore store, int uid, int pid) {
        for (JSONObject favorite : store.findAll("favorites", "uid", uid)) {
            if (favorite.getIntValue("pid") == pid) {
                return favorite;
            }
        }
        return null;
    }

    /** The exchange items of the company's offers that have pid among their main products. */
    static List<JSONObject> exchangeItems(ShopStore store, int companyId, int pid) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject offer : store.findAll("exchanges", "companyid", companyId)) {
            if (offer.getJSONArray("mainpids").contains(pid)) {
                items.addAll(ShopRoutes.list(offer, "items"));
            }
        }
        return items;
    }

    /** An exchange item's product as the user sees it, its price (promoteprice) the exchange price. */
    static JSONObject exchangeProduct(ShopStore store, int uid, JSONObject item) {
        JSONObject product = ShopRoutes.productFor(store, uid, store.find("products", "id", item.getIntValue("pid")));
        product.put("promoteprice", item.getFloatValue("exchangeprice"));
        return product;
    }

    private static JSONObject taken(JSONObject line, int pid) {
        for (JSONObject exchange : ShopRoutes.list(line, "exchangeItems")) {
            if (exchange.getIntValue("pid") == pid) {
                return exchange;
            }
        }
        return null;
    }
}
