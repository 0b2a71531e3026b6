// Stand-in for the app's shop server: registering an account and certifying its company (company details, licence pictures, audit state).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * A new account waits for its certification (audittype -1); submitting the licences puts it
 * under audit (0). Approving (1) or rejecting (2) is the store admin's work, outside the app.
 */
class RegisterRoutes {

    static final String SALESMAN = "业务员";
    /** The company details of the first step, named as the app's UserBean names them. */
    private static final String[] MESSAGE_FIELDS = { "fullname", "businesslicensecode", "ourcompanytype", "region", "address",
            "legalperson", "legalpersonid", "phone", "mailbox" };
    /** The licence pictures of the second step: the form's file parts and the user's fields (file names under USERCARDPATH). */
    private static final String[] LICENCE_FILES = { "companycard", "managelicence", "medicalinstitutionlicensepath",
            "paycontractpath", "legalpersonbookpath", "businessmenidpic" };
    static final String USERCARDPATH = "certificate/user/";

    static void register(ShopServer server) {
        ShopStore store = server.store();

        server.route("app/getSalesmanList", form -> {
            JSONArray salesmen = new JSONArray();
            for (JSONObject user : store.findAll("users", "ourcompanytype", SALESMAN)) {
                if (user.getIntValue("companyid") == form.num("companyid") && user.getIntValue("audittype") == 1) {
                    JSONObject salesman = new JSONObject();
                    for (String key : new String[]{"id", "fullname", "phone"}) {
                        salesman.put(key, user.get(key));
                    }
                    salesmen.add(salesman);
                }
            }
            return Reply.ok(salesmen);
        });

        // 注册：手机号为登录名，不能与已有账号重复；选了本商家的业务员时成为他的客户
        server.route("app/appRegisterWithywy", form -> {
            int companyId = form.num("companyid");
            String username = form.str("username");
            String password = form.str("password");
            JSONObject salesman = form.num("ywyid") == 0 ? null : store.user(form.num("ywyid"));
            if (store.admin(companyId) == null) {
                return Reply.fail("商家不存在");
            } else if (username == null || !username.matches("1[3-9]\\d{9}")) {
                return Reply.fail("请输入正确的手机号");
            } else if (password == null || password.length() < 6) {
                return Reply.fail("密码至少6位");
            } else if (store.find("users", "username", username) != null) {
                return Reply.fail("该手机号已注册");
            } else if (form.num("ywyid") != 0 && (salesman == null || salesman.getIntValue("companyid") != companyId
                    || !SALESMAN.equals(salesman.getString("ourcompanytype")))) {
                return Reply.fail("业务员不存在");
            }
            JSONObject user = new JSONObject(true);
            user.put("id", ShopRoutes.nextId(store.section("users")));
            user.put("companyid", companyId);
            user.put("username", username);
            user.put("password", password);
            user.put("audittype", -1);
            user.put("usertype", 0);
            for (String key : MESSAGE_FIELDS) {
                user.put(key, "");
            }
            user.put("phone", username);
            for (String key : LICENCE_FILES) {
                user.put(key, "");
            }
            user.put("cardduedate", "");
            user.put("manageduedate", "");
            user.put("shopcartnumber", 0);
            store.section("users").add(user);
            if (salesman != null) {
                JSONObject customer = new JSONObject();
                customer.put("salesmanid", salesman.getIntValue("id"));
                customer.put("customerid", user.getIntValue("id"));
                store.section("salesmanCustomers").add(customer);
            }
            return Reply.ok(AccountRoutes.signedIn(user));
        });

        // 认证第一步：企业基本信息（没有提交的项保留原值）
        server.route("app/UpdRegisterMessageInfo", form -> {
            JSONObject user = store.user(form.num("uid"));
            if (user == null) {
                return Reply.fail("用户不存在");
            } else if (blank(form.str("fullname"))) {
                return Reply.fail("请输入企业名称");
            }
            for (String key : MESSAGE_FIELDS) {
                if (form.str(key) != null) {
                    user.put(key, form.str(key));
                }
            }
            user.put("usertype", form.num("usertype"));
            return Reply.ok(AccountRoutes.signedIn(user));
        });

        // 认证第二步：证照图片（没有上传的保留原有的）和效期，营业执照和它的效期必须有；提交后待审核
        server.route("app/UpdRregister2", form -> {
            JSONObject user = store.user(form.num("uid"));
            String manageDue = form.str("manageduedate");
            if (user == null) {
                return Reply.fail("用户不存在");
            } else if (form.file("companycard") == null && blank(user.getString("companycard"))) {
                return Reply.fail("请上传营业执照");
            } else if (!isDate(form.str("cardduedate")) || (!blank(manageDue) && !isDate(manageDue))) {
                return Reply.fail("证照效期格式不正确");
            }
            for (String key : LICENCE_FILES) {
                if (form.file(key) != null) {
                    String name = "u" + user.getIntValue("id") + "_" + key + "_" + System.currentTimeMillis() + ".jpg";
                    store.putFile(USERCARDPATH + name, form.file(key));
                    user.put(key, name);
                }
            }
            user.put("cardduedate", form.str("cardduedate"));
            if (manageDue != null) {
                user.put("manageduedate", manageDue);
            }
            user.put("audittype", 0);
            return Reply.ok(AccountRoutes.signedIn(user));
        });
    }

    /** A real day written yyyy-MM-dd (5000-12-31 stands for a licence without end). */
    private static boolean isDate(String text) {
        try {
            return !blank(text) && LocalDate.parse(text) != null;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static boolean blank(String text) {
        return text == null || text.isEmpty();
    }
}
