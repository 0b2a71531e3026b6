/*
 * Lists the accounts saved on the device under the "loginUsers" preference key and switches to one
 * by logging in with its stored username and password. The adapter is given the current user. A
 * tap on another account logs in, then restarts the task at the shop main screen or at the
 * registration state screen, depending on the account's audit type. A failed login only shows a
 * toast.
 */
package com.syderen.drugshop.userset;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.adapter.ItemChangeUserAdapter;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.register.RegisterState_Activity;
import com.syderen.ylyt.drugshop.R;

/**
 * 切换账号：列出本机登录过的账号，点别的账号就用它保存的密码登录
 */
public class ChangeUserFragment extends BaseFragment {
    EnjoyshopToolBar changeUser_toolBar;
    RecyclerView changeUser_Rv;
    UserManageActivity userActivity;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.changeuser_layout;
    }

    @Override
    public void initView(View view) {
        // The cast requires UserManageActivity as the host, and that activity is finished after a
        // successful switch.
        userActivity = (UserManageActivity) getActivity();
        changeUser_toolBar = view.findViewById(R.id.changeUser_toolBar);
        changeUser_Rv = view.findViewById(R.id.changeUser_Rv);
        changeUser_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        ItemChangeUserAdapter adapter = new ItemChangeUserAdapter(mContext,
                SharedPreferencesData.getInstance(mContext).getLoginUserList("loginUsers"));
        adapter.setLoginUser(app.getUserInfo());
        adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object data, int position) {
                // The click data is cast straight to UserBean, so the adapter must hand back the
                // row's UserBean.
                changeUser((UserBean) data);
            }
        });
        changeUser_Rv.setLayoutManager(new LinearLayoutManager(mContext));
        changeUser_Rv.setAdapter(adapter);
    }

    private void changeUser(UserBean user) {
        // 点的是当前账号，不用切换
        if (user.getUsername().equals(app.getUserInfo().getUsername())) {
            return;
        }
        // 保存的是服务器返回的加密密码，还原后登录
        app.userLogin(mContext, user.getUsername(), CommonUtil.convertMD5(user.getPassword()), new LoginCallback() {
            @Override
            public void success(UserBean userBean, String data) {
                Intent intent;
                // Only audit type 1 opens the shop; every other value opens
                // RegisterState_Activity.
                if (userBean.getAudittype() == 1) {
                    intent = new Intent(userActivity, ShopMainActivity.class);
                } else {
                    intent = new Intent(userActivity, RegisterState_Activity.class);
                }
                // Clearing the task drops UserManageActivity and everything under it, so back
                // cannot return to the previous account's pages. overridePendingTransition(0, 0)
                // makes the switch without animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                userActivity.overridePendingTransition(0, 0);
                userActivity.finish();
            }

            @Override
            public void failed(String data) {
                // The current screen stays open and shows the message returned by the login.
                Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String data) {
                Toast.makeText(mContext, "网络连接失败，请检查您的网络配置", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
