/*
 * Hosts the shop's main screen. A bottom bar of five radio buttons switches the fragment shown in
 * basefragmentContainer, and the activity keeps the category tree that the home and category pages
 * read. init wires the views, styles the cart badge and fetches the cart count and then the
 * category tree, whose response, success or error, shows the home page. For a user with audit type
 * -5 the login strip is shown, the cart count is fixed at 0 and the order, cart and user tabs fall
 * back to home with a toast. EventBus events refresh the cart badge or return to home, and the
 * back key needs two presses within 1.5 seconds to quit.
 */
package com.syderen.drugshop.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.ActivityCollector;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.BadgeView;
import com.syderen.drugshop.activity.ActionActivity;
import com.syderen.drugshop.callback.SimpleCallback;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.event.EventOfBackHome;
import com.syderen.drugshop.event.EventOfDetailCartNum;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.drugshop.umeng.PushHelper;
import com.syderen.ylyt.drugshop.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.message.PushAgent;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopMainActivity extends BaseActivity {

    TextView goLoginBtn;
    RelativeLayout showLoginLy;
    private RelativeLayout bottom_btnLy;
    private FloatingActionButton floatingTopButton;
    private RadioButton homeBtn;
    private RadioButton orderBtn;
    private RadioButton categotyBtn;
    private RadioButton cartBtn;
    private RadioButton userBtn;
    private Button cartBadgeBtn;
    /**
     * Badge drawn over cartBadgeBtn, showing the cart item count or hidden at zero.
     */
    private BadgeView cartBadgeView;
    /**
     * Category tree from the server; null until a successful category response sets it.
     */
    private List<CategoryBean> homeCategotyList;
    List<String> areaList=new ArrayList<>();
    @Override
    protected void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reports the app start to the push service.
        PushAgent.getInstance(this).onAppStart();
        bottom_btnLy=(RelativeLayout) findViewById(R.id.bottom_btnLy);
        homeBtn=(RadioButton) findViewById(R.id.mainBtn);
        orderBtn=(RadioButton) findViewById(R.id.orderBtn);
        categotyBtn=(RadioButton) findViewById(R.id.categoryBtn);
        cartBtn=(RadioButton) findViewById(R.id.cartBtn);
        userBtn=(RadioButton) findViewById(R.id.userBtn);
        showLoginLy=(RelativeLayout) findViewById(R.id.showLoginLy);
        goLoginBtn=(TextView) findViewById(R.id.goLoginBtn);
        cartBadgeBtn=(Button) findViewById(R.id.cartBadgeBtn);
        cartBadgeView = new BadgeView(this, cartBadgeBtn);
        // The login strip is shown only for audit type -5 and hidden otherwise, including when no
        // user is set.
        if (app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==-5){
            showLoginLy(true);
        }else {
            showLoginLy(false);
        }
        // requestCartNum and getHomeCategoty are asynchronous; the home page appears only when the
        // category response arrives, so the list can be read by then.
        initCartBadge();
        requestCartNum();
        getHomeCategoty();
        initBtnListener();
        // Push registration runs on a new thread only when no device token is stored; its callback
        // stores the token. initPush runs right away without waiting for that thread.
        if (TextUtils.isEmpty(app.getAppDeviceToken())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(getApplicationContext(), new SimpleCallback() {
                        @Override
                        public void succcess(String response) {
                            super.succcess(response);
                            app.setAppDeviceToken(response);
                        }
                    });
                }
            }).start();
            app.initPush();
        }
        CommonUtil.checkNotification(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the deep-link data of a new intent to the link handler, which reports back through
        // umlinkAdapter.
        MobclickLink.handleUMLinkURI(this, intent.getData(), umlinkAdapter);
    }

    UMLinkListener umlinkAdapter = new UMLinkListener() {
        @Override
        public void onLink(String path, HashMap<String, String> params) {
            // path is the link's route path, custom parameters are in params
            path.isEmpty();
            params.isEmpty();
        }

        // For a link delivered at install time with a non-empty URI, the URI is passed back to the
        // link handler so it is processed like a normal link.
        @Override
        public void onInstall(HashMap<String, String> params, Uri uri) {
            // 此处为安装延迟深度链接回调
            if(!params.isEmpty() || !uri.toString().isEmpty()){
                if(!uri.toString().isEmpty()){
                    MobclickLink.handleUMLinkURI(mContext, uri, umlinkAdapter);
                }
            }

        }

        @Override
        public void onError(String e) {
        }

    };

    private void initCartBadge() {
//        设置字体颜色
        cartBadgeView.setTextColor(Color.WHITE);
//        设置背景颜色
        cartBadgeView.setBadgeBackgroundColor(Color.RED);
        cartBadgeView.setTextSize(8);
//        显示位置
        cartBadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        // Each margin is half of a px size from dp2px: half of 15dp horizontally and half of the
        // 30dp button width vertically.
        int badgePx=DensityUtil.dp2px(this,15);
        int btnWidth=DensityUtil.dp2px(this,30);
        cartBadgeView.setBadgeMargin(badgePx/2,btnWidth/2);
    }

    public void showLoginLy(boolean show){
        if (show){
            showLoginLy.setVisibility(View.VISIBLE);
        }else {
            showLoginLy.setVisibility(View.GONE);
        }
    }
    /**
     * Each show method replaces the container content through addToFragment and then checks the
     * matching bar button, which also makes the bar visible.
     */
    public void showHomeFragment(){
        addToFragment(HomeTabLayoutFragment.class);
        radioBtnVis(View.VISIBLE,R.id.mainBtn);
    }

    public void showUserCenterFragment(){
        // The resource flag proFavorite chooses between the full and the simple user center.
        if (getResources().getBoolean(R.bool.proFavorite)){
            addToFragment(UserCenterFragment.class);
        }else {
            addToFragment(UserCenterSimpleFragment.class);
        }

        radioBtnVis(View.VISIBLE,R.id.userBtn);
    }

    public void showCategoryFragment(List<CategoryBean> categorys,int categotyId){
        Bundle bundle=new Bundle();
        // The cast needs a Serializable list at runtime, otherwise it throws ClassCastException; a
        // null list passes.
        bundle.putSerializable("categoryList", (Serializable) categorys);
        bundle.putInt("categotyId",categotyId);
        addToFragment(CategoryViewFragment.class,bundle);
        radioBtnVis(View.VISIBLE,R.id.categoryBtn);
    }

    public void showOrderListFragment(String status){
        Bundle bundle=new Bundle();
        bundle.putString("orderStatus",status);
        addToFragment(UserOrderListFragment.class,bundle);
        radioBtnVis(View.VISIBLE,R.id.orderBtn);
    }
    public void showShopcartFragment(){
        addToFragment(UserShopcartFragment.class);
        radioBtnVis(View.VISIBLE,R.id.cartBtn);
    }

    public void showActionFragment(int liveId,int actionId,String actionUi){
        // Opens ActionActivity instead of a fragment, with actionId and actionUi as extras.
        Intent intent=new Intent(this, ActionActivity.class);
        intent.putExtra("activityId",actionId);
        intent.putExtra("actionType",actionUi);
        startActivity(intent);

    }

    private void initBtnListener() {
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHomeFragment();
            }
        });

        categotyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category tab opens with id 0 and the tree held now, which is null before a
                // successful category response.
                showCategoryFragment(homeCategotyList,0);
            }
        });

        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For audit type -5 the home button is checked again so the bar matches the page
                // still shown, and a toast is shown instead of orders.
                if (app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==-5){
                    radioBtnVis(View.VISIBLE,R.id.mainBtn);
                    Toast.makeText(mContext,"您现在是游客登录模式，注册账号后查看",Toast.LENGTH_SHORT).show();
                }else {
                    // An empty status is passed on as the order filter.
                    showOrderListFragment("");
                }
            }
        });
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==-5){
                    radioBtnVis(View.VISIBLE,R.id.mainBtn);
                    Toast.makeText(mContext,"您现在是游客登录模式，注册账号后查看",Toast.LENGTH_SHORT).show();
                }else {
                    showShopcartFragment();
                }

            }
        });
        userBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==-5){
                    radioBtnVis(View.VISIBLE,R.id.mainBtn);
                    Toast.makeText(mContext,"您现在是游客登录模式，请登录后查看",Toast.LENGTH_SHORT).show();
                }else if (app.getUserInfo()==null){
                    radioBtnVis(View.VISIBLE,R.id.mainBtn);
                    Toast.makeText(mContext,"账号出现异常，请重新登录!",Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    showUserCenterFragment();
                }

            }
        });
        goLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ShopMainActivity.this, LoginActivity.class);
                startActivity(intent);
                // The login screen opens without a transition animation.
                overridePendingTransition(0,0);
            }
        });

    }
    @Override
    protected int getContentViewResourseId() {
        return R.layout.shopmain_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.basefragmentContainer;
    }

    /**
     * vis is a View visibility constant; callers pass View.VISIBLE. Unknown button ids
     * check nothing.
     */
    public void radioBtnVis(int vis,int btnId){
        // Visibility is only written when it differs from the current value.
        if (bottom_btnLy.getVisibility()!=vis){
            bottom_btnLy.setVisibility(vis);
        }
        switch (btnId){
            case R.id.cartBtn:
                cartBtn.setChecked(true);
                break;
            case R.id.categoryBtn:
                categotyBtn.setChecked(true);
                break;
            case R.id.mainBtn:
                homeBtn.setChecked(true);
                break;
            case R.id.orderBtn:
                orderBtn.setChecked(true);
                break;
            case R.id.userBtn:
                userBtn.setChecked(true);
                break;
        }
    }
    public List<CategoryBean> getHomeCategotyList() {
        return homeCategotyList;
    }

    public void setHomeCategotyList(List<CategoryBean> homeCategotyList) {
        this.homeCategotyList = homeCategotyList;

    }

    /**
     * Audit type -5 skips the request and shows a count of 0. Otherwise the server count is stored
     * on the user, shown on the badge and announced with EventOfDetailCartNum. Errors and states
     * other than 1 leave the badge as it was, and with no user nothing happens.
     */
    private void requestCartNum(){
        if (app.getUserInfo()==null){
            return;
        }
        if (app.getUserInfo().getAudittype()==-5){
            app.getUserInfo().setShopcartnumber(0);
            updateCartNum(0);
            EventBus.getDefault().post(new EventOfDetailCartNum());
            return;
        }
        HttpDataRequest.getShopcartNum(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int tag) {
                JsonResultData resultData= JSON.parseObject(response,JsonResultData.class);
                if (resultData.getState()==1){
                    // The data field must hold a plain integer; parseInt throws
                    // NumberFormatException otherwise.
                    int cartNum=Integer.parseInt(resultData.getData());
                    // The user is checked again because it may have been cleared while the request
                    // was running.
                    if (app.getUserInfo()!=null){
                        app.getUserInfo().setShopcartnumber(cartNum);
                    }
                    updateCartNum(cartNum);
                    EventBus.getDefault().post(new EventOfDetailCartNum());
                }
            }

            @Override
            public void error(Call call, Exception e, int tag) {

            }
        });
    }

    private void updateCartNum(int cartNum) {
        // Zero or a negative count hides the badge instead of showing a number.
        if (cartNum>0){
            cartBadgeView.setText(String.valueOf(cartNum));
            cartBadgeView.show();
        }else {
            cartBadgeView.hide();
        }

    }

    public void getHomeCategoty(){
        // Without an admin bean no request is made, so the home page is not shown from here.
        if (app.getAdminBean()!=null){
            HttpDataRequest.getAllCategory(app.getAdminBean().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int tag) {
                    JsonResultData resultData= JSON.parseObject(response,JsonResultData.class);
                    if (resultData.getState()==1){
                        List<CategoryBean> categoryBeanList=JSON.parseArray(resultData.getData(),CategoryBean.class);
                        setHomeCategotyList(categoryBeanList);
                    }
                    // Home is shown after any success response, even one with a state other than
                    // 1, and also after an error. When nothing was parsed the list stays null.
                    showHomeFragment();
                }

                @Override
                public void error(Call call, Exception e, int tag) {
                    showHomeFragment();
                }
            });
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShopCart(EventOfUpdateCartNum eventMsg) {
        requestCartNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backMainHome(EventOfBackHome eventOfBackHome) {
        // Home is shown in both branches. When the event names an activity other than this one,
        // app.exit is called as well.
        if (eventOfBackHome.currentActivity==null||eventOfBackHome.currentActivity.getClass().equals(ShopMainActivity.class)){
            showHomeFragment();
        }else {
            showHomeFragment();
            app.exit(mContext);
        }

    }


    /**
     * Back presses counted inside the current 1.5 s window; a delayed runnable sets it back to 0.
     */
    int touchCount=0;
    @Override
    public void onBackPressed() {
        // With the bottom bar visible, the first press shows a toast and raises the counter. A
        // second press within 1500 ms finishes every collected activity and ends the process. With
        // the bar hidden, back returns to home.
        if (bottom_btnLy.getVisibility()==View.VISIBLE){
            if (touchCount<1){
                Toast.makeText(this,"再按一次退出应用",Toast.LENGTH_SHORT).show();
                touchCount++;
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touchCount=0;
                    }
                },1500);
            }else {
                ActivityCollector.finishAll();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }else {
            showHomeFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy so no more events reach the destroyed activity.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

}
