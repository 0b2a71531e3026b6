/*
 * Shows the contact page for the logged-in user's agency. initData fetches the company record and
 * fills in the name, avatar, phone, email and address. Tapping the customer-service row opens a
 * chat screen, but only for a logged-in user who is not a guest. The about row switches the host
 * activity to its about fragment. The business row asks for CALL_PHONE and then opens the dialer
 * with the phone number that initData filled in.
 */
package com.syderen.drugshop.admin;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.customer.CustomerActivity;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

import okhttp3.Call;

public class AdminContactFragment extends BaseFragment {
    EnjoyshopToolBar contact_toolBar;
    ImageView contact_companyhead;
    TextView contact_companyname;
    LinearLayout contact_agreement;
    LinearLayout contact_aboutLy;
    LinearLayout contact_callphoneLy;
    LinearLayout contact_business;
    TextView businessphone;
    TextView adminAddress;
    TextView mailboxtext;


    /**
     * Taken from the app once, in initView. It gates the customer-service row and is handed to
     * CustomerActivity; the visible fields come from the server response instead.
     */
    TbAdminBean userAdminInfo;
    /**
     * The cast requires this fragment to be hosted by AdminManageActivity; any other host throws
     * ClassCastException.
     */
    AdminManageActivity adminManageActivity;

    @Override
    public void initView(View view) {
        adminManageActivity = (AdminManageActivity) getActivity();
        userAdminInfo = app.getAdminBean();
        contact_toolBar = view.findViewById(R.id.contact_toolBar);
        contact_companyhead = view.findViewById(R.id.contact_companyhead);
        contact_companyname = view.findViewById(R.id.contact_companyname);
        contact_agreement = view.findViewById(R.id.contact_agreement);
        contact_aboutLy = view.findViewById(R.id.contact_aboutLy);
        contact_callphoneLy = view.findViewById(R.id.contact_callphoneLy);
        contact_business = view.findViewById(R.id.contact_business);
        businessphone = view.findViewById(R.id.businessphone);
        mailboxtext = view.findViewById(R.id.mailboxtext);
        adminAddress = view.findViewById(R.id.adminAddress);
        initBtnListener();
    }

    private void initBtnListener() {
        contact_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        contact_callphoneLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored admin record the tap does nothing.
                if (userAdminInfo != null) {
                    if (app.getUserInfo() == null) {
                        Toast.makeText(adminManageActivity, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        // An audittype of -5 gets the guest message and is stopped before the chat
                        // screen opens.
                        if (app.getUserInfo().getAudittype() == -5) {
                            Toast.makeText(adminManageActivity, "您现在是游客身份，请先登录", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Opens the chat screen for the stored admin record, with the two
                        // remaining arguments left null.
                        CustomerActivity.actionStart(adminManageActivity, userAdminInfo, null, null);
                    }
                }
            }
        });
        contact_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        contact_aboutLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity swaps the fragment, so this fragment does not manage the about
                // page itself.
                adminManageActivity.showAboutFragment();
            }
        });
        contact_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked on every tap, and PermissionX shows its explanation
                // before the system prompt.
                PermissionX.init(adminManageActivity)
                        .permissions(Manifest.permission.CALL_PHONE)
                        .explainReasonBeforeRequest()
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    // The number comes from the TextView, so it is empty until
                                    // initData succeeds, and an empty number opens nothing.
                                    String phone = businessphone.getText().toString();
                                    if (!TextUtils.isEmpty(phone)) {
                                        Intent intent = new Intent();
                                        // ACTION_DIAL opens the dialer with the number filled in;
                                        // the user still has to place the call.
                                        intent.setAction(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + phone));
                                        startActivity(intent);
                                    }
                                } else {
                                    Toast.makeText(mContext, "您拒绝了打电话的权限", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void initData() {
        // Requests the company record for the current user's companyid. Fields are updated only
        // when state is 1. A failed request, or no logged-in user, leaves them as laid out.
        if (app.getUserInfo() == null) {
            return;
        }
        HttpDataRequest.getTbCompanyInfo(app.getUserInfo().getCompanyid(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int retCode) {
                // The response is parsed as a wrapper first; its data field is then parsed again
                // as a TbAdminBean below.
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    TbAdminBean bean = JSON.parseObject(resultData.getData(), TbAdminBean.class);
                    contact_companyname.setText(bean.getFullname());
                    String head=bean.getAvatarName();
                    // The avatar URL is serverurl + "avatar/admin/" + avatarName; for example,
                    // "a.png" gives ".../avatar/admin/a.png". Without a name the layout's default
                    // image stays.
                    if(head!=null&&!TextUtils.isEmpty(head)){
                        String serverUrl=mContext.getResources().getString(R.string.serverurl)+"avatar/admin/";
                        String URL=serverUrl+head;
                        Glide.with(mContext).load(URL).into(contact_companyhead);
                    }
                    // Setting businessphone here is what lets the business row dial.
                    businessphone.setText(bean.getPhone());
                    mailboxtext.setText(bean.geteMail());
                    adminAddress.setText(bean.getAddress());
                }
            }

            @Override
            public void error(Call call, Exception e, int retCode) {

            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.admincontact;
    }
}
