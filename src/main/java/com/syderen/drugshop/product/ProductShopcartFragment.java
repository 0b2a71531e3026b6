/*
 * Shows the signed-in user's shopping cart grouped by store and lets the user select items, change
 * quantities, delete items and go to checkout. Each resume reloads the cart from the server into
 * productStoreBeanList. The adapter renders that same list, and selection flags are kept on the
 * store and item beans themselves. Selection and quantity changes end in updateRecyclerView, which
 * runs statistics() and an adapter refresh; outside edit mode statistics asks the server for the
 * payable total and discount. Checkout checks the account, licence dates, pack multiples, regional
 * stock, purchase caps and exchange items before it opens the payment screen.
 */
package com.syderen.drugshop.product;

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
import com.syderen.drugshop.adapter.ItemShopCartStoreAdapter;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.ShopcartCount;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.event.EventOfBackHome;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.event.EventOfUpdateProduct;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车界面
 */
public class ProductShopcartFragment extends BaseFragment {
	private EnjoyshopToolBar shopcartToolBar;
	private RecyclerView cardProductsRV;
	private TextView pro_settle,pro_del;
	private PriceTextView pro_show_price,pro_discount_price;
	private TextView seeCountDetail;
	private CheckBox ck_all;
	private LinearLayout settle_ly;
	/**
	 * Edit mode: the bottom bar offers delete instead of settle, items may be chosen regardless of
	 * stock, and statistics skips the server total.
	 */
	private boolean editPro=false;
	/**
	 * Starts as the local sum of discount price times quantity in statistics, then is overwritten
	 * by the server's total money; checkout passes the last value to the payment screen.
	 */
	private float totalPrice = 0;// 购物车总价（折扣后）
	private int totalCount = 0;// 购物车商品总数量
	private float discountPrice = 0;// 购物车优惠价格

	/**
	 * The adapter holds this same instance, so it is cleared and refilled in place, never
	 * reassigned.
	 */
	private List<TbAdminBean> productStoreBeanList = new ArrayList<TbAdminBean>();
	ItemShopCartStoreAdapter shopcartStoreViewAdapter;
	TextView card_empty_go;
	RelativeLayout card_empty_ly;
	/**
	 * Set when an add or decrease tap starts a request; later add or decrease taps are ignored
	 * until modifyCartNum's callback or a rejected step clears it.
	 */
	private boolean isModifyNum;//修改购物车商品数量

	/**
	 * Message 0 means the loaded cart is empty and 1 means it has stores; updateShopCart sends one
	 * after each successful load. Case 1 restores the toolbar and bottom bar to match editPro.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				shopcartToolBar.hideRightButtonText();
				card_empty_ly.setVisibility(View.VISIBLE);
				EventBus.getDefault().post(new EventOfUpdateCartNum());
				break;
			case 1:
				card_empty_ly.setVisibility(View.GONE);
				if (editPro) {
					shopcartToolBar.setRightButtonText("完成");
					settle_ly.setVisibility(View.GONE);
					pro_settle.setVisibility(View.GONE);
					pro_del.setVisibility(View.VISIBLE);
				} else {
					shopcartToolBar.setRightButtonText("编辑");
					settle_ly.setVisibility(View.VISIBLE);
					pro_settle.setVisibility(View.VISIBLE);
					pro_del.setVisibility(View.GONE);
				}
				EventBus.getDefault().post(new EventOfUpdateCartNum());
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Optional ids to preselect; after every cart load, items with a matching id are marked
	 * chosen.
	 */
	private List<OrderItemBean> selectOrderitemList;//被选中看的商品


