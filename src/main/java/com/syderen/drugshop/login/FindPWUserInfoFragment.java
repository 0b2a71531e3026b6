/*
 * Runs the account check step of password recovery in two stages. The Next button sends the typed
 * phone number and email for verification. When the server accepts them, it asks the server to
 * mail a code, and the code entry row then replaces the Next button. The confirm button sends the
 * stored account name with the typed code, and on success passes the account name to the hosting
 * FindPasswordActivity, which shows the reset page. userName and email are written by the first
 * click handler and read by the second, so the second stage depends on the first having succeeded.
 */
package com.syderen.drugshop.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 判断用户信息是否正确
 *
 */
public class FindPWUserInfoFragment extends BaseFragment {
    EditText fpw_phoneET;
    EditText fpw_emailET;
    TextView fpw_nextBtn;
    /**
     * Host activity, taken in initView. The cast means this fragment can only be attached to
     * FindPasswordActivity; in any other activity initView throws ClassCastException.
     */
    FindPasswordActivity activity;
    LinearLayout fpw_emailCodeLy;
    /**
     * Account phone number captured when Next is clicked and reused by the code check, so it must
     * be set before the confirm button can be used.
     */
    String userName;
    String email;
    EditText fpw_emailCodeET;
    TextView fpw_emailSure;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.findpassword_userinfo;
    }

    @Override
    public void initView(View view) {
        activity = (FindPasswordActivity) getActivity();

        fpw_phoneET = (EditText) view.findViewById(R.id.fpw_phoneET);
        fpw_emailET = (EditText) view.findViewById(R.id.fpw_emailET);
        fpw_nextBtn = (TextView) view.findViewById(R.id.fpw_nextBtn);
        fpw_nextBtn.setVisibility(View.VISIBLE);

        fpw_emailCodeLy = (LinearLayout) view.findViewById(R.id.fpw_emailCodeLy);
        // The code row starts hidden and is shown only after a code has been mailed, which keeps
        // the confirm button out of reach until userName holds a verified account.
        fpw_emailCodeLy.setVisibility(View.GONE);
        fpw_emailCodeET = (EditText) view.findViewById(R.id.fpw_emailCodeET);
        fpw_emailSure = (TextView) view.findViewById(R.id.fpw_emailSure);

        initClickListener();
    }

    private void initClickListener() {
        fpw_nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time without trimming, so input made only of spaces
                // passes the empty checks below.
                userName = fpw_phoneET.getText().toString();
                email = fpw_emailET.getText().toString();

                if(TextUtils.isEmpty(userName)){
                    Toast.makeText(mContext,"请输入账户手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(email)){
                    Toast.makeText(mContext,"请输入绑定的邮箱地址",Toast.LENGTH_SHORT).show();
                    return;
                }

                // One dialog covers the whole chain: if verification succeeds it stays open
                // through the second request and is closed only by the final reply.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);

                HttpDataRequest.verificationAccountAndEmail(userName, email, 15, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String success, int stateCode) {
                        JsonResultData jsonResultData = JSON.parseObject(success,JsonResultData.class);

                        if (jsonResultData.getState() == 1){
                            // Locking both fields keeps the verified account and email from being
                            // edited before the code is checked. They stay locked even if mailing
                            // the code then fails.
                            fpw_phoneET.setFocusable(false);
                            fpw_emailET.setFocusable(false);

                            //发送验证码到邮箱,成功后显示验证码输入框
                            HttpDataRequest.sendCodeToEmailBox(userName, email, 15, new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String success, int stateCode) {
                                    JsonResultData jsonResultData1 = JSON.parseObject(success,JsonResultData.class);

                                    // Only state 1 swaps Next for the code row. Any other state
                                    // shows the server message and leaves Next visible, so the
                                    // user can ask for a code again with the locked values.
                                    if (jsonResultData1.getState() == 1){
                                        fpw_nextBtn.setVisibility(View.GONE);
                                        fpw_emailCodeLy.setVisibility(View.VISIBLE);
                                    }else {
                                        Toast.makeText(mContext,jsonResultData1.getErrmsg(),Toast.LENGTH_LONG).show();
                                    }
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                }

                                @Override
                                public void error(Call call, Exception e, int id) {
                                    Toast.makeText(mContext,"网络连接失败",Toast.LENGTH_LONG).show();
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                }
                            });
                        }else {
                            // Verification was refused, so no second request follows and the
                            // dialog is closed here.
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            Toast.makeText(mContext,jsonResultData.getErrmsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext,"网络连接失败",Toast.LENGTH_LONG).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });

        fpw_emailSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected locally before any request is made.
                String emailCode = fpw_emailCodeET.getText().toString();
                if (TextUtils.isEmpty(emailCode)){
                    Toast.makeText(mContext,"请输入邮箱验证码",Toast.LENGTH_SHORT).show();
                    return;
                }

                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);

                // The code is checked against userName only; the email is not sent at this step.
                HttpDataRequest.verificationCode(userName, emailCode, 15, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String success, int stateCode) {
                        JsonResultData jsonResultData = JSON.parseObject(success,JsonResultData.class);

                        // On success the activity adds the reset fragment carrying userName. On
                        // failure the code row stays visible so another code can be entered.
                        if (jsonResultData.getState() == 1){
                            Toast.makeText(mContext, "验证码验证成功", Toast.LENGTH_LONG).show();
                            //验证成功,跳转到修改密码页面
                            activity.showResetPassword(userName);
                        }else {
                            Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_LONG).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext,"验证失败",Toast.LENGTH_LONG).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
    }
}
