// Stand-in for the app's shop server: ordering for a customer (a salesman's customers, products by area and word, the cart kept for a customer).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A salesman keeps a cart for each of the customers in "salesmanCustomers": its lines are the
 * customer's cart lines of bussinesstype 1, apart from the customer's own (bussinesstype 0).
 * Counting, changing and deleting those lines go through CartRoutes by their ids.
 */
class ReplaceRoutes {

    static final int REPLACE = 1;

    static void register(ShopServer server) {
        ShopStore store = server.store();

        // 业务员（商家 companyid 下名为 fullname 的业务员）的客户
        server.route("app/getCustomerData", form -> {
            JSONObject salesman = null;
            for (JSONObject user : store.findAll("users", "fullname", form.str("fullname"))) {
                if (user.getIntValue("companyid") == form.num("companyid") && RegisterRoutes.SALESMAN.equals(user.getString("ourcompanytype"))) {
                    salesman = user;
                }
            }
            if (salesman == null) {
                return Reply.fail("业务员不存在");
            }
            JSONArray customers = new JSONArray();
            for (JSONObject link : store.findAll("salesmanCustomers", "salesmanid", salesman.getIntValue("id"))) {
                JSONObject customer = (JSONObject) store.user(link.getIntValue("customerid")).clone();
                customer.remove("password");
                customers.add(customer);
            }
            return Reply.ok(customers);
        });

        // 商家商品的产地，各一次
        server.route("app/getAllProductArea", form -> {
            List<String> areas = new ArrayList<>();
            for (JSONObject product : ShopRoutes.companyProducts(store, form.num("companyid"))) {
                if (!areas.contains(product.getString("productionarea"))) {
                    areas.add(product.getString("productionarea"));
                }
            }
            return Reply.ok(areas);
        });

        // 按类目（0 为不限）、产地与名称里的关键字（空为不限）查商品，按页，为客户 uid 所见
        server.route("app/getConditionProductList", form -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject product : ShopRoutes.categoryProducts(store, form)) {
                if (blankOr(form.str("area"), product.getString("productionarea"))
                        && (form.str("word") == null || product.getString("name").contains(form.str("word")))) {
                    found.add(product);
                }
            }
            return Reply.ok(ShopRoutes.page(store, form, found));
        });

        server.route("app/appReplaceCartsNumber", form ->
                Reply.ok(ShopRoutes.cartLines(store, form.num("uid"), REPLACE).size()));

        // 为客户 uid 代下单的购物车行（OrderItemBean）
        server.route("app/customerCartShow", form -> {
            JSONArray items = new JSONArray();
            for (JSONObject line : ShopRoutes.cartLines(store, form.num("uid"), REPLACE)) {
                items.add(CartRoutes.orderItem(store, line));
            }
            return Reply.ok(items);
        });
    }

    private static boolean blankOr(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }
}