	/**
	 * Binds the views and sets the idle state: settle bar shown, delete and discount hidden, price
	 * zero, select-all unchecked. It then builds the list and its listeners.
	 */
	public void initView(View LayoutView) {
		// 在这里获取对应的资源id
		shopcartToolBar = LayoutView.findViewById(R.id.shopcart_toolBar);
		shopcartToolBar.setTitle("购物车");
		shopcartToolBar.setTitleTextColor(Color.BLACK);
 		shopcartToolBar.setLeftIcon();
 		settle_ly= LayoutView.findViewById(R.id.settleLy);
		cardProductsRV= LayoutView.findViewById(R.id.shopCartProductsRV);
		cardProductsRV.setVisibility(View.VISIBLE);
 		pro_del= LayoutView.findViewById(R.id.pro_del);
		pro_settle= LayoutView.findViewById(R.id.pro_settle);
		// A boolean resource chooses between the plain and the bargaining checkout label.
		if (getResources().getBoolean(R.bool.yijia)) {
			pro_settle.setText("结算/议价");
		}else {
			pro_settle.setText("结算");
		}
		pro_show_price= LayoutView.findViewById(R.id.pro_show_price);
		pro_discount_price= LayoutView.findViewById(R.id.pro_discount_price);
        pro_discount_price.setVisibility(View.GONE);
		seeCountDetail= LayoutView.findViewById(R.id.seeCountDetail);
		seeCountDetail.setVisibility(View.GONE);
		ck_all= LayoutView.findViewById(R.id.ck_all);
		ck_all.setChecked(false);
		settle_ly.setVisibility(View.VISIBLE);
		pro_del.setVisibility(View.GONE);
		pro_show_price.setPriceText(0);
		card_empty_ly=LayoutView.findViewById(R.id.card_empty_ly);
		card_empty_go=LayoutView.findViewById(R.id.card_empty_go);
		initProductListView();
		initClickListener();
	}

