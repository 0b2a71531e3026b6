/*
 * Creates an account from a phone number, a password typed twice and an optional salesman, then
 * logs in with the same credentials and opens certification at its first step. init binds the
 * views, seeds salesmanId from the app-wide value, requests the salesman list and wires the
 * listeners. The list arrives asynchronously and fills salesmanList, which the picker reads. The
 * register button validates locally before sending any request, and every way out of this screen
 * leads to a newly started login page.
 */
package com.syderen.drugshop.register;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.drugshop.popup.SelectCompanyTypePopup;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 注册账号：手机号、密码和所属业务员（从业务员分享的链接安装时默认是该业务员），
 * 注册成功后登录，进入企业认证
 */
public class Register_Activity extends BaseActivity {
    EnjoyshopToolBar register_toolBar;
    EditText register_phone;
    EditText register_password;
    EditText register_surePassword;
    TextView register_salesman;
    TextView register_btn;
    TextView register_toLogin;
    InputMethodManager imm;
    /**
     * Starts empty rather than null, so the picker can test isEmpty before the request answers. A
     * successful load replaces the whole list with the parsed one.
     */
    List<UserBean> salesmanList = new ArrayList<>();
    /**
     * 选定的业务员id，0 为没有
     */
    int salesmanId;

    @Override
    protected int getContentViewResourseId() {
        return R.layout.register_layout;
    }

    @Override
    protected void init() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        register_toolBar = findViewById(R.id.register_toolBar);
        register_phone = findViewById(R.id.register_phone);
        register_password = findViewById(R.id.register_password);
        register_surePassword = findViewById(R.id.register_surePassword);
        register_salesman = findViewById(R.id.register_salesman);
        register_btn = findViewById(R.id.register_btn);
        register_toLogin = findViewById(R.id.register_toLogin);
        // Seeded before initSalesman so the list callback can match this id and show that
        // salesman's name as the default.
        salesmanId = app.getYqrUid();
        initSalesman();
        initListener();
    }

    /**
     * 读取业务员列表，显示默认的业务员
     */
    private void initSalesman() {
        HttpDataRequest.getSalesmanList(15, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // Only state 1 counts as success. Any other state, or a network error, leaves the
                // label blank and the list empty, so the picker reports that there is nothing to
                // choose.
                if (resultData.getState() == 1) {
                    salesmanList = JSON.parseArray(resultData.getData(), UserBean.class);
                    // Every entry is checked without a break, so if two entries shared the id, the
                    // last one's name would be the one left on screen.
                    for (UserBean salesman : salesmanList) {
                        if (salesman.getId() == salesmanId) {
                            register_salesman.setText(salesman.getFullname());
                        }
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
            }
        });
    }

    private void initListener() {
        register_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        register_toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        register_salesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // This branch is hit on an empty server list, and also while the request is still
                // pending or after it failed.
                if (salesmanList.isEmpty()) {
                    Toast.makeText(mContext, "暂无业务员可选", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Names are built in list order, so the index the popup returns maps straight back
                // into salesmanList to look up the id.
                List<String> names = new ArrayList<>();
                for (UserBean salesman : salesmanList) {
                    names.add(salesman.getFullname());
                }
                SelectCompanyTypePopup pop = new SelectCompanyTypePopup(mContext, "选择业务员", names, new SelectCompanyTypePopup.onTypeSelect() {
                    @Override
                    public void onSelect(String name, int index) {
                        register_salesman.setText(name);
                        salesmanId = salesmanList.get(index).getId();
                    }
                });
                pop.showAtLocation(register_salesman, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(mContext));
                // When the popup closes, the activity's background alpha is reset to 1.
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        CommonUtil.bgAlpha(Register_Activity.this, 1f);
                    }
                });
            }
        });
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String phone = register_phone.getText().toString();
                String password = register_password.getText().toString();
                // Checks run in the order phone, password length, then match, and the first
                // failure marks its field and stops. Example: a valid phone with the password
                // "12345" fails the 6-character check before the confirmation is compared.
                if (!CommonUtil.isPhoneNumberValid(phone)) {
                    register_phone.setError("请输入正确的手机号");
                    return;
                }
                if (password.length() < 6) {
                    register_password.setError("密码至少6位");
                    return;
                }
                if (!password.equals(register_surePassword.getText().toString())) {
                    register_surePassword.setError("两次输入的密码不一致");
                    return;
                }
                // Only the first password field is sent; the confirmation is used only for the
                // local comparison.
                register(phone, password);
            }
        });
    }

    /**
     * 注册，成功后用该账号登录并进入企业认证
     */
    private void register(final String phone, final String password) {
        // The dialog is closed in both callbacks of the register request, including when the
        // server rejects the registration.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.register(15, phone, password, salesmanId, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // A state other than 1 shows the server's errmsg and keeps this screen open so the
                // input can be corrected.
                if (resultData.getState() != 1) {
                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The phone and password just entered are reused to log in, so they are not typed
                // again. If this login fails, the account already exists and only a toast appears.
                app.userLogin(mContext, phone, password, new LoginCallback() {
                    @Override
                    public void success(UserBean userBean, String data) {
                        // Finishing after starting certification removes registration from the
                        // stack, so back from certification does not return here.
                        RegisterCertification_Activity.actionStart(Register_Activity.this, RegisterCertification_Activity.FRAGMENT_MESSAGE);
                        finish();
                    }

                    @Override
                    public void failed(String data) {
                        Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error(String data) {
                        Toast.makeText(mContext, "网络连接出错，请检查网络设置", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "网络连接出错，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 登录页打开注册时已关闭，返回时重新打开登录页
     */
    @Override
    public void onBackPressed() {
        // The toolbar back button and the to-login link both call this, so all three exits behave
        // the same.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
