/*
 * Changes the logged-in user's password. The confirm button runs fixPassword, which checks the
 * three inputs locally and then sends the user id with the old and new passwords. A loading dialog
 * covers the request and is closed by whichever callback answers. On success
 * UserSetFragment.toLogin ends the session; on a server refusal the server's message is shown and
 * the screen stays.
 */
package com.syderen.drugshop.userset;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.login.FindPWNewWordFragment;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

/**
 * 修改密码：服务器核对原密码后改为新密码，之后用新密码重新登录
 */
public class UserFixPasswordFragment extends BaseFragment {
    EnjoyshopToolBar fixpw_toolBar;
    EditText fixpw_oldPassET, fixpw_newPassET, fixpw_surePassET;
    UserManageActivity userActivity;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.userfixpassword_layout;
    }

    @Override
    public void initView(View view) {
        userActivity = (UserManageActivity) getActivity();
        fixpw_toolBar = view.findViewById(R.id.fixpw_toolBar);
        fixpw_oldPassET = view.findViewById(R.id.fixpw_oldPassET);
        fixpw_newPassET = view.findViewById(R.id.fixpw_newPassET);
        fixpw_surePassET = view.findViewById(R.id.fixpw_surePassET);
        fixpw_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        view.findViewById(R.id.fixpw_sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixPassword();
            }
        });
    }

    /**
     * The checks run in order and the first failure stops the method, so an empty old password is
     * reported before the new ones are looked at.
     */
    private void fixPassword() {
        String oldPass = fixpw_oldPassET.getText().toString();
        String newPass = fixpw_newPassET.getText().toString();
        String surePass = fixpw_surePassET.getText().toString();
        if (TextUtils.isEmpty(oldPass)) {
            Toast.makeText(mContext, "请输入原密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The new and confirmation entries are judged by FindPWNewWordFragment.checkNewPassword; a
        // false result returns here before any request is sent.
        if (!FindPWNewWordFragment.checkNewPassword(mContext, newPass, surePass)) {
            return;
        }
        // Shown only after validation passes, so a rejected input never opens the dialog.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.fixUserPassword(app.getUserInfo().getId(), oldPass, newPass, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                // Closed before parsing, so the dialog is gone whatever the answer holds.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    // 保存的密码已经不对了，用新密码重新登录
                    Toast.makeText(mContext, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                    // Uses the host cast in initView; toLogin finishes it and clears the task.
                    UserSetFragment.toLogin(userActivity);
                } else {
                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                // The entries are kept on a network failure, so the user can retry.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
