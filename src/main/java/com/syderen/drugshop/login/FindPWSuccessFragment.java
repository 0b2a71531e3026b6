/*
 * The final page of password recovery; its only button backs out through the hosting activity, the
 * same as the system back key.
 */
package com.syderen.drugshop.login;

import android.view.View;

import com.app.baseframe.base.BaseFragment;
import com.syderen.ylyt.drugshop.R;

/**
 * 修改密码成功，返回登录
 */
public class FindPWSuccessFragment extends BaseFragment {

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.findpassword_success;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.fpw_successBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's back handling rather than finishing the activity
                // directly.
                getActivity().onBackPressed();
            }
        });
    }
}
