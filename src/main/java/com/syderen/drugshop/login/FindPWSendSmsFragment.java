/*
 * A two-step SMS check for password recovery. The send button posts the typed phone number to the
 * server and remembers it in userName only when the server answers state 1. The next button then
 * verifies the typed code against that remembered account. On success it hands the account to
 * FindPasswordActivity so it can move to the new-password page. userName is the state shared by
 * the two handlers, and while it is empty, step two stays blocked until a code has actually been
 * sent. Each request shows a loading dialog that both of its callbacks close.
 */
package com.syderen.drugshop.login;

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
 * 短信验证码找回密码：发送验证码到账户手机，验证通过后进入修改密码页面
 */
public class FindPWSendSmsFragment extends BaseFragment {
    EditText fpw_smsPhoneET;
    TextView fpw_smsSendBtn;
    EditText fpw_smsCodeET;
    TextView fpw_smsNextBtn;
    FindPasswordActivity activity;
    /**
     * 发送验证码时的账户，验证码按此账户校验
     */
    String userName;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.findpassword_sms;
    }

    @Override
    public void initView(View view) {
        activity = (FindPasswordActivity) getActivity();
        fpw_smsPhoneET = (EditText) view.findViewById(R.id.fpw_smsPhoneET);
        fpw_smsSendBtn = (TextView) view.findViewById(R.id.fpw_smsSendBtn);
        fpw_smsCodeET = (EditText) view.findViewById(R.id.fpw_smsCodeET);
        fpw_smsNextBtn = (TextView) view.findViewById(R.id.fpw_smsNextBtn);

        fpw_smsSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the anonymous callback can read it. The value is the field's
                // text at the moment of the click, not whatever the field holds when the reply
                // arrives.
                final String phone = fpw_smsPhoneET.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, "请输入账户手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                HttpDataRequest.sendSmsCodeFindPw(phone, 15, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String success, int stateCode) {
                        JsonResultData jsonResultData = JSON.parseObject(success, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            // Set only on an accepted send, so a rejected or failed send leaves
                            // any earlier account in place.
                            userName = phone;
                            Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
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

        fpw_smsNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = fpw_smsCodeET.getText().toString();
                // This checks userName rather than the phone field. If the user edits the number
                // after sending, verification still uses the number the code went to: for example,
                // a code sent to A with the field then changed to B is still checked against A.
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(mContext, "请先获取短信验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(mContext, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                HttpDataRequest.verificationCode(userName, smsCode, 15, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String success, int stateCode) {
                        JsonResultData jsonResultData = JSON.parseObject(success, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            // The same userName that was just verified is passed on, so the reset
                            // step targets the account whose code passed.
                            activity.showResetPassword(userName);
                        } else {
                            Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_LONG).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        // A network failure here is reported as a failed verification rather than
                        // a connection error, unlike the send step.
                        Toast.makeText(mContext, "验证失败", Toast.LENGTH_LONG).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
    }
}
