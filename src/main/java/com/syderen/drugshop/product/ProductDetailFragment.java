/*
 * Shows one product's detail screen inside ProductManageActivity. initView reads the product,
 * user, business type and points-exchange flag from the fragment arguments, binds the views and
 * picks which bottom button bar is shown. initData fills the price and info block from the
 * argument product, then updateDetailData fetches the full record, redraws it and chains into the
 * exchange-product request, which in turn chains into the same-category recommendation request.
 * detailProductInfoData and showUser are shared by the click handlers, which check audit type,
 * product state and regional stock before opening ProductConfirmPopup. EventBus subscriptions keep
 * the cart badge and stock labels current, and a self-reposting Handler drives the discount
 * countdown.
 */
package com.syderen.drugshop.product;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.ImageUtils;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.tool.QRCodeUtil;
import com.app.baseframe.widget.BadgeView;
import com.app.baseframe.widget.IdeaScrollView;
import com.app.baseframe.widget.IdeaViewPager;
import com.app.baseframe.widget.PriceTextView;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.adapter.ImageViewPaperAdapter;
import com.syderen.drugshop.adapter.ItemDetailExchangeProductAdapter;
import com.syderen.drugshop.adapter.ItemDetailRecommandAdapter;
import com.syderen.drugshop.adapter.ItemProductDetailImgAdapter;
import com.syderen.drugshop.customer.CustomerActivity;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.LogisticsBean;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfBackHome;
import com.syderen.drugshop.event.EventOfDetailCartNum;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.event.EventOfUpdateProduct;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.popup.ImageViewShowPopup;
import com.syderen.drugshop.popup.ProductConfirmPopup;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View fields are bound once in initView and stay null until then, so every method that touches a
 * view must run after initView; data fields such as detailProductInfoData are replaced by each
 * successful detail response.
 */
public class ProductDetailFragment extends BaseFragment{
    RelativeLayout detail_frameLayout;
    ImageView detail_backhome;
    ImageView backBtn;
    ImageView detail_shareBtn;
    CheckBox askBtn;
    CheckBox detail_collectBtn;
    Button detail_collectBadge;
    CheckBox detail_card;
    LinearLayout addcartBtn;
    LinearLayout buyBtn;
    LinearLayout detailBadgeBtnly;//底部按钮组合布局
    Button cartBtn;
    /**
     * Created in initBadgeView and attached to cartBtn; updateCartNum shows it for positive counts
     * and hides it otherwise.
     */
    BadgeView cartNumBadge;//购物车图标角标

    TextView productStandard;
    TextView productArea;
    TextView productNorm;
    TextView packNormLabel;
    TextView productPackNorm;
    TextView changjiaDes;
    TextView productDetail_stock;
    RelativeLayout standardLy;//执行标准

    /**
     * The hosting activity cast in initView; the cast throws ClassCastException if the fragment is
     * placed in any other activity. Later used to inflate the share view, read display metrics and
     * reset the background alpha after popups close.
     */
    ProductManageActivity manageActivity;

    RelativeLayout viewPagerLy;
    IdeaViewPager viewPager;
    IdeaScrollView ideaScrollView;
    ImageView productStateImg;
    LinearLayout replace_detailBottomLy;
    LinearLayout detail_bottomBtnLy;
    TextView replacedeatil_addCart;
    ImageView effectmore;//有效成分的more
    TextView effectDes;//有效成分
    PriceTextView detail_discountPrice;
    PriceTextView detail_disOriPrice;
    LinearLayout jifenPriceLy;
    PriceTextView productDetailPrice;//商品价格
    PriceTextView productDetailOriPrice;//商品原价
    LinearLayout nomalPriceLy;
    TextView smarkDes;//购买须知
    RelativeLayout smarkLy;//购买须知
    TextView productDetailName;//商品名称
    LinearLayout detail_goStoreLy;
    LinearLayout productInfoLy;
    RelativeLayout detail_productTejiaLy;
    LinearLayout productDetailLy;//商品详情ly
    SmartRefreshLayout detail_smartRefresh;//刷新布局
    TextView priceCompanyTv;
    TextView discountPriceCompanyTv;

    RelativeLayout detail_discountTimeLy;
    TextView detail_discountHourNumber;
    TextView detail_discountHour;
    TextView detail_discountMinuteNumber;
    TextView detail_discountMinute;
    TextView detail_discountSecondNumber;
    TextView detail_discountSecond;


    TextView detail_manjianTv;//满减活动
    TextView detail_discountDayNumber;
    TextView detail_discountDay;
    TextView timeDes;
    LinearLayout timeLy;
    ImageView store_head;
    TextView store_name;
    TextView logisticsTV;
    LinearLayout productStoreLy;

    LinearLayout detail_recommLy;

    //推荐商品数据
    List<ProductInfoBean> productSameRecommList = new ArrayList<>();
    /**
     * Index of the image page under the user's finger, written by onPageScrolled and read by the
     * tap handler to pick which entry of imageNames to enlarge.
     */
    int productImagePosition = 0;
    RecyclerView detail_recommView;
    RecyclerView detailImagesRV;//商品详情imagess rv
    RecyclerView exchangeProductRv;
    RecyclerView productDesTableRV;
    /**
     * Backing list handed to exchangeProductAdapter; updateExchangeProductData clears and refills
     * this same instance, so the adapter must not be given a new list.
     */
    private List<ProductInfoBean> exchangeProductList = new ArrayList<>();
    TextView exchangeTitleDes;
    private ItemDetailExchangeProductAdapter exchangeProductAdapter;

    /**
     * Main image names from the latest detail response, kept in the same order as productImages so
     * a ViewPager position maps to the same name; null until a response with images arrives.
     */
    List<String> imageNames;
    private ImageViewPaperAdapter imageAdapter;
    View productDetail_exchangeLy;
    LinearLayout detailExchangeLy;//互换商品layout
    /**
     * ImageView pages shown by imageAdapter; the adapter is built over this list in initView, and
     * updateDetailData clears and refills it before notifying the adapter.
     */
    List<ImageView> productImages = new ArrayList<>();
    /**
     * Backing list for the detail-image adapter; updated with clear and addAll rather than
     * reassignment so the adapter keeps seeing it.
     */
    List<String> productDetailImageNames = new ArrayList<>();
    /**
     * Starts as the "productData" argument and is replaced by the parsed detail response; read by
     * the request methods, the click handlers and the EventBus subscriber, so it must be non-null
     * before initData runs.
     */
    private ProductInfoBean detailProductInfoData;
    int productDetailImagePosition = 0;
    /**
     * Touch X positions of the last ACTION_DOWN and ACTION_UP on the ViewPager, compared to tell a
     * tap from a swipe.
     */
    float downX,upX;
    private boolean isNeedScrollTo = true;
    /**
     * User passed in the "showUser" argument; its audit type decides price visibility and what the
     * buttons allow, and its id is sent with every request.
     */
    UserBean showUser;
    /**
     * Zero selects the normal or points bottom bar in initView; any other value selects the
     * alternate bar that shows the customer's full name. Also forwarded to addProductToCart and to
     * product detail navigation.
     */
    private int bussinessType;
    /**
     * Only consulted when bussinessType is 0; a value of 1 hides discount and full-reduction
     * labels and switches the price and buttons to points mode after each detail response.
     */
    private int jifenChange;//1开启积分换货模式,0未开启
    /**
     * End time of the discount countdown, parsed by setTime with the pattern yyyy-MM-dd HH:mm:ss;
     * updateDetailData overwrites it with the discount end date before starting the ticks.
     */
    String failureTime="2021-01-21 00:00:00";
    TextView detail_customerFullName;
    /**
     * Share board opened by detail_shareBtn; remains null until a detail response arrives.
     */
    private ShareAction mShareAction;

    private RelativeLayout jifenBtnLy;
    private TextView jifenChangeBtn,jifenLessBtn;
    private TextView detailJifenPrice;
    private RelativeLayout shenyangLy;
    private RelativeLayout anguoLy;
    private RelativeLayout sjzLy;

