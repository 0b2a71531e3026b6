/*
 * Shows a customer's shopping cart and lets the user place an order for that customer, who arrives
 * in the fragment arguments under "customerUser". Each resume, or each time the fragment is shown
 * again, updateShopCart reloads the cart from the server into the shared productStoreBeanList and
 * calls updateRecyclerView, which runs statistics and redraws the rows; the handler then switches
 * between the empty layout and the settle or delete bar. Quantity changes from the adapter move in
 * minimum-pack steps within regional stock and discount limits, and modifyCartNum syncs them while
 * isModifyNum blocks overlapping taps. The settle button checks the customer's status, licence
 * dates, pack multiples, stock and limits before opening the payment screen.
 */
package com.syderen.drugshop.repalceorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemShopcartProductAdapter;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.ShopcartCount;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfBackHome;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车页面
 */
public class ReplaceShopcartFragment extends BaseFragment {
    /**
     * True while in edit mode. In edit mode any item can be checked without a stock test,
     * statistics skips the server totals, and the bottom bar shows delete instead of settle.
     */
    private boolean editPro = false;
	private EnjoyshopToolBar shopcartToolBar;
	RelativeLayout card_empty_ly;
	private RecyclerView cardProductsRV;
	ItemShopcartProductAdapter shopcartStoreViewAdapter;
	private TextView pro_del,pro_settle;
	private PriceTextView pro_show_price,pro_discount_price;
	private CheckBox ck_all;
	private TextView seeCountDetail,card_empty_go;
	private LinearLayout settle_ly;
	UserBean customerUser;
	/**
	 * Summed locally in statistics from each chosen item's discount price, then replaced by the
	 * server total when that reply arrives; this value is passed to the payment screen.
	 */
	private float totalPrice = 0;
	private int totalCount = 0;
	private float discountPrice = 0f;
	/**
	 * Set when an add or decrease starts and cleared by the modifyCartNum callbacks or when the
	 * change is refused; while it is set, further add and decrease taps return at once.
	 */
	private boolean isModifyNum;

	/**
	 * The same list instance is handed to the adapter, so reloads clear and refill it in place.
	 * Each item's chosen flag drives the totals, the select-all box, checkout and delete.
	 */
	private List<OrderItemBean> productStoreBeanList = new ArrayList<>();
	@Override
	protected int getLayoutViewResourseId() {
		return R.layout.usershopcart_layout;
	}

	/**
	 * Puts the screen in its default state: price 0, discount and delete hidden, select-all
	 * unchecked, settle bar shown.
	 */
	@Override
	public void initView(View currentView){
		//显示工具条
		shopcartToolBar = (EnjoyshopToolBar)currentView.findViewById(R.id.shopcart_toolBar);
		shopcartToolBar.setTitle("购物车");
		shopcartToolBar.setTitleTextColor(Color.BLACK);
		shopcartToolBar.setLeftIcon();
		settle_ly = currentView.findViewById(R.id.settleLy);
		cardProductsRV = (RecyclerView)currentView.findViewById(R.id.shopCartProductsRV);
		cardProductsRV.setVisibility(View.VISIBLE);
		pro_del = currentView.findViewById(R.id.pro_del);
		pro_settle = currentView.findViewById(R.id.pro_settle);
		pro_settle.setText("结算");
		pro_show_price = currentView.findViewById(R.id.pro_show_price);
		pro_discount_price = currentView.findViewById(R.id.pro_discount_price);
		pro_discount_price.setVisibility(View.GONE);
		seeCountDetail = currentView.findViewById(R.id.seeCountDetail);
		seeCountDetail.setVisibility(View.GONE);
		ck_all = currentView.findViewById(R.id.ck_all);
		ck_all.setChecked(false);
		settle_ly.setVisibility(View.VISIBLE);
		pro_del.setVisibility(View.GONE);
		pro_show_price.setPriceText(0f);
		card_empty_ly = currentView.findViewById(R.id.card_empty_ly);
		card_empty_go = currentView.findViewById(R.id.card_empty_go);
		card_empty_go.setVisibility(View.GONE);
		initClickListener();
		// The list view and adapter are set up only when a customer is passed in.
		Bundle bundle = getArguments();
		if(bundle != null){
			customerUser = (UserBean)bundle.getSerializable("customerUser");
			if(customerUser != null){
				initProductListView();
			}
		}
	}

