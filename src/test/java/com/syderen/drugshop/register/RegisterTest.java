/*
 * Drives registration and company certification through the app's screens against an in-process
 * store. The tests check error texts, toasts and the user rows the store then keeps. The small
 * helpers fill fields, read field errors, and pick popup rows by their text. `stateScreen` logs in
 * an existing account and returns the audit state screen it leads to. `certification` goes from
 * there to the first company-details step. Tests that change user 2's audittype do so before
 * opening a screen, because the state screen chooses its layout from that value.
 */
package com.syderen.drugshop.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering an account and certifying its company, from the start. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppHost {

    /**
     * The field is waited for first, because a fragment's views may not exist yet when the screen
     * has just opened.
     */
    private static void fill(Activity screen, int id, String text) throws Exception {
        ((EditText) waitFor(() -> screen.findViewById(id))).setText(text);
    }

    /** Types text into the field, taps the button and gives the error the field then shows. */
    private static String errorAfter(Activity screen, int field, String text, int button) throws Exception {
        fill(screen, field, text);
        screen.findViewById(button).performClick();
        // This returns null when the click raised no error on this field. Validation stops at the
        // first bad field, so earlier fields must already be valid.
        CharSequence error = ((TextView) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /** Taps the row showing text in a list of the popup now showing. */
    private static void pick(int listId, String text) throws Exception {
        ListView list = inPopup(listId);
        // Rows are matched by equals against the adapter items, so this only works for lists whose
        // items are the shown strings.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Failing loudly here makes a missing or renamed option show up as a clear test failure.
        throw new AssertionError(text + " is not in the list");
    }

    /** The audit state screen that logging in as name leads to. */
    private static RegisterState_Activity stateScreen(String name) throws Exception {
        LoginActivity login = loginScreen();
        type(login, name, "123456");
        // Logging in as an account still under certification opens the state screen rather than
        // the main shop.
        return open(login);
    }

    /** The certification's company details, opened by a button of the state screen of 13800000002. */
    private static RegisterCertification_Activity certification(int button) throws Exception {
        RegisterState_Activity state = stateScreen("13800000002");
        state.findViewById(button).performClick();
        RegisterCertification_Activity certification = open(state);
        // Every button that opens certification starts on the company-details step.
        waitForStep(certification, RegisterMessageFragment.class);
        return certification;
    }

    private static void waitForStep(RegisterCertification_Activity certification, Class<?> step) throws Exception {
        waitFor(() -> certification.getFragmentTag().equals(step.getName()));
    }

    @Test
    public void registeringWithASalesmanLeadsToCertificationAndTheAccountLogsIn() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.register).performClick();
        Register_Activity register = open(login);
        fill(register, R.id.register_phone, "13900000009");
        fill(register, R.id.register_password, "abc123");
        fill(register, R.id.register_surePassword, "abc123");
        // The salesman list loads asynchronously. Opening the picker before it is filled would
        // give `pick` no rows to match.
        waitFor(() -> !register.salesmanList.isEmpty());
        register.findViewById(R.id.register_salesman).performClick();
        pick(R.id.selectType_list, "王业务");
        register.findViewById(R.id.register_btn).performClick();

        // Registering goes straight to certification and also sets the new account as the app's
        // current user.
        RegisterCertification_Activity certification = open(register);
        waitForStep(certification, RegisterMessageFragment.class);
        JSONObject user = server.store().find("users", "username", "13900000009");
        // A new account starts with audittype -1 and is linked to the chosen salesman's id 3 in
        // salesmanCustomers.
        assertEquals(-1, user.getIntValue("audittype"));
        assertEquals(user.getIntValue("id"), MainApplication.getInstance().getUserInfo().getId());
        assertEquals(3, server.store().find("salesmanCustomers", "customerid", user.getIntValue("id")).getIntValue("salesmanid"));

        // the next start logs it in again; from its state page back to the login screen and in by hand
        RegisterState_Activity state = open(launch());
        state.findViewById(R.id.toolbar_leftButton).performClick();
        LoginActivity again = open(state);
        type(again, "13900000009", "abc123");
        RegisterState_Activity mine = open(again);
        // An account with no company details shows only the no-info layout, not the auditing one.
        assertTrue(mine.findViewById(R.id.noInfoLy).isShown());
        assertFalse(mine.findViewById(R.id.auditingLy).isShown());
    }

    @Test
    public void registerRefusals() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.register).performClick();
        Register_Activity register = open(login);
        int button = R.id.register_btn;
        // Each field is corrected before the next check, because errors are reported for the first
        // invalid field only.
        assertEquals("请输入正确的手机号", errorAfter(register, R.id.register_phone, "1380000", button));
        fill(register, R.id.register_phone, "13800000001");
        assertEquals("密码至少6位", errorAfter(register, R.id.register_password, "abc12", button));
        fill(register, R.id.register_password, "abc123");
        assertEquals("两次输入的密码不一致", errorAfter(register, R.id.register_surePassword, "abc124", button));

        // The count is taken before the duplicate attempt so the test can show the refused
        // registration adds no user.
        int users = server.store().section("users").size();
        fill(register, R.id.register_surePassword, "abc123");
        assertEquals("该手机号已注册", toastAfter(() -> register.findViewById(R.id.register_btn).performClick()));
        assertEquals(users, server.store().section("users").size());
    }

    @Test
    public void stateScreenFollowsTheAudit() throws Exception {
        // The arrays run in parallel: audittype -1, 0 and 2 select the no-info, auditing and
        // not-passed layouts, with their service-phone text and button at the same index.
        int[] audits = {-1, 0, 2};
        int[] shown = {R.id.noInfoLy, R.id.auditingLy, R.id.nopassLy};
        int[] phones = {R.id.noInfoServicePhone, R.id.auditingServicePhone, R.id.nopassServicePhone};
        int[] buttons = {R.id.info_write_btn, R.id.auditing_fix_Btn, R.id.info_fix_btn};
        for (int i = 0; i < audits.length; i++) {
            // The audit value is changed in the store before the screen opens, since the screen
            // reads it when it loads.
            server.store().user(2).put("audittype", audits[i]);
            // after the first login the start logs the saved account in again
            RegisterState_Activity state = i == 0 ? stateScreen("13800000002") : open(launch());
            for (int layout : shown) {
                // Exactly one of the three layouts is visible: the one at index i.
                assertEquals(layout == shown[i], state.findViewById(layout).getVisibility() == View.VISIBLE);
            }
            TextView phone = state.findViewById(phones[i]);
            // The service phone is filled in after the screen opens, hence the wait.
            waitFor(() -> phone.getText().toString().equals("客服电话：024-88886666"));
            // the state's button opens the company details as the server keeps them
            state.findViewById(buttons[i]).performClick();
            RegisterCertification_Activity certification = open(state);
            waitForStep(certification, RegisterMessageFragment.class);
            // All three state buttons open the same details step, already filled with the stored
            // company name and region.
            assertEquals("安康诊所", ((TextView) certification.findViewById(R.id.eqc_officeName)).getText().toString());
            assertEquals("辽宁省 沈阳市 皇姑区", ((TextView) certification.findViewById(R.id.eqc_officeAddressMain)).getText().toString());
        }
        // After the loop, audittype is still 2. The not-passed layout's confirm button leads back
        // to the login screen.
        RegisterState_Activity rejected = open(launch());
        rejected.findViewById(R.id.info_sure_Btn).performClick();
        assertEquals(LoginActivity.class, nextScreen(rejected));
    }

    @Test
    public void companyDetailsAreSavedBeforeTheLicences() throws Exception {
        RegisterCertification_Activity certification = certification(R.id.auditing_fix_Btn);
        assertEquals("安康诊所", ((TextView) certification.findViewById(R.id.eqc_officeName)).getText().toString());

        fill(certification, R.id.eqc_officeName, "安康大药房");
        certification.findViewById(R.id.eqc_officeType).performClick();
        pick(R.id.selectType_list, "单体药店");
        certification.findViewById(R.id.eqc_SettleType).performClick();
        pick(R.id.selectType_list, "账期结算");
        certification.findViewById(R.id.eqc_officeAddressMain).performClick();
        pick(R.id.cityPicker_province, "辽宁省");
        pick(R.id.cityPicker_city, "沈阳市");
        pick(R.id.cityPicker_region, "和平区");
        fill(certification, R.id.eqc_Email, "dayaofang@example.com");
        // The details are written to the store when the user moves on to the licence step, before
        // any licence is uploaded.
        certification.findViewById(R.id.registermessage_nextBtn).performClick();

        waitForStep(certification, RegisterLicenceFragment.class);
        JSONObject user = server.store().user(2);
        assertEquals("安康大药房", user.getString("fullname"));
        assertEquals("单体药店", user.getString("ourcompanytype"));
        assertEquals("辽宁省 沈阳市 和平区", user.getString("region"));
        assertEquals("dayaofang@example.com", user.getString("mailbox"));
        // With these choices the store keeps usertype 1 for the account.
        assertEquals(1, user.getIntValue("usertype"));
        // an account-period customer is asked for the payment contract too
        assertTrue(certification.findViewById(R.id.contractLy).isShown());
        // the licence kept on the server and its validity
        assertEquals("2028-06-30", ((TextView) certification.findViewById(R.id.licenceDate)).getText().toString());
        // The stored licence picture is loaded, which hides the empty picker frame.
        waitFor(() -> !certification.findViewById(R.id.licenceFrame).isShown());
    }

    @Test
    public void companyDetailChecks() throws Exception {
        RegisterCertification_Activity certification = certification(R.id.auditing_fix_Btn);
        int next = R.id.registermessage_nextBtn;
        assertEquals("请输入企业名称", errorAfter(certification, R.id.eqc_officeName, "", next));
        fill(certification, R.id.eqc_officeName, "安康大药房");
        assertEquals("请输入正确的身份证号", errorAfter(certification, R.id.eqc_legalpersonNumber, "21010519850202002", next));
        fill(certification, R.id.eqc_legalpersonNumber, "210105198502020022");
        assertEquals("请填写正确的联系方式", errorAfter(certification, R.id.eqc_phoneNum, "1380000000", next));
        fill(certification, R.id.eqc_phoneNum, "13800000002");
        assertEquals("请填写正确的邮箱地址", errorAfter(certification, R.id.eqc_Email, "ankang@example", next));
        // the app has lost the logged-in user
        fill(certification, R.id.eqc_Email, "ankang@example.com");
        MainApplication.getInstance().setUserInfo(null);
        // With no current user, the next step is refused with a toast, and the stored company name
        // stays unchanged.
        assertEquals("您还没有登录，请先登录", toastAfter(() -> certification.findViewById(next).performClick()));
        assertEquals("安康诊所", server.store().user(2).getString("fullname"));
    }

    @Test
    public void licencesGoUpForAudit() throws Exception {
        // Emptying companycard removes the stored business licence, so the first commit asks for
        // one.
        server.store().user(2).put("audittype", 2);
        server.store().user(2).put("companycard", "");
        RegisterCertification_Activity certification = certification(R.id.info_fix_btn);
        certification.findViewById(R.id.registermessage_nextBtn).performClick();
        waitForStep(certification, RegisterLicenceFragment.class);
        View commit = certification.findViewById(R.id.registerLicence_commitBtn);
        assertEquals("请上传营业执照", toastAfter(commit::performClick));

        // the business licence picked from the album
        certification.findViewById(R.id.licenceFrame).performClick();
        inPopup(R.id.selectPhoto_album).performClick();
        // The picked picture replaces the empty frame in the licence list.
        pickPicture(certification, new byte[]{1, 2, 3});
        waitFor(() -> !certification.findViewById(R.id.licenceFrame).isShown());
        // the example, its picture full size, and the picked picture full size
        certification.findViewById(R.id.licencelook).performClick();
        // The example popup's title and picture come first. Tapping the picture then shows it full
        // size.
        assertEquals("营业执照示例图", AppHost.<TextView>inPopup(R.id.imageExample_title).getText().toString());
        inPopup(R.id.imageExample_img).performClick();
        assertNotNull(AppHost.<ImageView>inPopup(R.id.imageShow_img).getDrawable());
        RecyclerView licences = certification.findViewById(R.id.licenceView);
        waitFor(() -> licences.getChildAt(0)).performClick();
        Drawable picked = AppHost.<ImageView>inPopup(R.id.imageShow_img).getDrawable();
        // Tapping a listed licence shows the same drawable full size.
        assertEquals(((ImageView) licences.getChildAt(0).findViewById(R.id.itemLicence_img)).getDrawable(), picked);
        // Clearing the validity date blocks the commit even though a licence has been picked.
        fill(certification, R.id.licenceDate, "");
        assertEquals("营业执照效期不可为空", toastAfter(commit::performClick));

        // a medicine licence picked and deleted again is not sent
        certification.findViewById(R.id.medicinelicenceFrame).performClick();
        inPopup(R.id.selectPhoto_album).performClick();
        pickPicture(certification, new byte[]{4, 5, 6});
        RecyclerView medicines = certification.findViewById(R.id.medicinelicenceView);
        // The medicine licence is deleted again, which brings its empty frame back, and it is not
        // sent.
        waitFor(() -> medicines.getChildAt(0)).findViewById(R.id.itemLicence_delete).performClick();
        waitFor(() -> certification.findViewById(R.id.medicinelicenceFrame).isShown());

        certification.findViewById(R.id.licenceDate).performClick();
        // The dialog's 长期 option sets the validity, which the store keeps as 5000-12-31.
        waitForDialog().findViewById(R.id.changqiTv).performClick();
        assertEquals("长期", ((TextView) certification.findViewById(R.id.licenceDate)).getText().toString());
        commit.performClick();

        waitForStep(certification, RegisterCommitSuccessFragment.class);
        JSONObject user = server.store().user(2);
        // On commit, audittype becomes 0 and the deleted medicine licence is kept as an empty
        // value. The business licence's file is stored under `certificate/user/` plus its stored
        // name.
        assertEquals(0, user.getIntValue("audittype"));
        assertEquals("5000-12-31", user.getString("cardduedate"));
        assertEquals("", user.getString("managelicence"));
        assertNotNull(server.store().file("certificate/user/" + user.getString("companycard")));
        certification.findViewById(R.id.registerSuccess_loginBtn).performClick();
        LoginActivity login = open(certification);
        type(login, "13800000002", "123456");
        RegisterState_Activity state = open(login);
        // After the commit, logging in again shows the auditing layout.
        assertTrue(state.findViewById(R.id.auditingLy).isShown());
    }
}
