/*
 * Shows the logged-in user's account details and leads to the password-change and account-deletion
 * screens. initView finds the four text views and sends the two row taps to the hosting
 * UserManageActivity. initData fills the texts from the user the application holds, each after a
 * fixed label.
 */
package com.syderen.drugshop.userset;

import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

/**
 * 账户与安全：登录账号、单位、电话、邮箱，修改密码和注销账号的入口
 */
public class UserAcountFragment extends BaseFragment {
    EnjoyshopToolBar acount_toolBar;
    TextView acount_userName, acount_fullName, acount_phone, acount_mailbox;
    UserManageActivity userActivity;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.useracount_layout;
    }

    @Override
    public void initView(View view) {
        // The cast requires the host to be UserManageActivity; any other host throws
        // ClassCastException when the view is built.
        userActivity = (UserManageActivity) getActivity();
        acount_toolBar = view.findViewById(R.id.acount_toolBar);
        acount_userName = view.findViewById(R.id.acount_userName);
        acount_fullName = view.findViewById(R.id.acount_fullName);
        acount_phone = view.findViewById(R.id.acount_phone);
        acount_mailbox = view.findViewById(R.id.acount_mailbox);
        acount_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        view.findViewById(R.id.acount_fixPasswordLy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userActivity.showFixPasswordFragment();
            }
        });
        view.findViewById(R.id.acount_logOffLy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userActivity.showLogoffFragment();
            }
        });
    }

    @Override
    public void initData() {
        // The user is read once here, so the texts are not refreshed if it changes while the
        // screen stays open.
        UserBean user = app.getUserInfo();
        // String concatenation turns a null field into the text "null" after the label.
        acount_userName.setText("登录账号：" + user.getUsername());
        acount_fullName.setText("单位名称：" + user.getFullname());
        acount_phone.setText("联系电话：" + user.getPhone());
        acount_mailbox.setText("邮箱：" + user.getMailbox());
    }
}
