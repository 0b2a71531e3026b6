/*
 * Holds one product as the server sends it and as it is passed between screens, with display
 * helpers added to the plain accessors. Stock is kept as a total plus three per-warehouse figures.
 * getVisStock reads the signed-in user's useStockRegion from MainApplication and hands it to
 * getRegionStock, which picks one figure and truncates it to whole units. Image names are bare
 * file names that glideProductImage turns into a server URL. getSyntheticalName joins name, guige
 * and, optionally, productioncompany into one display line. Because the class is Serializable,
 * every nested object it holds must be serializable too, or writing the bean fails.
 */
package com.syderen.drugshop.data;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import com.app.baseframe.tool.CommonUtil;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.MainApplication;
import com.syderen.ylyt.drugshop.R;
import java.io.Serializable;
import java.util.List;

/**
 * 商品信息：价格、库存（总库存及各区域库存）、活动、图片
 */
public class ProductInfoBean implements Serializable {

	private int id;
	private int companyid;		// 所属商家
	private int cid;		// 所属类目
	private String category;		// 类目名称
	private String name;
	private String guige;		// 规格
	private String standard;		// 批准文号等标准
	private String packnorms;		// 包装规格（件装量）
	private String company;		// 单位，如 盒
	private String productionarea;		// 产地
	private String productioncompany;		// 生产厂家
	private String remarks;
	private int state;		// 0 已下架，1 在售
	private float originalprice;		// 原价
	private float promoteprice;		// 销售价
	private float costprice;		// 划线价
	/**
	 * Read it together with activitytype and the activity objects below, since this class never
	 * links the price to an activity by itself.
	 */
	private float discountPrice;		// 特价活动价
	private float discountMaxBuyNumber;		// 特价限购数量，0 为不限
	private float historyPrice;		// 上次购买价
	private int integralprice;		// 兑换所需积分
	private float minnumber;		// 起订量
	private float sale;		// 已售数量
	/**
	 * getRegionStock falls back to this figure when the region is null or is not one of the three
	 * known keys, which includes a missing user.
	 */
	private float stock;		// 总库存
	/**
	 * getRegionStock returns this only for the exact, case-sensitive key "anguo". In the same way,
	 * the next field answers to "shenyang" and the one after it to "sjz".
	 */
	private float anguoStock;		// 安国仓库存
	private float shenyangStock;		// 沈阳仓库存
	private float sjzStock;		// 石家庄仓库存
	private float cartNumber;		// 当前用户购物车里的数量
	private int favoriteState;		// 1 已收藏
	private boolean hasExchange;		// 有换购商品
	private int activityid;		// 所在活动，0 为无
	private String activitytype;		// ActivityData.DISCOUNT 或 FULLREDUCTION
	private String activityTitleDes;		// 活动说明
	/**
	 * Either activity object may be null, so check activitytype before deciding which one to
	 * dereference.
	 */
	private ActivityDiscount activityDiscount;
	private ActivityFullreduction activityFullreduction;
	/**
	 * A TbAdminBean can itself carry orderItemList and logisticsData, so serializing a product
	 * also serializes everything reachable from tbAdmin.
	 */
	private TbAdminBean tbAdmin;		// 所属商家
	/**
	 * May be null or empty. getFirstProductImageName guards both cases, but callers of the plain
	 * getter must guard them themselves.
	 */
	private List<String> productSingleImageNames;		// 商品图片
	private List<String> productDetailImageNames;		// 详情图片

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getPacknorms() {
		return packnorms;
	}

