/*
 * Gathers, as static constants, the relative request paths the app uses to talk to its server, the
 * folder prefixes under which avatars, certificates, product, category, chat and carousel images
 * are stored, a fixed list of refund reason texts, an order-cancel limit and an array of Android
 * permission names. No path has a host or a leading slash, so every caller has to join it to a
 * base address before use. Request paths start with "app/" or "yee/". Folder prefixes end in "/",
 * so a file name can be appended directly: PRODUCTPATH + "a.png" gives "product/a.png". The class
 * has no methods, and nothing here changes once it is loaded except through the two arrays.
 */
package com.syderen.drugshop.data;

import android.Manifest;

/**
 * Only static members are declared here, but the implicit public constructor is still there, so
 * instances can be made even though they hold nothing. Each static final String set from a literal
 * is a compile-time constant, so javac copies its value into every class that reads it, and such a
 * read does not load DataUtil. After changing one of these strings, the classes that use it must
 * be recompiled too, or they keep the old text. The arrays are not constants, so the first read of
 * refundReasons or PERMISSIONS_STORAGE runs this class's static initialization.
 */
public class DataUtil {

	/**
	 * 获取聊天域名
	 */
	public final static String GETCHATURL_PATH = "app/appGetRealmName";
	/**
	 * 发送聊天图片
	 */
    public final static String SENDPICTURE_PATH = "app/sendChatPicture";
	/**
	 * CRASH 错误上报
	 */
	public final static String SENDCRASH_PATH = "app/sendCrashLog";
	/**
	 * 获取 administrator 信息
	 */
	public final static String GETADMININFO_PATH = "app/appGetAdminInfo";
	/**
	 * 管理员头像路径
	 */
	public final static String STOREHEADPATH = "avatar/admin/";
	/**
	 * 存储聊天图片路径
	 */
	public final static String CHATPICTUREPATH = "sendPicture/";
	/**
	 * 存储表情图片路径
	 */
	public final static String EMOJIPICPATH = "sendPicture/emoji/";
	
	/**
	 * 用户头像路径
	 */
	public final static String USERHEADPATH = "avatar/user/";
	/**
	 * 更新用户头像
	 */
	public final static String UPDATEUSERHEAD_PATH = "app/appUpdateUserAvatar";
	/**
	 * SharedPreferences 名字
	 */
	public final static String SHAREDPREFERENCESNAME_USER = "Preference_admin";
	/**
	 * get 所有 product 数据
	 */
	public final static String PRODUCTS_PATH = "app/appAllProduct";
	/**
	 * get 所有 category 数据
	 */
	public final static String CATEGORY_PATH = "app/appAllCategory";
	/**
	 * 注册路径
	 */
	public final static String REGISTER_PATH = "app/appRegisterWithywy";
	/**
	 * 获取所有销售人员
	 */
	public final static String GETSALESMAN_PATH = "app/getSalesmanList";
	/**
	 * 更新注册路径
	 */
	public final static String UPDATEREGISTER_PATH = "app/UpdRegisterMessageInfo";
	/**
	 * 重设密码
	 */
	public final static String RESETPASSWORD_PATH = "app/resetPassword";
	/**
	 * 更新文件注册路径
	 */
	public final static String UPDRREGISTERFILE_PATH = "app/UpdRregister2";
	/**
	 * 连接
	 */
	public final static String APPCONNECT_PATH = "app/appConnect";
	/**
	 * 令牌登录
	 */
	public final static String LOGONWITHTOKEN_PATH = "app/appLoginWithToken";
	/**
	 * 获取分类商品列表
	 */
	public final static String CATEGOREPRODUCTlIST_PATH = "app/appCategoryProList";
	/**
	 * 获取首页分类
	 */
	public final static String APPGETHOMECATEGORYS_PATH = "app/appGetHomeCategorys";
	/**
	 * 获取首页菜单分类商品
	 */
	public final static String GETHOMECATEGORYPRODUCTS_PATH = "app/homeMenuCategoryProducts";
	/**
	 * 获取一级分类下的所有商品
	 */
	public final static String GETCATEGORYALLPRODUCT_PATH = "app/appFirstCategoryProduct";
	/**
	 * 获取分类的下级数据
	 */
	public final static String APPCATEGORYLEVELLIST_PATH = "app/appCategoryLevelList";
	/**
	 * 获取购物车详情
	 */
	public final static String APPADDCARTLIST_PATH = "app/appAddCartListWithBussiness";
	/**
	 * 添加 地址信息
	 */
	public final static String ADDADDRESS_PATH = "app/appAddAddress";