	@Override
	protected int getLayoutViewResourseId() {
		return R.layout.usershopcart_layout;
	}

 
	@Override
	public void initData() {
		super.initData();
		// The list arrives as a Serializable argument under the key "selectOrderitemList"; without
		// it nothing is preselected.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("selectOrderitemList")) {
				selectOrderitemList = (List<OrderItemBean>) bundle.getSerializable("selectOrderitemList");
  		    }
		}
	}
	private void initClickListener() {
		ck_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checking selects every store and every item whose quantity fits stock.
				// Unchecking clears selections only when every store is chosen; otherwise the
				// selections stay as they are.
				boolean isChecked = ((CheckBox) view).isChecked();
				if(isChecked){
					changeAllSelectState(isChecked);
				}else {
					Logger.i("allSelect==="+allSelect());
					if (allSelect() == productStoreBeanList.size()) {
						changeAllSelectState(isChecked);
					}
				}

				updateRecyclerView();
			}
		});

		pro_settle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the limitYWY resource flag set, accounts whose company type is the
				// salesperson value cannot order.
				if (mContext.getResources().getBoolean(R.bool.limitYWY)){
					if (app.getUserInfo().getOurcompanytype().equals("业务员")){
						Toast.makeText(mContext, "您是业务员，不能下单购买商品", Toast.LENGTH_LONG).show();
						return;
					}
				}

					// Audit type 3 gets the expired-licence message, and any other value except 1
					// gets the not-approved message.
					if (app.getUserInfo().getAudittype() == 3) {
						Toast.makeText(mContext, "您的证照已过期，请联系商户更新后再购买！", Toast.LENGTH_LONG).show();
						return;
					} else if (app.getUserInfo().getAudittype() != 1) {
						Toast.makeText(mContext,
								"您的资质还未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
						return;
					}
					if (app.getUserInfo()!=null){
						try {
							// Both due dates parse as midnight of that day, so a licence due today
							// already counts as expired: its midnight minus the current time is
							// zero or negative.
							SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
							Date nowDate=new Date();
							String cartDue=app.getUserInfo().getCardduedate();
							String manageDue=app.getUserInfo().getManageduedate();
							Date cartDuedate=null;
							Date manageDuedate=null;
							long leftMillis;
							String errorInfo ="";
							cartDuedate=format.parse(cartDue);
							manageDuedate=format.parse(manageDue);
							leftMillis=cartDuedate.getTime()-nowDate.getTime();
							if (leftMillis<=0){
								errorInfo+="您的营业执照已到期，请联系商户更新，现已无法采购！";
								Toast.makeText(mContext, errorInfo, Toast.LENGTH_LONG).show();
								return;
							}
							leftMillis=manageDuedate.getTime()-nowDate.getTime();
							if (leftMillis<=0){
								errorInfo+="您的药品经营许可证已到期，请联系商户更新，现已无法采购";
								Toast.makeText(mContext, errorInfo, Toast.LENGTH_LONG).show();
								return;
							}
						}catch (Exception e){
						}
					}


				Bundle bundle = new Bundle();
				// Gathers the chosen items from every store in list order.
				List<OrderItemBean> productinfoList=new ArrayList<>();
				for (TbAdminBean bean:productStoreBeanList){
					List<OrderItemBean> orderItemList = bean.getOrderItemList();
					for (OrderItemBean bean1:orderItemList){
						if (bean1.getChosed()){
							productinfoList.add(bean1);
						}
					}
				}
				if (productinfoList.size()<1) {
					Toast toast= Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
				}else{
					List<ProductInfoBean> regionStockProducts=new ArrayList<>();
					for (OrderItemBean bean:productinfoList){
						float stockCount=bean.getProduct().getRegionStock(mContext,app.getUserInfo().getUseStockRegion());
						ProductInfoBean pro=bean.getProduct();
						float minnumber=bean.getProduct().getMinnumber();
						// Quantity must be a whole multiple of the minimum pack, computed as a
						// float remainder: 5 with a pack of 2 leaves 1 and is rejected.
						if (bean.getNumber()%minnumber!=0){
							Toast.makeText(mContext, pro.getName()+"最小包装是"+minnumber+",请购买整数倍", Toast.LENGTH_SHORT).show();
							return;
						}
						// Stock is read for the user's stock region; the first item over stock
						// stops checkout.
						if (bean.getNumber()>stockCount){
							Toast.makeText(mContext, pro.getName()+"地区库存不足啦！", Toast.LENGTH_SHORT).show();
							return ;
						}
						float discountMaxBuyNumber=bean.getProduct().getDiscountMaxBuyNumber();
						// A cap of zero or less means no purchase limit.
						if (discountMaxBuyNumber>0){
							if (bean.getNumber()>discountMaxBuyNumber) {
								Toast.makeText(mContext, bean.getProduct().getName() + "限购" + discountMaxBuyNumber + bean.getProduct().getCompany(), Toast.LENGTH_SHORT).show();
								return;
							}
						}

						List<OrderItemBean> exchangeItemList = bean.getExchangeItemList();
						if (exchangeItemList != null) {
							for (OrderItemBean oiBean:exchangeItemList){
								ProductInfoBean product=oiBean.getProduct();
								float stockCount1=product.getRegionStock(mContext,app.getUserInfo().getUseStockRegion());
								// Only exchange items with some stock, but less than their
								// quantity, are collected; those with zero stock do not block
								// checkout here.
								if (stockCount1<oiBean.getNumber()&&stockCount1>0) {
									regionStockProducts.add(product);
								}
							}
						}
					}
					String productName="";
					if (regionStockProducts.size()>0){
						for (ProductInfoBean product:regionStockProducts){
							// Names are joined with no separator in the message.
							productName+=product.getName();
						}
						Toast.makeText(mContext, "换购商品"+productName+"地区库存不足，请重新到换购界面修改后再提交", Toast.LENGTH_LONG).show();
						return;
					}
					// Opens payment with the chosen items and the totalPrice from the last
					// statistics run, then clears the select-all box.
					OrderPayManageActivity.actionStart(ProductShopcartFragment.this.getActivity(), 0,productinfoList, app.getUserInfo(), 0,totalPrice,1);
					ck_all.setChecked(false);
				}
			}
		});
		pro_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects every chosen item across stores; deletion then waits for the confirm
				// dialog.
				List<OrderItemBean> delOrderItemList = new ArrayList<>();
				if (productStoreBeanList.size() > 0) {
					for (TbAdminBean shopcartStoreBean : productStoreBeanList) {
						List<OrderItemBean> shopcartProductBeanList = shopcartStoreBean.getOrderItemList();
						for (OrderItemBean bean : shopcartProductBeanList) {
							if (bean.getChosed()) {
								delOrderItemList.add(bean);
							}
						}
					}
				}
				if (delOrderItemList.size() <= 0) {
					Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT).show();
					return;
				}
				deleteProducts(delOrderItemList);
			}
		});
		shopcartToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductShopcartFragment.this.onBackPressed();
			}
		});
		card_empty_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Posts the current activity so a subscriber can leave the cart and return to the
				// home screen.
				EventOfBackHome eventOfBackHome = new EventOfBackHome();
				eventOfBackHome.currentActivity=ProductShopcartFragment.this.getActivity();
				EventBus.getDefault().post(eventOfBackHome);
			}
		});
		shopcartToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductShopcartFragment.this.onBackPressed();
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

	private void initProductListView() {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		cardProductsRV.setLayoutManager(mLayoutManager);
		// The adapter receives productStoreBeanList itself, so refills and flag changes show after
		// notifyDataSetChanged.
		shopcartStoreViewAdapter = new ItemShopCartStoreAdapter(mContext,productStoreBeanList);
		shopcartStoreViewAdapter.setUser(app.getUserInfo());
		shopcartStoreViewAdapter.setItemShopcartStoreClickListener(new ItemShopCartStoreAdapter.ItemShopcartStoreClickListener() {

			@Override
			public void OnClickStoreListener(TbAdminBean storeBean) {
			}

			@Override
			public void OnClickItemViewListener(int storePosition,  int itemPosition) {
				// Tapping an item opens its product detail.
				OrderItemBean item= productStoreBeanList.get(storePosition).getOrderItemList().get( itemPosition);
			   	ProductManageActivity.actionStartToProductDetail(ProductShopcartFragment.this.getActivity(),app.getUserInfo(), 0, item.getProduct());
				ck_all.setChecked(false);
			}

			@Override
			public void OnCheckListener(boolean chosed, int storePosition) {
				productStoreBeanList.get(storePosition).setChosed(chosed);
 				List<OrderItemBean> productlist=productStoreBeanList.get(storePosition).getOrderItemList();
				if (chosed){
					for (OrderItemBean bean:productlist){
						float stockCount =bean.getProduct().getRegionStock(mContext,app.getUserInfo().getUseStockRegion());
					    if (!bean.getChosed()&&bean.getNumber()<=stockCount) {
							bean.setChosed(true);
						}
					}
				} else {
					if (allProductSelect(storePosition) == productlist.size()) {
						for (OrderItemBean bean : productlist) {
							if (bean.getChosed()) {
								bean.setChosed(false);
							}
						}

					}
				}

				// The select-all box is checked only when every store is flagged chosen.
				if (allSelect() == productStoreBeanList.size()) {
					ck_all.setChecked(true);
				} else {
					ck_all.setChecked(false);
				}
				updateRecyclerView();
			}

			@Override
			public void OnItemCheckListener(boolean chosed,int storePosition, int itemPosition) {
				OrderItemBean orderItem = productStoreBeanList.get(storePosition).getOrderItemList().get(itemPosition);
				// In normal mode an item is chosen only if its quantity fits stock; in edit mode
				// any item can be chosen for deletion, and unchecking is always allowed.
				if (chosed&&!editPro){
					float stockCount=orderItem.getProduct().getRegionStock(mContext,app.getUserInfo().getUseStockRegion());
					if (orderItem.getNumber()<=stockCount){
						orderItem.setChosed(chosed);
					}else {
						Toast.makeText(mContext,orderItem.getProductname()+"地区库存不足啦",Toast.LENGTH_SHORT).show();
					}
				}else {
					orderItem.setChosed(chosed);
				}

				// The store flag follows its items: set only when every item is chosen.
				if (allProductSelect(storePosition) == productStoreBeanList.get(storePosition).getOrderItemList().size()) {
					productStoreBeanList.get(storePosition).setChosed(true);
				} else {
					productStoreBeanList.get(storePosition).setChosed(false);
				}

				if (allSelect() == productStoreBeanList.size()) {
					ck_all.setChecked(true);
				} else {
					ck_all.setChecked(false);
				}
				updateRecyclerView();
			}

			@Override
			public void OnAddProductNum(int storePosition, int itemPosition) {
				OrderItemBean orderItemBean = productStoreBeanList.get(storePosition).getOrderItemList().get(itemPosition);
				// The flag must be cleared on every branch that does not call modifyCartNum, as
				// the two rejection branches below do.
				if (!isModifyNum) {
					isModifyNum = true;
					float initNum = orderItemBean.getNumber();
					float stockNumCount = orderItemBean.getProduct().getRegionStock(mContext,app.getUserInfo().getUseStockRegion());
					float discountMaxNum=orderItemBean.getProduct().getDiscountMaxBuyNumber();
					float minnumber=orderItemBean.getProduct().getMinnumber();
					// Adding steps by one minimum pack and needs the result strictly below
					// regional stock. With a purchase cap, the sum is rounded down to a multiple
					// of the pack size and may not pass the cap. For example, 5 in the cart with a
					// pack of 2 gives 7, which becomes 6.
					float surPlusNum=initNum+minnumber;
					// With stock 7, a quantity of 5 and a pack of 2, the sum 7 is not below 7, so
					// the step is refused.
					if (surPlusNum<stockNumCount) {
						if (discountMaxNum<=0){
							orderItemBean.setNumber(surPlusNum);
							modifyCartNum(orderItemBean, surPlusNum);
						}else {
							// With a cap of 5 and a pack of 2, a quantity of 4 steps to 6, which
							// is above the cap and is refused with the limit toast.
							if ((int)(surPlusNum/minnumber)*minnumber<=discountMaxNum) {
								if (surPlusNum%minnumber!=0){
									surPlusNum=(int)(surPlusNum/minnumber)*minnumber;
								}
								orderItemBean.setNumber(surPlusNum);
								modifyCartNum(orderItemBean, surPlusNum);
							}else {
								isModifyNum = false;
								Toast.makeText(mContext, "活动商品，限购"+discountMaxNum+orderItemBean.getProduct().getCompany(), Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						isModifyNum = false;
						Toast.makeText(mContext, "地区库存不足，不能再添加啦", Toast.LENGTH_SHORT).show();
					}

				}
			}

			@Override
			public void OnDecreaseProductNum(int storePosition, int itemPosition) {
				// Stepping down removes one pack and rounds down to a multiple: 5 with a pack of 2
				// becomes 3 and then 2. A result below one pack becomes 0, for example 3 gives 1
				// and then 0. When the quantity is not above the pack size, for example 2 with a
				// pack of 2, it goes straight to 0.
				OrderItemBean orderItemBean = productStoreBeanList.get(storePosition).getOrderItemList().get(itemPosition);
				float initNum = orderItemBean.getNumber();
				float minnumber=orderItemBean.getProduct().getMinnumber();
				if (!isModifyNum) {
					isModifyNum = true;
						// A quantity of 1 or less is refused and the in-flight flag is released.
						if (initNum > 1) {
						float lastNum = 0;
						if(initNum>minnumber){
							lastNum=initNum-minnumber;
							if (lastNum<minnumber){
								lastNum=0;
							}else {
								if (lastNum % minnumber != 0) {
									lastNum = (int) (lastNum / minnumber) * minnumber;
								}
							}
						}
						cardProductsRV.getAdapter().notifyDataSetChanged();
						orderItemBean.setNumber(lastNum);
							modifyCartNum(orderItemBean, lastNum);
					} else {
						isModifyNum = false;
						Toast.makeText(mContext, "商品数量不能小于1", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void OnModifyProductNum(float modifyNum, int storePosition, int itemPosition) {
				OrderItemBean orderItemBean = productStoreBeanList.get(storePosition).getOrderItemList().get(itemPosition);
				float stockNum = orderItemBean.getProduct().getRegionStock(mContext,app.getUserInfo().getUseStockRegion());
				float discountMaxNum=orderItemBean.getProduct().getDiscountMaxBuyNumber();
				if (modifyNum <= stockNum) {
					if (discountMaxNum>0) {
					   if (modifyNum <discountMaxNum) {
						   orderItemBean.setNumber(modifyNum);
					   }else {
						   orderItemBean.setNumber(discountMaxNum);
					   }
					}else{
						orderItemBean.setNumber(modifyNum);
					}
				} else {
					if (discountMaxNum>0) {
						if (stockNum <discountMaxNum) {
							orderItemBean.setNumber(stockNum);
						}else {
							orderItemBean.setNumber(discountMaxNum);
						}
					}else {
						orderItemBean.setNumber(stockNum);
					}
				}
				modifyCartNum(orderItemBean, orderItemBean.getNumber());
			}

			// Opens the exchange screen for this cart item's id.
			@Override
			public void onClickToExchange(OrderItemBean bean,int storePosition,int itemPosition) {
				// Opens the exchange screen for this cart item's id.
				ProductManageActivity.actionStartToExchangeItems(ProductShopcartFragment.this.getActivity(),bean.getId());
			}

			@Override
			public void OnClickExchangeProduct(OrderItemBean bean) {
				ProductManageActivity.actionStartToProductDetail(ProductShopcartFragment.this.getActivity(),app.getUserInfo(), 0,bean.getProduct());
			}
		});
		cardProductsRV.setAdapter(shopcartStoreViewAdapter);
	}

	/**
	 * 获取商品信息
	 */
	private void updateShopCart() {
		// Reset first because reloaded beans carry their own chosen flags, and the box is
		// recomputed only by later selection events.
		ck_all.setChecked(false);
		LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
		HttpDataRequest.getShopcartProducts(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
					@Override
					public void success(String result,int reqFlag) {
						JsonResultData jRDate = JSON.parseObject(result,JsonResultData.class);
						if (jRDate.getState()==1) {
							// On state 1 the shared list is emptied and refilled; on any other
							// state it keeps its old contents.
							productStoreBeanList.clear();
							List<TbAdminBean> productstoreList = JSON.parseArray(jRDate.getData(), TbAdminBean.class);
							productStoreBeanList.addAll(productstoreList);
							if (selectOrderitemList != null) {
								for (TbAdminBean bean : productStoreBeanList) {
									List<OrderItemBean> orderItemList = bean.getOrderItemList();
									for (OrderItemBean orderItem : orderItemList) {
										for (OrderItemBean selectItem:selectOrderitemList){
											// Each loaded item is compared against every
											// preselected id, so preselection runs in stores ×
											// items × selections steps.
											if (orderItem.getId()==selectItem.getId()){
												orderItem.setChosed(true);
											}
										}
									}
								}
							}
							// Totals and adapter refresh are posted before the handler picks the
							// empty or non-empty layout.
							updateRecyclerView();
							if (productStoreBeanList.size()<1){
								handler.sendEmptyMessage(0);
							}else {
								handler.sendEmptyMessage(1);
							}
							EventBus.getDefault().post(new EventOfUpdateCartNum());
						} else {
							Toast.makeText(mContext, jRDate.getErrmsg(), Toast.LENGTH_SHORT).show();
						 }

					   LoadingDialogUtil.getInstance().closeLoadingDialog();
					}

					@Override
					public void error(Call call, Exception e,int reqFlag) {
						LoadingDialogUtil.getInstance().closeLoadingDialog();
						Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();

					}
				});

	}
	/**
	 * 删除购物车商品
	 */
	private void deleteProducts(final List<OrderItemBean> delOrderItemList) {
		// The negative button does nothing beyond closing the dialog; only the positive button
		// sends the delete request.
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setMessage("您确定要将这些商品从购物车中移除吗？");
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "我再想想", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
				HttpDataRequest.deleteShopcartProduct(app.getUserInfo().getId(), delOrderItemList,
						new HttpRequestManage.httpCallback() {
							@Override
							public void success(String result,int reqFlag) {
								JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
								if (jsonResultData.getState() == 1) {
									EventBus.getDefault().post(new EventOfUpdateCartNum());
									// After a successful delete the cart reloads, and each deleted
									// product id is broadcast with a cart count of 0 so other
									// screens can update.
									updateShopCart();
									List<ProductInfoBean> products=new ArrayList<ProductInfoBean>();
									for(OrderItemBean orderItemBean:delOrderItemList){
										ProductInfoBean productInfo=new ProductInfoBean();
										productInfo.setId(orderItemBean.getPid());
										productInfo.setCartNumber(0);
										products.add(productInfo);
									}

									EventOfUpdateProduct eventOfUpdateProduct= new EventOfUpdateProduct();
									eventOfUpdateProduct.products=products;
									eventOfUpdateProduct.updateType="cartnum";
									EventBus.getDefault().post(eventOfUpdateProduct);
								} else {
									Toast.makeText(mContext, "购物车删除失败", Toast.LENGTH_SHORT).show();
								}
								LoadingDialogUtil.getInstance().closeLoadingDialog();
							}

							@Override
							public void error(Call call, Exception e,int reqFlag) {
								Toast.makeText(mContext, "购物车删除失败", Toast.LENGTH_SHORT).show();
								LoadingDialogUtil.getInstance().closeLoadingDialog();
							}
						});
			}
		});
		alertDialog.show();
	}

	private void modifyCartNum(OrderItemBean orderItemBean, float modifyNum) {
        // On success the list and totals are refreshed, and the server's resulting quantity for
        // the product is broadcast. The in-flight flag is cleared on every answer or network error.
        HttpDataRequest.updateCartNumOiid(app.getUserInfo().getId(), orderItemBean.getId(),modifyNum,new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result,int reqFlag) {
                        JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            // The caller has already stored the new quantity on the bean, so this
                            // recomputes totals from it.
                            updateRecyclerView();
                            // The broadcast carries the server's resulting quantity for the
                            // product, which other screens use as its cart count.
                            AddCartData cartData = JSON.parseObject(jsonResultData.getData(), AddCartData.class);
                            List<ProductInfoBean> products=new ArrayList<ProductInfoBean>();
                                ProductInfoBean productInfo=new ProductInfoBean();
                                productInfo.setId(cartData.getPid());
                                productInfo.setCartNumber(cartData.getOrderitemNumber());
                                products.add(productInfo);
                            EventOfUpdateProduct eventOfUpdateProduct= new EventOfUpdateProduct();
                            eventOfUpdateProduct.products=products;
                            eventOfUpdateProduct.updateType="cartnum";
                            EventBus.getDefault().post(eventOfUpdateProduct);
                          } else {
                            // The server kept its quantity: the cart is read again to show it.
                            Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                            updateShopCart();
                          }
                          isModifyNum = false;
                    }

                    @Override
                    public void error(Call call, Exception e,int reqFlag) {
                        isModifyNum = false;
                     }
                });
	}
   
	
	/**
	 * Leaving edit mode unchooses every item whose quantity exceeds regional stock, since edit
	 * mode allowed choosing such items for deletion.
	 */
	private void showEdit() {
		// XOR with true flips the flag.
		editPro=editPro^true;
		if (editPro) {
			shopcartToolBar.setRightButtonText("完成");
			settle_ly.setVisibility(View.GONE);
			pro_settle.setVisibility(View.GONE);
			pro_del.setVisibility(View.VISIBLE);
		} else {
			shopcartToolBar.setRightButtonText("编辑");
			settle_ly.setVisibility(View.VISIBLE);
			pro_settle.setVisibility(View.VISIBLE);
			pro_del.setVisibility(View.GONE);
			for (TbAdminBean storeBean:productStoreBeanList){
				List<OrderItemBean> orderItemList = storeBean.getOrderItemList();
				for (OrderItemBean bean:orderItemList){
					if (bean.getChosed()){
						float stockCount=bean.getProduct().getRegionStock(mContext,app.getUserInfo().getUseStockRegion());
						if (stockCount<bean.getNumber()){
							bean.setChosed(false);
						}
					}
				}
			}
			updateRecyclerView();
		}
	}

     /**
      * 商品列表更新
      */
   private void updateRecyclerView(){
		// A Handler created here posts to the calling thread's looper, so statistics and the
		// adapter refresh run after the current callback returns rather than in the middle of it.
		Handler vHandler=new Handler();
		vHandler.post(new Runnable() {
			@Override
			public void run() {
				statistics();
				shopcartStoreViewAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Store flags are always set to the target state. Items are chosen only if their quantity fits
	 * stock and are always unchosen when clearing.
	 */
	private void changeAllSelectState(boolean isSelect) {
		for (TbAdminBean storeBean : productStoreBeanList) {
			// A negated flag equal to the target means the current state differs from it.
			if (!storeBean.isChosed() == isSelect) {
				storeBean.setChosed(isSelect);
			}
			for (OrderItemBean productBean : storeBean.getOrderItemList()) {
				if (!productBean.getChosed() == isSelect) {
					if (isSelect){
						float stockCount=productBean.getProduct().getRegionStock(mContext,app.getUserInfo().getUseStockRegion());
					    if (productBean.getNumber()<=stockCount) {
							productBean.setChosed(isSelect);
						}
					}else {
						productBean.setChosed(isSelect);
					}
				}
			}
		}
	}

	/**
	 * 计算店铺被选中的数量
	 * @return
	 */
	private int allSelect() {
		int count = 0;
		for (int i = 0; i < productStoreBeanList.size(); i++) {
			if (productStoreBeanList.get(i).isChosed()) {
				count += 1;
			}
		}
		Logger.i("选择了" + count + "家店铺的商品");
		return count;
	}
	/**
	 * 店铺中商品被选择数量
	 * @param position  店铺的位置
	 * @return
	 */
	private int allProductSelect(int position) {
		int count = 0;
		for (int j = 0; j < productStoreBeanList.get(position).getOrderItemList().size(); j++) {
			if (productStoreBeanList.get(position).getOrderItemList().get(j).getChosed()) {
				count += 1;
			}
		}
		Logger.i(productStoreBeanList.get(position).getFullname() + " 选择了" + count + "件商品");
		return count;
	}

	/**
	 * Counts and prices the chosen items locally, then, outside edit mode, asks the server for the
	 * payable total. The discount shown is the item total minus the payable total, so items worth
	 * 100 paid at 90 display "共减 10".
	 */
	public void statistics() {

		totalCount = 0;
		totalPrice = 0;

		List<OrderItemBean> productList = new ArrayList<OrderItemBean>();
		for (TbAdminBean storeBean : productStoreBeanList) {
 			List<OrderItemBean> shopcartProductBeanList=storeBean.getOrderItemList();
 			for (OrderItemBean product:shopcartProductBeanList){
				if (product.getChosed()){
					float quantity=product.getNumber();
 					productList.add(product);
					// A compound assignment narrows back to int, so a fractional quantity is
					// truncated in the running count.
					totalCount += quantity;
					totalPrice += product.getProduct().getDiscountPrice()*quantity;
				}
			}
		}
		// In edit mode with items chosen, the price labels are left as they were.
		if (productList.size()>0) {
			if (!editPro){
   				LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
				HttpDataRequest.countShopcartData(productList, app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
							@Override
							public void success(String result,int reqFlag) {
								JsonResultData jrData = JSON.parseObject(result, JsonResultData.class);
								if (jrData.getState() == 1) {
									if (jrData.getData()!=null) {
										 ShopcartCount shopcartCount = JSON.parseObject(jrData.getData(), ShopcartCount.class);
										  // The server total replaces the local sum, and that
										  // value is what checkout passes on.
										  totalPrice = (float) shopcartCount.getTotalMoney();
										  discountPrice =CommonUtil.formatPrice2((float)shopcartCount.getTotalOrderitemPrice()-totalPrice);
 										if (totalPrice != 0) {
											pro_show_price.setPriceText(CommonUtil.formatPrice2(totalPrice));
 										} else {
											pro_show_price.setPriceText(0);
										}
										if (discountPrice != 0) {
 										 pro_discount_price.setPriceTextWithDes("共减 ",discountPrice);
										pro_discount_price.setVisibility(View.VISIBLE);
										} else {
											pro_discount_price.setVisibility(View.GONE);
										}
									}
								} else {
									Toast.makeText(mContext, jrData.getErrmsg(), Toast.LENGTH_SHORT).show();
								}

								LoadingDialogUtil.getInstance().closeLoadingDialog();
							}

							@Override
							public void error(Call call, Exception e,int reqFlag) {
								LoadingDialogUtil.getInstance().closeLoadingDialog();
							}
						});
			}

		} else {
			pro_show_price.setPriceText(0);
			pro_discount_price.setVisibility(View.GONE);
		}
	}

	/**
	 * The cart is fetched again every time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateShopCart();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

}
