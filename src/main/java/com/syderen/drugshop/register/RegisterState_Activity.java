/*
 * Shows the account's registration review state and sends the user either back to the registration
 * form or to login. init binds the views, then runs initData and initListener. initData picks one
 * of three panels from the stored user's audit type and asks the server for company info to fill
 * three service phone labels. Each route out ends with finish, which turns off the transition
 * animation, and the login routes also clear the task.
 */
package com.syderen.drugshop.register;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

public class RegisterState_Activity extends BaseActivity {


    EnjoyshopToolBar registerState_toolBar;
    LinearLayout nopassLy;
    LinearLayout noInfoLy;
    LinearLayout auditingLy;
    Button info_fix_Btn;
    Button info_sure_btn;
    Button info_write_btn;
    Button auditing_fix_Btn;
    TextView nopassServicePhone;
    TextView noInfoServicePhone;
    TextView auditingServicePhone;
    /**
     * Read once in initData; when it is null, no request is made and no panel changes.
     */
    UserBean userInfo;
    @Override
    protected int getContentViewResourseId() {
        return R.layout.registerstate_layout;
    }

    @Override
    protected void init() {
        registerState_toolBar =findViewById(R.id.registerState_toolBar);
        nopassLy =findViewById(R.id.nopassLy);
        noInfoLy =findViewById(R.id.noInfoLy);
        auditingLy =findViewById(R.id.auditingLy);
        info_fix_Btn =findViewById(R.id.info_fix_btn);
        info_sure_btn =findViewById(R.id.info_sure_Btn);
        info_write_btn =findViewById(R.id.info_write_btn);
        auditing_fix_Btn =findViewById(R.id.auditing_fix_Btn);
        nopassServicePhone =findViewById(R.id.nopassServicePhone);
        noInfoServicePhone =findViewById(R.id.noInfoServicePhone);
        auditingServicePhone =findViewById(R.id.auditingServicePhone);
        initData();
        initListener();

    }

    private void initData() {
        // With no user, the request and the panel switch are both skipped, so the layout's default
        // visibility stays.
        userInfo = app.getUserInfo();
        if (userInfo != null) {
            // The request is asynchronous: the panels below switch right away, and the phone
            // labels fill only later, if a reply arrives.
            HttpDataRequest.getTbCompanyInfo(userInfo.getCompanyid(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String jsonResult, int id) {
                    JsonResultData resultData = JSON.parseObject(jsonResult, JsonResultData.class);
                    // Only state 1 fills the labels. Any other state, and the empty error
                    // callback, leave them as laid out. Each label gets the servicedes text
                    // followed by the same admin phone.
                    if (resultData.getState()==1){
                        TbAdminBean tbAdminBean = JSON.parseObject(resultData.getData(), TbAdminBean.class);
                        nopassServicePhone.setText(getResources().getString(R.string.servicedes)+tbAdminBean.getPhone());
                        noInfoServicePhone.setText(getResources().getString(R.string.servicedes)+tbAdminBean.getPhone());
                        auditingServicePhone.setText(getResources().getString(R.string.servicedes)+tbAdminBean.getPhone());
                    }
                }
                @Override
                public void error(Call call, Exception e, int id) {

                }
            });
            // -1 shows the no-info panel, 0 the auditing panel and 2 the not-passed panel. Any
            // other value, such as 1, changes no visibility.
            if (userInfo.getAudittype() == -1) {
                auditingLy.setVisibility(View.GONE);
                nopassLy.setVisibility(View.GONE);
                noInfoLy.setVisibility(View.VISIBLE);
            }else if (userInfo.getAudittype() == 0) {//审核中
                nopassLy.setVisibility(View.GONE);
                noInfoLy.setVisibility(View.GONE);
                auditingLy.setVisibility(View.VISIBLE);
            }else if (userInfo.getAudittype() ==2) {//审核未通过
                auditingLy.setVisibility(View.GONE);
                noInfoLy.setVisibility(View.GONE);
                nopassLy.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListener() {
        registerState_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RegisterState_Activity.this,LoginActivity.class);
                // NEW_TASK with CLEAR_TASK clears the task the login screen starts in, so pressing
                // back from login cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
            }
        });
        // The fix, write and auditing fix buttons all reopen the certification activity at its
        // message fragment and close this screen.
        info_fix_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterCertification_Activity.actionStart(RegisterState_Activity.this,RegisterCertification_Activity.FRAGMENT_MESSAGE);
                overridePendingTransition(0,0);
                finish();
            }
        });
        info_write_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterCertification_Activity.actionStart(RegisterState_Activity.this,RegisterCertification_Activity.FRAGMENT_MESSAGE);
                overridePendingTransition(0,0);
                finish();
            }
        });
        // Same route as the toolbar's left button.
        info_sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RegisterState_Activity.this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
            }
        });
        auditing_fix_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterCertification_Activity.actionStart(RegisterState_Activity.this,RegisterCertification_Activity.FRAGMENT_MESSAGE);
                overridePendingTransition(0,0);
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is handled here; other keys get the default handling.
        switch (keyCode) {
            // Back reopens the certification form instead of going to login the way the toolbar
            // button does.
            case KeyEvent.KEYCODE_BACK:
                RegisterCertification_Activity.actionStart(this,RegisterCertification_Activity.FRAGMENT_MESSAGE);
                overridePendingTransition(0,0);
                finish();
                // Returning true consumes back, so the default back handling does not also run.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Turning off the animation here covers every finish call, including those made from the
        // listeners above.
        super.finish();
        overridePendingTransition(0,0);
    }
}
