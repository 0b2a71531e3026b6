// Stand-in for the app's shop server: invoices (the user's invoice headers, applying for an order's invoice, at the order's submit or after paying).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * An invoice header ("invoiceHeaders") is the app's InvoiceHeader: id, uid, companyid, headertype
 * (单位, 单位-增值税专用发票, 个人), headername, dutyid, address, phone, bankname, banknumber. An
 * invoice ("invoices") is the app's Invoice without its order: id, headerId, uid, companyid, oid,
 * ordercode, the header's fields and invoicetotal. The order keeps its invoice ("invoice") and
 * invoicetype 1 once one is applied for.
 */
class InvoiceRoutes {

    /** Order states in which an invoice can be applied for: paid ones. */
    private static final List<String> INVOICEABLE = Arrays.asList("waitDelivery", "waitConfirm", "finish");

    static void register(ShopServer server) {
        ShopStore store = server.store();

        server.route("app/invoiceHeaderList", form -> Reply.ok(store.findAll("invoiceHeaders", "uid", form.num("uid"))));

        // 保存抬头：同一用户同名的抬头更新，否则新增
        server.route("app/uploadInvoiceHeader", OrderRoutes.refusable(form -> {
            if (store.user(form.num("uid")) == null) {
                throw new OrderRoutes.Refused("用户不存在");
            }
            JSONObject sent = JSON.parseObject(form.str("header"));
            checkHeader(sent);
            JSONObject header = null;
            for (JSONObject saved : store.findAll("invoiceHeaders", "uid", form.num("uid"))) {
                if (saved.getString("headername").equals(sent.getString("headername"))) {
                    header = saved;
                }
            }
            if (header == null) {
                header = new JSONObject(true);
                header.put("id", ShopRoutes.nextId(store.section("invoiceHeaders")));
                store.section("invoiceHeaders").add(header);
            }
            for (String field : new String[] {"companyid", "headertype", "headername", "dutyid", "address", "phone", "bankname", "banknumber"}) {
                header.put(field, sent.get(field));
            }
            header.put("uid", form.num("uid"));
            return Reply.ok(header);
        }));

        // 订单申请发票：付过款的本人订单，用保存过的抬头；再申请时改掉原来的发票
        server.route("app/orderApplyInvoice", OrderRoutes.refusable(form -> {
            JSONObject sent = JSON.parseObject(form.str("invoice"));
            JSONObject order = store.find("orders", "id", sent.getIntValue("oid"));
            if (order == null || order.getIntValue("uid") != sent.getIntValue("uid")) {
                throw new OrderRoutes.Refused("订单不存在");
            }
            if (!INVOICEABLE.contains(order.getString("status"))) {
                throw new OrderRoutes.Refused("订单付款后才能申请发票");
            }
            check(store, order.getIntValue("uid"), sent);
            JSONObject invoice = attach(store, order, sent);
            return Reply.ok(invoice);
        }));
    }

    /** An invoice the user asks for: of one of the user's headers, filled in as its type needs, for more than nothing. */
    static void check(ShopStore store, int uid, JSONObject sent) {
        JSONObject header = store.find("invoiceHeaders", "id", sent.getIntValue("headerId"));
        if (header == null || header.getIntValue("uid") != uid) {
            throw new OrderRoutes.Refused("请选择发票抬头");
        }
        checkHeader(sent);
        if (sent.getFloatValue("invoicetotal") <= 0) {
            throw new OrderRoutes.Refused("开票金额不正确");
        }
    }

    /** Saves the checked invoice as the order's (replacing one it had) and answers it. */
    static JSONObject attach(ShopStore store, JSONObject order, JSONObject sent) {
        JSONObject invoice = store.find("invoices", "oid", order.getIntValue("id"));
        if (invoice == null) {
            invoice = new JSONObject(true);
            invoice.put("id", ShopRoutes.nextId(store.section("invoices")));
            store.section("invoices").add(invoice);
        }
        for (String field : new String[] {"headerId", "uid", "companyid", "headertype", "headername", "dutyid", "address", "phone", "bankname", "banknumber", "invoicetotal"}) {
            invoice.put(field, sent.get(field));
        }
        invoice.put("oid", order.getIntValue("id"));
        invoice.put("ordercode", order.getString("ordercode"));
        order.put("invoice", invoice.clone());
        order.put("invoicetype", 1);
        return invoice;
    }

    /** A header names its title; a company's has its tax id; a VAT invoice's has address, phone and bank. */
    private static void checkHeader(JSONObject header) {
        String type = String.valueOf(header.getString("headertype"));
        required(header, "headername", "请填写发票抬头");
        if (type.contains("单位")) {
            required(header, "dutyid", "请填写纳税识别号");
        }
        if (type.contains("增值税")) {
            required(header, "address", "请填写公司注册地");
            required(header, "phone", "请填写注册电话");
            required(header, "bankname", "请填写银行");
            required(header, "banknumber", "请填写银行账号");
        }
    }

    private static void required(JSONObject record, String field, String message) {
        String value = record.getString(field);
        if (value == null || value.trim().isEmpty()) {
            throw new OrderRoutes.Refused(message);
        }
    }
}
