/*
 * Shows the submitted-for-review page; its login button calls the fragment's onBackPressed, so it
 * leaves the same way the back key does.
 */
package com.syderen.drugshop.register;

import android.view.View;

import com.app.baseframe.base.BaseFragment;
import com.syderen.ylyt.drugshop.R;

/**
 * 认证资料提交成功，等待审核，返回登录
 */
public class RegisterCommitSuccessFragment extends BaseFragment {

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.registersuccess_layout;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.registerSuccess_loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
