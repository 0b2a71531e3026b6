/*
 * Hosts the product screens in one activity and picks which fragment to show from the launching
 * intent. Each static starter stores a fragment id under "fragmentId" and, when it has arguments,
 * a Bundle under "bundle". init turns these into a Message for handler, which maps the id to a
 * fragment class and passes the Bundle to addToFragment. Keys such as productOiid and category are
 * the ones the exchange and category fragments read back, so the two sides must stay in step.
 */
package com.syderen.drugshop.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.baseframe.base.BaseActivity;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.util.List;

/**
 * 商品管理页面
 */
public class ProductManageActivity extends BaseActivity {
    public static final int FRAGMENT_PRODUCTDETAIL=0;//产品详情
    public static final int  FRAGMENT_PRODUCTLIST=1;//产品列表
    public static final int FRAGMENT_SHOPCART=2;//购物车
    public static final int  FRAGMENT_NONEPRODUCT=3;//未找到商品
    public static final int FRAGMENT_EXCHANGE=4;//换购商品页面


    /**
     * Used when the intent carries no fragmentId, so such a launch shows the product detail
     * fragment.
     */
    private int fragmentIndex=FRAGMENT_PRODUCTDETAIL;


    /**
     * 启动单品详情页面
     * @param activity
     * @param showUser
     * @param bussinessType
     * @param product
     */
    public static void actionStartToProductDetail(Activity activity, UserBean showUser,int bussinessType,ProductInfoBean product){
        Intent intent=new Intent(activity,ProductManageActivity.class);
        // bussinessType comes from the caller and jifenChange is always 0 here;
        // actionStartToProductDetail2 differs only in fixing bussinessType to 0 and jifenChange to
        // 1.
        intent.putExtra("fragmentId",FRAGMENT_PRODUCTDETAIL);
        Bundle bundle=new Bundle();
        bundle.putSerializable("showUser",showUser);
        bundle.putInt("bussinessType",bussinessType);
        bundle.putInt("jifenChange",0);
        bundle.putSerializable("productData",product);
        intent.putExtra("bundle",bundle);
        activity.startActivity(intent);
    }

    /**
     * 启动单品详情页面（jifenChange为1）
     * @param activity
     * @param showUser
     * @param product
     */
    public static void actionStartToProductDetail2(Activity activity, UserBean showUser,ProductInfoBean product){
        Intent intent=new Intent(activity,ProductManageActivity.class);
        intent.putExtra("fragmentId",FRAGMENT_PRODUCTDETAIL);
        Bundle bundle=new Bundle();
        bundle.putSerializable("showUser",showUser);
        bundle.putInt("bussinessType",0);
        bundle.putInt("jifenChange",1);
        bundle.putSerializable("productData",product);
        intent.putExtra("bundle",bundle);
        activity.startActivity(intent);
    }

    /**
     * 启动特定类目商品列表
     * @param activity
     * @param category
     */
    public static void actionStartToProductList(Activity activity, CategoryBean category){
        Intent intent=new Intent(activity,ProductManageActivity.class);
        intent.putExtra("fragmentId",FRAGMENT_PRODUCTLIST);
        Bundle bundle=new Bundle();
        bundle.putSerializable("category",category);
        intent.putExtra("bundle",bundle);
        activity.startActivity(intent);
    }

    /**
     * 启动购物车
     * @param activity
     * @param orderItemList
     */
    public static void actionStartToShopcart(Activity activity, List<OrderItemBean> orderItemList){
        Intent intent=new Intent(activity,ProductManageActivity.class);
        intent.putExtra("fragmentId",FRAGMENT_SHOPCART);
        // With a null list no bundle is attached, and the shopcart fragment is started with a null
        // bundle. The cast needs the list's runtime class to be Serializable, as ArrayList is;
        // otherwise it throws ClassCastException.
        if (orderItemList!=null){
            Bundle bundle=new Bundle();
            bundle.putSerializable("selectOrderitemList",(Serializable) orderItemList);
            intent.putExtra("bundle",bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * 启动换购品
     * @param activity
     * @param productOiid
     */
    public static void actionStartToExchangeItems(Activity activity,int productOiid){
        Intent intent=new Intent(activity,ProductManageActivity.class);
        intent.putExtra("fragmentId",FRAGMENT_EXCHANGE);
        Bundle bundle=new Bundle();
        bundle.putInt("productOiid",productOiid);
        intent.putExtra("bundle",bundle);
        activity.startActivity(intent);
    }

    /**
     * 启动不带参数的页面
     * @param activity
     * @param fragmentId
     */
    public static void actionStartNull(Activity activity,int fragmentId){
        Intent intent=new Intent(activity,ProductManageActivity.class);
        // No bundle is added, so handleMessage passes a null bundle to the chosen fragment; an id
        // outside the five constants adds no fragment.
        intent.putExtra("fragmentId",fragmentId);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent=getIntent();
        // The chosen id and bundle are sent through handler rather than acted on at once, so the
        // fragment is added in a later pass of the message loop, after init has returned.
        Message message=new Message();
        if (intent.hasExtra("fragmentId")){
            fragmentIndex=intent.getIntExtra("fragmentId",FRAGMENT_PRODUCTDETAIL);
        }
        message.what=fragmentIndex;
        if (intent.hasExtra("bundle")){
            // msg.obj stays null without a bundle, and handleMessage turns that into a null bundle
            // for the fragment.
            message.obj=intent.getBundleExtra("bundle");
        }
        handler.sendMessage(message);

    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            Bundle bundle = null;
            if (msg.obj!=null){
                bundle= (Bundle) msg.obj;
            }
            // An id with no matching case is ignored and no fragment is added.
            switch (msg.what) {
                case FRAGMENT_PRODUCTDETAIL:
                    showProductDetailFragment(bundle);
                    break;
                case FRAGMENT_PRODUCTLIST:
                    showCatgoryProductList(bundle);
                    break;
                case FRAGMENT_SHOPCART:
                    showShopCart(bundle);
                    break;
                case FRAGMENT_NONEPRODUCT:
                    showNoneProductFragment();
                    break;
                case FRAGMENT_EXCHANGE:
                    showExchangeProductFragment(bundle);
                    break;
            }
        }
    };

    /**
     * 单品详情页面
     * @param bundle
     */
    private void showProductDetailFragment( Bundle bundle) {
        addToFragment(ProductDetailFragment.class, bundle);
    }

    /**
     * 类目商品列表
     * @param bundle
     */
    private void showCatgoryProductList(Bundle bundle) {
        addToFragment(ProductCategoryListFragment.class, bundle);
    }

    /**
     * 购物车
     * @param bundle
     */
    private void showShopCart(Bundle bundle) {
        addToFragment(ProductShopcartFragment.class, bundle);
    }

    /**
     * 商品不存在
     */
    private void showNoneProductFragment() {
        // The none-product fragment is added without arguments, even if the intent carried a
        // bundle.
        addToFragment(ProductNoneFragment.class);
    }

    /**
     * 显示换购品列表
     * @param bundle
     */
    private void showExchangeProductFragment(Bundle bundle){
        addToFragment(ExchangeProductFragment.class,bundle);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.productmanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.productfragmentContainer;
    }
}
