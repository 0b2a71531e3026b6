/*
 * Builds every request the shop app sends to its server. Each public method copies its arguments
 * into a fresh string map and hands it to post or postFiles. Those prefix a DataUtil path with the
 * server address from the app's string resources, then pass the call to HttpRequestManage with a
 * fixed integer tag and the caller's callback. Helpers turn bean lists into comma-joined id
 * strings (oiids, oids) or JSON arrays (itemsJson, submitParams, invoiceJson), so several objects
 * fit in one form field. The class keeps no state, and its methods return nothing, so any answer
 * reaches the caller only through the callback.
 */
package com.syderen.drugshop.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.app.baseframe.http.HttpRequestManage;
import com.syderen.drugshop.MainApplication;
import com.syderen.ylyt.drugshop.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与商城服务器的所有接口调用：每个方法把参数组成表单，POST 到 serverurl + DataUtil 中的路径，
 * 结果（JsonResultData 格式的 JSON 文本）交给 callback，enqueueTag 为各方法自己的标记
 */
public class HttpDataRequest {

	/**
	 * Reads the server address on every call instead of caching it, so
	 * MainApplication.getInstance() must already be initialized. The path is appended directly, so
	 * the resource and the DataUtil constants must agree on the slash between them: a base ending
	 * in '/' needs paths that do not start with one.
	 */
	private static void post(String path, Map<String, String> params, int tag, HttpRequestManage.httpCallback callback) {
		String serverUrl = MainApplication.getInstance().getResources().getString(R.string.serverurl);
		HttpRequestManage.post(serverUrl + path, params, tag, callback);
	}

	/**
	 * 带文件的表单（multipart），files 里为 null 的不上传
	 */
	private static void postFiles(String path, Map<String, String> params, Map<String, File> files, int tag, HttpRequestManage.httpCallback callback) {
		// Builds the URL the same way as post; text fields and files travel together in one
		// multipart request, each file under the form name its caller chose.
		String serverUrl = MainApplication.getInstance().getResources().getString(R.string.serverurl);
		HttpRequestManage.postFiles(serverUrl + path, params, files, tag, callback);
	}

	/**
	 * 获取应用版本信息
	 */
	public static void getAppVersionInfo(int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("companyid", String.valueOf(companyId));
		// Tags 1 to 22 cover start-up, login, password recovery, home and category calls. The
		// other areas use their own ranges: 100s registration, 150s product detail, 200s account,
		// 250s cart, 300s favorites, history and addresses, 350s chat, 400s orders and payment,
		// 450s refunds, 500s invoices and bargaining, 550 and 560 search, and 600s salesman tools.
		post(DataUtil.GETAPPVERSIONINFO_PATH, params, 1, callback);
	}