    /**
     * 添加到用户购物车
     */
    public final static String ADDUSERCART = "app/addUserCart";
	/**
	 *  地址列表
	 */
	public final static String ADDRSSSLISTSHOW_PATH = "app/appAddressShow";
	/**
	 * 获取轮播图数据
	 */
	public final static String GETLUNBOT_PATH = "app/getLunbotuData";
	/**
	 * 获取常购商品
	 */
	public final static String GETOFENBUYPRODUCTS_PATH = "app/getOfenBuyProducts";
	/**
	 * 获取积分商品
	 */
	public final static String GETJIFENPRODUCTS_PATH = "app/getJifenProducts";
	/**
	 * 获取商品活动兑换列表
	 */
	public final static String GETACTIVITYEXCHANGELIST_PATH = "app/getActivityExchangeList";
	/**
	 * 获取兑换商品数据
	 */
	public final static String GETEXCHANGEPRODUCTSDATA_PATH = "app/getExchangeProductsData";
	/**
	 * 添加兑换商品到购物车
	 */
	public final static String ADDEXCHANGEPRODUCTTOSHOPCART_PATH = "app/addExchangeProductToShopcart";
	/**
	 * 获取购物车商品的兑换列表
	 */
	public final static String GETSHOPCARTPRODUCTEXCHANGELIST_PATH = "app/getShopcartProductExchangeList";
	/**
	 * 获得兑换主页
	 */
	public final static String GETEXCHANGEMAINPRODUCTS_PATH = "app/getExchangeMainProducts";
	/**
	 * 商品搜索
	 */
	public final static String PRODUCTSEARCH_PATH = "app/appProductSearch";
	/**
	 * 商品图片路径
	 */
	public final static String PRODUCTPATH = "product/";
	/**
	 * get categorys 分类
	 */
	public final static String CATEGORYPATH = "category/";
	/**
	 * get 轮播图
	 */
	public final static String LUNBOTUPATH = "lunbotu/";
	/**
	 * get 公告
	 */
	public final static String GETGONGGAO_PATH = "app/getGonggao";
	/**
	 * 获取所有活动
	 */
	public final static String GETACTIVITYINFODATA_PATH = "app/getAllActionData";
	/**
	 * 获取单个活动详情
	 */
	public final static String GETSIGLEACTIVITY_PATH = "app/getActionDataById";
	/**
	 * 获取所有关注数据
	 */
	public final static String GETALLFAVORITEDATA_PATH = "app/getAllFavoriteData";
	/**
	 * 删除数据
	 */
	public final static String DELFAVORITEDATA_PATH = "app/delFavoriteProduct";
	/**
	 * 客户购物车展示
	 */
	public final static String CUSTOMERCARTSHOW_PATH = "app/customerCartShow";
	/**
	 * 购物车展示
	 */
	public final static String CARTSHOW_PATH = "app/appCartShow";
	/**
	 * 购物车数量统计
	 */
	public final static String COUNTSHOPCART_PATH = "app/countShopcart";
	/**
	 * 修改地址
	 */
	public final static String UPDATEADDRESS_PATH = "app/appUpdAddress";
	/**
	 * 删除地址
	 */
	public final static String DELETEADDRESS_PATH = "app/appDelAddress";
	/**
	 * 删除购物车商品
	 */
	public final static String DELETECARTPRODUCT_PATH = "app/appDelCart";
	/**
	 * 修改购物车商品数量
	 */
	public final static String APPREPLACECARTSNUMBER_PATH = "app/appReplaceCartsNumber";
	/**
	 * 订单汇总统计
	 */
	public final static String APPCUSTOMERORDERSHOW_PATH = "app/appCustomerOrderShow";
	/**
	 * 提交订单生成 支付信息
	 */
	public final static String SUBMITORDERBYPRODUCT_PATH2 = "app/appSubmitOrderByProduct2";
	/**
	 * 完成订单提交
	 */
	public final static String APPSUBMITCARTORDERS_PATH = "app/appSubmitCartOrders";
	/**
	 * 微信统一下单
	 */
	public final static String WECHATSUBMIT_PATH = "app/appWXUnifiedOrder";
	/**
	 * 完成支付结果回调
	 */
	public final static String PAYSUCCESSRESULT_PATH = "app/appPayResult";
	/**
	 * 获取用户信息
	 */
	public final static String APPGETUSER_PATH = "app/appgetUser";
	/**
	 * 删除所有浏览记录
	 */
	public final static String DELETEALLBROWSE_PATH = "app/appAllDelBrowselog";
	/**
	 * 查询所有订单
	 */
	public final static String GETORDERLIST_PATH = "app/appOrderShow";
	/**
	 * 管理员证书路径
	 */
	public final static String ADMINPATH = "certificate/admin/";
	
