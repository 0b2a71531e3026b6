/*
 * Shows the login screen and offers password login, optional tourist login, registration and
 * password recovery. The header is filled from the admin record held by the app, or from resource
 * strings when there is none. Password login remembers each account name in shared preferences as
 * a JSON array that feeds the phone field's dropdown. It then fetches admin info, logs in through
 * the app object and routes by audit type. A UMLink listener stores an inviter uid from install
 * parameters or deep links into preferences and the app.
 */
package com.syderen.drugshop.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.SharedPreferencesData;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.register.RegisterState_Activity;
import com.syderen.drugshop.register.Register_Activity;
import com.syderen.ylyt.drugshop.R;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 *
 */
public class LoginActivity extends BaseActivity {
    EditText password;
    TextView touristLoginBtn;
    TextView loginBtn;
    TextView forgotPass;
    TextView register;
    AutoCompleteTextView userphone;
    LinearLayout desLy;
    /**
     * In-memory copy of the account names stored under USERNAMEDATA. initData refills it, and the
     * dropdown adapter is built over this same list.
     */
    List<String> userAccountList = new ArrayList<>();
    /**
     * Preference key holding the JSON array of remembered account names.
     */
    private final String USERNAMEDATA = "UserName";
    InputMethodManager imm;
    TextView title1;
    TextView login_companyName;
    ImageView login_companyHead;
    EnjoyshopToolBar login_toolBar;
    /**
     * Admin record read from the app at startup and used only to fill the header in init.
     */
    private TbAdminBean adminBean;

    @Override
    protected int getContentViewResourseId() {
        return R.layout.login_activity;
    }