	public void setPacknorms(String packnorms) {
		this.packnorms = packnorms;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getProductionarea() {
		return productionarea;
	}

	public void setProductionarea(String productionarea) {
		this.productionarea = productionarea;
	}

	public String getProductioncompany() {
		return productioncompany;
	}

	public void setProductioncompany(String productioncompany) {
		this.productioncompany = productioncompany;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public float getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(float originalprice) {
		this.originalprice = originalprice;
	}

	public float getPromoteprice() {
		return promoteprice;
	}

	public void setPromoteprice(float promoteprice) {
		this.promoteprice = promoteprice;
	}

	public float getCostprice() {
		return costprice;
	}

	public void setCostprice(float costprice) {
		this.costprice = costprice;
	}

	public float getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(float discountPrice) {
		this.discountPrice = discountPrice;
	}

	public float getDiscountMaxBuyNumber() {
		return discountMaxBuyNumber;
	}

	public void setDiscountMaxBuyNumber(float discountMaxBuyNumber) {
		this.discountMaxBuyNumber = discountMaxBuyNumber;
	}

	public float getHistoryPrice() {
		return historyPrice;
	}

	public void setHistoryPrice(float historyPrice) {
		this.historyPrice = historyPrice;
	}

	public int getIntegralprice() {
		return integralprice;
	}

	public void setIntegralprice(int integralprice) {
		this.integralprice = integralprice;
	}

	public float getMinnumber() {
		return minnumber;
	}

	public void setMinnumber(float minnumber) {
		this.minnumber = minnumber;
	}

	public float getSale() {
		return sale;
	}

	public void setSale(float sale) {
		this.sale = sale;
	}

	public float getStock() {
		return stock;
	}

	public void setStock(float stock) {
		this.stock = stock;
	}

	public float getAnguoStock() {
		return anguoStock;
	}

	public void setAnguoStock(float anguoStock) {
		this.anguoStock = anguoStock;
	}

	public float getShenyangStock() {
		return shenyangStock;
	}

	public void setShenyangStock(float shenyangStock) {
		this.shenyangStock = shenyangStock;
	}

	public float getSjzStock() {
		return sjzStock;
	}

	public void setSjzStock(float sjzStock) {
		this.sjzStock = sjzStock;
	}

	public float getCartNumber() {
		return cartNumber;
	}

	public void setCartNumber(float cartNumber) {
		this.cartNumber = cartNumber;
	}

	public int getFavoriteState() {
		return favoriteState;
	}

	public void setFavoriteState(int favoriteState) {
		this.favoriteState = favoriteState;
	}

	public boolean isHasExchange() {
		return hasExchange;
	}

	public void setHasExchange(boolean hasExchange) {
		this.hasExchange = hasExchange;
	}

	public int getActivityid() {
		return activityid;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}

	public String getActivitytype() {
		return activitytype;
	}

	public void setActivitytype(String activitytype) {
		this.activitytype = activitytype;
	}

	public String getActivityTitleDes() {
		return activityTitleDes;
	}

	public void setActivityTitleDes(String activityTitleDes) {
		this.activityTitleDes = activityTitleDes;
	}

	public ActivityDiscount getActivityDiscount() {
		return activityDiscount;
	}

	public void setActivityDiscount(ActivityDiscount activityDiscount) {
		this.activityDiscount = activityDiscount;
	}

	public ActivityFullreduction getActivityFullreduction() {
		return activityFullreduction;
	}

	public void setActivityFullreduction(ActivityFullreduction activityFullreduction) {
		this.activityFullreduction = activityFullreduction;
	}

	public TbAdminBean getTbAdmin() {
		return tbAdmin;
	}

	public void setTbAdmin(TbAdminBean tbAdmin) {
		this.tbAdmin = tbAdmin;
	}

	public List<String> getProductSingleImageNames() {
		// Returns the stored list itself, so changes made through it alter this bean.
		return productSingleImageNames;
	}

	public void setProductSingleImageNames(List<String> productSingleImageNames) {
		this.productSingleImageNames = productSingleImageNames;
	}

	public List<String> getProductDetailImageNames() {
		return productDetailImageNames;
	}

	public void setProductDetailImageNames(List<String> productDetailImageNames) {
		this.productDetailImageNames = productDetailImageNames;
	}

	/**
	 * 第一张商品图片，没有图片时为 null
	 */
	public String getFirstProductImageName() {
		// A null list and an empty list both give null, so callers test one value, and
		// glideProductImage skips loading when it gets that null.
		if (productSingleImageNames == null || productSingleImageNames.isEmpty()) {
			return null;
		}
		// Only the first entry is used; for example, ["a.jpg", "b.jpg"] gives "a.jpg".
		return productSingleImageNames.get(0);
	}

	/**
	 * 把商品图片（serverurl + product/ + 图片名）加载到 imageView
	 */
	public static void glideProductImage(Context context, String imageName, ImageView imageView) {
		// Because && binds tighter than ||, the destroy check applies only when context is an
		// Activity. A destroyed Activity is skipped because Glide refuses to start a load for one.
		if (imageName == null || context instanceof Activity && CommonUtil.isDestroy((Activity) context)) {
			return;
		}
		// The three parts are joined with no separator, so any slash must already be part of
		// serverurl or DataUtil.PRODUCTPATH; imageName follows PRODUCTPATH directly.
		String url = context.getResources().getString(R.string.serverurl) + DataUtil.PRODUCTPATH + imageName;
		// Glide.with ties the load to the lifecycle of context, and into replaces any earlier
		// request on the same imageView.
		Glide.with(context).load(url).into(imageView);
	}

	/**
	 * 用户取库存区域（UserBean.useStockRegion）的库存（整数件），区域未知时为总库存
	 */
	public int getRegionStock(Context context, String region) {
		// The literal is on the left of equals, so a null region falls through these tests without
		// a NullPointerException. The keys are compared case-sensitively.
		if ("anguo".equals(region)) {
			return (int) anguoStock;
		} else if ("shenyang".equals(region)) {
			return (int) shenyangStock;
		} else if ("sjz".equals(region)) {
			return (int) sjzStock;
		}
		// The cast truncates toward zero; for example, a total stock of 12.9 returns 12.
		return (int) stock;
	}

	/**
	 * 当前登录用户可见的库存
	 */
	public float getVisStock(Context context) {
		// The application object must be a MainApplication. When getUserInfo gives null, the
		// region passed on is null, which selects the total stock.
		UserBean user = ((MainApplication) context.getApplicationContext()).getUserInfo();
		// The int result is widened back to float, so the value is always whole, for example 12.0
		// and never 12.9.
		return getRegionStock(context, user == null ? null : user.getUseStockRegion());
	}

	/**
	 * 显示用的包装规格，没有时为 ""
	 */
	public String getVisPacknorms(Context context) {
		// Never returns null, so the result can go straight into a TextView or a concatenation.
		return packnorms == null ? "" : packnorms;
	}

	/**
	 * 名称加规格，showCompany 时再加生产厂家
	 */
	public String getSyntheticalName(Context context, boolean showCompany) {
		// A null name starts the builder empty. If guige is present, the result then begins with a
		// space: name null with guige "10g" gives " 10g".
		StringBuilder builder = new StringBuilder(name == null ? "" : name);
		// Null or empty parts are skipped, so no double spaces appear. For example, name "X",
		// guige "" and productioncompany "Y" with showCompany true give "X Y".
		if (guige != null && !guige.isEmpty()) {
			builder.append(" ").append(guige);
		}
		// The producer is added only when showCompany is true: "X 10g Y" with it, "X 10g" without.
		if (showCompany && productioncompany != null && !productioncompany.isEmpty()) {
			builder.append(" ").append(productioncompany);
		}
		return builder.toString();
	}
}
