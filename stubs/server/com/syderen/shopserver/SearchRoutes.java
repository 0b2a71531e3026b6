// Stand-in for the app's shop server: searching products by name.
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
    }
}
