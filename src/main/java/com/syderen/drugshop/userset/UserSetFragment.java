/*
 * Settings menu whose rows forward to UserManageActivity to show the user-info, account and
 * account-switch screens, and whose logout button ends the session. toLogin is static and
 * package-visible, so the password-change and account-deletion screens end the session the same
 * way.
 */
package com.syderen.drugshop.userset;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.ylyt.drugshop.R;

/**
 * 设置：个人信息、账户与安全、切换账号，退出登录
 */
public class UserSetFragment extends BaseFragment {
    EnjoyshopToolBar userset_toolBar;
    UserManageActivity userActivity;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.userset_layout;
    }

    @Override
    public void initView(View view) {
        // The host must be UserManageActivity, since every row handler calls into it.
        userActivity = (UserManageActivity) getActivity();
        userset_toolBar = view.findViewById(R.id.userset_toolBar);
        userset_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        view.findViewById(R.id.userset_userInfoLy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userActivity.showUserInfoFragment();
            }
        });
        view.findViewById(R.id.userset_acountInfoLy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userActivity.showAcountInfoFragment();
            }
        });
        view.findViewById(R.id.userset_changeUserLy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userActivity.showChangeLogin();
            }
        });
        view.findViewById(R.id.userset_logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin(userActivity);
            }
        });
    }

    /**
     * 退出登录（注销账号、修改密码后也是）：清除保存的登录用户，下次启动不再自动登录，回到登录页面
     */
    static void toLogin(Activity activity) {
        // Overwrites the saved user with an empty string and then clears the application's
        // in-memory user, so both the stored copy and the running copy are gone before the login
        // screen starts.
        SharedPreferencesData.getInstance(activity).saveUserInfo("");
        ((MainApplication) activity.getApplication()).setUserInfo(null);
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so Back from the
        // login screen cannot return to a screen of the old session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // Zero for both animations switches screens without a transition.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
