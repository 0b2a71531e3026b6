/*
 * Deletes the logged-in account on the server once the user confirms in a dialog. It then removes
 * that account from the locally saved account list and returns to the login screen. The confirm
 * button only opens an AlertDialog; its positive button calls logOff, and its negative button just
 * closes it. The list saved under "loginUsers" is read, filtered and written back before
 * UserSetFragment.toLogin clears the saved current user.
 */
package com.syderen.drugshop.userset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 注销账号：确认后服务器删除账号，本地保存的登录用户和已登录账号列表里的该账号一并清除
 */
public class UserLogOffFragment extends BaseFragment {
    EnjoyshopToolBar logoff_toolBar;
    UserManageActivity userActivity;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.userlogoff_layout;
    }

    @Override
    public void initView(View view) {
        userActivity = (UserManageActivity) getActivity();
        logoff_toolBar = view.findViewById(R.id.logoff_toolBar);
        logoff_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        view.findViewById(R.id.logoff_sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setMessage("注销后该账号将无法再登录，确定注销吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logOff();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    private void logOff() {
        // Held as a final local so the anonymous callback can compare against the account that was
        // sent for deletion.
        final UserBean user = app.getUserInfo();
        HttpDataRequest.logOffUser(user.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // Local data changes only when the server reports state 1; otherwise its message
                // is shown and nothing is removed.
                if (resultData.getState() == 1) {
                    SharedPreferencesData preferencesData = SharedPreferencesData.getInstance(mContext);
                    List<UserBean> loginUsers = new ArrayList<>();
                    // Keeps every saved account whose username differs from the deleted one.
                    // Matching is by username, not id, so all entries with that name go; for
                    // example, saved [a, b, a] with user a leaves [b].
                    for (UserBean loginUser : preferencesData.getLoginUserList("loginUsers")) {
                        if (!loginUser.getUsername().equals(user.getUsername())) {
                            loginUsers.add(loginUser);
                        }
                    }
                    // Saved before toLogin runs, which finishes this activity and clears the
                    // current user.
                    preferencesData.setLoginUserList("loginUsers", loginUsers);
                    UserSetFragment.toLogin(userActivity);
                } else {
                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                // On a network failure nothing local changes and the account stays logged in.
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
