// Stand-in for the app's shop server: the shop's paths (categories, products by page, points products, promotions, the cart).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Products go out as the app's ProductInfoBean: the stored record plus the asking user's cart
 * number, the price to pay and, for a product in a running promotion, the promotion's type, price
 * and rule.
 */
class ShopRoutes {

    static final int PAGE_SIZE = 10;

    static void register(ShopServer server) {
        ShopStore store = server.store();

        server.route("app/getAllCategory", form -> {
            JSONArray firsts = new JSONArray();
            for (JSONObject category : store.findAll("categories", "parentid", 0)) {
                if (category.getIntValue("companyid") == form.num("companyid")) {
                    JSONObject first = (JSONObject) category.clone();
                    first.put("secondCategorys", store.findAll("categories", "parentid", category.getIntValue("id")));
                    firsts.add(first);
                }
            }
            return Reply.ok(firsts);
        });

        server.route("app/appAllProduct", form ->
                Reply.ok(page(store, form, companyProducts(store, form.num("companyid")))));

        // 积分商品：商家积分价大于 0 的商品
        server.route("app/getJifenProducts", form -> {
            JSONArray products = new JSONArray();
            for (JSONObject product : companyProducts(store, form.num("companyid"))) {
                if (product.getIntValue("integralprice") > 0) {
                    products.add(productFor(store, form.num("uid"), product));
                }
            }
            return Reply.ok(products);
        });

        // 一级类目的商品：类目本身及其二级类目下的商品
        server.route("app/appFirstCategoryProduct", form ->
                Reply.ok(page(store, form, categoryProducts(store, form.num("companyid"), form.num("cid"), true))));

        // 一个类目的商品，level 1 时含其二级类目下的商品；商家为用户所属商家
        server.route("app/appCategoryProList", form -> {
            JSONObject user = store.user(form.num("uid"));
            return user == null ? Reply.fail("用户不存在") : Reply.ok(page(store, form,
                    categoryProducts(store, user.getIntValue("companyid"), form.num("cid"), form.num("level") == 1)));
        });

        server.route("app/getAllActionData", form -> {
            JSONArray activities = new JSONArray();
            for (JSONObject activity : store.findAll("activities", "companyid", form.num("companyid"))) {
                activities.add(activityFor(store, form.num("uid"), activity));
            }
            return Reply.ok(activities);
        });

        server.route("app/getActionDataById", form -> {
            JSONObject activity = store.find("activities", "id", form.num("activityid"));
            return activity == null || activity.getIntValue("companyid") != form.num("companyid")
                    ? Reply.fail("活动已结束") : Reply.ok(activityFor(store, form.num("uid"), activity));
        });

        server.route("app/appCartsNumber", form -> Reply.ok(cartLines(store, form.num("uid")).size()));

        // 加入购物车：数量累加到已有的购物车行，不能超过用户区域的库存
        server.route("app/addUserCart", form -> {
            JSONObject product = store.find("products", "id", form.num("pid"));
            JSONObject user = store.user(form.num("uid"));
            if (product == null || user == null || product.getIntValue("state") == 0) {
                return Reply.fail("商品已下架");
            }
            JSONObject line = cartLine(store, user.getIntValue("id"), product.getIntValue("id"), form.num("bussinesstype"));
            float number = (line == null ? 0 : line.getFloatValue("number")) + Float.parseFloat(form.str("number"));
            if (number > regionStock(product, user)) {
                return Reply.fail("库存不足");
            }
            if (line == null) {
                line = newCartLine(store, user.getIntValue("id"), product.getIntValue("id"), form.num("bussinesstype"));
            }
            line.put("number", number);
            return Reply.ok(cartData(store, line, number));
        });

        // 改购物车数量为 number，0 为移出购物车；返回新的数量
        server.route("app/appUpProductCartNum", form -> {
            JSONObject product = store.find("products", "id", form.num("pid"));
            JSONObject user = store.user(form.num("uid"));
            float number = Float.parseFloat(form.str("number"));
            if (product == null || user == null || number < 0 || number > regionStock(product, user)) {
                return Reply.fail("库存不足");
            }
            JSONObject line = cartLine(store, user.getIntValue("id"), product.getIntValue("id"), form.num("bussinesstype"));
            if (number == 0) {
                store.section("cartItems").remove(line);
            } else if (line == null) {
                return Reply.fail("购物车里没有该商品");
            } else {
                line.put("number", number);
            }
            return Reply.ok(number);
        });
    }