	private void initClickListener() {
		ck_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox has already toggled when onClick runs. Checking it chooses only the
				// items within stock. Unchecking it clears every item only when all items were
				// chosen; otherwise the item flags stay as they are.
				if (((CheckBox)v).isChecked()) {
					changeAllSelectState(true);
				}else {
					Logger.i("allSelect===" + allSelect());
					//只有在全部选中时才取消全选
					if (allSelect() == productStoreBeanList.size()) {
						changeAllSelectState(false);
					}
				}
				updateRecyclerView();
			}
		});
		pro_settle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An audit type of 3 and any other value besides 1 each stop checkout with their
				// own toast, before the licence dates are read.
				if(customerUser.getAudittype() == 3){
					Toast.makeText(mContext, "客户证照已过期，请联系客户更新后再购买！", Toast.LENGTH_LONG).show();
					return;
				}
				if(customerUser.getAudittype() != 1){
					Toast.makeText(mContext, "客户资质未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
					return;
				}
				//审核通过的情况下判断效期是否到期
				if(customerUser != null){
					try{
						//营业执照和药品经营许可证有效期的判断
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						Date newDate = new Date();
						Date cardDueDate = simpleDateFormat.parse(customerUser.getCardduedate());
						Date manageDueDate = simpleDateFormat.parse(customerUser.getManageduedate());
						if(cardDueDate.getTime() - newDate.getTime() <=0){
							String toastStr = "";
							toastStr += "营业执照已到期，请联系客户更新，现已无法采购！";
							Toast.makeText(mContext, toastStr, Toast.LENGTH_LONG).show();
							return;
						}else if(manageDueDate.getTime() - newDate.getTime() <=0){
							String toastStr = "";
							toastStr += "药品经营许可证已到期，请联系客户更新，现已无法采购";
							Toast.makeText(mContext, toastStr, Toast.LENGTH_LONG).show();
							return;
						}
					}catch (Exception ex){
					}
				}
				Bundle bundle = new Bundle();
				List<OrderItemBean> orderItemBeanList = new ArrayList<>();
				// Only chosen items are ordered; an empty choice stops here with a centred toast.
				for (OrderItemBean detailStoreBean:productStoreBeanList ) {
					if(detailStoreBean.getChosed()){
						orderItemBeanList.add(detailStoreBean);
					}
				}
				if(orderItemBeanList.size() < 1){
					Toast toast = Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				List<ProductInfoBean> stockShortageBeanList = new ArrayList<>();
				for (OrderItemBean orderItemBean:orderItemBeanList ) {
					float regionStock = orderItemBean.getProduct().getRegionStock(mContext, customerUser.getUseStockRegion());
					ProductInfoBean productInfoBean = orderItemBean.getProduct();
							float minnumber = productInfoBean.getMinnumber();
							// Each chosen item must be a whole multiple of its minimum pack, then
							// within regional stock, then within any discount limit. For example,
							// a quantity of 12 with a pack of 5 gives 12 % 5 = 2, so checkout
							// stops at that item.
							if(orderItemBean.getNumber() % minnumber != 0){
								Toast.makeText(mContext, productInfoBean.getName() + "最小包装是" + minnumber + ",请购买整数倍", Toast.LENGTH_SHORT).show();
								return;
							} else if(orderItemBean.getNumber() > regionStock){
								Toast.makeText(mContext, orderItemBean.getProduct().getName() + "地区库存不足啦！", Toast.LENGTH_SHORT).show();
								return;
							}
							float limitsaleamount = orderItemBean.getProduct().getDiscountMaxBuyNumber();
							if(limitsaleamount > 0 && orderItemBean.getNumber() > limitsaleamount) {
								Toast.makeText(mContext, orderItemBean.getProduct().getName() + "限购" + limitsaleamount + orderItemBean.getProduct().getCompany(), Toast.LENGTH_SHORT).show();
								return;
							}
							// An exchange item is collected only when its stock is positive but
							// below the requested amount. All main items are checked first, then a
							// single toast lists every short item's name.
							List<OrderItemBean> exchangeOrderItemBeans = orderItemBean.getExchangeItemList();
							if(exchangeOrderItemBeans != null){
								for(OrderItemBean exchangeOrderItemBean:exchangeOrderItemBeans){
									ProductInfoBean exchangeProductInfoBean = exchangeOrderItemBean.getProduct();
									float exchangeStock = exchangeProductInfoBean.getRegionStock(mContext, customerUser.getUseStockRegion());
									//当库存小于换购数量并且库存大于0个时弹窗提醒
									if(exchangeStock < exchangeOrderItemBean.getNumber() && exchangeStock > 0 ){
										stockShortageBeanList.add(exchangeProductInfoBean);
									}
								}
							}
						}
				if(stockShortageBeanList.size()>0){
					String toastStr = "";
					for(ProductInfoBean productInfoBean:stockShortageBeanList){
						toastStr += productInfoBean.getName();
					}
					Toast.makeText(mContext, "换购商品" + toastStr + "地区库存不足，请重新到换购界面修改后再提交" , Toast.LENGTH_LONG).show();
					return;
				}
				// Passes the chosen items, the customer and the current totalPrice. Afterwards
				// only the select-all box is unchecked; the item flags stay set.
				OrderPayManageActivity.actionStart(getActivity(), 0, orderItemBeanList, customerUser, 1, totalPrice,1);
				ck_all.setChecked(false);
			}
		});
		pro_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gathers the chosen items for deletion. Confirmation and the server call happen
				// in deleteProducts.
				List<OrderItemBean> delOrderItemList = new ArrayList<>();
				if(productStoreBeanList.size() > 0){
					for (OrderItemBean detail:productStoreBeanList ) {
						if(detail.getChosed()){
							delOrderItemList.add(detail);
						}
					}
				}
				if(delOrderItemList.size() <= 0){
					Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT).show();
					return;
				}
				deleteProducts(delOrderItemList,customerUser);

			}
		});
		shopcartToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		card_empty_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts a back-home event carrying the current activity for whichever subscriber
				// handles navigation.
				EventOfBackHome eventOfBackHome = new EventOfBackHome();
				eventOfBackHome.currentActivity = getActivity();
				//发送返回首页通知
				EventBus.getDefault().post(eventOfBackHome);
			}
		});

		shopcartToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The right toolbar text toggles edit mode through showEdit.
		shopcartToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEdit();
			}
		});
	}

	/**
	 * 设置购物车商品列表
	 */
	private void initProductListView(){
		//设置购物车的商品视图
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		cardProductsRV.setLayoutManager(layoutManager);
		// The adapter is given the same list reference, so later in-place changes show after
		// notifyDataSetChanged.
		shopcartStoreViewAdapter = new ItemShopcartProductAdapter(mContext,productStoreBeanList);
		shopcartStoreViewAdapter.setHideExchange(true);
		shopcartStoreViewAdapter.setUser(customerUser);
		shopcartStoreViewAdapter.setShowHistoryPrice(true);
		shopcartStoreViewAdapter.setItemShopcartProductClickListener(new ItemShopcartProductAdapter.ItemShopcartProductClickListener() {
			@Override
			public void OnClickItemViewListener(int position) {
				// Opens product detail for the tapped row and unchecks select-all, leaving item
				// flags unchanged.
				OrderItemBean detailStoreBean = productStoreBeanList.get(position);
				ProductManageActivity.actionStartToProductDetail(getActivity(),customerUser,1,detailStoreBean.getProduct());
				ck_all.setChecked(false);

			}

			@Override
			public void OnCheckListener(boolean isChecked, int position) {
				OrderItemBean detailStoreBean = productStoreBeanList.get(position);
				// Outside edit mode, a check sticks only if the quantity is within regional stock;
				// otherwise a toast shows and the flag is not set. In edit mode any item can be
				// chosen so it can be deleted. Select-all then mirrors whether every item is
				// chosen.
				if(isChecked && !editPro){
					float regionStock = detailStoreBean.getProduct().getRegionStock(mContext, customerUser.getUseStockRegion());
					if(detailStoreBean.getNumber() <= regionStock){
						detailStoreBean.setChosed(isChecked);
					}else{
						Toast.makeText(mContext, detailStoreBean.getProductname() + "地区库存不足啦", Toast.LENGTH_SHORT).show();
					}
				}else{
					detailStoreBean.setChosed(isChecked);
				}
				if(allSelect() == productStoreBeanList.size()){
					ck_all.setChecked(true);
				}else{
					ck_all.setChecked(false);
				}
				updateRecyclerView();
			}
			@Override
			public void OnClickExchangeProduct(OrderItemBean addOrderItem) {

			}

			@Override
			public void onClickToExchange(OrderItemBean orderItemBean,int promotionType) {
			}
			@Override
			public void OnAddProductNum(int position) {
				OrderItemBean detailStoreBean = productStoreBeanList.get(position);
				// Ignores the tap while a previous add or decrease is still waiting on the server.
				if(isModifyNum){
					return;
				}else{
					isModifyNum = true;
				}
				float number = detailStoreBean.getNumber();

				float regionStock = detailStoreBean.getProduct().getRegionStock(mContext,customerUser.getUseStockRegion());
				//判断活动商品限购
				float limitCount = detailStoreBean.getProduct().getDiscountMaxBuyNumber();
				float minnumber = detailStoreBean.getProduct().getMinnumber();
				// The new quantity must stay strictly below regional stock. For example, 10 + 5 =
				// 15 with stock 20 passes, but with stock 15 it is refused.
				number = number + minnumber;
				if(number<regionStock){
					if(limitCount>0){
						if(detailStoreBean.getNumber() < limitCount){
							// Rounds down to a whole pack when the old quantity was not a
							// multiple. For example, 7 + 5 = 12 with a pack of 5 gives (int)(12/5)
							// = 2, so the quantity becomes 10.
							if(number % minnumber != 0){
								//修改为最小包装数的整数倍
								int count = (int)(number / minnumber);
								number = count * minnumber;
							}
							// The local quantity is set before the server replies; modifyCartNum
							// then syncs it and clears the guard.
							detailStoreBean.setNumber(number);
							modifyCartNum(detailStoreBean,number);
						}else{
							isModifyNum = false;
							Toast.makeText(mContext, "活动商品，限购" + limitCount + detailStoreBean.getProduct().getCompany(), Toast.LENGTH_SHORT).show();
						}
					}else{
						detailStoreBean.setNumber(number);
						modifyCartNum(detailStoreBean,number);
					}
				}else{
					isModifyNum = false;
					Toast.makeText(mContext, "地区库存不足，不能再添加啦", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnDecreaseProductNum(int position) {
				OrderItemBean detailStoreBean = productStoreBeanList.get(position);
				float number = detailStoreBean.getNumber();
				float minnumber = detailStoreBean.getProduct().getMinnumber();
				if(isModifyNum){
					return;
				}else{
					isModifyNum = true;
				}
				// Worked cases with a pack of 5: 12 gives 7, which is at least 5, so it rounds to
				// 5. 7 gives 2, which is below a pack, so it becomes 0. 3 is not above a pack, so
				// it becomes 0. A quantity of 1 or less is refused with a toast.
				if(number>1){
					//减去最小包装数后不足最小包装数时数量为0
					float newNumber = 0;
					if(number > minnumber){
						//先减后判断
						float decreasedNumber = number - minnumber;
						if(!(decreasedNumber < minnumber)){
							//判断是否为最小包装的整数倍
							if( decreasedNumber % minnumber != 0){
								int minNumberCount = (int)(decreasedNumber / minnumber);
								newNumber = minNumberCount * minnumber;
							}else{
								newNumber = decreasedNumber;
							}
						}
					}
					cardProductsRV.getAdapter().notifyDataSetChanged();
					detailStoreBean.setNumber(newNumber);
					// A result of 0 is stored and sent to the server as is.
					modifyCartNum(detailStoreBean,newNumber);
				}else{
					isModifyNum = false;
					Toast.makeText(mContext, "商品数量不能小于1", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnModifyProductNum(float modifyNumber,int position) {
				// Clamps a typed quantity to the smaller of regional stock and a positive limit,
				// without rounding to packs. For example, 30 with stock 20 and limit 25 gives 20,
				// and 10 with stock 20 and limit 8 gives 8.
				OrderItemBean detailStoreBean = productStoreBeanList.get(position);
				//修改商品数
				float regionStock = detailStoreBean.getProduct().getRegionStock(mContext,customerUser.getUseStockRegion());
				float limitCount = detailStoreBean.getProduct().getDiscountMaxBuyNumber();
				if(modifyNumber <= regionStock){
					if(limitCount > 0){
						//限购商品数量不超过限购数量
						if(modifyNumber < limitCount){
							detailStoreBean.setNumber(modifyNumber);
						}else{
							detailStoreBean.setNumber( limitCount);
						}
					}else{
						//输入数量不大于库存，则直接为输入的数量
						detailStoreBean.setNumber(modifyNumber);
					}
				}else{
					//这里需要判断regionStock是否大于limitCount，大于用limitCount，否则用regionStock
					if(limitCount > 0){
						if(regionStock < limitCount){
							detailStoreBean.setNumber(regionStock);
						}else{
							detailStoreBean.setNumber(limitCount);
						}
					} else {
						//如果大于库存，则直接修改为库存数
						detailStoreBean.setNumber(regionStock );
					}
				}
				// Sends whatever quantity the clamping above left on the item.
				modifyCartNum(detailStoreBean,detailStoreBean.getNumber());
			}

		});
		cardProductsRV.setAdapter(shopcartStoreViewAdapter);
	}


	/**
	 * 更新购物车的数据
	 * @param customerUser 客户
	 */
	private void updateShopCart(UserBean customerUser){
		// Unchecks select-all before reloading, because the refilled list carries the chosen flags
		// from the server data.
		ck_all.setChecked(false);
		LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
		HttpDataRequest.customerCartShow(customerUser.getId(), new HttpRequestManage.httpCallback() {
			@Override
			public void success(String s, int id) {
				JsonResultData jsonResultData = JSON.parseObject(s,JsonResultData.class);
				if(jsonResultData.getState() == 1){
					//先清空购物车
					productStoreBeanList.clear();
					List<OrderItemBean> addDetailStoreBeanList = JSON.parseArray(jsonResultData.getData(),OrderItemBean.class);
					productStoreBeanList.addAll(addDetailStoreBeanList);
					//统计购物车数量和金额
					updateRecyclerView();
					// Message 0 shows the empty layout and message 1 restores the bar that fits
					// the current mode.
					if(productStoreBeanList.size() < 1){
						//显示购物车空
						handler.sendEmptyMessage(0);
					}else{
						//更新购物车
						handler.sendEmptyMessage(1);
					}
					//发送购物车更新通知
					EventBus.getDefault().post(new EventOfUpdateCartNum());

				}else{
					// On a failed state the old list is left as it was and the loading dialog is
					// still closed below.
					Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
				}
				LoadingDialogUtil.getInstance().closeLoadingDialog();
			}
			@Override
			public void error(Call call, Exception e, int id) {
				LoadingDialogUtil.getInstance().closeLoadingDialog();
				Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * Asks for confirmation first. The negative button only dismisses the dialog; on server
	 * success the whole cart is reloaded through updateShopCart, so the list and totals reflect
	 * what the server kept.
	 */
	private void deleteProducts(final List<OrderItemBean> delOrderItemList , final UserBean customerUser ) {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setMessage("您确定要将这些商品从购物车中移除吗？");
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"我再想想", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
				HttpDataRequest.deleteShopcartProduct(customerUser.getId(), delOrderItemList, new HttpRequestManage.httpCallback() {
					@Override
					public void success(String s, int id) {
						JsonResultData jsonResultData = JSON.parseObject(s,JsonResultData.class);
						if(jsonResultData.getState() == 1){
							//移除购物车成功
							updateShopCart(customerUser);
						}else{
							Toast.makeText(mContext, "购物车删除失败", Toast.LENGTH_SHORT).show();
						}
						LoadingDialogUtil.getInstance().closeLoadingDialog();
					}
					@Override
					public void error(Call call, Exception e, int id) {
						Toast.makeText(mContext, "购物车删除失败", Toast.LENGTH_SHORT).show();
						LoadingDialogUtil.getInstance().closeLoadingDialog();
					}
				});
			}
		});
		alertDialog.show();
	}

	/**
	 * 更新cartNum
	 * @param updateCardBean 要修改的购物车商品
	 * @param number 新的数量
	 */
	private void modifyCartNum(OrderItemBean updateCardBean,float number) {
		// Without a customer nothing is sent and the guard stays as it was.
		if(customerUser == null){
			return;
		}
		HttpDataRequest.updateCartNumOiid(customerUser.getId(), updateCardBean.getId(), number, new HttpRequestManage.httpCallback() {
			@Override
			public void success(String s, int id) {
				// Any reply that reaches success clears the guard and refreshes the totals and
				// rows. On error only the guard is cleared, so the row keeps the locally set
				// quantity until the next reload.
				JsonResultData jsonResultData = JSON.parseObject(s,JsonResultData.class);
				isModifyNum = false;
				updateRecyclerView();
			}
			@Override
			public void error(Call call, Exception e, int id) {
				isModifyNum = false;
			}
		});
	}

	/**
	 * Leaving edit mode unchooses items whose quantity now exceeds regional stock, since edit mode
	 * let them be chosen for deletion, then recomputes the totals.
	 */
	private void showEdit(){
		editPro = !editPro; //切换编辑状态
		if (editPro) { //编辑
			shopcartToolBar.setRightButtonText("完成");
			settle_ly.setVisibility(View.GONE);
			pro_settle.setVisibility(View.GONE);
			pro_del.setVisibility(View.VISIBLE);
		} else { //完成
			shopcartToolBar.setRightButtonText("编辑");
			settle_ly.setVisibility(View.VISIBLE);
			pro_settle.setVisibility(View.VISIBLE);
			pro_del.setVisibility(View.GONE);
			for (OrderItemBean detailStoreBean : productStoreBeanList){
				//库存不足的选中商品取消选中
				if(detailStoreBean.getChosed()){
					float regionStock = detailStoreBean.getProduct().getRegionStock(mContext,customerUser.getUseStockRegion());
					if(regionStock < detailStoreBean.getNumber()){
						detailStoreBean.setChosed(false);
					}
				}
			}
			updateRecyclerView();
		}
	}

	/**
	 * 更新购物车列表
	 */
	private void updateRecyclerView(){
		// Posts to a Handler bound to the calling thread's looper, so the totals and row refresh
		// run after the current callback or click has returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				statistics();
				shopcartStoreViewAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 更改全选或全不选中状态
	 * @param selected true是全选 false是全不选
	 */
	private void changeAllSelectState(boolean selected){
		// Items already in the target state are skipped. When selecting, only items within
		// regional stock are chosen. For example, with 3 items and one over stock, 2 end up
		// chosen, so allSelect() is not equal to the list size.
		for(OrderItemBean orderItemBean:productStoreBeanList) {
			if(orderItemBean.getChosed() == selected) {
				continue;
			}
			if(selected){
				float regionStock = orderItemBean.getProduct().getRegionStock(mContext,customerUser.getUseStockRegion());
				//判断库存是否足够
				if(orderItemBean.getNumber() <= regionStock){
					orderItemBean.setChosed(selected);
				}
			}else{
				orderItemBean.setChosed(selected);
			}
		}
	}

	/**
	 * 返回选中的商品数量
	 * @return 选中数量
	 */
	private int allSelect() {
		// Counts items whose chosen flag is set; callers compare this with the list size to drive
		// the select-all box.
		int number = 0;
		for (int i = 0;i < productStoreBeanList.size(); i++) {
			if (productStoreBeanList.get(i).getChosed()){
				number++;
			}
		}
		Logger.i("选择了" + number + "件商品");
		return number;
	}

	/**
	 * First sums the chosen items locally; for example, 3 × 4.5 + 2 × 10 gives totalPrice 33.5. If
	 * any item is chosen and edit mode is off, the server totals then replace this; otherwise the
	 * shown price is reset to 0 and the discount is hidden.
	 */
	public void statistics(){
		totalCount = 0;
		totalPrice = 0;
		List<OrderItemBean> statisticsOrderItems = new ArrayList<>();
		for (OrderItemBean orderItemBean : productStoreBeanList){
			//取出选中的加入购物车的商品
			if(orderItemBean.getChosed()){
				float count = orderItemBean.getNumber();
				statisticsOrderItems.add(orderItemBean);
				totalCount += count;
				float salePrice = orderItemBean.getProduct().getDiscountPrice();
				totalPrice += salePrice*count;
			}
		}
		if(statisticsOrderItems.size() > 0 && !editPro){
			LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
			//统计购物车的数量和金额
			HttpDataRequest.countShopcartData(statisticsOrderItems, customerUser.getId(), new HttpRequestManage.httpCallback() {
				@Override
				public void success(String s, int id) {
					JsonResultData jsonResultData = JSON.parseObject(s,JsonResultData.class);
					if(jsonResultData.getState() == 1){
						if(jsonResultData.getData() != null){
							//获取到统计总额
							ShopcartCount shopcartCount = JSON.parseObject(jsonResultData.getData(),ShopcartCount.class);
							//更新购物车金额
							totalPrice = shopcartCount.getTotalMoney();
							float totalPriceBeforeDiscount = shopcartCount.getTotalOrderitemPrice();
							discountPrice = totalPriceBeforeDiscount - totalPrice;
							discountPrice = CommonUtil.formatPrice2(discountPrice);
							if(totalPrice != 0f){
								pro_show_price.setPriceText(CommonUtil.formatPrice2(totalPrice));
							}else{
								pro_show_price.setPriceText(0f);
							}
							if(discountPrice != 0f){
								pro_discount_price.setPriceTextWithDes("共减 ",discountPrice);
								pro_discount_price.setVisibility(View.VISIBLE);
							}else{
								pro_discount_price.setVisibility(View.GONE);
							}
						}
					}else{
						// On a failed state, the shown prices keep their previous values.
						Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
					}
					LoadingDialogUtil.getInstance().closeLoadingDialog();
				}
				@Override
				public void error(Call call, Exception e, int id) {
					LoadingDialogUtil.getInstance().closeLoadingDialog();
				}
			});
		}else{
			pro_show_price.setPriceText(0f);
			pro_discount_price.setVisibility(View.GONE);
		}
	}

	/**
	 * Created at field setup, so it is bound to the looper of the thread that builds the fragment.
	 * Message 0 hides the right button text so edit mode cannot be toggled on an empty cart.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					shopcartToolBar.hideRightButtonText();
					card_empty_ly.setVisibility(View.VISIBLE);
					//发送购物车更新通知
					EventBus.getDefault().post(new EventOfUpdateCartNum());
					break;
				case 1:
					card_empty_ly.setVisibility(View.GONE);
					if (editPro) { //编辑状态
						shopcartToolBar.setRightButtonText("完成");
						settle_ly.setVisibility(View.GONE);
						pro_settle.setVisibility(View.GONE);
						pro_del.setVisibility(View.VISIBLE);
					} else { //完成状态
						shopcartToolBar.setRightButtonText("编辑");
						settle_ly.setVisibility(View.VISIBLE);
						pro_settle.setVisibility(View.VISIBLE);
						pro_del.setVisibility(View.GONE);
					}
					//发送购物车更新通知
					EventBus.getDefault().post(new EventOfUpdateCartNum());
					break;
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			updateShopCart(customerUser);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		updateShopCart(customerUser);
	}
}
