/*
 * Hosts the password recovery pages as fragments in one container. The fragments call its show
 * methods to move to the next step as each one completes.
 */
package com.syderen.drugshop.login;

import android.os.Bundle;
import android.view.View;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

/**
 * 找回密码
 *
 */
public class FindPasswordActivity extends BaseActivity {
    EnjoyshopToolBar fpw_toolBar;
    @Override
    protected int getContentViewResourseId() {
        return R.layout.findpassword_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return  R.id.findpasswordContainer;
    }

    @Override
    protected void init() {
        fpw_toolBar = (EnjoyshopToolBar) findViewById(R.id.fpw_toolBar);
        // A boolean resource picks the first page: the SMS page when true, otherwise the account
        // and email page.
        boolean sendSms = getResources().getBoolean(R.bool.sendSms);
        if (sendSms){
            showSendSmsFragment();
        }else {
            showInfoFragment();
        }

        fpw_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 发送短信
     */
    public void showSendSmsFragment() {
        addToFragment(FindPWSendSmsFragment.class);
    }

    /**
     * 输入账户信息页面
     */
    public void showInfoFragment() {
        addToFragment(FindPWUserInfoFragment.class);
    }

    /**
     * 修改密码的页面
     */
    public void showResetPassword(String userName) {
        Bundle bundle = new Bundle();
        // The new-password page reads the account under the key "userName".
        bundle.putString("userName",userName);
        addToFragment(FindPWNewWordFragment.class,bundle);
    }

    /**
     * 显示修改密码成功
     */
    public void showResetPwSuccess() {
        addToFragment(FindPWSuccessFragment.class);
    }

    @Override
    public void onBackPressed() {
        // On the success page, back closes the whole activity instead of returning to an earlier
        // step. The page is recognised by comparing the current fragment tag with the success
        // fragment's class name.
        if (getFragmentTag().equals(FindPWSuccessFragment.class.getName())){
            //如果此时是成功页面，销毁掉当前Activity
            finish();
        }else {
            //切换成上一个页面
            super.onBackPressed();
        }

    }
}