	/**
	 * Folder prefix for user certificate files, the counterpart of ADMINPATH for administrators.
	 * Like the other folder prefixes it ends with "/", so a file name is appended with no
	 * separator: USERCARDPATH + "x.jpg" gives "certificate/user/x.jpg". Adding a slash between
	 * them would double it.
	 */
	public final static String USERCARDPATH = "certificate/user/";
	/**
	 * order status change and cancel
	 */
	public final static String ORDERCANCEL_PATH = "app/appCancelOrders";
	/**
	 * order status change and Confirm
	 */
	public final static String ORDERCONFIRM_PATH = "app/appConfirmReceipt";
	/**
	 * get Order details
	 */
	public final static String GETORDERDATA_PATH = "app/getOrderData";
	/**
	 * 取消订单的时限
	 */
	public final static int CANNELORDERTIME = 120;
	/**
	 * 添加收藏
	 */
	public final static String ADDCOLLECT_PATH = "app/appCollect";
	/**
	 * 获取瀏覽記錄
	 */
	public final static String GETBROWSELOGDATA_PATH = "app/getBrowseLogData";
	/**
	 * 删除浏览记录
	 */
	public final static String DELETEBROWSEDATA_PATH = "app/appDelBrowselog";

	/**
	 * 买家确认购买
	 */
	public final static String ORDERBUYCONFIRM_PATH = "app/appConfirmOrders";
	/**
	 * 查询商品信息
	 */
	public final static String GETPRODUCTDETAIL_PATH = "app/getProductDetailData";
	/**
	 * 查询退货订单列表
	 */
	public final static String SHOWREFUNDORDERLIST_PATH = "app/appMyRefund";
	/**
	 * 提交退货申请
	 */
	public final static String SUBMITREFUND_PATH = "app/appSubmitRefund";
	/** 退货原因 */
	public final static String[] refundReasons = { "不喜欢、效果不好", "多拍、拍错、不想要",
			"地址信息填写错误" , "商品降价", "物流无跟踪记录", "货物与描述不符", "已拒收",
			"质量问题", "收到商品少件、破损或污渍", "商家发错货", "假冒品牌", "空包裹", "其他" };
	/**
	 * 退货物流信息
	 */
	public final static String ORDERREFUNDLOGISTICS_PATH = "app/appRefundExpress";
	/**
	 * 取消退货
	 */
	public final static String ORDERREFUNDCANCEL_PATH = "app/appRefundCancel";
	