    @Override
    protected void init() {

        adminBean = app.getAdminBean();
        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        login_toolBar = (EnjoyshopToolBar) findViewById(R.id.login_toolBar);
        login_toolBar.setTitleTextColor(Color.WHITE);
        login_toolBar.setTitle("用户登录");
        login_companyHead = (ImageView) findViewById(R.id.login_companyHead);
        title1 = (TextView) findViewById(R.id.title1);
        login_companyName = (TextView) findViewById(R.id.login_companyName);
        // With an admin record, the header shows its avatar and full name. Without one, it falls
        // back to the companyName string resource.
        if (adminBean != null){
            String avatarName = adminBean.getAvatarName();
            if (avatarName != null && !TextUtils.isEmpty(avatarName)){
                // Avatar URL is the serverurl resource followed by "avatar/admin/" and the avatar
                // name. For example, the name "a.png" gives serverurl + "avatar/admin/a.png".
                String url = mContext.getResources().getString(R.string.serverurl) + "avatar/admin/" + avatarName;
                Glide.with(mContext).load(url).into(login_companyHead);
            }
            String app_name = getResources().getString(R.string.app_name);
            title1.setText("欢迎登录" + app_name);
            login_companyName.setText(adminBean.getFullname());
        }else {
            String app_name = getResources().getString(R.string.app_name);
            String companyName = getResources().getString(R.string.companyName);
            title1.setText("欢迎登录" + app_name);
            login_companyName.setText(companyName);
        }

        userphone = findViewById(R.id.userphone) ;
        password = findViewById(R.id.password);
        loginBtn = findViewById(R.id.loginBtn);
        // Resource flag: when supportTourist is true the tourist button is shown, otherwise it is
        // removed from the layout.
        boolean supportTourist = getResources().getBoolean(R.bool.supportTourist);
        touristLoginBtn = (TextView) findViewById(R.id.touristLoginBtn);
        if (supportTourist){
            touristLoginBtn.setVisibility(View.VISIBLE);
        }else {
            touristLoginBtn.setVisibility(View.GONE);
        }
        forgotPass = findViewById(R.id.forgotPass);
        register = findViewById(R.id.register);
        desLy = findViewById(R.id.desLy);
        boolean deslogin = getResources().getBoolean(R.bool.deslogin);
        // Inverted sense: deslogin true hides desLy, false shows it.
        if (deslogin){
            desLy.setVisibility(View.GONE);
        }else {
            desLy.setVisibility(View.VISIBLE);
        }
        initData();
        initAction();
        //判断本地是否已经存储用户的邀请码,如果没有，获取安装参数
        if (TextUtils.isEmpty(SharedPreferencesData.getInstance(this).getData("shareUid"))){
            // Install parameters are requested only while no inviter uid is saved. Once onLink
            // stores one, later launches skip this call.
            MobclickLink.getInstallParams(this, umlinkAdapter);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Deep links that reach an instance already running arrive here. The URI is handed to
        // UMLink, which reports back through umlinkAdapter.
        MobclickLink.handleUMLinkURI(this, intent.getData(), umlinkAdapter);
    }

    /**
     * Shared listener for install parameters and link URIs; its onLink is where the inviter uid is
     * stored.
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {

        /**
         *
         * 跳转指定页面或者打开URL等操作
         *
         * @param s 可以为Activity名字，也可以为URL，也可以为对应友盟后台跳转指令的值
         * @param hashMap 一些数据，如推广时指定的。可以始终为空
         */
        @Override
        public void onLink(String s, HashMap<String, String> hashMap) {
            if (!s.isEmpty() || !s.isEmpty()){

            }
            // Only a non-empty parameter map is read. It is wrapped in a JSONObject so that getInt
            // can turn the uid, held as text, into an int.
            if (!hashMap.isEmpty()){
                JSONObject jsonObject = new JSONObject(hashMap);
                try {
                    // A missing or non-numeric uid throws JSONException, which is only printed.
                    // Nothing is saved, so the next launch asks for install parameters again.
                    int uid = jsonObject.getInt("uid");
                    // The uid goes to preferences, which gate the install query in init, and to
                    // the app object for the current session.
                    SharedPreferencesData.getInstance(mContext).saveData("shareUid",uid+"");
                    app.setYqrUid(uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String s) {

        }

        /**
         *
         * 安装后首次打开的回调，参数params，你可以调用  MobclickLink.getInstallParams(mContext，umlinkAdapterd对应这个回调
         *
         * @param hashMap 用户指定的推广码
         * @param uri   路由的名称
         */
        @Override
        public void onInstall(HashMap<String, String> hashMap, Uri uri) {
            if (!hashMap.isEmpty() || !uri.toString().isEmpty()){

            }
            if (!hashMap.isEmpty() || !uri.toString().isEmpty()){

            }
            // A non-empty route URI from the install callback is passed back to handleUMLinkURI,
            // so its parameters reach onLink the same way a deep link does.
            if (!uri.toString().isEmpty()){
                MobclickLink.handleUMLinkURI(mContext, uri, umlinkAdapter);
            }
        }
}
    ;

    /**
     * Rebuilds the account list from preferences. When nothing is stored, or it parses to no
     * entries, the list stays cleared and no adapter is set.
     */
    private void initData() {
        userAccountList.clear();
        List<String> userNames = JSON.parseArray(SharedPreferencesData.getInstance(mContext).getData(USERNAMEDATA),String.class);
        if (userNames != null && userNames.size() > 0){
            userAccountList.addAll(userNames);
            ArrayAdapter<String> adapter= new ArrayAdapter<String>(LoginActivity.this, android.R.layout.simple_dropdown_item_1line, userAccountList);
            userphone.setAdapter(adapter);
            // Suggestions appear after one typed character.
            userphone.setThreshold(1);
        }
    }

    private void initAction() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(loginBtn.getWindowToken() , 0);
                // An empty phone or password sets an error on that field and stops. Once both
                // pass, the name is saved before any request is sent, so it is remembered even if
                // login then fails.
                final String phone = userphone.getText().toString();
                final String passw = password.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    userphone.setError("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(passw)) {
                    password.setError("密码不能为空");
                    return;
                }
                //保存用户名
                saveUserName(phone);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

                // Admin info is fetched first and stored in the app only when state is 1. Login
                // proceeds whatever the state, so a refused admin query does not block it.
                HttpDataRequest.getAdminInfo(15, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String success, int stateCode) {
                        JsonResultData jsonResultData = JSON.parseObject(success,JsonResultData.class);
                        if (jsonResultData.getState() == 1){
                            TbAdminBean adminBean = JSON.parseObject(jsonResultData.getData(),TbAdminBean.class);
                            app.setAdminBean(adminBean);
                        }

                        // Login runs inside the admin success callback, so it starts only after
                        // that reply arrives. The admin query's network error path ends the flow
                        // without trying to log in.
                        app.userLogin(mContext, phone, passw, new LoginCallback() {
                            @Override
                            public void success(UserBean userBean, String success) {
                                // Audit type 1 opens the main screen; any other value opens the
                                // registration status screen. Both paths finish this activity.
                                if (userBean.getAudittype() == 1){
                                    //是已通过注册审核的用户，进入app主页
                                    Intent shopMainIntent = new Intent(LoginActivity.this, ShopMainActivity.class);
                                    // NEW_TASK together with CLEAR_TASK starts the main screen in
                                    // a cleared task, so back from it does not return to login.
                                    shopMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(shopMainIntent);
                                    overridePendingTransition(0,0);
                                    finish();
                                }else {
                                    //没有通过注册审核的用户，查看状态，请重新提交等等
                                    Intent registerStateIntent = new Intent(LoginActivity.this, RegisterState_Activity.class);
                                    startActivity(registerStateIntent);
                                    overridePendingTransition(0,0);
                                    finish();
                                }
                            }

                            @Override
                            public void failed(String failed) {
                                Toast.makeText(mContext,failed,Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void error(String error) {
                                Toast.makeText(mContext,"网站升级维护中，请稍后再试！",Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext,"网站升级维护中，请稍后再试！",Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        touristLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                HttpDataRequest.touristLogin(15, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String success, int stateCode) {
                        JsonResultData jsonResultData = JSON.parseObject(success,JsonResultData.class);

                        // Any state other than 1 only closes the dialog; no message is shown.
                        if (jsonResultData.getState() == 1){
                            //游客登录
                            UserBean userBean = JSON.parseObject(jsonResultData.getData(),UserBean.class);
                            // Audit type is set to -5, replacing whatever the server returned,
                            // before the user is stored in the app.
                            userBean.setAudittype(-5);
                            app.setUserInfo(userBean);
                            Intent shopMainIntent = new Intent(LoginActivity.this, ShopMainActivity.class);
                            shopMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(shopMainIntent);
                            overridePendingTransition(0,0);
                            finish();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext,"网络连接失败，请检查您的网络配置",Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration replaces the login screen, while password recovery below leaves it
                // on the stack so that back returns here.
                startActivity(new Intent(LoginActivity.this,Register_Activity.class));
                overridePendingTransition(0,0);
                finish();
            }
        });

        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,FindPasswordActivity.class));
                overridePendingTransition(0,0);
            }
        });
    }

    /**
     * 本地保存登录账户数据
     * @param phone
     */
    private void saveUserName(String phone) {
        // New names go first, ahead of the stored ones, and a name already in the list keeps its
        // place. For example, with ["a","b"] stored, saving "c" gives ["c","a","b"], while saving
        // "b" leaves ["a","b"].
        List<String> datas = new ArrayList<>();
        if (userAccountList != null && userAccountList.size() > 0){
            if (!userAccountList.contains(phone)){
                datas.add(phone);
            }
            datas.addAll(userAccountList);
        }else {
            datas.add(phone);
        }
        // userAccountList and the dropdown are read again from the preference, so a retry on this
        // screen keeps the account saved here.
        String usersinfo = JSON.toJSONString(datas);
        SharedPreferencesData.getInstance(mContext).saveData(USERNAMEDATA,usersinfo);
        initData();
    }
}
