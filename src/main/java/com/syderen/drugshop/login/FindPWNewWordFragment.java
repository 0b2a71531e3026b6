/*
 * The last step of password recovery. It reads the new password twice and checks it locally with
 * checkNewPassword, then asks the server to reset the password for the account passed in as the
 * "userName" argument. A loading dialog covers the request, and both the success and error
 * callbacks close it. When the server reports state 1, the hosting FindPasswordActivity is told to
 * show the success page. Any other state shows the server's errmsg and leaves the user on this
 * page to try again. checkNewPassword is static, so other screens can apply the same two rules
 * without an instance of this fragment.
 */
package com.syderen.drugshop.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

/**
 * 设置新密码，账户由参数 "userName" 给出
 */
public class FindPWNewWordFragment extends BaseFragment {
    EditText fpw_newPassET;
    EditText fpw_surePassET;
    TextView fpw_resetBtn;
    FindPasswordActivity activity;
    String userName;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.findpassword_newword;
    }

    @Override
    public void initView(View view) {
        // The cast assumes this fragment is only hosted by FindPasswordActivity; any other host
        // throws ClassCastException here.
        activity = (FindPasswordActivity) getActivity();
        // getArguments() must have been set with a "userName" entry before the fragment is shown.
        // If no arguments were set, this line throws NullPointerException.
        userName = getArguments().getString("userName");
        fpw_newPassET = (EditText) view.findViewById(R.id.fpw_newPassET);
        fpw_surePassET = (EditText) view.findViewById(R.id.fpw_surePassET);
        fpw_resetBtn = (TextView) view.findViewById(R.id.fpw_resetBtn);

        fpw_resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPass = fpw_newPassET.getText().toString();
                String surePass = fpw_surePassET.getText().toString();
                // Validation runs before the dialog is shown, so rejected input never opens the
                // loading dialog or sends a request.
                if (!checkNewPassword(mContext, newPass, surePass)) {
                    return;
                }
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                HttpDataRequest.resetPassword(userName, newPass, 15, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String success, int stateCode) {
                        JsonResultData jsonResultData = JSON.parseObject(success, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            activity.showResetPwSuccess();
                        } else {
                            Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_LONG).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_LONG).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * 新密码不能为空，两次输入要一致；不符合时提示并返回 false（修改密码页面也用）
     */
    public static boolean checkNewPassword(Context context, String newPass, String surePass) {
        if (TextUtils.isEmpty(newPass)) {
            Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // This check runs only after newPass is known to be non-empty, so equals is never called
        // on null. The match is exact, so "abc" and "abc " are rejected as different.
        if (!newPass.equals(surePass)) {
            Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