	/**
	 * Request path for order status sizes, given relative like the other "app/" paths. Being a
	 * compile-time constant, its text is copied into the classes that use it.
	 */
	public final static String GETORDERSTATUSSIZE_PATH = "app/appOrderSize";
	/**
	 * 查询聊天记录
	 */
	public final static String STORECHATLOG_PATH = "app/appTalkNotes";
	/**
	 * 获取所有产品类别
	 */
	public final static String GETALLCATEGORY_PATH = "app/getAllCategory";
	/**
	 * 获取所有区域
	 */
	public final static String GETALLPRODUCTAREA_PATH = "app/getAllProductArea";
	/**
	 * 更新商品信息
	 */
	public final static String UPDATEPRODUCTINFO_PATH = "app/updateProductInfo";
	/**
	 * 按条件获取商品列表
	 */
	public final static String GETCONDITIONPRODUCTLIST_PATH = "app/getConditionProductList";
	/**
	 * 更新商品的购物车数量
	 */
	public final static String APPUPPRODUCTCARTNUM_PATH = "app/appUpProductCartNum";
	/**
	 * 更新订单项的购物车数量
	 */
	public final static String APPUPORDERITEMCARTNUM_PATH = "app/appUpOrderitemCartNum";
	/**
	 * 获取公司信息
	 */
	public final static String GETTBCOMPANYINFO_PATH = "app/getTbCompanyInfo";
	/**
	 * 查询相关商品推荐
	 */
	public final static String GETPRODUCTSAMEREMOMM_PATH = "app/getProductSameRecom";
	/**
	 * 订单项退货
	 */
	public final static String GETORDERITEMREFUND_PATH = "app/appOrderitemRefund";
	/**
	 * 游客登录
	 */
	public final static String TOURISTLOGIN_PATH = "app/touristLogin";
	/**
	 * 获取应用版本信息
	 */
	public final static String GETAPPVERSIONINFO_PATH = "app/getAppVersionInfo";
	/**
	 * 发送崩溃日志汇总
	 */
	public final static String SENDCRASHLOGFILE_PATH = "app/sendCrashLogFile";
	/**
	 * 商品议价
	 */
	public final static String SUBMITBARGAIN_PATH = "app/submitBargain";
	/**
	 * 校验用户公司名称
	 */
	public final static String CHECKUSERCOMPANYNAME_PATH = "app/checkUserCompanyName";
	/**
	 * 修改密码
	 */
	public final static String FIXPASSWORD_PATH = "app/fixUserPassword";
	/**
	 * 注销账号
	 */
	public final static String LOGOFFUSER_PATH = "app/logOffUser";
	/**
	 * 忘记密码发送邮箱
	 */
	public final static String SENDCODETOEMAILBOX_PATH = "app/sendCodeToEmailBox";
	/**
	 * 忘记密码邮箱校验验证码
	 */
	public final static String VERIFICATIONEMAILCODE_PATH = "app/verificationEmailCode";
	/**
	 * 获取订单议价
	 */
	public final static String GETORDERBARGAIN_PATH = "app/getOrderBargain";
	/**
	 * 检查订单议价
	 */
	public final static String CHECKORDERBARGAIN_PATH = "app/checkOrderBargain";
	/**
	 * 判断是否能够退货
	 */
	public final static String CHECKREFUNDEFFECTIVE_PATH = "app/checkRefundEffective";
	/**
	 * 找回密码发送短信验证码
	 */
	public final static String SENDSMSCODEFINDPW_PATH = "app/sendSmsCodeFindPw";
	/**
	 * 根据业务类型查询订单
	 */
	public final static String SEARCHORDER_PATH = "app/searchOrderWithBussinessType";
	/**
	 * 根据时间查询订单
	 */
	public final static String SEARCHORDERTIME_PATH = "app/searchOrderWithTime";
	/**
	 * 获取订单项状态
	 */
	public final static String GETORDERITEMSTATE_PATH = "app/getOrderItemState";
	/**
	 * 查询订单支付结果
	 */
	public final static String GETORDERINO_PATH = "app/getOrderResult";

	//支付宝验证签名公钥
	public final static String GETALIPAYSIGNINFO_PATH = "app/appGetAlipayKey";

	//验证账号与邮箱
	public final static String VERIFICATIONACCOUNT_PATH = "app/verificationAccountAndEmail";
	//账单支付
	public final static String BILLPAY_PATH ="app/requestBillPay";
	//积分支付
	public final static String REQUESTJIFENPAY_PATH ="app/requestJifenPay";
	//易宝聚合支付
	public final static String YEEPAY_PATH ="yee/aggPay";
	//易宝支付查询
	public final static String YEEPAYQUERY_PATH ="yee/payQuery";
	//获取优惠券
	public final static String GETYOUHUIQUANLIST_PATH ="app/getUserCoupons";
	//申请发票
	public final static String ORDERAPPLYINVOICE_PATH ="app/orderApplyInvoice";
	//获取抬头信息
	public final static String INVOICEHEADERLIST_PATH ="app/invoiceHeaderList";
    //上传发票抬头
    public final static String UPLOADINVOICEHEADER_PATH ="app/uploadInvoiceHeader";
	//获取所有emoji 表情
	public final static String GETALLEMOJI_PATH ="app/getAllEmoji";
	//获取账户信息
	public final static String GETCUSTOMER_PATH ="app/getCustomerData";
	//获取购物车商品数量
	public final static String GETSHOPCARTNUM_PATH = "app/appCartsNumber";

	/**
	 * Lists three Android permission names. INTERNET is a normal permission granted at install
	 * time. READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are dangerous permissions, which on
	 * Android 6.0 and later must also be granted by the user at runtime. Unlike the other members
	 * this field is not final, and array elements can be reassigned in any case, so any class can
	 * change what this array holds.
	 */
	public static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.INTERNET,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

}
