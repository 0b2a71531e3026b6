/*
 * Shows the user's avatar, name and type, first from the app's cached user and then from a server
 * reply. It also fetches a count for each order status into four badges. ORDER_STATUS, ORDER_LY
 * and ORDER_NUM are parallel arrays, so index i ties one status to its entry and its badge. The
 * entries hand off to ShopMainActivity or start other activities. The static showUser is shared
 * with UserCenterSimpleFragment, and EventOfUpdateHead redraws the header from the cache.
 */
package com.syderen.drugshop.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.address.AddressManager_Activity;
import com.syderen.drugshop.admin.AdminManageActivity;
import com.syderen.drugshop.data.DataUtil;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfUpdateHead;
import com.syderen.drugshop.repalceorder.RepalceOrderActivity;
import com.syderen.drugshop.userset.UserManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;

/**
 * 用户中心（完整版）：头像、名称和各状态的订单数（服务器的），个人信息、设置、收藏、浏览记录、积分兑换、
 * 收货地址、联系商家的入口，业务员还有代客下单
 */
public class UserCenterFragment extends BaseFragment {
    /**
     * 订单状态，与下面的入口、订单数控件一一对应
     */
    private static final String[] ORDER_STATUS = {"waitPay", "waitDelivery", "waitConfirm", "finish"};
    /**
     * Must keep the same length and order as ORDER_STATUS, because the loops in initView and
     * initData index all three arrays with one i.
     */
    private static final int[] ORDER_LY = {R.id.userCenter_waitPayLy, R.id.userCenter_waitDeliveryLy,
            R.id.userCenter_waitConfirmLy, R.id.userCenter_finishLy};
    private static final int[] ORDER_NUM = {R.id.userCenter_waitPayNum, R.id.userCenter_waitDeliveryNum,
            R.id.userCenter_waitConfirmNum, R.id.userCenter_finishNum};

    ShopMainActivity mainActivity;
    ImageView userCenter_head;
    TextView userCenter_name;
    TextView userCenter_type;
    /**
     * Sized from ORDER_STATUS; it is filled in initView and read when the count request answers.
     */
    TextView[] orderNums = new TextView[ORDER_STATUS.length];

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.usercenter_layout;
    }

    @Override
    public void initView(View view) {
        mainActivity = (ShopMainActivity) getActivity();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        userCenter_head = view.findViewById(R.id.userCenter_head);
        userCenter_name = view.findViewById(R.id.userCenter_name);
        userCenter_type = view.findViewById(R.id.userCenter_type);
        for (int i = 0; i < ORDER_STATUS.length; i++) {
            // A final copy for each pass of the loop, so each listener keeps its own status.
            final String status = ORDER_STATUS[i];
            orderNums[i] = view.findViewById(ORDER_NUM[i]);
            view.findViewById(ORDER_LY[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.showOrderListFragment(status);
                }
            });
        }
        view.findViewById(R.id.userCenter_allOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty status opens the order list without narrowing it to one state.
                mainActivity.showOrderListFragment("");
            }
        });
        openUserManage(view, R.id.userCenter_headLy, UserManageActivity.FRAGMENT_USERINFO);
        openUserManage(view, R.id.userCenter_setBtn, UserManageActivity.FRAGMENT_USERSET);
        openUserManage(view, R.id.userCenter_favorite, UserManageActivity.FRAGMENT_FAVORITE);
        openUserManage(view, R.id.userCenter_browse, UserManageActivity.FRAGMENT_BROWSE);
        openUserManage(view, R.id.userCenter_jifen, UserManageActivity.FRAGMENT_JIFEN);
        // 积分兑换只在支持积分时
        view.findViewById(R.id.userCenter_jifen).setVisibility(app.isSupportCoupon() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.userCenter_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressManager_Activity.actionStart(mainActivity, AddressManager_Activity.FRAGMENT_ADDRESSLIST, false, 0, app.getUserInfo());
            }
        });
        view.findViewById(R.id.userCenter_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminManageActivity.actionStart(mainActivity);
            }
        });
        // 代客下单只给业务员
        View replaceOrder = view.findViewById(R.id.userCenter_replaceOrder);
        // Putting the literal first avoids a NullPointerException when the type is null; otherwise
        // the entry keeps the visibility the layout gives it.
        if ("业务员".equals(app.getUserInfo().getOurcompanytype())) {
            replaceOrder.setVisibility(View.VISIBLE);
        }
        replaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepalceOrderActivity.actionStart(mainActivity);
            }
        });
    }

    /**
     * 点击打开用户信息管理的某个页面
     */
    private void openUserManage(View view, int viewId, final int fragmentId) {
        // Each listener captures its own fragmentId, so one helper serves all five entries.
        view.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity, fragmentId);
            }
        });
    }

    @Override
    public void initData() {
        // The cached user appears at once and is replaced only if the server answers with state 1;
        // on any other state, or on error, the cached view stays.
        showUser(app.getUserInfo());
        int uid = app.getUserInfo().getId();
        HttpDataRequest.getUser(uid, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    showUser(JSON.parseObject(resultData.getData(), UserBean.class));
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
            }
        });
        HttpDataRequest.getOrderStatusSize(uid, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    // The data is a JSON object keyed by status names; getIntValue gives 0 for a
                    // missing key, so that badge is hidden.
                    JSONObject sizes = JSON.parseObject(resultData.getData());
                    for (int i = 0; i < ORDER_STATUS.length; i++) {
                        int size = sizes.getIntValue(ORDER_STATUS[i]);
                        orderNums[i].setText(String.valueOf(size));
                        // Example: {"waitPay":2} shows "2" on the waitPay badge and hides the
                        // other three, which are all 0.
                        orderNums[i].setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
            }
        });
    }

    private void showUser(UserBean user) {
        showUser(mContext, user, userCenter_head, userCenter_name);
        // Only the full fragment shows the type; the shared static helper sets just the avatar and
        // name.
        userCenter_type.setText(user.getOurcompanytype());
    }

    /**
     * 显示用户的头像（serverurl + "avatar/user/" + 头像文件名）和单位名称
     */
    static void showUser(Context context, UserBean user, ImageView head, TextView name) {
        name.setText(user.getFullname());
        String avatar = user.getAvatarname();
        // With no avatar name, the image already in head stays; the isDestroy check keeps Glide
        // from loading into a destroyed activity, and the cast means the context must be an
        // Activity.
        if (!TextUtils.isEmpty(avatar) && !CommonUtil.isDestroy((Activity) context)) {
            String url = context.getResources().getString(R.string.serverurl) + DataUtil.USERHEADPATH + avatar;
            Glide.with(context).load(url).into(head);
        }
    }

    /**
     * 换了头像：显示应用用户信息里的新头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHead(EventOfUpdateHead event) {
        // Reads the app's cache rather than the server, so the cache must hold the new avatar
        // before the event is posted.
        showUser(app.getUserInfo());
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