    /**
     * Per-warehouse stock labels, written as the stock truncated to an int followed by the
     * product's unit, both after a detail response and on an "all" product update event.
     */
    private TextView shenyangStock;
    private TextView anguoStock;
    private TextView sjzStock;
    TextView priceGone;

    /**
     * Must run before initData: it registers for EventBus, copies the arguments into fields, binds
     * every view, sets initial visibility and wires adapters and listeners. Later steps
     * dereference showUser without a null check, so the "showUser" argument is required whenever
     * the user is needed, which includes initSameRecommRv.
     */
    @Override
    public void initView(View view) {
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard keeps a second initView call from registering twice, which
            // EventBus rejects with an exception; onDestroy unregisters under the same guard.
            EventBus.getDefault().register(this);
        }
        manageActivity = (ProductManageActivity) getActivity();
        Bundle bundle = getArguments();
        // With no arguments every data field keeps its default, so showUser stays null and the
        // later showUser dereferences fail.
        if(bundle!= null){
            detailProductInfoData = (ProductInfoBean) bundle.getSerializable("productData");
            showUser =(UserBean) bundle.getSerializable("showUser");
            bussinessType = bundle.getInt("bussinessType");
            jifenChange = bundle.getInt("jifenChange");
        }
        detail_frameLayout = view.findViewById(R.id.detail_layout);
        detail_smartRefresh = view.findViewById(R.id.detail_smartRefresh);
        store_head = view.findViewById(R.id.store_head);
        store_name = view.findViewById(R.id.store_name);
        //顶部布局
        productInfoLy = view.findViewById(R.id.productInfoLy);
        // The info, detail and store sections start hidden and are revealed only once there is
        // data: the info block by updateProductBaseInfo, the detail images and store sections by
        // updateDetailData.
        productInfoLy.setVisibility(View.GONE);
        productDetailLy = view.findViewById(R.id.productDetailLy);
        productDetailLy.setVisibility(View.GONE);
        productStoreLy= view.findViewById(R.id.productStoreLy);
        productStoreLy.setVisibility(View.GONE);
        detail_goStoreLy = view.findViewById(R.id.detail_goStoreLy);

        ideaScrollView = view.findViewById(R.id.proDetailScrollView);
        //商品图片 viewpage组件
        viewPager = view.findViewById(R.id.productDetailImgs);
        // The adapter is created over the still-empty productImages list; pages appear once
        // updateDetailData fills that list and calls notifyDataSetChanged.
        imageAdapter = new ImageViewPaperAdapter(productImages,mContext);
        viewPager.setAdapter(imageAdapter);
        viewPagerLy = view.findViewById(R.id.viewPagerLy);
        productStateImg = view.findViewById(R.id.productStateImg);
        productStateImg.setVisibility(View.GONE);
        //商品价格
        productDetailPrice = view.findViewById(R.id.productDetailPrice);
        productDetailOriPrice = view.findViewById(R.id.productDetailOriPrice);

        productDetailName = view.findViewById(R.id.productDetailName);
        productDetail_stock = view.findViewById(R.id.productDetai_stock);
        detail_productTejiaLy=view.findViewById(R.id.detail_productTejiaLy);
        detail_productTejiaLy.setVisibility(View.GONE);
        detail_discountPrice =view.findViewById(R.id.detail_discountPrice);
        discountPriceCompanyTv = view.findViewById(R.id.discountPriceCompanyTv);
        discountPriceCompanyTv.setVisibility(View.GONE);
        priceCompanyTv= view.findViewById(R.id.priceCompanyTv);
        priceCompanyTv.setVisibility(View.GONE);
        detail_disOriPrice =view.findViewById(R.id.detail_disOriPrice);
        detail_disOriPrice.setVisibility(View.GONE);
        //活动时间
        timeLy =view.findViewById(R.id.timeLy);
        timeDes = view.findViewById(R.id.timeDes);
        detail_discountDayNumber= view.findViewById(R.id.detail_discountDayNumber);
        detail_discountDay = view.findViewById(R.id.detail_discountDay);
        detail_discountHourNumber = view.findViewById(R.id.detail_discountHourNumber);
        detail_discountHour = view.findViewById(R.id.detail_discountHour);
        detail_discountMinuteNumber = view.findViewById(R.id.detail_discountMinuteNumber);
        detail_discountMinute = view.findViewById(R.id.detail_discountMinute);
        detail_discountSecondNumber = view.findViewById(R.id.detail_discountSecondNumber);
        detail_discountSecond = view.findViewById(R.id.detail_discountSecond);
        detail_discountTimeLy = view.findViewById(R.id.detail_discountTimeLy);


        detail_manjianTv= view.findViewById(R.id.detail_manjianTv);
        detail_manjianTv.setVisibility(View.GONE);
        nomalPriceLy= view.findViewById(R.id.nomalPriceLy);
        nomalPriceLy.setVisibility(View.GONE);
        logisticsTV=   view.findViewById(R.id.logistics);
        action_logistics= view.findViewById(R.id.action_logistics);


        productArea = view.findViewById(R.id.productArea);//生产地
        productNorm = view.findViewById(R.id.productNorm);//规格
        packNormLabel= view.findViewById(R.id.packNormLabel);//规格

        productPackNorm = view.findViewById(R.id.productPackNorm);//零售包装
        changjiaDes =view.findViewById(R.id.changjiaDes);//厂家
        productStandard =view.findViewById(R.id.productStandard);//商品执行标准
        standardLy = view.findViewById(R.id.standardLy);//商品执行标准


        smarkLy = view.findViewById(R.id.smarkLy);
        smarkLy.setVisibility(View.GONE);
        smarkDes = view.findViewById(R.id.smarkDes);//备注

        //有效成分
        effectDes  = view.findViewById(R.id.effectDes);
        effectmore = view.findViewById(R.id.effectmore);

        //互换商品
        detailExchangeLy = view.findViewById(R.id.detailExchangeLy);
        detailExchangeLy.setVisibility(View.GONE);
        //同款商品
        productDetail_exchangeLy = view.findViewById(R.id.productDetail_exchangeLy);
        exchangeTitleDes= view.findViewById(R.id.exchangeTitleDes);
        exchangeProductRv= view.findViewById(R.id.exchangeProductRv);

        //同类推荐商品
        detail_recommLy = view.findViewById(R.id.detail_recommLy);
        detail_recommLy.setVisibility(View.GONE);
        detail_recommView= view.findViewById(R.id.detail_recomm);

        //商品详情图片
        detailImagesRV = view.findViewById(R.id.productsDetailImgs);
        detailImagesRV.setFocusable(false);

        //商品good table rv
        productDesTableRV = view.findViewById(R.id.productDesTableRV);
        //底部布局
        detail_backhome= view.findViewById(R.id.detail_backhome);
        backBtn= view.findViewById(R.id.detail_back);
        detail_shareBtn= view.findViewById(R.id.detail_shareBtn);
        // Whether the share button exists is a build-time boolean resource, so different flavours
        // can hide sharing without code changes.
        if(getResources().getBoolean(R.bool.supportShare)){
            detail_shareBtn.setVisibility(View.VISIBLE);
        }else{
            detail_shareBtn.setVisibility(View.GONE);
        }
        askBtn= view.findViewById(R.id.detail_askBtn);
        detail_collectBtn= view.findViewById(R.id.detail_collectBtn);
        detail_collectBadge= view.findViewById(R.id.detail_collectBadge);
        // The favourite checkbox and its badge button are hidden together when the proFavorite
        // resource is false.
        if(!getResources().getBoolean(R.bool.proFavorite)){
            detail_collectBtn.setVisibility(View.GONE);
            detail_collectBadge.setVisibility(View.GONE);
        }
        detail_card= view.findViewById(R.id.detail_cardBtn);
        addcartBtn= view.findViewById(R.id.deatil_addCart);
        buyBtn = view.findViewById(R.id.detail_buyBtn);
        detailBadgeBtnly = view.findViewById(R.id.detail_btnsLayout);
        cartBtn = view.findViewById(R.id.detail_cartBadge);