	/**
	 * 获取商家（管理员）信息
	 */
	public static void getAdminInfo(int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.GETADMININFO_PATH, params, 2, callback);
	}

	/**
	 * 用户名密码登录，deviceToken 为推送设备号（还没有时为 null，不提交）
	 */
	public static void userLoginCompany(int companyId, String username, String password, String deviceToken, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("companyid", String.valueOf(companyId));
		params.put("username", username);
		params.put("password", password);
		params.put("devicetoken", deviceToken);
		post(DataUtil.APPCONNECT_PATH, params, 3, callback);
	}

	/**
	 * 用户的收货地址列表
	 */
	public static void getAddressList(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.ADDRSSSLISTSHOW_PATH, params, 4, callback);
	}

	/**
	 * 获取聊天服务器地址（host:port）
	 */
	public static void getChatSocketUrl(HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		// An empty map is passed rather than null because post forwards whatever map it receives.
		post(DataUtil.GETCHATURL_PATH, params, 5, callback);
	}

	/**
	 * 游客登录：商家的游客账号
	 */
	public static void touristLogin(int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.TOURISTLOGIN_PATH, params, 6, callback);
	}

	/**
	 * 找回密码：校验账号与绑定的邮箱是否一致
	 */
	public static void verificationAccountAndEmail(String username, String email, int companyId, HttpRequestManage.httpCallback callback) {
		// First step of the recovery flow in this class. The account check comes first, then
		// sendCodeToEmailBox or sendSmsCodeFindPw, then verificationCode, then resetPassword. Each
		// step is a separate request, and none passes a token from the previous step, so the
		// username and company id are sent again every time.
		Map<String, String> params = new HashMap<>();
		params.put("username", username);
		params.put("email", email);
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.VERIFICATIONACCOUNT_PATH, params, 7, callback);
	}

	/**
	 * 找回密码：发送验证码到邮箱
	 */
	public static void sendCodeToEmailBox(String username, String email, int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("username", username);
		params.put("email", email);
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.SENDCODETOEMAILBOX_PATH, params, 8, callback);
	}

	/**
	 * 找回密码：校验发给该账号的验证码（邮件或短信）
	 */
	public static void verificationCode(String username, String code, int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("username", username);
		params.put("code", code);
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.VERIFICATIONEMAILCODE_PATH, params, 9, callback);
	}

	/**
	 * 找回密码：发送短信验证码到账号手机
	 */
	public static void sendSmsCodeFindPw(String username, int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		// Only the username and company are sent; no phone number comes from the client, unlike
		// the email passed to sendCodeToEmailBox.
		params.put("username", username);
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.SENDSMSCODEFINDPW_PATH, params, 10, callback);
	}

	/**
	 * 找回密码：验证码通过后设置新密码
	 */
	public static void resetPassword(String username, String password, int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("username", username);
		params.put("password", password);
		params.put("companyid", String.valueOf(companyId));
		// No proof of the earlier code check is attached, so the caller must reach this step only
		// after verificationCode succeeds.
		post(DataUtil.RESETPASSWORD_PATH, params, 11, callback);
	}

	/**
	 * 商家的全部类目（一级类目带二级类目）
	 */
	public static void getAllCategory(int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.GETALLCATEGORY_PATH, params, 12, callback);
	}

	/**
	 * 用户购物车里的商品数量
	 */
	public static void getShopcartNum(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.GETSHOPCARTNUM_PATH, params, 13, callback);
	}

	/**
	 * 商家正在进行的促销活动
	 */
	public static void getActivityInfoData(int uid, int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.GETACTIVITYINFODATA_PATH, params, 14, callback);
	}

	/**
	 * 一个促销活动及其商品
	 */
	public static void getSingleActivity(int uid, int companyId, int activityId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("companyid", String.valueOf(companyId));
		params.put("activityid", String.valueOf(activityId));
		post(DataUtil.GETSIGLEACTIVITY_PATH, params, 15, callback);
	}

	/**
	 * 推荐商品，按页
	 */
	public static void getAllProducts(int page, int uid, int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(page));
		params.put("uid", String.valueOf(uid));
		params.put("companyid", String.valueOf(companyId));
		// The page number is sent as given; nothing here checks whether it starts at 0 or 1.
		post(DataUtil.PRODUCTS_PATH, params, 16, callback);
	}

	/**
	 * 一级类目（含其二级类目）下的商品，按页
	 */
	public static void getCategoryAllProduct(int page, int uid, int companyId, int categoryId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(page));
		params.put("uid", String.valueOf(uid));
		params.put("companyid", String.valueOf(companyId));
		params.put("cid", String.valueOf(categoryId));
		post(DataUtil.GETCATEGORYALLPRODUCT_PATH, params, 17, callback);
	}

	/**
	 * 加入购物车，返回 AddCartData；bussinessType 1 为代客下单
	 */
	public static void addProductToCart(int pid, int uid, float number, int bussinessType, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("pid", String.valueOf(pid));
		params.put("uid", String.valueOf(uid));
		// String.valueOf on a float always keeps a decimal point, so a quantity of 3 is sent as
		// "3.0" and 2.5 as "2.5".
		params.put("number", String.valueOf(number));
		params.put("bussinesstype", String.valueOf(bussinessType));
		post(DataUtil.ADDUSERCART, params, 18, callback);
	}

	/**
	 * 把购物车里商品的数量改为 number（0 为移出购物车），返回新的数量
	 */
	public static void updateProductCartNum(int uid, int pid, float number, int bussinessType, HttpRequestManage.httpCallback callback) {
		// Targets the cart entry by product id and business type. updateCartNumOiid instead
		// targets one cart row by its oiid and sends no business type.
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("pid", String.valueOf(pid));
		params.put("number", String.valueOf(number));
		params.put("bussinesstype", String.valueOf(bussinessType));
		post(DataUtil.APPUPPRODUCTCARTNUM_PATH, params, 19, callback);
	}

	/**
	 * 类目下的商品，按页；level 1 为一级类目（含其二级类目），2 为二级类目
	 */
	public static void getCategoryProductListByLevel(int page, int uid, int categoryId, int level, HttpRequestManage.httpCallback callback) {
		// Unlike getCategoryAllProduct, this sends no company id, only the category, its level and
		// the page.
		Map<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(page));
		params.put("uid", String.valueOf(uid));
		params.put("cid", String.valueOf(categoryId));
		params.put("level", String.valueOf(level));
		post(DataUtil.CATEGOREPRODUCTlIST_PATH, params, 20, callback);
	}

	/**
	 * 用户信息（按用户 id）
	 */
	public static void getUser(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.APPGETUSER_PATH, params, 21, callback);
	}

	/**
	 * 商家（公司）信息
	 */
	public static void getTbCompanyInfo(int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.GETTBCOMPANYINFO_PATH, params, 22, callback);
	}

	/**
	 * 用户各状态（waitPay、waitDelivery、waitConfirm、finish 等）的订单数
	 */
	public static void getOrderStatusSize(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		// Uses tag 200, the start of the account range, which also covers fixUserPassword,
		// logOffUser and updateUserHead.
		post(DataUtil.GETORDERSTATUSSIZE_PATH, params, 200, callback);
	}

	/**
	 * 修改密码：原密码对了才改为新密码
	 */
	public static void fixUserPassword(int uid, String oldPassword, String newPassword, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("oldpassword", oldPassword);
		params.put("newpassword", newPassword);
		post(DataUtil.FIXPASSWORD_PATH, params, 201, callback);
	}

	/**
	 * 注销账号
	 */
	public static void logOffUser(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.LOGOFFUSER_PATH, params, 202, callback);
	}

	/**
	 * 注册账号，salesmanId 为选定的业务员（0 为没有）；注册后的用户待填写认证资料（audittype -1）
	 */
	public static void register(int companyId, String username, String password, int salesmanId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("companyid", String.valueOf(companyId));
		params.put("username", username);
		params.put("password", password);
		// The salesman id goes under the key ywyid; 0 is sent as the text "0" rather than being
		// omitted.
		params.put("ywyid", String.valueOf(salesmanId));
		post(DataUtil.REGISTER_PATH, params, 100, callback);
	}

	/**
	 * 商家的业务员列表（UserBean：id、fullname、phone）
	 */
	public static void getSalesmanList(int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.GETSALESMAN_PATH, params, 101, callback);
	}

	/**
	 * 认证第一步：保存用户的企业基本信息
	 */
	public static void updateRegisterMessageInfo(UserBean user, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		// Only uid and usertype are converted with String.valueOf; every other field is put
		// exactly as the getter returns it, including null.
		params.put("uid", String.valueOf(user.getId()));
		params.put("fullname", user.getFullname());
		params.put("businesslicensecode", user.getBusinesslicensecode());
		params.put("ourcompanytype", user.getOurcompanytype());
		params.put("usertype", String.valueOf(user.getUsertype()));
		params.put("region", user.getRegion());
		params.put("address", user.getAddress());
		params.put("legalperson", user.getLegalperson());
		params.put("legalpersonid", user.getLegalpersonid());
		params.put("phone", user.getPhone());
		params.put("mailbox", user.getMailbox());
		post(DataUtil.UPDATEREGISTER_PATH, params, 102, callback);
	}

	/**
	 * 认证第二步：上传证照图片（为 null 的不上传，保留已有的）和效期，提交审核
	 */
	public static void updateRegisterInfo(UserBean user, File licence, File medicineLicence, File medicalInstitutionLicence,
										  File payContract, File legalPersonBook, File businessmenId, HttpRequestManage.httpCallback callback) {
		// Only the id and the two expiry dates are text fields. All six file keys are always put,
		// null or not, so choosing which files to upload is left to postFiles.
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(user.getId()));
		params.put("cardduedate", user.getCardduedate());
		params.put("manageduedate", user.getManageduedate());
		Map<String, File> files = new HashMap<>();
		files.put("companycard", licence);
		files.put("managelicence", medicineLicence);
		files.put("medicalinstitutionlicensepath", medicalInstitutionLicence);
		files.put("paycontractpath", payContract);
		files.put("legalpersonbookpath", legalPersonBook);
		files.put("businessmenidpic", businessmenId);
		postFiles(DataUtil.UPDRREGISTERFILE_PATH, params, files, 103, callback);
	}

	/**
	 * 修改用户头像：上传图片，返回换了头像的用户信息（UserBean）
	 */
	public static void updateUserHead(int uid, File head, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		Map<String, File> files = new HashMap<>();
		// The server reads the image from the form field named avatar.
		files.put("avatar", head);
		postFiles(DataUtil.UPDATEUSERHEAD_PATH, params, files, 203, callback);
	}

	/**
	 * 商品详情（含所属商家、物流规则及是否已收藏）
	 */
	public static void getProductDetailInfo(int pid, int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("pid", String.valueOf(pid));
		params.put("uid", String.valueOf(uid));
		post(DataUtil.GETPRODUCTDETAIL_PATH, params, 150, callback);
	}

	/**
	 * 同类目的推荐商品
	 */
	public static void getProductRecommData(int cid, int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("cid", String.valueOf(cid));
		params.put("uid", String.valueOf(uid));
		post(DataUtil.GETPRODUCTSAMEREMOMM_PATH, params, 151, callback);
	}

	/**
	 * 收藏商品，已收藏时取消收藏
	 */
	public static void collectProduct(int pid, int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("pid", String.valueOf(pid));
		params.put("uid", String.valueOf(uid));
		post(DataUtil.ADDCOLLECT_PATH, params, 152, callback);
	}

	/**
	 * 商品的换购商品（价格为换购价）
	 */
	public static void getExchangeProductListData(int pid, int uid, int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("pid", String.valueOf(pid));
		params.put("uid", String.valueOf(uid));
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.GETEXCHANGEPRODUCTSDATA_PATH, params, 153, callback);
	}

	/**
	 * 购物车行 oiid 的商品可换购的商品，已选的带选中标记和数量
	 */
	public static void getShopcartProductExchangelistData(int oiid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("oiid", String.valueOf(oiid));
		post(DataUtil.GETSHOPCARTPRODUCTEXCHANGELIST_PATH, params, 154, callback);
	}

	/**
	 * 把换购品列表交给购物车行 oiid：选中的（chosed）按其数量放入购物车，其余移出
	 */
	public static void addExchangeProductToShopcart(int oiid, List<OrderItemBean> exchangeItems, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("oiid", String.valueOf(oiid));
		// The whole bean list is serialized with fastjson's default rules. Every readable property
		// of each OrderItemBean therefore goes into this one field, not only the selection flag
		// and the quantity.
		params.put("exchangeItems", JSON.toJSONString(exchangeItems));
		post(DataUtil.ADDEXCHANGEPRODUCTTOSHOPCART_PATH, params, 155, callback);
	}

	/**
	 * 用户收藏的商品（Favorite，含用户看到的商品），最近收藏的在前
	 */
	public static void getAllFavoriteData(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.GETALLFAVORITEDATA_PATH, params, 300, callback);
	}

	/**
	 * 商家的积分商品（积分价大于 0 的）
	 */
	public static void getJifenProducts(int uid, int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.GETJIFENPRODUCTS_PATH, params, 308, callback);
	}

	/**
	 * 删除收藏，ids 为收藏编号，以逗号分隔
	 */
	public static void delFavoriteProduct(int uid, String ids, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		// ids is passed through as given. Callers join the favorite ids themselves, whereas cart
		// rows are joined here by oiids.
		params.put("ids", ids);
		post(DataUtil.DELFAVORITEDATA_PATH, params, 301, callback);
	}

	/**
	 * 浏览记录，按天分组（BrowseTimeData），最近的在前
	 */
	public static void getBrowseLogData(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.GETBROWSELOGDATA_PATH, params, 302, callback);
	}

	/**
	 * 删除浏览记录，ids 为记录编号，以逗号分隔
	 */
	public static void deleteBrowseLog(int uid, String ids, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("ids", ids);
		post(DataUtil.DELETEBROWSEDATA_PATH, params, 303, callback);
	}

	/**
	 * 清空用户的浏览记录
	 */
	public static void deleteAllBrowseLog(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.DELETEALLBROWSE_PATH, params, 304, callback);
	}

	/**
	 * 新增收货地址（address.getUid() 的），isdefault 为 1 时设为默认地址
	 */
	public static void addAddress(AddressBean address, HttpRequestManage.httpCallback callback) {
		// No id is sent when adding; updateAddress builds the same map and then adds the id.
		post(DataUtil.ADDADDRESS_PATH, addressParams(address), 305, callback);
	}

	/**
	 * 修改收货地址 address.getId()，isdefault 为 1 时设为默认地址
	 */
	public static void updateAddress(AddressBean address, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = addressParams(address);
		params.put("id", String.valueOf(address.getId()));
		post(DataUtil.UPDATEADDRESS_PATH, params, 306, callback);
	}

	/**
	 * Returns a new map on every call, so updateAddress can add its id without touching any other
	 * request. isdefault is sent as text, for example 1 becomes "1".
	 */
	private static Map<String, String> addressParams(AddressBean address) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(address.getUid()));
		params.put("name", address.getName());
		params.put("phone", address.getPhone());
		params.put("region", address.getRegion());
		params.put("address", address.getAddress());
		params.put("isdefault", String.valueOf(address.getIsdefault()));
		return params;
	}

	/**
	 * 删除用户 uid 的收货地址 id
	 */
	public static void deleteAddress(int id, int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("id", String.valueOf(id));
		params.put("uid", String.valueOf(uid));
		post(DataUtil.DELETEADDRESS_PATH, params, 307, callback);
	}

	/**
	 * 用户的购物车，按商家分组（TbAdminBean 带 orderItemList）
	 */
	public static void getShopcartProducts(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.CARTSHOW_PATH, params, 250, callback);
	}

	/**
	 * 统计购物车里选中的商品：订单项总额和活动优惠后的应付金额，返回 ShopcartCount
	 */
	public static void countShopcartData(List<OrderItemBean> orderItems, int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		// Only the ids of the selected rows are sent, and the server computes the totals and
		// promotions from them. An empty selection sends an empty string.
		params.put("oiids", oiids(orderItems));
		post(DataUtil.COUNTSHOPCART_PATH, params, 251, callback);
	}

	/**
	 * 把购物车行 oiid 的数量改为 number（0 为移出购物车），返回 AddCartData
	 */
	public static void updateCartNumOiid(int uid, int oiid, float number, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("oiid", String.valueOf(oiid));
		// Removing a row by passing 0 reaches the server as "0.0", because the number is a float.
		params.put("number", String.valueOf(number));
		post(DataUtil.APPUPORDERITEMCARTNUM_PATH, params, 252, callback);
	}

	/**
	 * 从购物车删除这些购物车行
	 */
	public static void deleteShopcartProduct(int uid, List<OrderItemBean> orderItems, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("oiids", oiids(orderItems));
		post(DataUtil.DELETECARTPRODUCT_PATH, params, 253, callback);
	}

	/**
	 * 购物车行的 id，以逗号分隔
	 */
	private static String oiids(List<OrderItemBean> orderItems) {
		StringBuilder ids = new StringBuilder();
		for (OrderItemBean orderItem : orderItems) {
			ids.append(ids.length() == 0 ? "" : ",").append(orderItem.getId());
		}
		return ids.toString();
	}

	/**
	 * 用户与商家客服的聊天记录
	 */
	public static void getTalkNotes(int uid, int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.STORECHATLOG_PATH, params, 350, callback);
	}

	/**
	 * 聊天可用的全部表情（图片文件名）
	 */
	public static void getAllEmoji(HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		post(DataUtil.GETALLEMOJI_PATH, params, 351, callback);
	}

	/**
	 * 上传聊天图片，返回图片在 sendPicture/ 下的文件名
	 */
	public static void sendChatPicture(int uid, File picture, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		Map<String, File> files = new HashMap<>();
		// The server reads the image from the form field named file.
		files.put("file", picture);
		postFiles(DataUtil.SENDPICTURE_PATH, params, files, 352, callback);
	}

	/**
	 * 业务员（companyid 下名为 fullname 的业务员）的客户列表
	 */
	public static void getCustomerDataList(int companyId, String fullname, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("companyid", String.valueOf(companyId));
		// The salesman is identified by name under the key fullname, not by a user id.
		params.put("fullname", fullname);
		post(DataUtil.GETCUSTOMER_PATH, params, 600, callback);
	}

	/**
	 * 商家商品的全部产地
	 */
	public static void getProductAreaList(int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.GETALLPRODUCTAREA_PATH, params, 601, callback);
	}

	/**
	 * 按条件查商品，按页：类目（0 为不限）、产地（空为不限）、名称里的关键字（空为不限）
	 */
	public static void getConditionProductList(int page, int uid, int companyId, int firstCid, int secondCid,
											   String area, String word, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(page));
		params.put("uid", String.valueOf(uid));
		params.put("companyid", String.valueOf(companyId));
		params.put("firstcid", String.valueOf(firstCid));
		params.put("secondcid", String.valueOf(secondCid));
		// area and word go in exactly as given, so trimming them or turning null into an empty
		// string is up to the caller.
		params.put("area", area);
		params.put("word", word);
		post(DataUtil.GETCONDITIONPRODUCTLIST_PATH, params, 602, callback);
	}

	/**
	 * 代客下单购物车（bussinesstype 1）里客户 uid 的商品种类数
	 */
	public static void replaceCartProductNum(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.APPREPLACECARTSNUMBER_PATH, params, 603, callback);
	}

	/**
	 * 代客下单购物车（bussinesstype 1）里客户 uid 的购物车行（OrderItemBean）
	 */
	public static void customerCartShow(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.CUSTOMERCARTSHOW_PATH, params, 604, callback);
	}

	/**
	 * 按名称搜索商品（分页）；一级类目 firstCid、二级类目 secondCid 不为 0 时只搜该类目下的商品
	 */
	public static void searchProduct(int page, String searchContent, int uid, int companyId, int firstCid, int secondCid,
									 HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(page));
		params.put("searchcontent", searchContent);
		params.put("uid", String.valueOf(uid));
		params.put("companyid", String.valueOf(companyId));
		// Category ids are always sent; 0 goes as "0", never as a missing field.
		params.put("firstcid", String.valueOf(firstCid));
		params.put("secondcid", String.valueOf(secondCid));
		post(DataUtil.PRODUCTSEARCH_PATH, params, 550, callback);
	}

	/**
	 * 用户的订单，最新的在前；status 为空时是全部订单
	 */
	public static void getOrderList(int uid, String status, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		// The status text is sent unchanged, including null.
		params.put("status", status);
		post(DataUtil.GETORDERLIST_PATH, params, 400, callback);
	}

	/**
	 * 一个订单的详情（UserOrderInfoBean）
	 */
	public static void getOrderInfo(int oid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("oid", String.valueOf(oid));
		post(DataUtil.GETORDERINO_PATH, params, 401, callback);
	}

	/**
	 * 这些订单在服务器上的最新数据（要支付的订单）
	 */
	public static void getOrderData(List<UserOrderInfoBean> orders, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		// Ids are joined by oids, so orders 7 and 9 are sent as "7,9".
		params.put("oids", oids(orders));
		post(DataUtil.GETORDERDATA_PATH, params, 402, callback);
	}

	/**
	 * 一个订单项（OrderItemBean，含退款状态）
	 */
	public static void getOrderitemData(int id, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("id", String.valueOf(id));
		post(DataUtil.GETORDERITEMSTATE_PATH, params, 403, callback);
	}

	/**
	 * 取消一个待付款的订单
	 */
	public static void orderCancel(UserOrderInfoBean order, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		// Sends a single id under the plural key oids, in the same format ordersCancel uses, so
		// one order is a one-element list: order 42 is sent as "42".
		params.put("oids", String.valueOf(order.getId()));
		post(DataUtil.ORDERCANCEL_PATH, params, 404, callback);
	}

	/**
	 * 取消这些待付款的订单（收银台超时）
	 */
	public static void ordersCancel(List<UserOrderInfoBean> orders, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("oids", oids(orders));
		// Uses the same path as orderCancel; only the tag (405 instead of 404) and the number of
		// ids differ.
		post(DataUtil.ORDERCANCEL_PATH, params, 405, callback);
	}

	/**
	 * 确认收货：待收货的订单完成，用户得到订单金额的积分
	 */
	public static void orderConfirmReceipt(int oid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("oid", String.valueOf(oid));
		post(DataUtil.ORDERCONFIRM_PATH, params, 406, callback);
	}

	/**
	 * 再来一单：把订单项的商品加入购物车，返回加进去的购物车行（无货、下架的不加）
	 */
	public static void addOitemListToCart(List<OrderItemBean> orderItems, int uid, int bussinessType, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("bussinesstype", String.valueOf(bussinessType));
		// Only the oiid, pid and number of each item are sent, as built by itemsJson;
		// bussinesstype goes alongside as it does in addProductToCart.
		params.put("items", itemsJson(orderItems).toJSONString());
		post(DataUtil.APPADDCARTLIST_PATH, params, 407, callback);
	}

	/**
	 * 订单的议价状态：0 待审核，1 已审核，-1 未议价
	 */
	public static void checkOrderBargain(int oid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("oid", String.valueOf(oid));
		post(DataUtil.CHECKORDERBARGAIN_PATH, params, 408, callback);
	}

	/**
	 * 订单是否还在可退款的时限内（"true"/"false"）
	 */
	public static void checkRefundEffective(int oid, int companyId, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("oid", String.valueOf(oid));
		// Unlike most order calls, this one also sends the company id.
		params.put("companyid", String.valueOf(companyId));
		post(DataUtil.CHECKREFUNDEFFECTIVE_PATH, params, 409, callback);
	}

	/**
	 * 确认订单：把要买的商品（购物车行或商品和数量）按商家分成订单，算出各订单的金额，不提交；
	 * jifen 为积分兑换，金额为积分
	 */
	public static void confirmOrders(int uid, List<OrderItemBean> orderItems, boolean jifen, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("items", itemsJson(orderItems).toJSONString());
		// The flag is sent as "1" or "0" rather than as true or false.
		params.put("jifen", jifen ? "1" : "0");
		post(DataUtil.ORDERBUYCONFIRM_PATH, params, 410, callback);
	}

	/**
	 * 提交购物车里的商品生成订单（购物车行移出购物车），返回生成的订单
	 */
	public static void submitCartOrders(int uid, int bussinessType, int addressId, List<UserOrderInfoBean> orders, HttpRequestManage.httpCallback callback) {
		// submitCartOrders and submitOrderByProduct build identical parameters through
		// submitParams; only the path and the tag differ.
		post(DataUtil.APPSUBMITCARTORDERS_PATH, submitParams(uid, bussinessType, addressId, orders), 411, callback);
	}

	/**
	 * 立即购买：提交商品生成订单，返回生成的订单
	 */
	public static void submitOrderByProduct(int uid, int bussinessType, int addressId, List<UserOrderInfoBean> orders, HttpRequestManage.httpCallback callback) {
		post(DataUtil.SUBMITORDERBYPRODUCT_PATH2, submitParams(uid, bussinessType, addressId, orders), 412, callback);
	}

	/**
	 * 积分兑换：用积分付款生成订单，返回生成的订单
	 */
	public static void requestJifenPay(int uid, int addressId, List<UserOrderInfoBean> orders, HttpRequestManage.httpCallback callback) {
		// The business type is fixed at 0 here, so a points order always goes out with
		// bussinesstype "0".
		post(DataUtil.REQUESTJIFENPAY_PATH, submitParams(uid, 0, addressId, orders), 413, callback);
	}

	/**
	 * 易宝聚合支付下单，返回 YeepayAlipay（不是 JsonResultData）
	 */
	public static void yeepay(List<UserOrderInfoBean> orders, int companyId, String payCode, String money, String goodsName, HttpRequestManage.httpCallback callback) {
		// money arrives as a String and is sent unchanged, so the caller controls its formatting.
		// The float-based payment calls below format it with String.valueOf instead.
		Map<String, String> params = new HashMap<>();
		params.put("oids", oids(orders));
		params.put("companyid", String.valueOf(companyId));
		params.put("paycode", payCode);
		params.put("money", money);
		params.put("goodsname", goodsName);
		post(DataUtil.YEEPAY_PATH, params, 414, callback);
	}

	/**
	 * 易宝支付结果，返回 SUCCESS 或 PROCESSING（不是 JsonResultData）
	 */
	public static void yeepayquery(int companyId, String payCode, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("companyid", String.valueOf(companyId));
		params.put("paycode", payCode);
		post(DataUtil.YEEPAYQUERY_PATH, params, 415, callback);
	}

	/**
	 * 支付单是否已付款（"true"/"false"）
	 */
	public static void paySuccessResult(String payCode, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("paycode", payCode);
		post(DataUtil.PAYSUCCESSRESULT_PATH, params, 416, callback);
	}

	/**
	 * 账期支付：订单记为线下付款
	 */
	public static void requestBillPay(int uid, List<UserOrderInfoBean> orders, String payCode, float money, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("oids", oids(orders));
		params.put("paycode", payCode);
		// The float amount is formatted by String.valueOf, so 12.5 goes as "12.5" and 10 as
		// "10.0".
		params.put("money", String.valueOf(money));
		post(DataUtil.BILLPAY_PATH, params, 417, callback);
	}

	/**
	 * 微信统一下单，返回调起微信支付的参数
	 */
	public static void wechatUnifiedOrder(List<UserOrderInfoBean> orders, String payCode, float money, HttpRequestManage.httpCallback callback) {
		// Sends the same oids, paycode and money fields as getAlipayOrderInfo; only the path and
		// the tag separate the two.
		Map<String, String> params = new HashMap<>();
		params.put("oids", oids(orders));
		params.put("paycode", payCode);
		params.put("money", String.valueOf(money));
		post(DataUtil.WECHATSUBMIT_PATH, params, 418, callback);
	}

	/**
	 * 支付宝的订单信息（服务器签好名的），交给支付宝 SDK 付款
	 */
	public static void getAlipayOrderInfo(List<UserOrderInfoBean> orders, String payCode, float money, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("oids", oids(orders));
		params.put("paycode", payCode);
		params.put("money", String.valueOf(money));
		post(DataUtil.GETALIPAYSIGNINFO_PATH, params, 419, callback);
	}

	/**
	 * 提交订单的参数：各商家订单的订单项和买家留言
	 */
	private static Map<String, String> submitParams(int uid, int bussinessType, int addressId, List<UserOrderInfoBean> orders) {
		// Builds one JSON object per order, in list order, holding usermessage, the items from
		// itemsJson, and an invoice only when the order has one. An order without an invoice
		// therefore has no invoice key at all. uid, bussinesstype and addressid are shared, so two
		// stores' orders go to one address, and the array becomes text only once, under orders.
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		params.put("bussinesstype", String.valueOf(bussinessType));
		params.put("addressid", String.valueOf(addressId));
		JSONArray sent = new JSONArray();
		for (UserOrderInfoBean order : orders) {
			JSONObject store = new JSONObject();
			store.put("usermessage", order.getUsermessage());
			// The items are nested as a JSONArray, not as a string, so the final text holds real
			// nested arrays.
			store.put("items", itemsJson(order.getOrderItems()));
			if (order.getInvoice() != null) {
				// invoiceJson returns a JSONObject, so the invoice nests as an object rather than
				// as an escaped string.
				store.put("invoice", invoiceJson(order.getInvoice()));
			}
			sent.add(store);
		}
		params.put("orders", sent.toJSONString());
		return params;
	}

	/**
	 * 订单项交给服务器的部分：购物车行 oiid（不是购物车行时为 0）、商品 pid 和数量
	 */
	private static JSONArray itemsJson(List<OrderItemBean> orderItems) {
		// oiid is the item's own id. pid comes from the nested product when there is one and falls
		// back to the item's pid field otherwise. A cart row holding product 12 sends pid 12, and
		// an item built only from pid 30 sends 30. List order is kept.
		JSONArray items = new JSONArray();
		for (OrderItemBean orderItem : orderItems) {
			JSONObject item = new JSONObject();
			item.put("oiid", orderItem.getId());
			item.put("pid", orderItem.getProduct() != null ? orderItem.getProduct().getId() : orderItem.getPid());
			item.put("number", orderItem.getNumber());
			items.add(item);
		}
		return items;
	}

	/**
	 * 订单 id，以逗号分隔
	 */
	private static String oids(List<UserOrderInfoBean> orders) {
		// Joins ids the same way as oiids: orders 3 and 11 give "3,11", and an empty list gives
		// "".
		StringBuilder ids = new StringBuilder();
		for (UserOrderInfoBean order : orders) {
			ids.append(ids.length() == 0 ? "" : ",").append(order.getId());
		}
		return ids.toString();
	}

	/**
	 * 按业务类型搜索用户的订单：订单号或商品名含 searchContent 的，最新的在前
	 */
	public static void searchOrder(String searchContent, int uid, int companyId, int bussinessType, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("searchcontent", searchContent);
		params.put("uid", String.valueOf(uid));
		params.put("companyid", String.valueOf(companyId));
		params.put("bussinesstype", String.valueOf(bussinessType));
		post(DataUtil.SEARCHORDER_PATH, params, 560, callback);
	}

	/**
	 * 提交订单项的退款申请：type 0 退货退款，1 仅退款；返回保存的申请（RefundBean）
	 */
	public static void submitRefund(int oiid, int uid, int type, String cause, int number, float refundamount, String remark, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		// number goes as an int and refundamount as a float, so 3 and 25f are sent as "3" and
		// "25.0".
		params.put("oiid", String.valueOf(oiid));
		params.put("uid", String.valueOf(uid));
		params.put("type", String.valueOf(type));
		params.put("cause", cause);
		params.put("number", String.valueOf(number));
		params.put("refundamount", String.valueOf(refundamount));
		params.put("remark", remark);
		post(DataUtil.SUBMITREFUND_PATH, params, 450, callback);
	}

	/**
	 * 订单项最近的退款申请（RefundBean，含订单项和换购品的退款）
	 */
	public static void getOrderitemRefundInfo(int oiid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("oiid", String.valueOf(oiid));
		post(DataUtil.GETORDERITEMREFUND_PATH, params, 451, callback);
	}

	/**
	 * 退货的物流公司和单号
	 */
	public static void orderRefundLogisticsInfo(int refundId, String expresscompany, String expresscode, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("id", String.valueOf(refundId));
		params.put("expresscompany", expresscompany);
		params.put("expresscode", expresscode);
		post(DataUtil.ORDERREFUNDLOGISTICS_PATH, params, 452, callback);
	}

	/**
	 * 撤销退款申请，连同所带换购品的退款（id 以逗号分隔）
	 */
	public static void orderRefundCancel(int refundId, List<RefundBean> exRefunds, HttpRequestManage.httpCallback callback) {
		// Exchange refund ids are joined with commas. With no exchange refunds, exids is an empty
		// string and is still sent.
		StringBuilder ids = new StringBuilder();
		for (RefundBean exRefund : exRefunds) {
			ids.append(ids.length() == 0 ? "" : ",").append(exRefund.getId());
		}
		Map<String, String> params = new HashMap<>();
		params.put("id", String.valueOf(refundId));
		params.put("exids", ids.toString());
		post(DataUtil.ORDERREFUNDCANCEL_PATH, params, 453, callback);
	}

	/**
	 * 用户的退款申请，最新的在前
	 */
	public static void getMyRefundList(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.SHOWREFUNDORDERLIST_PATH, params, 454, callback);
	}

	/**
	 * 用户保存的发票抬头
	 */
	public static void getInvoiceHeaderList(int uid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		post(DataUtil.INVOICEHEADERLIST_PATH, params, 500, callback);
	}

	/**
	 * 保存发票抬头（同名同税号的抬头更新），返回保存的抬头
	 */
	public static void uploadInvoiceHeader(int uid, InvoiceHeader header, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(uid));
		// The whole header is serialized with fastjson's default rules. Invoices go through
		// invoiceJson instead.
		params.put("header", JSON.toJSONString(header));
		post(DataUtil.UPLOADINVOICEHEADER_PATH, params, 501, callback);
	}

	/**
	 * 为订单申请（或修改）发票，返回保存的发票
	 */
	public static void updateOrderInvoiceInfo(Invoice invoice, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		// Goes through invoiceJson, so the invoice's order property is not sent.
		params.put("invoice", invoiceJson(invoice).toJSONString());
		post(DataUtil.ORDERAPPLYINVOICE_PATH, params, 502, callback);
	}

	/**
	 * 订单各项的议价
	 */
	public static void getOrderBargain(int oid, HttpRequestManage.httpCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("oid", String.valueOf(oid));
		post(DataUtil.GETORDERBARGAIN_PATH, params, 503, callback);
	}

	/**
	 * 提交议价：订单项 oiid 和出的单价 bargainPrice（0 为不议价），以及留言
	 */
	public static void submitBargainData(List<OrderItemBean> orderItems, String message, HttpRequestManage.httpCallback callback) {
		// Each item contributes only its id and bargainPrice. The order id is taken from the first
		// item alone, so all items must belong to one order. An empty list sends oid 0 with items
		// "[]".
		JSONArray items = new JSONArray();
		for (OrderItemBean orderItem : orderItems) {
			JSONObject item = new JSONObject();
			item.put("oiid", orderItem.getId());
			item.put("bargainPrice", orderItem.getBargainPrice());
			items.add(item);
		}
		Map<String, String> params = new HashMap<>();
		params.put("oid", String.valueOf(orderItems.isEmpty() ? 0 : orderItems.get(0).getOid()));
		params.put("items", items.toJSONString());
		params.put("message", message);
		post(DataUtil.SUBMITBARGAIN_PATH, params, 504, callback);
	}

	/**
	 * 发票交给服务器的部分：不带它的订单
	 */
	private static JSONObject invoiceJson(Invoice invoice) {
		// Serializes the invoice with a PropertyFilter that drops the property named order, then
		// parses the text back into a JSONObject. That lets submitParams nest the result as an
		// object and lets updateOrderInvoiceInfo turn it back into text.
		return JSON.parseObject(JSON.toJSONString(invoice, new PropertyFilter() {
			@Override
			public boolean apply(Object object, String name, Object value) {
				// The filter is asked about every property by name; it returns false only for
				// "order", so every other property is kept.
				return !"order".equals(name);
			}
		}));
	}
}
