/*
 * Binds ProductInfoBean items into a RecyclerView as either single-column line rows or two-column
 * grid rows, chosen by showType. convert sends each item to updateLineProductLayout or
 * updateGridProductLayout. Those methods fill in the name, image, price, activity labels and
 * stock, and attach the cart click handlers. The reduce, add and quantity-popup controls work out
 * a new quantity and send it through HttpDataRequest. On success they store the server's returned
 * quantity in the item, rebind that position and post EventOfUpdateCartNum on EventBus. setUser
 * should be called before any cart tap, because the handlers read the user's id and stock region.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.popup.ProductConfirmPopup;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

//显示分为2种，一种是二列显示，一种是单列显示
public class ItemProductShowViewAdapter extends BaseRecyclerViewAdapter<ProductInfoBean>{

	/**
	 * Possible values of showType. getItemViewType returns the current one, so line rows and grid
	 * rows count as separate view types.
	 */
	public static final int ITEM_LINERLAYOUT_SHOW=0;
	public static final int ITEM_GRIDLAYOUT_SHOW=1;
	/**
	 * Defaults to the grid layout. The same value picks both the layout in getLayoutResourseId and
	 * the branch taken in convert.
	 */
	private int showType=ITEM_GRIDLAYOUT_SHOW;
	/**
	 * The buyer. Its id goes with every cart request, and its stock region selects which regional
	 * stock figure is read. When it is null, the stock line is hidden and modifyCartNumber stops
	 * with a toast.
	 */
	UserBean user;
	/**
	 * When false, the price layout is swapped for the priceGone text. Grid rows also keep the
	 * flash-sale block and the full-reduction text hidden.
	 */
	boolean isShowPrice=true;


	private ItemProductShowListener itemProductShowListener;
	/**
	 * Passed as the business-type argument by modifyCartNumber and addProductCart. The
	 * quantity-popup path passes 0 instead.
	 */
	private int bussinessType=0;


	public ItemProductShowViewAdapter(Context context, List<ProductInfoBean> datas) {
		super(context, datas);
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public void setBussinessType(int bussinessType) {
		this.bussinessType = bussinessType;
	}

	@Override
	protected int getLayoutResourseId() {
		if(showType==ITEM_LINERLAYOUT_SHOW){
			return R.layout.item_product_line;
		}
		return R.layout.item_product_grid;
	}
	
	@Override
	public int getItemViewType(int position) {  
		
		return showType;
	}
	
	/**
	 * Only stores the value. Rows already bound keep their layout until they are bound again.
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}
	
	public void setShowPrice(boolean showPrice){
		isShowPrice=showPrice;
	}
	
	

	@Override
	public void itemViewClickListener(ProductInfoBean itemData, int position) {
		
	}

	@Override
	public void convert(BaseRecyclerViewHolder holder, ProductInfoBean bean, int position) {

		if(showType==ITEM_LINERLAYOUT_SHOW){
			updateLineProductLayout(holder, bean,position);
		}else{
			updateGridProductLayout(holder, bean,position);
		}
		
	}

	public ItemProductShowListener getItemProductShowListener() {
		return itemProductShowListener;
	}

	public void setItemProductShowListener(ItemProductShowListener itemProductShowListener) {
		this.itemProductShowListener = itemProductShowListener;
	}


	/**
	 * Sets a product's cart quantity to cartProductNumber; the reduce handlers pass 0 when less
	 * than one minimum step would remain. On state 1 the response data becomes the item's cart
	 * number, the row is rebound and EventOfUpdateCartNum is posted. Any other state shows a
	 * failure toast. The loading dialog opened here is closed on both success and error.
	 */
	private void modifyCartNumber(final ProductInfoBean productData, float cartProductNumber, final int position){
		if(user==null){
			Toast.makeText(mContext,"获取用户信息出错",Toast.LENGTH_SHORT).show();
			return;
		}

		LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
		HttpDataRequest.updateProductCartNum(user.getId(), productData.getId(), cartProductNumber, bussinessType, new HttpRequestManage.httpCallback() {
			@Override
			public void success(String data, int id) {
				// For this request the data field carries the new quantity as text, and
				// Float.valueOf throws if it is not numeric.
				final JsonResultData updateResultData= JSON.parseObject(data,JsonResultData.class);
				if(updateResultData.getState()==1){
					float updateSuccessNumber=Float.valueOf(updateResultData.getData());

					// Uses the position captured when the row was bound and indexes getmDatas()
					// directly. The list must keep the same order and length while the request is
					// in flight.
					getmDatas().get(position).setCartNumber(updateSuccessNumber);
					notifyItemChanged(position);

					EventBus.getDefault().post(new EventOfUpdateCartNum());
				}else{
					Toast.makeText(mContext,"购物车更新失败",Toast.LENGTH_SHORT).show();

				}
				LoadingDialogUtil.getInstance().closeLoadingDialog();
			}

			@Override
			public void error(Call call, Exception e, int id) {
				LoadingDialogUtil.getInstance().closeLoadingDialog();
			}
		});
	}

	//某些商品不能添加到购物车
	private void addProductCart(ProductInfoBean productData, float cartProductNumber,final int position){
		//判断商品是否停售
		if(productData.getState()==0){
			Toast.makeText(mContext,"商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
			return;
		}
		// The request is refused unless regional stock is strictly greater than the requested
		// total. For example, stock 6 with a request of 6 shows the no-stock toast.
		int regionStockGood=productData.getRegionStock(mContext,user.getUseStockRegion());
		if(regionStockGood<=cartProductNumber){
			Toast.makeText(mContext,"此地区无货",Toast.LENGTH_SHORT).show();
			return;
		}

		// Sends the full target quantity, not an increment. On state 1 the response's
		// orderitemNumber replaces the item's cartNumber; otherwise the server's errmsg is shown.
		LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
		HttpDataRequest.addProductToCart(productData.getId(), user.getId(), cartProductNumber, bussinessType,new HttpRequestManage.httpCallback() {
			@Override
			public void success(String data,int id) {
				final JsonResultData addResultData= JSON.parseObject(data,JsonResultData.class);
				if(addResultData.getState()==1){
					AddCartData addCartData=JSON.parseObject(addResultData.getData(),AddCartData.class);

					getmDatas().get(position).setCartNumber(addCartData.getOrderitemNumber());//要使用服务器的数据
					notifyItemChanged(position);

					EventBus.getDefault().post(new EventOfUpdateCartNum());
				}else{
					Toast.makeText(mContext,addResultData.getErrmsg(),Toast.LENGTH_SHORT).show();

				}
				LoadingDialogUtil.getInstance().closeLoadingDialog();
			}

			@Override
			public void error(Call call, Exception e, int id) {
				// On a network failure the item's cart number is left unchanged.
				Toast.makeText(mContext,"网络连接出错，请检查网络配置",Toast.LENGTH_SHORT).show();
				LoadingDialogUtil.getInstance().closeLoadingDialog();
			}
		});
	}
	/**
	 * Fills one grid row. The price arrow, flash-sale block, struck-through price, priceGone text
	 * and full-reduction text are each set GONE first and shown only when their condition holds.
	 * This keeps a recycled holder from showing the previous product's state.
	 */
	private void updateGridProductLayout(BaseRecyclerViewHolder holder, final ProductInfoBean data,final int position) {

		ImageView productImgIv = (ImageView) holder.getView(R.id.gridProduct_img);

		TextView productNameTv = (TextView) holder.getView(R.id.gridProduct_name);
		TextView guigeTv=holder.getView(R.id.showGuigeTv);
		PriceTextView productPriceTv = (PriceTextView) holder.getView(R.id.gridProduct_price);
		ImageView priceIcon=holder.getView(R.id.grid_priceIcon);
		priceIcon.setVisibility(View.GONE);
		PriceTextView oriPriceTv=(PriceTextView) holder.getView(R.id.grid_oriPrice);

		final TextView productStockTv = (TextView) holder.getView(R.id.gridProductStockNum);

		final RelativeLayout miaoshaLy= (RelativeLayout) holder.getView(R.id.product_miaoshaLy);//秒杀活动
		miaoshaLy.setVisibility(View.GONE);

		LinearLayout priceLy=(LinearLayout)holder.getView(R.id.gridProduct_priceLy);
		TextView priceGoneTv=(TextView) holder.getView(R.id.priceGone);
		priceGoneTv.setVisibility(View.GONE);
		PriceTextView miaoshaPriceTv=(PriceTextView)holder.getView(R.id.product_miaoshaPrice);

		ImageView reduceIv = (ImageView) holder.getView(R.id.cart_reduce);
		final EditText cartNumberEt=holder.getView(R.id.cartnumberEt);

		ImageView addIv= (ImageView) holder.getView(R.id.cart_add);

		// An empty field stands for no quantity. The float is shown as is, so a quantity of 2
		// appears as 2.0.
		float cartProductNumber = data.getCartNumber();//自己购物车里的数量
		if (cartProductNumber > 0) {
				cartNumberEt.setText("" + cartProductNumber);

		} else {
				cartNumberEt.setText("");
		}


		productImgIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemProductShowListener!=null)
					itemProductShowListener.onItemViewClick(data,position);
			}
		});

		productNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemProductShowListener!=null)
					itemProductShowListener.onItemViewClick(data,position);
			}
		});

		reduceIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowers the quantity by one minimum step and rounds down to a multiple of
				// minnumber; if less than a full step would remain, it sends 0. For example, cart
				// 10 with min 3 leaves 7, and 7 % 3 = 1, so (int)(7/3)*3 = 6 is sent. Cart 5 with
				// min 3 leaves 2 < 3 and sends 0. Cart 3 sends 0 because it is not above min, and
				// cart 0 sends nothing.
				float cartProductNumber=data.getCartNumber();
				float minNumber=data.getMinnumber();
				float productNumber=0;
				if(cartProductNumber==0) return;
				if(cartProductNumber>minNumber){
					float leftNumber=cartProductNumber-minNumber;
					//小于最低数量时，就是0；否则向下取整为最低数量的整数倍
					if(!(leftNumber<minNumber)){
						productNumber=leftNumber%minNumber!=0 ? (int)(leftNumber/minNumber)*minNumber : leftNumber;
					}
				}

				modifyCartNumber(data,productNumber,position);//修改购物车的商品数量
			}
		});



		// Tapping the quantity field opens ProductConfirmPopup at the bottom of the screen, offset
		// upward by the navigation bar height.
		cartNumberEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ProductConfirmPopup buyPopup =new ProductConfirmPopup(mContext,data,user);
				buyPopup.showAtLocation(productImgIv,  Gravity.BOTTOM, 0,CommonUtil.getNavigationBarHeight(mContext));

				buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
					@Override
					public void OnClickConfirmListener(final ProductInfoBean productData,  float cartProductNumber) {
						// The popup supplies the chosen quantity. The same off-shelf and
						// regional-stock checks as addProductCart run here, but no loading dialog
						// is shown and business type 0 is sent.
						if(productData.getState()==0){
							Toast.makeText(mContext,"商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
							return;
						}

						final int regionStockGood=productData.getRegionStock(mContext,user.getUseStockRegion());
						if(regionStockGood<=cartProductNumber){
							Toast.makeText(mContext,"此地区无货",Toast.LENGTH_SHORT).show();
							return;
						}

						HttpDataRequest.addProductToCart(productData.getId(), user.getId(), cartProductNumber, 0,new HttpRequestManage.httpCallback() {
							@Override
							public void success(String result,int id) {

								final JsonResultData addResultData= JSON.parseObject(result,JsonResultData.class);
								if(addResultData.getState()==1){
									EventBus.getDefault().post(new EventOfUpdateCartNum());
									AddCartData addCartData=JSON.parseObject(addResultData.getData(),AddCartData.class);

									data.setCartNumber(addCartData.getOrderitemNumber());//要使用服务器的数据
									notifyItemChanged(position);

								}else{
									Toast.makeText(mContext,addResultData.getErrmsg(),Toast.LENGTH_SHORT).show();

								}
								// Runs after both the success and failure states. mContext must be
								// an Activity for this cast to work.
								buyPopup.dismiss();
								CommonUtil.bgAlpha((Activity)mContext, 1.0f);
							}

							@Override
							public void error(Call call, Exception e, int id) {
								Toast.makeText(mContext,"网络连接出错，请检查网络配置",Toast.LENGTH_SHORT).show();
							}
						});

					}
				});


			}
		});

		addIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float cartProductNumber=data.getCartNumber();//自己购物车里的数量
				float productRegionStock=data.getRegionStock(mContext,user.getUseStockRegion());
				float discountMaxBuyingNumber=data.getDiscountMaxBuyNumber();//活动商品 限购数量

				// Adds one minimum step to the current quantity and requires the result to stay
				// below regional stock. It then applies the activity purchase limit when one is
				// set and rounds down to a multiple of minnumber. For example, cart 4, min 3,
				// stock 20 gives 7; 7 % 3 = 1, so 6 is sent. With a limit of 5, 7 > 5 shows the
				// limit toast and nothing is sent.
				float productNumber=cartProductNumber+data.getMinnumber();
				if(productNumber<productRegionStock) {
					//活动商品有最大限购数量
                    if(discountMaxBuyingNumber>0 && productNumber>discountMaxBuyingNumber){
                        Toast.makeText(mContext,"活动商品限购"+discountMaxBuyingNumber+data.getCompany(),Toast.LENGTH_SHORT).show();
                    }else{
                        //如果不是最低数量的整数倍，则向下取整为最低数量的整数倍
                        if(productNumber%data.getMinnumber()!=0){
                            productNumber=(int)(productNumber/data.getMinnumber())* data.getMinnumber();
                        }
						addProductCart(data,productNumber,position);//购物车添加数量
                    }

				}else{
					Toast.makeText(mContext,"地区库存不足",Toast.LENGTH_SHORT).show();
				}
			}
		});

		TextView productMjTv =(TextView)holder.getView(R.id.manjianTv);
		productMjTv.setVisibility(View.GONE);

		String imageName=data.getFirstProductImageName();

		ProductInfoBean.glideProductImage(mContext,imageName,productImgIv);

		//商品显示全名or简要名字
		if(data.getCompanyid()==15){
			productNameTv.setText(data.getSyntheticalName(mContext,false));
		}else{
			productNameTv.setText(data.getSyntheticalName(mContext,true));
		}


		guigeTv.setText(data.getGuige());


		float discountPrice=data.getDiscountPrice();
        oriPriceTv.setVisibility(View.GONE);
		priceIcon.setVisibility(View.GONE);
		// The arrow needs a positive cost price and the showPriceArrow resource flag. It shows the
		// down icon when cost is above the discount price, the up icon when below, and nothing
		// when equal. In the grid row the cost price itself is never written into oriPriceTv.
		boolean showPriceArrow=mContext.getResources().getBoolean(R.bool.showPriceArrow);
		float cost_price=data.getCostprice();
		if(cost_price>0 && showPriceArrow){

			if(cost_price==discountPrice){
				oriPriceTv.setVisibility(View.GONE);
				priceIcon.setVisibility(View.GONE);
			}else{
				if(cost_price>discountPrice){
					priceIcon.setImageResource(R.drawable.pricedown);
					priceIcon.setVisibility(View.VISIBLE);
				}else{
					priceIcon.setImageResource(R.drawable.priceup);
					priceIcon.setVisibility(View.VISIBLE);
				}
			}
		}




		// Activity labels need both a non-null activity type and a non-zero activity id. A
		// discount with activity details shows the flash-sale price. A full reduction shows the
		// activity's description text.
		if(data.getActivitytype()!=null  && data.getActivityid()!=0) {
			//查看选中该买家 该商品是否有活动价

			if(data.getActivitytype().equals(ActivityData.DISCOUNT)) {
				if(data.getActivityDiscount()!=null) {
					miaoshaPriceTv.setPriceTextWithCompany(discountPrice,data.getCompany());

					float promotePrice=data.getPromoteprice();
					// For example, promote 30 with discount 25 shows 30 struck through; a promote
					// price of 25 or less leaves oriPriceTv hidden.
					if(promotePrice>discountPrice) {
                        oriPriceTv.setPriceText(promotePrice);
                        oriPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
                        oriPriceTv.setVisibility(View.VISIBLE);
                    }

					// A promote price of 888888 keeps the flash-sale block hidden, and the
					// full-reduction text below follows the same rule.
					if(isShowPrice && data.getPromoteprice()!=888888){
						miaoshaLy.setVisibility(View.VISIBLE);
					}

					productMjTv.setVisibility(View.GONE);
				}
			}else if(data.getActivitytype().equals(ActivityData.FULLREDUCTION)){
				if(data.getActivityFullreduction()!=null && isShowPrice && data.getPromoteprice()!=888888) {
					productMjTv.setText(data.getActivityFullreduction().getFullDesContent());
					productMjTv.setVisibility(View.VISIBLE);
				}
			}
		}



		// The main price always shows the discount price with the unit from getCompany, whether or
		// not an activity applies.
		productPriceTv.setPriceTextWithCompany(discountPrice,data.getCompany());


		// The stock line needs the checkStock resource to be true and a user to be set, because
		// the figure depends on the user's stock region.
		if(mContext.getResources().getBoolean(R.bool.checkStock) && user!=null){
			int stockNum=data.getRegionStock(mContext,user.getUseStockRegion());
			productStockTv.setText("库存剩余"+stockNum+data.getCompany());
			productStockTv.setVisibility(View.VISIBLE);
		}else{
			productStockTv.setVisibility(View.GONE);
		}




		// Applies to the whole price layout, so every price view inside it is hidden together.
		if(isShowPrice){
			priceLy.setVisibility(View.VISIBLE);
			priceGoneTv.setVisibility(View.GONE);
		}else{
			priceLy.setVisibility(View.GONE);
			priceGoneTv.setVisibility(View.VISIBLE);
		}


	}
	
	/**
	 * Fills one line row with the same cart controls as the grid row, with these differences: it
	 * shows the category instead of the spec and uses mjTv as a discount label. It also writes the
	 * cost price, struck through, into oriPriceTv, and it has no flash-sale block or
	 * purchase-limit check.
	 */
	private void updateLineProductLayout(BaseRecyclerViewHolder holder,final ProductInfoBean data,final int position) {
		ImageView productImgIv = (ImageView) holder.getView(R.id.line_productImg);

		TextView nameTv = (TextView) holder.getView(R.id.line_prodcutName);
		TextView categoryTv=(TextView)holder.getView(R.id.line_categoryTv);
		PriceTextView productPriceTv = (PriceTextView) holder.getView(R.id.line_productPrice);
		ImageView priceIcon=holder.getView(R.id.line_priceIcon);
		priceIcon.setVisibility(View.GONE);
		PriceTextView oriPriceTv=(PriceTextView) holder.getView(R.id.line_oriPrice);
		
		TextView productNumTv = (TextView) holder.getView(R.id.line_productStockNum);



		TextView mjTv=holder.getView(R.id.line_discountLabel);
		mjTv.setVisibility(View.GONE);
		
		TextView productMjTv =(TextView)holder.getView(R.id.line_manjianTv);
		TextView priceGoneTv=(TextView) holder.getView(R.id.linePriceGone);


		LinearLayout priceLy=(LinearLayout)holder.getView(R.id.lineProduct_PriceLy);
		
		String imageName=data.getFirstProductImageName();


			ProductInfoBean.glideProductImage(mContext,imageName,productImgIv);

		//商品显示全名or简要名字
		if(data.getCompanyid()==15){
			nameTv.setText(data.getSyntheticalName(mContext,false));
		}else{
			nameTv.setText(data.getSyntheticalName(mContext,true));
		}
		
		categoryTv.setText(data.getCategory());

		ImageView reduceIv = (ImageView) holder.getView(R.id.cart_reduce);

		final EditText cartNumberEt=(EditText) holder.getView(R.id.cartnumberEt);

		ImageView addIv= (ImageView) holder.getView(R.id.cart_add);

		float cartProductNumber = data.getCartNumber();
		if (cartProductNumber > 0) {
				cartNumberEt.setText("" + cartProductNumber);
		} else {
				cartNumberEt.setText("");
		}


		productImgIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemProductShowListener!=null)
					itemProductShowListener.onItemViewClick(data,position);
			}
		});

		nameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemProductShowListener!=null)
					itemProductShowListener.onItemViewClick(data,position);
			}
		});

		reduceIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float cartProductNumber=data.getCartNumber();
				float minNumber=data.getMinnumber();
				float productNumber=0;
				if(cartProductNumber==0) return;
				if(cartProductNumber>minNumber){
					float leftNumber=cartProductNumber-minNumber;
					//小于最低数量时，就是0；否则向下取整为最低数量的整数倍
					if(!(leftNumber<minNumber)){
						productNumber=leftNumber%minNumber!=0 ? (int)(leftNumber/minNumber)*minNumber : leftNumber;
					}
				}

				modifyCartNumber(data,productNumber,position);//修改购物车的商品数量
			}
		});

		cartNumberEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ProductConfirmPopup buyPopup =new ProductConfirmPopup(mContext,data,user);
				buyPopup.showAtLocation(productImgIv,  Gravity.BOTTOM, 0,CommonUtil.getNavigationBarHeight(mContext));

				buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
					@Override
					public void OnClickConfirmListener(final ProductInfoBean productData,  float cartProductNumber) {

						if(productData.getState()==0){
							Toast.makeText(mContext,"商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
							return;
						}
						final int regionStockGood=productData.getRegionStock(mContext,user.getUseStockRegion());
						if(regionStockGood<=cartProductNumber){
							Toast.makeText(mContext,"此地区无货",Toast.LENGTH_SHORT).show();
							return;
						}

						HttpDataRequest.addProductToCart(productData.getId(), user.getId(), cartProductNumber, 0,new HttpRequestManage.httpCallback() {
							@Override
							public void success(String result,int id) {
								final JsonResultData addResultData= JSON.parseObject(result,JsonResultData.class);
								if(addResultData.getState()==1){
									EventBus.getDefault().post(new EventOfUpdateCartNum());
									AddCartData addCartData=JSON.parseObject(addResultData.getData(),AddCartData.class);

									data.setCartNumber(addCartData.getOrderitemNumber());//要使用服务器的数据
									notifyItemChanged(position);
								}else{
									Toast.makeText(mContext,addResultData.getErrmsg(),Toast.LENGTH_SHORT).show();
								}
								buyPopup.dismiss();
								CommonUtil.bgAlpha((Activity)mContext, 1.0f);
							}

							@Override
							public void error(Call call, Exception e, int id) {
								Toast.makeText(mContext,"网络连接出错，请检查网络配置",Toast.LENGTH_SHORT).show();
							}
						});

					}
				});


			}
		});

		addIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float cartProductNumber=data.getCartNumber();
				float productRegionStock=data.getRegionStock(mContext,user.getUseStockRegion());

                //如果不是最低数量的整数倍，则向下取整为最低数量的整数倍
				float productNumber=cartProductNumber+data.getMinnumber();

				// Follows the same step-and-round rule as the grid add button but has no activity
				// purchase limit. For example, cart 0, min 2, stock 10 gives 2, which is already a
				// multiple, so 2 is sent.
				if(productNumber<productRegionStock) {
                    if(productNumber%data.getMinnumber()!=0){
						productNumber=(int)(productNumber/data.getMinnumber())* data.getMinnumber();
                    }
					addProductCart(data,productNumber,position);//购物车添加数量
                } else{
					Toast.makeText(mContext,"地区库存不足",Toast.LENGTH_SHORT).show();
				}
			}
		});




        boolean showPriceArrow = mContext.getResources().getBoolean(R.bool.showPriceArrow);
        float discountPrice = data.getDiscountPrice();
        float cost_price = data.getCostprice();
        // When the arrow applies, oriPriceTv holds the cost price struck through, and it is hidden
        // with the icon when cost equals the discount price. Both are hidden when the cost price
        // is not positive or the flag is off.
        if(cost_price>0 && showPriceArrow){
			oriPriceTv.setPriceTextWithCompany(cost_price,data.getCompany());
			oriPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线

			if(cost_price==discountPrice){
                oriPriceTv.setVisibility(View.GONE);
                priceIcon.setVisibility(View.GONE);
            }else{
                if(cost_price>discountPrice){
                    priceIcon.setImageResource(R.drawable.pricedown);
                    priceIcon.setVisibility(View.VISIBLE);
                }else{
                    priceIcon.setImageResource(R.drawable.priceup);
                    priceIcon.setVisibility(View.VISIBLE);
                }
            }
        }else{
            oriPriceTv.setVisibility(View.GONE);
            priceIcon.setVisibility(View.GONE);
        }



		// A discount activity shows the mjTv label and hides the cost price and arrow set above. A
		// full reduction shows its description only when its details are present. With no activity
		// both labels are hidden, which clears what a recycled holder showed before.
		if(data.getActivitytype()!=null  && data.getActivityid()!=0) {
			//查看选中该买家 该商品是否有活动价

			if(data.getActivitytype().equals(ActivityData.DISCOUNT)) {
				mjTv.setVisibility(View.VISIBLE);
				productMjTv.setVisibility(View.GONE);

                oriPriceTv.setVisibility(View.GONE);
                priceIcon.setVisibility(View.GONE);

			}else if(data.getActivitytype().equals(ActivityData.FULLREDUCTION)){
				if(data.getActivityFullreduction()!=null) {
					productMjTv.setText(data.getActivityFullreduction().getFullDesContent());
					productMjTv.setVisibility(View.VISIBLE);

					mjTv.setVisibility(View.GONE);
				}else{
					mjTv.setVisibility(View.GONE);
					productMjTv.setVisibility(View.GONE);
				}
			}
		}else {
			mjTv.setVisibility(View.GONE);
			productMjTv.setVisibility(View.GONE);
		}

		productPriceTv.setPriceTextWithCompany(discountPrice,data.getCompany());


		if(mContext.getResources().getBoolean(R.bool.checkStock) && user!=null){
			int stockNum=data.getRegionStock(mContext,user.getUseStockRegion());
			productNumTv.setText("库存剩余"+stockNum+data.getCompany());
			productNumTv.setVisibility(View.VISIBLE);
		}else{
			productNumTv.setVisibility(View.GONE);
		}


		if(isShowPrice){
			priceLy.setVisibility(View.VISIBLE);
			priceLy.setVisibility(View.VISIBLE);
			priceGoneTv.setVisibility(View.GONE);
		}else{
			priceLy.setVisibility(View.GONE);
			priceGoneTv.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Receives taps on a row's image or name, along with the product and the position it was bound
	 * at.
	 */
	public interface ItemProductShowListener{
		void onItemViewClick(ProductInfoBean data,int position);
	}
	

}