        priceGone = view.findViewById(R.id.priceGone);
        detail_bottomBtnLy= view.findViewById(R.id.detail_bottomBtnLy);
        replace_detailBottomLy= view.findViewById(R.id.replace_detailBottomLy);
        detail_customerFullName=view.findViewById(R.id.detail_customerFullName);
        replacedeatil_addCart=view.findViewById(R.id.replacedeatil_addCart);

        anguoLy = view.findViewById(R.id.anguoLy);
        shenyangLy =view.findViewById(R.id.shenyangLy);
        sjzLy =view.findViewById(R.id.sjzLy);

        anguoStock=view.findViewById(R.id.anguoStock);
        shenyangStock=view.findViewById(R.id.shenyangStock);
        sjzStock=view.findViewById(R.id.sjzStock);

        jifenBtnLy=view.findViewById(R.id.jifenBtnLy);
        // Exactly one of the three bottom bars ends visible. For example bussinessType 0 with
        // jifenChange 1 shows only jifenBtnLy; bussinessType 0 with any other flag shows
        // detail_bottomBtnLy; a non-zero bussinessType shows replace_detailBottomLy.
        if(bussinessType==0){
            if(jifenChange==1){
                jifenBtnLy.setVisibility(View.VISIBLE);
                detail_bottomBtnLy.setVisibility(View.GONE);
                replace_detailBottomLy.setVisibility(View.GONE);
            }else{
                jifenBtnLy.setVisibility(View.GONE);
                detail_bottomBtnLy.setVisibility(View.VISIBLE);
                replace_detailBottomLy.setVisibility(View.GONE);
            }
        }else {
            // This branch needs showUser non-null, since it reads the full name shown on the
            // alternate bottom bar.
            detail_customerFullName.setText(showUser.getFullname());
            detail_bottomBtnLy.setVisibility(View.GONE);
            replace_detailBottomLy.setVisibility(View.VISIBLE);
            jifenBtnLy.setVisibility(View.GONE);
        }

        jifenChangeBtn = view.findViewById(R.id.jifenChangeBtn);
        jifenLessBtn = view.findViewById(R.id.jifenLessBtn);
        jifenPriceLy=view.findViewById(R.id.jifenPriceLy);
        detailJifenPrice=view.findViewById(R.id.detailJifenPrice);
        jifenPriceLy.setVisibility(View.GONE);

