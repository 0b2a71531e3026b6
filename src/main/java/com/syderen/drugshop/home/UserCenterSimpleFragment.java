/*
 * A reduced user center that shows the avatar and name through UserCenterFragment.showUser, with
 * links to the full order list, the settings and a new login; it subscribes to no events, so the
 * header updates only when initData runs again.
 */
package com.syderen.drugshop.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseFragment;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.drugshop.userset.UserManageActivity;
import com.syderen.ylyt.drugshop.R;

/**
 * 用户中心（简版，R.bool.proFavorite 为 false 时）：头像、名称，我的订单、设置，以及登录其他账号
 */
public class UserCenterSimpleFragment extends BaseFragment {
    ShopMainActivity mainActivity;
    ImageView simpleCenter_head;
    TextView simpleCenter_name;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.usercenter_simple_layout;
    }

    @Override
    public void initView(View view) {
        // The cast means the host must be ShopMainActivity.
        mainActivity = (ShopMainActivity) getActivity();
        simpleCenter_head = view.findViewById(R.id.simpleCenter_head);
        simpleCenter_name = view.findViewById(R.id.simpleCenter_name);
        view.findViewById(R.id.simpleCenter_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.showOrderListFragment("");
            }
        });
        view.findViewById(R.id.simpleCenter_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManageActivity.actionStart(mainActivity, UserManageActivity.FRAGMENT_USERSET);
            }
        });
        view.findViewById(R.id.simpleCenter_loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen on top of the host without finishing it; the zero
                // transition ids turn off the switch animation.
                startActivity(new Intent(mainActivity, LoginActivity.class));
                mainActivity.overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void initData() {
        // Reads only the cached user, with no server refresh and no type label.
        UserCenterFragment.showUser(mContext, app.getUserInfo(), simpleCenter_head, simpleCenter_name);
    }
}
