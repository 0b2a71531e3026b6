/*
 * Robolectric tests of the login screen against the in-process server: approved, refused and
 * tourist logins, the register and forgot-password links, and password reset by SMS code or by
 * mail code. A successful login is checked through MainApplication's user data and the saved login
 * list. `tryLogin` calls MainApplication.userLogin directly, without the UI, so tests can check
 * which password the server accepts after a reset. `fill` waits for each field because the
 * find-password steps appear one at a time in the same activity.
 */
package com.syderen.drugshop.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.register.RegisterState_Activity;
import com.syderen.drugshop.register.Register_Activity;
import com.syderen.ylyt.drugshop.R;
import com.syderen.shopserver.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screen and the find-password flow, reached from the start. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppHost {

    /**
     * Waits until the field exists, because each find-password step's views appear only when that
     * step is shown, then sets its text.
     */
    private static void fill(FindPasswordActivity find, int id, String text) throws Exception {
        ((EditText) waitFor(() -> find.findViewById(id))).setText(text);
    }

    /** What MainApplication.userLogin answers: "ok", or the failure it reports. */
    private static String tryLogin(String name, String password) throws Exception {
        // A one-element array lets the anonymous callback store its answer. The wait ends as soon
        // as any of the three callbacks has written to it.
        String[] answer = new String[1];
        MainApplication.getInstance().userLogin(MainApplication.getInstance(), name, password, new LoginCallback() {
            public void success(UserBean userBean, String data) { answer[0] = "ok"; }
            public void failed(String data) { answer[0] = data; }
            // A transport error is collapsed to the word "error", so a caller cannot tell it apart
            // from a failure message that happens to read the same.
            public void error(String data) { answer[0] = "error"; }
        });
        return waitFor(() -> answer[0]);
    }

    @Test
    public void approvedUserIsSavedAndOpensShopMain() throws Exception {
        // Account 13800000001 with password 123456 is the approved user 1.
        LoginActivity login = loginScreen();
        type(login, "13800000001", "123456");
        assertEquals(ShopMainActivity.class, nextScreen(login));

        MainApplication app = MainApplication.getInstance();
        assertEquals(1, app.getUserInfo().getId());
        // Logging in also loads that user's two addresses into the application.
        assertEquals(2, app.getUserAddress().size());
        assertEquals("13800000001", SharedPreferencesData.getInstance(app).getLoginUserList("loginUsers").get(0).getUsername());
        // the next login screen offers the saved accounts, the newest first
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, "13800000002", "123456");
        // Consumes the screen that this login started, so the next check reads a fresh screen's
        // adapter.
        nextScreen(again);
        // A third login screen's phone field suggests both saved accounts, the most recent login
        // first.
        AutoCompleteTextView phone = Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.userphone);
        assertEquals("13800000002", phone.getAdapter().getItem(0));
        assertEquals("13800000001", phone.getAdapter().getItem(1));
    }

    @Test
    public void loginStandsWhenTheAddressListFails() throws Exception {
        // The address list request now fails, but login must still reach the main screen.
        server.route("app/appAddressShow", form -> Reply.fail("地址读取失败"));
        LoginActivity login = loginScreen();
        type(login, "13800000001", "123456");
        assertEquals(ShopMainActivity.class, nextScreen(login));
    }

    @Test
    public void loginRefusals() throws Exception {
        LoginActivity login = loginScreen();
        // An empty phone or an empty password is reported as an error on that field and is never
        // sent.
        type(login, "", "123456");
        assertEquals("手机号不能为空", ((TextView) login.findViewById(R.id.userphone)).getError().toString());
        type(login, "13800000001", "");
        assertEquals("密码不能为空", ((TextView) login.findViewById(R.id.password)).getError().toString());

        // A wrong password only shows a toast and leaves the login screen open.
        assertEquals("用户名或密码错误", toastAfter(() -> type(login, "13800000001", "000000")));
        assertFalse(login.isFinishing());

        // Account 13800000002 logs in but is sent to the registration state screen instead of the
        // main screen.
        type(login, "13800000002", "123456");
        assertEquals(RegisterState_Activity.class, nextScreen(login));
    }

    @Test
    public void touristOpensShopMainAsTourist() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.touristLoginBtn).performClick();
        assertEquals(ShopMainActivity.class, nextScreen(login));
        // The tourist user the application holds carries audittype -5.
        assertEquals(-5, MainApplication.getInstance().getUserInfo().getAudittype());
    }

    @Test
    public void linksOpenRegisterAndFindPassword() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.register).performClick();
        assertEquals(Register_Activity.class, nextScreen(login));
        // Both links start their screen from the same login screen, which stays open between
        // clicks.
        login.findViewById(R.id.forgotPass).performClick();
        assertEquals(FindPasswordActivity.class, nextScreen(login));
    }

    @Test
    public void smsCodeResetsPassword() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.forgotPass).performClick();
        FindPasswordActivity find = open(login);
        // Switches the find-password screen from its default mail step to the SMS step.
        find.showSendSmsFragment();
        fill(find, R.id.fpw_smsPhoneET, "13800000001");
        assertEquals("验证码已发送", toastAfter(() -> find.findViewById(R.id.fpw_smsSendBtn).performClick()));
        // Reads the code the server sent to the phone, so the test needs no fixed code.
        String code = server.outbox().lastCodeTo("13800000001");

        // Picks a code that is sure to differ from the real one: if the sent code is "000000", it
        // uses "111111", otherwise "000000".
        fill(find, R.id.fpw_smsCodeET, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfter(() -> find.findViewById(R.id.fpw_smsNextBtn).performClick()));
        fill(find, R.id.fpw_smsCodeET, code);
        // The right code moves on to the new-password step.
        find.findViewById(R.id.fpw_smsNextBtn).performClick();

        fill(find, R.id.fpw_newPassET, "abc123");
        fill(find, R.id.fpw_surePassET, "abc123");
        find.findViewById(R.id.fpw_resetBtn).performClick();
        // The success button shows only after the server accepts the reset, and clicking it
        // finishes the screen.
        waitFor(() -> find.<android.view.View>findViewById(R.id.fpw_successBtn)).performClick();
        assertTrue(find.isFinishing());

        // The new password logs in and the old one is now refused.
        assertEquals("ok", tryLogin("13800000001", "abc123"));
        assertEquals("用户名或密码错误", tryLogin("13800000001", "123456"));
    }

    @Test
    public void mailCodeResetsPassword() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.forgotPass).performClick();
        FindPasswordActivity find = open(login);
        // The default step asks for the phone number and the bound mail address, and both must
        // match the account.
        fill(find, R.id.fpw_phoneET, "13800000001");
        fill(find, R.id.fpw_emailET, "someone@example.com");
        assertEquals("账号与绑定邮箱不符", toastAfter(() -> find.findViewById(R.id.fpw_nextBtn).performClick()));
        // A mismatch sends no code to the wrong address.
        assertNull(server.outbox().lastCodeTo("someone@example.com"));

        fill(find, R.id.fpw_emailET, "renhe@example.com");
        find.findViewById(R.id.fpw_nextBtn).performClick();
        // With the right address the server sends a mail code, and the test reads it from the
        // outbox.
        String code = waitFor(() -> server.outbox().lastCodeTo("renhe@example.com"));
        fill(find, R.id.fpw_emailCodeET, code);
        // The confirm button shows only once a code has been entered.
        waitFor(() -> find.findViewById(R.id.fpw_emailSure).isShown());
        find.findViewById(R.id.fpw_emailSure).performClick();

        fill(find, R.id.fpw_newPassET, "mail99");
        fill(find, R.id.fpw_surePassET, "mail99");
        find.findViewById(R.id.fpw_resetBtn).performClick();
        waitFor(() -> find.findViewById(R.id.fpw_successBtn));
        // Back on the success step finishes the screen.
        find.onBackPressed();
        assertTrue(find.isFinishing());
        assertEquals("ok", tryLogin("13800000001", "mail99"));
    }
}