        // The three per-warehouse stock rows are shown or hidden together according to the
        // limitStock boolean resource.
        if(mContext.getResources().getBoolean(R.bool.limitStock)){
            anguoLy.setVisibility(View.VISIBLE);
            shenyangLy.setVisibility(View.VISIBLE);
            sjzLy.setVisibility(View.VISIBLE);
        }else{
            anguoLy.setVisibility(View.GONE);
            shenyangLy.setVisibility(View.GONE);
            sjzLy.setVisibility(View.GONE);
        }
        //设置badgeview
        initBadgeView();
        //设置同款商品
        initExchangeProductRv();
        //同类商品推荐
        initSameRecommRv();
        //注册监听
        initBtnListener();
    }

    /**
     * Pins the cart count badge to cartBtn with white text on red at size 8. The margins are half
     * of 15 dp and 30 dp in pixels; at a density of 2 that is 30/2 = 15 px horizontally and 60/2 =
     * 30 px vertically.
     */
    private void initBadgeView() {
        //购物车角标
        cartNumBadge = new BadgeView(mContext,cartBtn);
        cartNumBadge.setTextColor(Color.WHITE);//字体颜色
        cartNumBadge.setBadgeBackgroundColor(Color.RED);//标记颜色
        cartNumBadge.setTextSize(8);
        cartNumBadge.setBadgePosition(BadgeView.POSITION_CENTER);
        int cartTvW = DensityUtil.dp2px(mContext, 15);
        int cartTvH = DensityUtil.dp2px(mContext, 30);
        cartNumBadge.setBadgeMargin(cartTvW / 2, cartTvH / 2);//设置标记的偏移
    }

    /**
     * Layout inflated by the base fragment; all view ids bound in initView must exist in it.
     */
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.productdetail_layout;
    }

    /**
     * Draws the argument product straight away so the screen is not blank, shows the cart badge
     * from the app's stored user info, then starts the network chain that replaces the data with
     * the full detail record.
     */
    @Override
    public void initData() {
        updateProductBaseInfo();
        updateCartNum(app.getUserInfo().getShopcartnumber());
        updateDetailData();
    }

    /**
     * Sets up the horizontal same-category list over productSameRecommList, which
     * updateSameRecommData fills later. Prices are hidden when the user's audit type is -5, the
     * same audit type whose button toasts ask the user to log in; tapping an item opens that
     * product's detail with the same user and business type.
     */
    private void initSameRecommRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detail_recommView.setLayoutManager(layoutManager);
        //加载数据
        ItemDetailRecommandAdapter recommandAdapter = new ItemDetailRecommandAdapter(mContext,productSameRecommList);
        if(showUser.getAudittype()==-5){
            recommandAdapter.setShowPrice(false);
        }else{
            recommandAdapter.setShowPrice(true);
        }
        detail_recommView.setAdapter(recommandAdapter);
        recommandAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object data, int position) {
                ProductInfoBean infoBean = (ProductInfoBean) data;
                //启动详情
                ProductManageActivity.actionStartToProductDetail(ProductDetailFragment.this.getActivity(), showUser,bussinessType,infoBean);
            }
        });
    }

    /**
     * Sets up the horizontal exchange-product list over exchangeProductList, with the same
     * audit-type price rule and the same tap-to-open-detail behaviour as the recommendation list.
     */
    private void initExchangeProductRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        exchangeProductRv.setLayoutManager(layoutManager);
        //创建adapter
        exchangeProductAdapter=new ItemDetailExchangeProductAdapter(mContext,exchangeProductList);
        exchangeProductAdapter.setSatisfy(false);
        exchangeProductRv.setAdapter(exchangeProductAdapter);
        if(showUser.getAudittype()==-5){
            exchangeProductAdapter.setShowPrice(false);
        }else{
            exchangeProductAdapter.setShowPrice(true);
        }
        exchangeProductAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object data, int position) {
                ProductInfoBean infoBean = (ProductInfoBean)data;
                //启动详情
                ProductManageActivity.actionStartToProductDetail(ProductDetailFragment.this.getActivity(), showUser,bussinessType,infoBean);
            }
        });
    }

    /**
     * Second step of the load chain, run after the detail request succeeds or fails. It empties
     * and hides the exchange section first, so a refresh without exchange results leaves it
     * hidden. It opens the loading dialog that updateSameRecommData later closes, and calls that
     * method on both success and error so the dialog is always dismissed.
     */
    private void updateExchangeProductData() {
        exchangeProductList.clear();
        detailExchangeLy.setVisibility(View.GONE);
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        HttpDataRequest.getExchangeProductListData(detailProductInfoData.getId(), showUser.getId(),showUser.getCompanyid(),new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int state) {
                JsonResultData responseBean = JSON.parseObject(result,JsonResultData.class);
                if(responseBean.getState()==1){
                    String resultData = responseBean.getData();
                    // A null body or the literal text "[]" skips parsing; the section is made
                    // visible only when at least one product is parsed.
                    if(resultData!=null && !resultData.equals("[]")){
                        List<ProductInfoBean> exchangeData = JSON.parseArray(responseBean.getData(),ProductInfoBean.class);
                        if(exchangeData.size()>0){
                            exchangeProductList.addAll(exchangeData);
                            detailExchangeLy.setVisibility(View.VISIBLE);
                            exchangeProductAdapter.notifyDataSetChanged();
                        }
                    }
                }
                //更新推荐商品数据
                updateSameRecommData();
            }

            @Override
            public void error(Call call, Exception e, int state) {
                // A failed exchange request still moves on to the recommendation request so the
                // chain finishes and the loading dialog closes.
                updateSameRecommData();
            }
        });
    }

    /**
     * Last step of the load chain: fetches products of the current product's category and keeps at
     * most 10 that are not the current product. For example, 12 results containing the current
     * product yield the first 10 of the other 11. It closes the loading dialog opened by
     * updateExchangeProductData on success and on error.
     */
    private void updateSameRecommData() {
        productSameRecommList.clear();
        HttpDataRequest.getProductRecommData(detailProductInfoData.getCid(), showUser.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int state) {
                JsonResultData responseBean = JSON.parseObject(result,JsonResultData.class);
                if(responseBean.getState()==1){
                    List<ProductInfoBean> recommProductList = JSON.parseArray(responseBean.getData(),ProductInfoBean.class);
                    if(recommProductList==null){
                        recommProductList = new ArrayList<>();
                    }
                    for (ProductInfoBean data:recommProductList) {
                        // The size check stops adding after 10 entries, and the id comparison
                        // drops the product being viewed.
                        if(productSameRecommList.size()<10 && data.getId()!=detailProductInfoData.getId()){
                            productSameRecommList.add(data);
                        }
                    }

                    if(productSameRecommList.size()>0){
                        detail_recommLy.setVisibility(View.VISIBLE);
                    }else{
                        detail_recommLy.setVisibility(View.GONE);
                    }
                    // The adapter set in initSameRecommRv is reached through the RecyclerView, so
                    // this relies on initSameRecommRv having run.
                    detail_recommView.getAdapter().notifyDataSetChanged();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
            @Override
            public void error(Call call, Exception e, int state) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
    /**
     * First network step. On success it replaces detailProductInfoData, redraws the base info,
     * then sets the activity price block, logistics text, images, store header, detail images and
     * favourite state. Whether or not the response state is 1, it starts
     * updateExchangeProductData, rewrites the stock labels, applies points mode and rebuilds the
     * share action. The refresh listener calls it again, and every call repeats all of these
     * steps.
     */
    private void updateDetailData() {
        // mContext is reset to the hosting activity before the request, because the callbacks use
        // it both as a Context and, for the store avatar, as an Activity.
        mContext = ProductDetailFragment.this.getActivity();
        HttpDataRequest.getProductDetailInfo(detailProductInfoData.getId(), showUser.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int state) {
                JsonResultData responseBean = JSON.parseObject(result,JsonResultData.class);
                if(responseBean.getState()==1){
                    // The parsed response replaces the argument product entirely, so fields
                    // missing from the response fall back to ProductInfoBean defaults.
                    detailProductInfoData = JSON.parseObject(responseBean.getData(),ProductInfoBean.class);
                    //刷新商品基本信息
                    updateProductBaseInfo();
                    // The activity block compares the discount price with the promote price, while
                    // updateProductBaseInfo compares it with the original price.
                    float curPrice = detailProductInfoData.getDiscountPrice();
                    float oriPrice = detailProductInfoData.getPromoteprice();
                    // An activity id of 0 means no activity and shows the normal price row. A
                    // discount activity with discount data shows the discount row instead, and a
                    // full-reduction activity shows its description text alongside the normal
                    // price row. In each case the audit type -5 hides the price rows.
                    if(detailProductInfoData.getActivityid()!=0){
                        if(detailProductInfoData.getActivitytype().equals(ActivityData.DISCOUNT)){
                            if(detailProductInfoData.getActivityDiscount()!=null){
                                detail_discountPrice.setPriceTextWithCompany(curPrice,detailProductInfoData.getCompany());
                                if(oriPrice>curPrice){
                                    detail_disOriPrice.setPriceText(oriPrice);
                                    detail_disOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    detail_disOriPrice.setVisibility(View.VISIBLE);
                                }else{
                                    detail_disOriPrice.setVisibility(View.GONE);
                                }

                                // A non-empty end date starts the countdown by posting one
                                // message; the handler then reposts itself each second. An empty
                                // end date hides the countdown row.
                                String endTime =detailProductInfoData.getActivityDiscount().getEnddate();
                                if(!TextUtils.isEmpty(endTime)){
                                    // setTime reads failureTime on each tick, so this assignment
                                    // must happen before the first message is sent.
                                    failureTime=endTime;
                                    Message message = handler.obtainMessage();
                                    handler.sendMessage(message);
                                }else{
                                    detail_discountTimeLy.setVisibility(View.GONE);
                                }
                                nomalPriceLy.setVisibility(View.GONE);
                                detail_manjianTv.setVisibility(View.GONE);
                                // The discount row is hidden both for audit type -5 and in points
                                // mode, since the price there is replaced by the points price.
                                if(showUser.getAudittype()==-5){
                                    detail_productTejiaLy.setVisibility(View.GONE);
                                }else{
                                    if(jifenChange==1){
                                        detail_productTejiaLy.setVisibility(View.GONE);
                                    }else{
                                        detail_productTejiaLy.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            else{
                                if(showUser.getAudittype()==-5){
                                    nomalPriceLy.setVisibility(View.GONE);
                                }else{
                                    nomalPriceLy.setVisibility(View.VISIBLE);
                                }
                            }
                        }else if(detailProductInfoData.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                            // When the full-reduction data is missing, only the normal price row
                            // is updated and the reduction label keeps its previous visibility.
                            ActivityFullreduction activityFullreduction = detailProductInfoData.getActivityFullreduction();
                            if(activityFullreduction!=null){
                                detail_discountTimeLy.setVisibility(View.GONE);
                                String fullDesContent = activityFullreduction.getFullDesContent();//满减
                                detail_manjianTv.setText(fullDesContent);
                                if(showUser.getAudittype()==-5){
                                    detail_manjianTv.setVisibility(View.GONE);
                                }else{
                                    if(jifenChange==1){
                                        detail_manjianTv.setVisibility(View.GONE);
                                    }else{
                                        detail_manjianTv.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // This runs whether or not full-reduction data exists, so a
                            // full-reduction product shows the normal price row unless the audit
                            // type is -5.
                            if(showUser.getAudittype()==-5){
                                nomalPriceLy.setVisibility(View.GONE);
                            }else{
                                nomalPriceLy.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        if(showUser.getAudittype()==-5){
                            nomalPriceLy.setVisibility(View.GONE);
                        }else{
                            nomalPriceLy.setVisibility(View.VISIBLE);
                        }
                    }

                    // Logistics data comes from the product's store record, and a missing store
                    // record is treated the same as missing logistics data, hiding both labels.
                    LogisticsBean logisticsBean =detailProductInfoData.getTbAdmin()!=null ? detailProductInfoData.getTbAdmin().getLogisticsData() : null;
                    if(logisticsBean!=null){
                        String action_remarks =logisticsBean.getRemarks();
                        // During an action period the remarks text is preferred, and without
                        // remarks a default line is built from the free-shipping threshold; for
                        // example a defaultamount of 99 puts 99 in the text. Outside the period
                        // the plain logistics rule line is shown instead. Either way only one of
                        // the two labels is visible.
                        if(logisticsBean.isActionDate()){
                            if (!TextUtils.isEmpty(action_remarks)){
                                action_logistics.setText(action_remarks);
                            }else{
                                action_logistics.setText("活动中：全场满"+ logisticsBean.getDefaultamount()+"包邮");
                            }
                            action_logistics.setVisibility(View.VISIBLE);
                            logisticsTV.setVisibility(View.GONE);
                        }else{
                            logisticsTV.setText("物流规则：全场满"+ logisticsBean.getDefaultamount()+"包邮");
                            logisticsTV.setVisibility(View.VISIBLE);
                            action_logistics.setVisibility(View.GONE);
                        }
                    }else{
                        logisticsTV.setVisibility(View.GONE);
                        action_logistics.setVisibility(View.GONE);
                    }

                    // The pages are rebuilt from scratch on each response, one ImageView per image
                    // name, so a refresh does not append duplicates.
                    productImages.clear();
                    imageNames = detailProductInfoData.getProductSingleImageNames();
                    if(imageNames!=null){
                        for (String imageName :imageNames) {
                            ImageView imageView = new ImageView(mContext);
                            ProductInfoBean.glideProductImage(mContext,imageName,imageView);
                            productImages.add(imageView);
                        }
                        // Without this notify the ViewPager keeps showing the previous page count;
                        // it is skipped when the name list is null, which leaves the pager with
                        // the just-cleared list.
                        viewPager.getAdapter().notifyDataSetChanged();
                    }

                    TbAdminBean adminBean = detailProductInfoData.getTbAdmin();
                    if(adminBean!=null){
                        store_name.setText(adminBean.getFullname());
                        productStoreLy.setVisibility(View.VISIBLE);
                        String headImageName = adminBean.getAvatarName();
                        // The avatar address is the serverurl resource plus "avatar/admin/" plus
                        // the file name, loaded only when the name is non-empty.
                        if(headImageName!=null&& !TextUtils.isEmpty(headImageName)){
                            String headImageUrl = mContext.getResources().getString(R.string.serverurl)+"avatar/admin/"+headImageName;
                            // Glide does not accept a load for a destroyed Activity, and the
                            // response can arrive after the user has left the screen.
                            if (!CommonUtil.isDestroy((Activity) mContext)) {
                                Glide.with(mContext).load(headImageUrl).into(store_head);
                            }
                        }
                    }
                    //产品详情
                    List<String> imageDetailNames = detailProductInfoData.getProductDetailImageNames();

                    // A null list leaves the previous detail images and section visibility
                    // unchanged, while a non-null list, even an empty one, shows the section.
                    if (imageDetailNames != null) {
                        productDetailImageNames.clear();
                        productDetailImageNames.addAll(imageDetailNames);
                        productDetailLy.setVisibility(View.VISIBLE);
                    }
                    //收藏
                    if(detailProductInfoData.getFavoriteState()==1){
                        detail_collectBtn.setChecked(true);
                    }else {
                        detail_collectBtn.setChecked(false);
                    }

                   // Vertical scrolling is reported as allowed while nested scrolling is turned
                   // off on the RecyclerView below, so the images scroll with the outer scroll
                   // view instead of on their own.
                   LinearLayoutManager layoutManager = new LinearLayoutManager (mContext) { //列表垂直滚动需要这么做
                        @Override
                        public boolean canScrollVertically() {
                            return true;
                        }
                    };
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    detailImagesRV.setLayoutManager(layoutManager);
                    //创建adapter
                    ItemProductDetailImgAdapter imgDetailAdapter=new ItemProductDetailImgAdapter(mContext,productDetailImageNames);
                    detailImagesRV.setAdapter(imgDetailAdapter);
                    imgDetailAdapter.setProductDetailImageClickListener(new ItemProductDetailImgAdapter.IItemProductDetailImageClickListener() {
                        @Override
                        public void onClick(String imageName) {
                            //商品详情图片点击
                            String proDetailImageUrl = mContext.getResources().getString(R.string.serverurl)+"product/"+imageName;
                            showPhoto(detailImagesRV,proDetailImageUrl);
                        }
                    });
                    detailImagesRV.setNestedScrollingEnabled(false);

                }
                //互换商品
                updateExchangeProductData();

                // This and the following lines run even when the response state is not 1, using
                // whatever detailProductInfoData holds. The cast truncates, so a stock of 12.7 is
                // shown as 12 followed by the unit.
                anguoStock.setText((int)detailProductInfoData.getAnguoStock()+detailProductInfoData.getCompany());
                shenyangStock.setText((int)detailProductInfoData.getShenyangStock()+detailProductInfoData.getCompany());
                sjzStock.setText((int)detailProductInfoData.getSjzStock()+detailProductInfoData.getCompany());

                //如果是积分
                if(bussinessType==0){
                    if(jifenChange==1){
                        //这里判断积分够不够兑换
                        int score =detailProductInfoData.getIntegralprice();
                        jifenPriceLy.setVisibility(View.VISIBLE);
                        nomalPriceLy.setVisibility(View.GONE);
                        detailJifenPrice.setText(""+detailProductInfoData.getIntegralprice());

                        // The exchange button appears only when the product's points price is
                        // within the user's points; for example a price of 200 against a balance
                        // of 150 shows the not-enough button instead.
                        if(score<=showUser.getIntegral()){
                            jifenChangeBtn.setVisibility(View.VISIBLE);
                            jifenLessBtn.setVisibility(View.GONE);
                        }else{
                            jifenChangeBtn.setVisibility(View.GONE);
                            jifenLessBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }


                // Builds an off-screen share card: it inflates view_shareproduct, lays it out at
                // the full display size so it can be drawn without being attached, and fills in
                // image, name, price and a QR code.
                LayoutInflater inflater = LayoutInflater.from(manageActivity);
                View parentView = inflater.inflate(R.layout.view_shareproduct, null, false);
                DisplayMetrics metrics = new DisplayMetrics();
                manageActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                ImageUtils.layoutView(parentView, metrics.widthPixels, metrics.heightPixels);

                ScrollView scrollView = parentView.findViewById(R.id.textView);
                ImageView productImage =parentView.findViewById(R.id.productImage);
                TextView productDes =parentView.findViewById(R.id.productDes);
                PriceTextView productPrice =parentView.findViewById(R.id.productPrice);
                ImageView QrImge =parentView.findViewById(R.id.QRImage);
                ProductInfoBean.glideProductImage(mContext,detailProductInfoData.getFirstProductImageName(),productImage);
                productDes.setText(detailProductInfoData.getSyntheticalName(mContext,false));
                productPrice.setPriceTextWithCompany(detailProductInfoData.getDiscountPrice(),detailProductInfoData.getCompany());
                // The QR code encodes the server and project address resources plus a download
                // path carrying the current admin id, drawn at size 100.
                QrImge.setImageBitmap(QRCodeUtil.createQRCodeBitmap(mContext.getResources().getString(R.string.serverurl)+mContext.getResources().getString(R.string.projecturl)+"open/downloadapk?companyID="+ app.getAdminBean().getId(),100));
                // mShareAction is only built here, after a detail response arrives. Until then the
                // share button does nothing.
                mShareAction = new ShareAction(manageActivity).setDisplayList(SHARE_MEDIA.WEIXIN , SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // The bitmap is taken from the card's scroll view when a platform
                                // is picked, not when the card is built, so it includes any image
                                // Glide finished loading since.
                                Bitmap bitmap = ImageUtils.loadBitmapFromView(scrollView);
                                UMImage image = new UMImage(manageActivity, bitmap);//bitmap文件
                                UMImage thumb = new UMImage(manageActivity, bitmap);
                                image.setThumb(thumb);
                                new ShareAction(manageActivity).withMedia(image).
                                        setPlatform(share_media).setCallback(new UMShareListener() {

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        // The favourite target gets its own message; the enum name
                                        // is compared as a string.
                                        if (share_media.name().equals("WEIXIN_FAVORITE")) {
                                            Toast.makeText(mContext, share_media + " 收藏成功啦", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Success is only reported for platforms outside this
                                            // list; the listed ones show no toast.
                                            if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS
                                                    && share_media != SHARE_MEDIA.EMAIL
                                                    && share_media != SHARE_MEDIA.FLICKR
                                                    && share_media != SHARE_MEDIA.FOURSQUARE
                                                    && share_media != SHARE_MEDIA.TUMBLR
                                                    && share_media != SHARE_MEDIA.POCKET
                                                    && share_media != SHARE_MEDIA.PINTEREST

                                                    && share_media != SHARE_MEDIA.INSTAGRAM
                                                    && share_media != SHARE_MEDIA.YNOTE
                                                    && share_media != SHARE_MEDIA.EVERNOTE) {
                                                Toast.makeText(mContext, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS
                                                && share_media != SHARE_MEDIA.EMAIL
                                                && share_media != SHARE_MEDIA.FLICKR
                                                && share_media != SHARE_MEDIA.FOURSQUARE
                                                && share_media != SHARE_MEDIA.TUMBLR
                                                && share_media != SHARE_MEDIA.POCKET
                                                && share_media != SHARE_MEDIA.PINTEREST

                                                && share_media != SHARE_MEDIA.INSTAGRAM
                                                && share_media != SHARE_MEDIA.YNOTE
                                                && share_media != SHARE_MEDIA.EVERNOTE) {
                                            Toast.makeText(mContext, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }

                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }
                                }).share();
                            }
                        });
            }

            // A failed detail request still continues the chain so the exchange and recommendation
            // sections load and the loading dialog closes.
            @Override
            public void error(Call call, Exception e, int state) {
                //互换商品
                updateExchangeProductData();
            }
        });

    }

    /**
     * Wires every click, touch, page and refresh listener once, from initView; each handler reads
     * detailProductInfoData and showUser at click time, so it sees the latest detail response.
     */
    private void initBtnListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the base fragment's back handling.
                onBackPressed();
            }
        });
        detail_backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home request carries the current activity so the subscriber can tell which
                // screen posted it.
                EventOfBackHome eventHome = new EventOfBackHome();
                eventHome.currentActivity = manageActivity;
                EventBus.getDefault().post(eventHome);
            }
        });
        detail_shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check covers taps before the first detail response.
                if(mShareAction!=null){
                    mShareAction.open();
                }
            }
        });

        // Only pull-to-refresh is enabled; there is no paging on this screen.
        detail_smartRefresh.setEnableLoadMore(false);//是否启用上拉加载功能
        detail_smartRefresh.setEnableRefresh(true);//是否启用下拉刷新功能
        detail_smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh animation is ended after 1000 ms regardless of how long the reload
                // takes.
                refreshLayout.finishRefresh(1000);
                //重新加载商品详情数据
                updateDetailData();
            }
        });

        // Tells a tap from a swipe by the horizontal distance between press and release. Returning
        // false leaves the event to the ViewPager, so swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //按住事件发生后执行代码的区域
                        downX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        //松开事件发生后执行代码的区域
                        upX = motionEvent.getX();
                        // The accepted range is -10 inclusive to 10 exclusive; for example down at
                        // 100 and up at 105 gives 5 and opens the image at productImagePosition,
                        // while up at 140 gives 40 and counts as a swipe. The size check guards
                        // against an index past the end of imageNames.
                        if(upX-downX<10f&&upX-downX>=-10f){
                            if(imageNames!=null && imageNames.size() > productImagePosition){
                                String imageName = imageNames.get(productImagePosition);
                                String imageUrl_product = mContext.getResources().getString(R.string.serverurl)+"product/"+imageName;
                                showPhoto(viewPager,imageUrl_product);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }

        });
        /**设置页面监听**/
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The first argument is the index of the leftmost visible page, which becomes the page
            // a later tap enlarges.
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                //当正在滚动页面时回调该方法
                productImagePosition = i;
                isViewScroll = true;
            }
            //当有页面被选中时回调该方法
            @Override
            public void onPageSelected(int i) {
                Logger.i("onPageSelected====="+i);
            }
            //当滚动状态发生变化时回调该方法
            @Override
            public void onPageScrollStateChanged(int i) {
                // Cleared on every scroll state change, including the start of a drag.
                isViewScroll = false;
            }
        });

        askBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, this handler checks for a null user before reading the
                // audit type.
                if(showUser==null){
                    Toast.makeText(mContext,"您还没有登录，请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(showUser.getAudittype()==-5){
                    Toast.makeText(mContext,"您现在是游客身份，请先登录",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The checkbox is unchecked right after starting the customer screen, so it acts
                // as a plain button.
                CustomerActivity.actionStart(ProductDetailFragment.this.getActivity(), detailProductInfoData.getTbAdmin(), detailProductInfoData,null);
                askBtn.setChecked(false);
            }
        });
        detail_collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For audit type -5 the checkbox's own toggle is undone and the request is not
                // sent.
                if(showUser.getAudittype()==-5){
                    detail_collectBtn.setChecked(false);
                    Toast.makeText(mContext,"您需要先登录！",Toast.LENGTH_LONG).show();
                    return;
                }
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                // The server call sends only the product and user ids, so the new favourite state
                // is decided on the server side; the checkbox keeps the state the tap gave it.
                HttpDataRequest.collectProduct(detailProductInfoData.getId(), showUser.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int state) {
                        JsonResultData responseBean = JSON.parseObject(result,JsonResultData.class);
                        // Only state 0 is reported as an error; any other state closes the dialog
                        // silently.
                        if(responseBean.getState()==0){
                            Toast.makeText(mContext,"网络连接异常，请稍后再试",Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                    @Override
                    public void error(Call call, Exception e, int state) {
                        Toast.makeText(mContext,"网络连接异常，请稍后再试",Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });

        detail_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests are blocked; others go to the cart screen with a null extra argument.
                if(showUser.getAudittype()==-5){
                    Toast.makeText(mContext,"您需要先登录！",Toast.LENGTH_LONG).show();
                    return;
                }
                ProductManageActivity.actionStartToShopcart(ProductDetailFragment.this.getActivity(),null);
            }
        });

        addcartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(showUser.getAudittype()==-5){
                    Toast.makeText(mContext,"您需要先登录！",Toast.LENGTH_LONG).show();
                    return;
                }

                // Regional stock is computed from the user's stock region, while the base info
                // screen uses the product's overall visible stock.
                float visStock=detailProductInfoData.getRegionStock(mContext,showUser.getUseStockRegion());
                // Checks run in order: guest, delisted product, then no stock in the user's
                // region; each failure shows a toast and stops before the popup opens.
                if(detailProductInfoData.getState()==0){
                    Toast.makeText(mContext,"商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(visStock<=0){
                    Toast.makeText(mContext,"此地区无货，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                    return;
                }

                ProductConfirmPopup buyPopup = new ProductConfirmPopup(ProductDetailFragment.this.getActivity(),detailProductInfoData,showUser);//创建popupwindow
                // The popup is anchored to the bottom, lifted by the navigation bar height so it
                // is not covered.
                buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean productInfoBean, float countNumber) {
                        //将商品加入购物车
                        HttpDataRequest.addProductToCart(productInfoBean.getId(), showUser.getId(), countNumber,bussinessType, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String result, int state) {
                                JsonResultData responseBean = JSON.parseObject(result,JsonResultData.class);
                                if(responseBean.getState()==1){
                                    Toast.makeText(mContext,"加入购物车成功",Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                                    // On success the cart count from the response is written into
                                    // detailProductInfoData and into a bare ProductInfoBean
                                    // holding only id and cart number, posted with the "cartnum"
                                    // type. updateProductInfo in this class acts only on "all", so
                                    // it ignores this event.
                                    AddCartData addCartData = JSON.parseObject(responseBean.getData(),AddCartData.class);

                                    List<ProductInfoBean> updateProducts = new ArrayList<>();
                                    ProductInfoBean updateBean = new ProductInfoBean();
                                    detailProductInfoData.setCartNumber(addCartData.getOrderitemNumber());
                                    updateBean.setId(addCartData.getPid());
                                    updateBean.setCartNumber(addCartData.getOrderitemNumber());
                                    updateProducts.add(updateBean);
                                    EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                                    eventOfUpdateProduct.products = updateProducts;
                                    eventOfUpdateProduct.updateType ="cartnum";
                                    EventBus.getDefault().post(eventOfUpdateProduct);
                                }else {
                                    Toast.makeText(mContext,responseBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                                }
                                // The popup is dismissed and the dimmed background restored after
                                // any server reply, success or not.
                                buyPopup.dismiss();
                                CommonUtil.bgAlpha(manageActivity,1);//弹窗消失后背景恢复为原来的亮度
                            }
                            @Override
                            public void error(Call call, Exception e, int state) {
                                // On a network error the popup stays open so the user can retry.
                                Toast.makeText(mContext,"网络连接出错，请检查网络配置",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

            }
        });

        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order: guest, salesperson (only when the limitYWY resource is
                // true), audit type 3, any audit type other than 1, delisted product, then
                // regional stock. Audit type 3 is therefore reported with its own message before
                // the general not-approved one.
                if(showUser.getAudittype()==-5){
                    Toast.makeText(mContext,"作为游客的您不能进行购买哦，请登录！",Toast.LENGTH_LONG).show();
                    return;
                }
                if(!TextUtils.isEmpty(showUser.getOurcompanytype())){
                    // The salesperson check compares ourcompanytype with a fixed label; an empty
                    // value skips it.
                    if(mContext.getResources().getBoolean(R.bool.limitYWY)){
                        if (showUser.getOurcompanytype().equals("业务员")){
                            //如果是业务员
                            Toast.makeText(mContext,"您是业务员，不能下单购买商品",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                if(showUser.getAudittype()==3){
                    Toast.makeText(mContext,"您的证照已过期，请联系商户更新后再购买！",Toast.LENGTH_LONG).show();
                    return;
                }

                float visStock=detailProductInfoData.getRegionStock(mContext,showUser.getUseStockRegion());
                if(showUser.getAudittype()!=1){
                    Toast.makeText(mContext,"您的资质还未审核通过，还不能购买哦！",Toast.LENGTH_LONG).show();
                    return;
                }

                if(detailProductInfoData.getState()==0){
                    Toast.makeText(mContext,"商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(visStock<=0){
                    Toast.makeText(mContext,"此地区无货，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                    return;
                }

                ProductConfirmPopup buyPopup = new ProductConfirmPopup(ProductDetailFragment.this.getActivity(),detailProductInfoData,showUser);//创建popupwindow
                buyPopup.showAtLocation(buyBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean productInfoBean, float countNumber) {
                        float minPinunmber = productInfoBean.getMinnumber();
                        // The quantity must be a whole multiple of the minimum pack; with a
                        // minimum of 5, 12 leaves 2 and is rejected while 15 leaves 0 and is
                        // accepted. The check uses float remainder, so a minimum of 0 gives NaN
                        // and fails the check.
                        if(countNumber%minPinunmber!=0){
                            Toast.makeText(mContext,"最小包装是"+minPinunmber+",请购买整数倍",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        float curPrice =productInfoBean.getDiscountPrice();
                        // Total passed to checkout is quantity times the discount price; for
                        // example 15 at 2.5 gives 37.5. The order item holds
                        // detailProductInfoData, not the product returned by the popup.
                        float productPrice = countNumber *curPrice;

                        OrderItemBean orderItemBean = new OrderItemBean();
                        orderItemBean.setProduct(detailProductInfoData);
                        orderItemBean.setNumber(countNumber);
                        List<OrderItemBean> orderItemBeans = new ArrayList<>();
                        orderItemBeans.add(orderItemBean);
                        // The popup closes and the background is restored before checkout starts,
                        // while a rejected quantity above leaves the popup open.
                        buyPopup.dismiss();
                        CommonUtil.bgAlpha(manageActivity,1);
                        OrderPayManageActivity.actionStart(ProductDetailFragment.this.getActivity(),0,orderItemBeans,showUser,0,productPrice,0);
                    }
                });

            }
        });

        replacedeatil_addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alternate bottom-bar path: skips the guest check and checks only product state
                // and regional stock before opening the same confirm popup.
                float visStock=detailProductInfoData.getRegionStock(mContext,showUser.getUseStockRegion());
                if(detailProductInfoData.getState()==0){
                    Toast.makeText(mContext,"商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(visStock<=0){
                    Toast.makeText(mContext,"此地区无货，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                    return;
                }

                ProductConfirmPopup buyPopup = new ProductConfirmPopup(ProductDetailFragment.this.getActivity(),detailProductInfoData,showUser);//创建popupwindow
                // The popup is anchored to addcartBtn, a view from the bottom bar that is hidden
                // in this mode.
                buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean productInfoBean, float countNumber) {
                        //将商品加入购物车
                        HttpDataRequest.addProductToCart(productInfoBean.getId(), showUser.getId(), countNumber,bussinessType, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String result, int state) {
                                JsonResultData responseBean = JSON.parseObject(result,JsonResultData.class);
                                // Unlike the normal add-to-cart path, a success here posts no
                                // cart-number or product update events.
                                if(responseBean.getState()==1){
                                    Toast.makeText(mContext,"加入购物车成功",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(mContext,responseBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                                }
                                buyPopup.dismiss();
                                CommonUtil.bgAlpha(manageActivity,1);//弹窗消失后背景恢复为原来的亮度
                            }
                            @Override
                            public void error(Call call, Exception e, int state) {
                                Toast.makeText(mContext,"网络连接出错，请检查网络配置",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });

        jifenChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Points exchange uses the same guest, delisted and regional-stock checks as
                // add-to-cart, then opens the popup with mode 2.
                if(showUser.getAudittype()==-5){
                    Toast.makeText(mContext,"您需要先登录！",Toast.LENGTH_LONG).show();
                    return;
                }

                float visStock=detailProductInfoData.getRegionStock(mContext,showUser.getUseStockRegion());
                if(detailProductInfoData.getState()==0){
                    Toast.makeText(mContext,"商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(visStock<=0){
                    Toast.makeText(mContext,"此地区无货，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
                    return;
                }

                ProductConfirmPopup buyPopup = new ProductConfirmPopup(ProductDetailFragment.this.getActivity(),detailProductInfoData,showUser,2);//创建popupwindow
                buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean productInfoBean, float countNumber) {
                        // Total points are points price times quantity; for example 200 points for
                        // 3 items gives 600, passed to the points checkout.
                        float jifen=productInfoBean.getIntegralprice();
                        float totalIntegral = jifen*countNumber;
                        OrderItemBean orderItemBean = new OrderItemBean();
                        orderItemBean.setProduct(detailProductInfoData);
                        orderItemBean.setNumber(countNumber);
                        List<OrderItemBean> orderItemBeans = new ArrayList<>();
                        orderItemBeans.add(orderItemBean);
                        buyPopup.dismiss();
                        CommonUtil.bgAlpha(manageActivity,1);
                        OrderPayManageActivity.actionStartToJifen(ProductDetailFragment.this.getActivity(),orderItemBeans,showUser,totalIntegral);
                    }
                });
            }
        });
    }

    /**
     * Applies stock and cart updates posted for this product by other screens. Only the "all" type
     * is handled; each entry is matched by id, so updates for other products are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct event) {
        for (ProductInfoBean updateProduct : event.products) {
            if(detailProductInfoData.getId() == updateProduct.getId()){
                // Stock labels are rewritten here because they are derived from
                // detailProductInfoData and do not follow its setters.
                if(event.updateType.equals("all")){
                    detailProductInfoData.setCartNumber(updateProduct.getCartNumber());
                    detailProductInfoData.setAnguoStock(updateProduct.getAnguoStock());
                    detailProductInfoData.setShenyangStock(updateProduct.getShenyangStock());
                    detailProductInfoData.setSjzStock(updateProduct.getSjzStock());
                    detailProductInfoData.setStock(updateProduct.getStock());
                    anguoStock.setText((int)detailProductInfoData.getAnguoStock()+detailProductInfoData.getCompany());
                    shenyangStock.setText((int)detailProductInfoData.getShenyangStock()+detailProductInfoData.getCompany());
                    sjzStock.setText((int)detailProductInfoData.getSjzStock()+detailProductInfoData.getCompany());
                    productDetail_stock.setText("总库存"+detailProductInfoData.getVisStock(mContext)+detailProductInfoData.getCompany());
                }
            }
        }
    }
    /**
     * Redraws the price, state badge, name and info rows from detailProductInfoData. It runs once
     * from initData on the argument product and again after each detail response, so every branch
     * sets the views it controls in both directions, except the remarks row, which it only ever
     * shows.
     */
    private void updateProductBaseInfo(){
        if(showUser.getAudittype()==-5){
            priceGone.setVisibility(View.VISIBLE);
        }else{
            priceGone.setVisibility(View.GONE);
        }

        productStateImg.setVisibility(View.GONE);
        // State 0 shows the delisted badge even when stock remains; otherwise the out-of-stock
        // badge shows when visible stock is zero or below; in any other case the badge stays
        // hidden from the line above.
        float visStock=detailProductInfoData.getVisStock(mContext);
        if(detailProductInfoData.getState()==0){
            productStateImg.setImageResource(R.drawable.outstate);
            productStateImg.setVisibility(View.VISIBLE);
        } else {
            if(visStock<=0){
                productStateImg.setImageResource(R.drawable.outstock);
                productStateImg.setVisibility(View.VISIBLE);
            }
        }

        float curPrice = detailProductInfoData.getDiscountPrice();
        float oriPrice = detailProductInfoData.getOriginalprice();                  //主页面显示商品的价格  没有参加活动的时候的原价
        // The original price is struck through only when it exceeds the current price; for example
        // 12 against 9.9 shows 12 struck out, while equal prices hide it.
        if(oriPrice>curPrice){
            productDetailOriPrice.setPriceText(oriPrice);
            productDetailOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            productDetailOriPrice.setVisibility(View.VISIBLE);
        }else{
            productDetailOriPrice.setVisibility(View.GONE);
        }
        productDetailPrice.setPriceTextWithCompany(curPrice,detailProductInfoData.getCompany());


        // When the companyName resource contains a fixed name, the plain product name is shown
        // with a unit suffix after both price labels; otherwise the combined name from
        // getSyntheticalName is used.
        if(mContext.getResources().getString(R.string.companyName).contains("华康源")){
            productDetailName.setText(detailProductInfoData.getName());
            discountPriceCompanyTv.setText("/"+detailProductInfoData.getCompany());
            discountPriceCompanyTv.setVisibility(View.VISIBLE);
            priceCompanyTv.setText("/"+detailProductInfoData.getCompany());
            priceCompanyTv.setVisibility(View.VISIBLE);
        }else{
            productDetailName.setText(detailProductInfoData.getSyntheticalName(mContext,false));
        }

        if(mContext.getResources().getBoolean(R.bool.checkStock)){
            productDetail_stock.setText("总库存"+visStock+detailProductInfoData.getCompany());
            productDetail_stock.setVisibility(View.GONE);
        }else{
            productDetail_stock.setVisibility(View.GONE);
        }


        // Reveals the info block hidden in initView.
        productInfoLy.setVisibility(View.VISIBLE);
        productArea.setText(detailProductInfoData.getProductionarea());
        String norm = detailProductInfoData.getGuige();
        productNorm.setText(norm);
        productPackNorm.setText(detailProductInfoData.getVisPacknorms(mContext));
        changjiaDes.setText(detailProductInfoData.getProductioncompany());
        String standardTv = detailProductInfoData.getStandard();
        // The standard row is hidden for a null or empty standard.
        if(standardTv!=null && !TextUtils.isEmpty(standardTv)){
            standardLy.setVisibility(View.VISIBLE);
            productStandard.setText(standardTv);

        }else{
            standardLy.setVisibility(View.GONE);
        }

        String remarks = detailProductInfoData.getRemarks();
        // The notes row is only made visible here and never hidden, so it stays hidden from
        // initView until some record has non-empty remarks.
        if(!TextUtils.isEmpty(remarks)){
            smarkDes.setText(remarks);
            smarkLy.setVisibility(View.VISIBLE);
        }
    }


    // 每秒刷新一次活动倒计时
    private Handler handler = new Handler(Looper.myLooper()){
        // Every dispatched message redraws the countdown and posts the next one 1000 ms later, so
        // one message starts an endless one-second chain that continues after the end time. It
        // stops only when onDestroy removes the handler's messages.
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            setTime();
            Message message = handler.obtainMessage();
            handler.sendMessageDelayed(message,1000);
        }
    };

    /**
     * Computes the time left until failureTime and splits it into days, hours, minutes and seconds
     * for the countdown views. A parse failure is caught and printed, leaving the views as they
     * were, and the handler keeps ticking.
     */
    private void setTime(){
        try {
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long currentTime = System.currentTimeMillis();
            // The format uses the device's default time zone, so the end time is read as local
            // time.
            long endTime = dataFormat.parse(failureTime).getTime();
            long theTime =endTime - currentTime;
            // Once the end time is reached the number row is hidden and the label switches to the
            // ended text, yet the countdown layout below is still shown.
            if(theTime<=0){
                timeLy.setVisibility(View.GONE);
                timeDes.setText("活动已结束");
            }else{
                // Each unit removes the larger units already counted. For 90061000 ms left: day =
                // 1; hour = 25 - 24 = 1; min = 1501 - 1440 - 60 = 1; s = 90061 - 86400 - 3600 - 60
                // = 1.
                long day = theTime / (24 * 60 * 60 * 1000);
                long hour = (theTime / (60 * 60 * 1000) - day * 24);
                long min = ((theTime / (60 * 1000)) - day * 24 * 60 - hour * 60);
                long s = (theTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

                if(day>0){
                    detail_discountDayNumber.setVisibility(View.VISIBLE);
                    detail_discountDay.setVisibility(View.VISIBLE);
                    detail_discountDayNumber.setText(""+day);
                }else{
                    detail_discountDayNumber.setVisibility(View.GONE);
                    detail_discountDay.setVisibility(View.GONE);
                }

                // With a positive time left the hour, minute and second parts are never negative,
                // so these three rows are shown on every tick; only the day row is hidden, when
                // fewer than 24 hours remain.
                if(hour>=0){
                    detail_discountHourNumber.setVisibility(View.VISIBLE);
                    detail_discountHour.setVisibility(View.VISIBLE);
                    detail_discountHourNumber.setText(""+hour);
                }else{
                    detail_discountHourNumber.setVisibility(View.GONE);
                    detail_discountHour.setVisibility(View.GONE);
                }
                if(min>=0){
                    detail_discountMinuteNumber.setVisibility(View.VISIBLE);
                    detail_discountMinute.setVisibility(View.VISIBLE);
                    detail_discountMinuteNumber.setText(""+min);
                }else{
                    detail_discountMinuteNumber.setVisibility(View.GONE);
                    detail_discountMinute.setVisibility(View.GONE);
                }
                if(s>=0){
                    detail_discountSecondNumber.setVisibility(View.VISIBLE);
                    detail_discountSecond.setVisibility(View.VISIBLE);
                    detail_discountSecondNumber.setText(""+s);
                }else{
                    detail_discountSecondNumber.setVisibility(View.GONE);
                    detail_discountSecond.setVisibility(View.GONE);
                }
                timeLy.setVisibility(View.VISIBLE);
                timeDes.setText("距活动结束还有");
            }
            // The countdown layout is shown on every successful tick, whether or not the activity
            // has ended.
            detail_discountTimeLy.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A count of zero or below hides the badge; any positive count is shown as its decimal text.
     */
    private void updateCartNum(int cartNum){
        if (cartNum>0) {
            cartNumBadge.setText(String.valueOf(cartNum));
            cartNumBadge.show();
        }else {
            cartNumBadge.hide();
        }
    }

    /**
     * Redraws the cart badge from the app's stored user info when another screen reports a cart
     * change; runs on the main thread as the annotation asks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventOfDetailCartNum event) {
        updateCartNum(app.getUserInfo().getShopcartnumber());
    }

    /**
     * Set to true while pages scroll and back to false on each scroll state change.
     */
    boolean isViewScroll = false;

    /**
     * Opens a full-size image popup for the given address, anchored to the bottom of the given
     * view and lifted by the navigation bar height.
     */
    private void showPhoto(View view, String imagrUrl) {
        ImageViewShowPopup imageViewShowPopup =new ImageViewShowPopup(mContext);
        imageViewShowPopup.setImageView(imagrUrl);
        imageViewShowPopup.showAtLocation(view, Gravity.BOTTOM,0,navigationBarHeight);
    }

    /**
     * When the fragment is shown again after being hidden, the cart badge is redrawn from the
     * stored user info, since changes while hidden may have been missed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            updateCartNum(app.getUserInfo().getShopcartnumber());
        }
    }

    /**
     * Ends the countdown chain and the EventBus subscription so neither reaches this fragment
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // stops the countdown's self-reposting ticks
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Shown instead of logisticsTV while a logistics action period is active; bound in initView.
     */
    TextView action_logistics;


}