    static List<JSONObject> companyProducts(ShopStore store, int companyId) {
        return store.findAll("products", "companyid", companyId);
    }

    static List<JSONObject> categoryProducts(ShopStore store, int companyId, int cid, boolean withSeconds) {
        List<Integer> cids = new ArrayList<>();
        cids.add(cid);
        for (JSONObject second : withSeconds ? store.findAll("categories", "parentid", cid) : new ArrayList<JSONObject>()) {
            cids.add(second.getIntValue("id"));
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : companyProducts(store, companyId)) {
            if (cids.contains(product.getIntValue("cid"))) {
                found.add(product);
            }
        }
        return found;
    }

    /** The products of company "companyid" in category "secondcid", else "firstcid" (with its seconds), else all; 0 is none. */
    static List<JSONObject> categoryProducts(ShopStore store, Form form) {
        int companyId = form.num("companyid");
        return form.num("secondcid") != 0 ? categoryProducts(store, companyId, form.num("secondcid"), false)
                : form.num("firstcid") != 0 ? categoryProducts(store, companyId, form.num("firstcid"), true)
                : companyProducts(store, companyId);
    }

    /** Page "page" (from 1) of the products, as the asking user "uid" sees them. */
    static JSONArray page(ShopStore store, Form form, List<JSONObject> products) {
        JSONArray page = new JSONArray();
        int from = (form.num("page") - 1) * PAGE_SIZE;
        for (int i = Math.max(from, 0); i < products.size() && i < from + PAGE_SIZE; i++) {
            page.add(productFor(store, form.num("uid"), products.get(i)));
        }
        return page;
    }

    /** The product as a user sees it: cart number and promotion filled in. */
    static JSONObject productFor(ShopStore store, int uid, JSONObject product) {
        JSONObject seen = (JSONObject) product.clone();
        JSONObject line = cartLine(store, uid, product.getIntValue("id"));
        seen.put("cartNumber", line == null ? 0 : line.getFloatValue("number"));
        // discountPrice is the price the user pays now: the special price in a promotion, else the sale price
        seen.put("discountPrice", product.getFloatValue("promoteprice"));
        for (JSONObject activity : store.findAll("activities", "companyid", product.getIntValue("companyid"))) {
            for (JSONObject discount : list(activity, "discounts")) {
                for (JSONObject item : list(discount, "products")) {
                    if (item.getIntValue("pid") == product.getIntValue("id")) {
                        seen.put("activityid", activity.getIntValue("id"));
                        seen.put("activitytype", "discount");
                        seen.put("activityTitleDes", discount.getString("activitycontent"));
                        seen.put("discountPrice", item.getFloatValue("discountPrice"));
                        seen.put("discountMaxBuyNumber", item.getFloatValue("discountMaxBuyNumber"));
                        seen.put("activityDiscount", rule(discount, "products"));
                    }
                }
            }
            for (JSONObject full : list(activity, "fulls")) {
                if (full.getJSONArray("pids").contains(product.getIntValue("id"))) {
                    seen.put("activityid", activity.getIntValue("id"));
                    seen.put("activitytype", "fullreduction");
                    seen.put("activityTitleDes", full.getString("fullDesContent"));
                    seen.put("activityFullreduction", rule(full, "pids"));
                }
            }
        }
        return seen;
    }

