/*
 * Collects a company's registration details in a form, checks them, stores them in the logged-in
 * user record and sends that record to the server before the host activity moves to its licence
 * image step. initView binds the views, applies three boolean resource flags that hide rows and
 * relax checks, and wires the click listeners. initData fills the form from the stored user.
 * Pressing next runs hasInputError, which reads every field into string fields and stops at the
 * first failing check; only when all checks pass and a user exists does it copy the values into
 * that user. The address, company type and settle type rows are filled from bottom popups, not by
 * typing.
 */
package com.syderen.drugshop.register;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.blankj.utilcode.util.RegexUtils;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.popup.CityPickerPopup;
import com.syderen.drugshop.popup.SelectCompanyTypePopup;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RegisterMessageFragment extends BaseFragment {
    /**
     * Host activity, cast in initView, so hosting this fragment in any other activity type throws
     * ClassCastException there. It supplies the window for bgAlpha and the next step on success.
     */
    private RegisterCertification_Activity activity;
    private TextView officeType;
    private EditText officeName;
    private TextView officeAddressMain;
    private EditText officeAddressDetail;
    private EditText legalpersonNumber;
    private EditText societyCode;
    private EditText phoneNum;

    /**
     * The string fields here are the snapshot of the form taken at the start of each hasInputError
     * run, and they are the values written into the user.
     */
    private String officeName_;
    private String officeType_;
    private String officeRegionAdd;
    private String officeDetailAdd;
    private String legalpersonName_;
    private EditText legalpersonName;
    private String legalIdCard;
    private String phone;
    private String email;
    private String businessScope;
    private String societyCode_;


    private CityPickerPopup cityPicker;
    private ImageView reline1;
    private ImageView reline3;
    private ImageView reline4;
    private ImageView reline5;
    private ImageView reline6;
    private LinearLayout companyAddressLy2;
    private LinearLayout companyPeopleLy;
    private LinearLayout companyPeopleIdLy;
    private LinearLayout companyPhoneLy;
    private Button eqc_nextBtn;
    private ImageView eqc_back;
    private Button registermessage_nextBtn;
    private LinearLayout companiIdCardLy;
    /**
     * Holds 0 or 1. It is set from the settle popup's position or from the stored usertype in
     * initData, and stays 0 if neither sets it. It is written to the user even when the settle row
     * is hidden.
     */
    private int userSettleType;
    private TextView eqc_SettleType;
    boolean delCompanyInfo;
    boolean supportBill;
    private LinearLayout settleTypeLy;
    private EditText eqc_Email;
    boolean supportSendSms;
    InputMethodManager imm;

    @Override
    public void initView(View view) {
        activity= (RegisterCertification_Activity) getActivity();
        officeName = (EditText) view.findViewById(R.id.eqc_officeName);
        societyCode = (EditText) view.findViewById(R.id.eqc_societyCode);
        officeAddressDetail = (EditText) view.findViewById(R.id.eqc_officeAddressDetail);
        legalpersonName = (EditText) view.findViewById(R.id.eqc_legalpersonName);
        legalpersonNumber = (EditText) view.findViewById(R.id.eqc_legalpersonNumber);
        phoneNum = (EditText) view.findViewById(R.id.eqc_phoneNum);
        eqc_Email = (EditText) view.findViewById(R.id.eqc_Email);
        // When the sendSms flag is true, the email row is hidden and hasInputError neither checks nor
        // saves the email.
        supportSendSms = getResources().getBoolean(R.bool.sendSms);
        if (supportSendSms){
            eqc_Email.setVisibility(View.GONE);
        }else {
            eqc_Email.setVisibility(View.VISIBLE);
        }
        officeType = (TextView) view.findViewById(R.id.eqc_officeType);
        settleTypeLy = (LinearLayout) view.findViewById(R.id.settleTypeLy);
        // The supportzhangqi flag controls both whether the settle type row shows and whether
        // hasInputError requires a settle type.
        supportBill = getResources().getBoolean(R.bool.supportzhangqi);
        if (supportBill){
            settleTypeLy.setVisibility(View.VISIBLE);
        }else {
            settleTypeLy.setVisibility(View.GONE);
        }

        eqc_SettleType = (TextView) view.findViewById(R.id.eqc_SettleType);
        officeAddressMain = (TextView) view.findViewById(R.id.eqc_officeAddressMain);


        registermessage_nextBtn= (Button) view.findViewById(R.id.registermessage_nextBtn);

        companiIdCardLy = view.findViewById(R.id.companiIdCardLy);
        companyAddressLy2 = (LinearLayout) view.findViewById(R.id.companyAddressLy2);
        companyPeopleLy = (LinearLayout) view.findViewById(R.id.companyPeopleLy);
        companyPeopleIdLy = (LinearLayout) view.findViewById(R.id.companyPeopleIdLy);
        companyPhoneLy = (LinearLayout) view.findViewById(R.id.companyPhoneLy);

        reline1=view.findViewById(R.id.reline1);
        reline3=view.findViewById(R.id.reline3);
        reline4=view.findViewById(R.id.reline4);
        reline5=view.findViewById(R.id.reline5);
        reline6=view.findViewById(R.id.reline6);

        // The delRegisterInfo flag hides these rows, and hasInputError uses the same flag to skip
        // their checks. Keep the two in step, or a hidden empty field will block submission.
        delCompanyInfo =getResources().getBoolean(R.bool.delRegisterInfo);
        if (delCompanyInfo){
            companiIdCardLy.setVisibility(View.GONE);
            companyAddressLy2.setVisibility(View.GONE);
            companyPeopleLy.setVisibility(View.GONE);
            companyPeopleIdLy.setVisibility(View.GONE);
            companyPhoneLy.setVisibility(View.GONE);
            reline1.setVisibility(View.GONE);
            reline3.setVisibility(View.GONE);
            reline4.setVisibility(View.GONE);
            reline5.setVisibility(View.GONE);
            reline6.setVisibility(View.GONE);
        }

        // Fetched once here and reused by every click listener, which closes the keyboard before
        // opening a popup or sending the request.
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        initListener();
    }
    private void initListener() {
        registermessage_nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // hasInputError() returns true on an error. On success it has already copied the form
                // into the user info, so the request sends the edited values.
                if (!hasInputError()){
                    // Both callbacks close this loading dialog, so whichever one runs dismisses
                    // it.
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                    // Sends the user object from app, which hasInputError has just updated in
                    // place.
                    HttpDataRequest.updateRegisterMessageInfo(app.getUserInfo(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String jsonResult, int id) {
                            // Any response that reaches success moves on to the licence step,
                            // since jsonResult is not read here.
                            activity.showLicenceImageFragment();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }

                        @Override
                        public void error(Call call, Exception e, int id) {
                            Toast.makeText(mContext,"网络连接出错，请检查网络设置",Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }
            }
        });
        /////////////////地址选择/////////////////////////////
        officeAddressMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // A new picker is built on each tap. The choice only sets the displayed text,
                // which hasInputError reads later. For example, "A", "B", "C" become "A B C",
                // joined by single spaces.
                cityPicker = new CityPickerPopup(mContext, new CityPickerPopup.onCitySelect() {
                    @Override
                    public void onSelect(String province, String city, String region) {
                        String addr = province+" "+city+" "+region;
                        officeAddressMain.setText(addr);
                    }
                });

                // Anchored to the bottom of the screen with navigationBarHeight from the base
                // class as its y offset.
                cityPicker.showAtLocation(officeAddressMain, Gravity.BOTTOM, 0, navigationBarHeight);
                //设置菜单关闭的时候，屏幕恢复常亮
                cityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        // Restores the window alpha to 1, fully opaque, when the picker closes.
                        bgAlpha(1f);
                    }
                });
            }
        });
        //////////////////////////END////////////////////////////

        /////////////////////企业类型选择//////////////////////////
        officeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The list is rebuilt on each tap. The chosen label text is saved as the company
                // type, and the index is ignored.
                List<String> list = new ArrayList<String>();
                list.add("公立医院");
                list.add("民营医院");
                list.add("卫生院");
                list.add("医疗门诊");
                list.add("批发企业");
                list.add("生产企业");
                list.add("连锁药店");
                list.add("单体药店");
                list.add("其他机构");
                SelectCompanyTypePopup pop = new SelectCompanyTypePopup(mContext, "选择企业类型", list, new SelectCompanyTypePopup.onTypeSelect() {
                    @Override
                    public void onSelect(String companyType, int index) {
                        officeType.setText(companyType);
                    }
                });
                pop.showAtLocation(officeType, Gravity.BOTTOM, 0, navigationBarHeight);
                //设置菜单关闭的时候，屏幕恢复常亮
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        bgAlpha(1f);
                    }
                });
            }
        });
        /////////////////////////END/////////////////////////
        eqc_SettleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The chosen position becomes userSettleType, so these two entries must stay in
                // this order to match the labels initData shows for usertype 0 and 1.
                List<String> list = new ArrayList<String>();
                list.add("现金结算");
                list.add("账期结算");
                SelectCompanyTypePopup pop = new SelectCompanyTypePopup(mContext, "选择结算类型", list, new SelectCompanyTypePopup.onTypeSelect() {
                    @Override
                    public void onSelect(String companyType, int index) {
                        eqc_SettleType.setText(companyType);
                        //index 与 Usertype 对应
                        userSettleType=index;
                    }
                });
                pop.showAtLocation(eqc_SettleType, Gravity.BOTTOM, 0, navigationBarHeight);
                //设置菜单关闭的时候，屏幕恢复常亮
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        bgAlpha(1f);
                    }
                });
            }
        });
    }
    /**
     * Changes the host window's attributes in place; the listeners here pass only 1f, which means
     * fully opaque.
     */
    private void bgAlpha(float alpha) {
        WindowManager.LayoutParams lp =activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
    /**
     * 判斷信息是否填完整，有沒有錯誤
     * @return true 填寫的信息有錯誤
     */
    private boolean hasInputError() {
        // All fields are read before any check runs, so the string fields are refreshed even when
        // a check fails.
        officeName_ = officeName.getText().toString();
        societyCode_ = societyCode.getText().toString();
        officeType_ = officeType.getText().toString();
        officeRegionAdd = officeAddressMain.getText().toString();
        officeDetailAdd = officeAddressDetail.getText().toString();
        legalpersonName_ = legalpersonName.getText().toString();
        legalIdCard = legalpersonNumber.getText().toString();
        phone = phoneNum.getText().toString();
        email=eqc_Email.getText().toString();
        businessScope = "";
        // Checks run top to bottom and return at the first failure, so only one view gets an error
        // mark per press.
        if (TextUtils.isEmpty(officeName_)){
            officeName.setError("请输入企业名称");
            return true;
        }
        // Each "&&!delCompanyInfo" skips the check for a row hidden by that flag. For example,
        // with the flag on, a name "A", a type and a region set, and everything else empty, all
        // checks pass and the user gets empty licence code, address, legal person, ID and phone.
        if (TextUtils.isEmpty(societyCode_)&&!delCompanyInfo){//统一社会信用代码
            societyCode.setError("请输入统一社会信用代码");
            return true;
        }
        if (TextUtils.isEmpty(officeType_)){
            officeType.setError("请选择企业类型");
            return true;
        }
        // Reads the view text, not userSettleType, so a settle label restored by initData
        // satisfies this check.
        if (supportBill&&TextUtils.isEmpty(eqc_SettleType.getText())){
            eqc_SettleType.setError("请选择结算类型");
            return true;
        }
        if (TextUtils.isEmpty(officeAddressMain.getText())){
            officeAddressMain.setError("请选择企业地区");
            return true;
        }
        if (TextUtils.isEmpty(officeAddressDetail.getText())&&!delCompanyInfo){
            officeAddressDetail.setError("请填写企业的详细地址");
            return true;
        }
        if (TextUtils.isEmpty(legalpersonName_)&&!delCompanyInfo){
            legalpersonName.setError("请填写法人姓名");
            return true;
        }
        if (TextUtils.isEmpty(legalIdCard)&&!delCompanyInfo){
            legalpersonNumber.setError("请填写法人身份证号");
            return true;
        }
        // Runs only on a non-empty ID, since the empty case has already returned, and requires the
        // 18-digit ID format per RegexUtils.isIDCard18.
        if (!RegexUtils.isIDCard18(legalIdCard)&&!delCompanyInfo){
            legalpersonNumber.setError("请输入正确的身份证号");
            return true;
        }
        if (TextUtils.isEmpty(phone)&&!delCompanyInfo){
            phoneNum.setError("请填写法人联系方式");
            return true;
        }
        // As with the ID, only a non-empty phone reaches this check. What counts as valid is
        // decided in CommonUtil.isPhoneNumberValid.
        if (!CommonUtil.isPhoneNumberValid(phone)&&!delCompanyInfo){
            phoneNum.setError("请填写正确的联系方式");
            return true;
        }
        // With SMS support on, the email is neither checked here nor saved below, so the user
        // keeps its previous mailbox.
        if (!supportSendSms){
            if (TextUtils.isEmpty(email)){
                eqc_Email.setError("请填写邮箱地址");
                return true;
            }
            if (!RegexUtils.isEmail(email)){
                eqc_Email.setError("请填写正确的邮箱地址");
                return true;
            }
        }

        // This check comes after validation, so with no logged-in user a valid form only shows the
        // toast and saves nothing.
        UserBean userInfo = app.getUserInfo();
        if (userInfo == null) {
            Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
            return true;
        }
        // These setters change the same object app returns, so the request that follows sees the
        // new values without a separate save.
        userInfo.setFullname(officeName_);
        userInfo.setBusinesslicensecode(societyCode_);
        userInfo.setOurcompanytype(officeType_);
        // Written even when the settle row is hidden; in that case it is 0 unless initData loaded
        // 1.
        userInfo.setUsertype(userSettleType);
        userInfo.setRegion(officeRegionAdd);
        userInfo.setAddress(officeDetailAdd);
        userInfo.setLegalperson(legalpersonName_);
        userInfo.setLegalpersonid(legalIdCard);
        userInfo.setPhone(phone);
        if (!supportSendSms) {
            userInfo.setMailbox(email);
        }
        return false;
    }
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.register_basemessage_layout;
    }
    @Override
    public void initData() {
        super.initData();
        // Uses the views bound in initView, so initView must have run first. Without a user, the
        // form keeps its layout defaults.
        UserBean userInfo = app.getUserInfo();
        if (userInfo==null){
            return;
        }
        officeName.setText(userInfo.getFullname());
        officeType.setText(userInfo.getOurcompanytype());
        societyCode.setText(userInfo.getBusinesslicensecode());
        officeAddressMain.setText(userInfo.getRegion());
        officeAddressDetail.setText(userInfo.getAddress());
        legalpersonName.setText(userInfo.getLegalperson());
        legalpersonNumber.setText(userInfo.getLegalpersonid());
        phoneNum.setText(userInfo.getPhone());
        // Filled even when the email row is hidden; hasInputError then ignores it.
        eqc_Email.setText(userInfo.getMailbox());
        // Only usertype 0 and 1 map to a label. Any other value leaves the settle text empty and
        // userSettleType unchanged, so with settle support on the user must pick one.
        if (userInfo.getUsertype()==0){
            userSettleType=0;
            eqc_SettleType.setText("现金结算");
        }else if(userInfo.getUsertype()==1){
            userSettleType=1;
            eqc_SettleType.setText("账期结算");
        }
    }
}