    /** An activity as the app's ActivityData: its discounts and full-reduction rules with their products. */
    static JSONObject activityFor(ShopStore store, int uid, JSONObject activity) {
        JSONObject data = new JSONObject();
        for (String key : new String[]{"id", "activityname", "startdate", "enddate"}) {
            data.put(key, activity.get(key));
        }
        JSONArray discounts = new JSONArray();
        for (JSONObject discount : list(activity, "discounts")) {
            JSONObject out = rule(discount, "products");
            JSONArray products = new JSONArray();
            for (JSONObject item : list(discount, "products")) {
                products.add(productFor(store, uid, store.find("products", "id", item.getIntValue("pid"))));
            }
            out.put("productList", products);
            discounts.add(out);
        }
        JSONArray fulls = new JSONArray();
        for (JSONObject full : list(activity, "fulls")) {
            JSONObject out = rule(full, "pids");
            JSONArray products = new JSONArray();
            for (Object pid : full.getJSONArray("pids")) {
                products.add(productFor(store, uid, store.find("products", "id", pid)));
            }
            out.put("productList", products);
            fulls.add(out);
        }
        data.put("activityDiscountList", discounts);
        data.put("activityFullList", fulls);
        return data;
    }

    /** The user's own cart (bussinesstype 0). */
    static List<JSONObject> cartLines(ShopStore store, int uid) {
        return cartLines(store, uid, 0);
    }

    /** The user's cart of a business type: 0 the user's own, 1 the one a salesman keeps for the user as a customer. */
    static List<JSONObject> cartLines(ShopStore store, int uid, int bussinessType) {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : store.findAll("cartItems", "uid", uid)) {
            if (line.getIntValue("bussinesstype") == bussinessType) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** A cart line's new count as the app's AddCartData, with the number of lines left in the user's cart of its business type. */
    static JSONObject cartData(ShopStore store, JSONObject line, float number) {
        JSONObject data = new JSONObject();
        data.put("orderitemId", line.getIntValue("id"));
        data.put("pid", line.getIntValue("pid"));
        data.put("orderitemNumber", (int) number);
        data.put("shopcartNumber", cartLines(store, line.getIntValue("uid"), line.getIntValue("bussinesstype")).size());
        return data;
    }

    static JSONObject cartLine(ShopStore store, int uid, int pid) {
        return cartLine(store, uid, pid, 0);
    }

    static JSONObject cartLine(ShopStore store, int uid, int pid, int bussinessType) {
        for (JSONObject line : cartLines(store, uid, bussinessType)) {
            if (line.getIntValue("pid") == pid) {
                return line;
            }
        }
        return null;
    }

    /** A new (still empty) line of the user's cart for the product. */
    static JSONObject newCartLine(ShopStore store, int uid, int pid, int bussinesstype) {
        JSONObject line = new JSONObject();
        line.put("id", nextId(store.section("cartItems")));
        line.put("uid", uid);
        line.put("pid", pid);
        line.put("bussinesstype", bussinesstype);
        store.section("cartItems").add(line);
        return line;
    }

    /** Stock of the warehouse the user takes from (UserBean.useStockRegion), else the total. */
    static float regionStock(JSONObject product, JSONObject user) {
        String key = user.getString("useStockRegion") + "Stock";
        return product.containsKey(key) ? product.getFloatValue(key) : product.getFloatValue("stock");
    }

    static int nextId(JSONArray records) {
        int max = 0;
        for (int i = 0; i < records.size(); i++) {
            max = Math.max(max, records.getJSONObject(i).getIntValue("id"));
        }
        return max + 1;
    }

    private static JSONObject rule(JSONObject rule, String without) {
        JSONObject copy = (JSONObject) rule.clone();
        copy.remove(without);
        return copy;
    }

    static List<JSONObject> list(JSONObject record, String key) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = record.getJSONArray(key);
        for (int i = 0; array != null && i < array.size(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }
}
