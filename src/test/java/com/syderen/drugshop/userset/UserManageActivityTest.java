/*
 * Tests the settings reached from the user tab under Robolectric: changing the password, switching
 * to a saved account, logging out and closing the account. settings walks from the home tab
 * through the user centre into UserManageActivity showing UserSetFragment, and show moves that
 * activity on to another fragment by clicking a row. Each step waits for the fragment tag before
 * the next click. Results are checked in three places: toasts, the server's store, and what
 * SharedPreferencesData keeps for the app.
 */
package com.syderen.drugshop.userset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.home.HomeTabLayoutFragment;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.home.UserCenterFragment;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user settings, opened from the user tab's 设置 after logging in from the start. */
@RunWith(RobolectricTestRunner.class)
public class UserManageActivityTest extends AppHost {

    private static UserManageActivity settings(ShopMainActivity main) throws Exception {
        // The user tab button is clicked only once the home fragment is in place after login.
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        main.findViewById(R.id.userBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserCenterFragment.class.getName()));
        main.findViewById(R.id.userCenter_setBtn).performClick();
        UserManageActivity set = open(main);
        waitFor(() -> set.getFragmentTag().equals(UserSetFragment.class.getName()));
        return set;
    }

    private static void show(UserManageActivity set, int row, Class<?> fragment) throws Exception {
        set.findViewById(row).performClick();
        waitFor(() -> set.getFragmentTag().equals(fragment.getName()));
    }

    /**
     * Fills the old password, the new password and its confirmation, then submits; the result
     * shows as a toast or a screen change.
     */
    private static void fix(UserManageActivity set, String old, String password, String again) {
        ((EditText) set.findViewById(R.id.fixpw_oldPassET)).setText(old);
        ((EditText) set.findViewById(R.id.fixpw_newPassET)).setText(password);
        ((EditText) set.findViewById(R.id.fixpw_surePassET)).setText(again);
        set.findViewById(R.id.fixpw_sureBtn).performClick();
    }

    private static SharedPreferencesData saved() {
        // Preferences are read through the running application's instance, the same source the app
        // saves the logged-in user and the account list to.
        return SharedPreferencesData.getInstance(MainApplication.getInstance());
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldOneAndWorksAtTheNextLogin() throws Exception {
        UserManageActivity set = settings(shopMain("13800000001"));
        show(set, R.id.userset_acountInfoLy, UserAcountFragment.class);
        show(set, R.id.acount_fixPasswordLy, UserFixPasswordFragment.class);
        // The old password 123456 is right, but the confirmation 654322 differs from 654321, so
        // the change is refused as a mismatch.
        assertEquals("两次输入的密码不一致", toastAfter(() -> fix(set, "123456", "654321", "654322")));
        assertEquals("原密码错误", toastAfter(() -> fix(set, "111111", "654321", "654321")));
        // Neither refused attempt changed the stored password.
        assertEquals("123456", server.store().user(1).getString("password"));

        // A successful change leaves settings for LoginActivity and clears the saved user, so the
        // next login must use 654321.
        fix(set, "123456", "654321", "654321");
        LoginActivity login = open(set);
        assertNull(saved().getUserInfo());
        assertEquals("用户名或密码错误", toastAfter(() -> type(login, "13800000001", "123456")));
        type(login, "13800000001", "654321");
        assertEquals(ShopMainActivity.class, nextScreen(login));
    }

    @Test
    public void switchingToASavedAccountLogsInAsThatUser() throws Exception {
        // User 3 logs in first and user 1 second, so the saved accounts are listed as user 3, then
        // user 1.
        LoginActivity login = loginScreen();
        type(login, "13800000003", "123456");
        nextScreen(login);
        // A new LoginActivity is built directly rather than reached by logging out, so user 3
        // stays among the saved accounts.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, "13800000001", "123456");
        UserManageActivity set = settings(open(again));
        show(set, R.id.userset_changeUserLy, ChangeUserFragment.class);
        RecyclerView users = set.findViewById(R.id.changeUser_Rv);
        // Waits for position 1 so that both saved accounts have been bound.
        waitFor(() -> users.findViewHolderForAdapterPosition(1) != null);
        // saved accounts in login order; the current one is labelled
        View salesman = users.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is user 3, not the current account, so it has no label; row 1 is user 1, who is
        // logged in.
        assertFalse(salesman.findViewById(R.id.lgoinStateLabel).isShown());
        assertTrue(users.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lgoinStateLabel).isShown());

        // Tapping a saved account logs in as it and returns to ShopMainActivity; afterwards both
        // the running app and the preferences name user 3.
        salesman.performClick();
        assertEquals(ShopMainActivity.class, nextScreen(set));
        assertEquals(3, MainApplication.getInstance().getUserInfo().getId());
        assertEquals("13800000003", saved().getUserInfo().getUsername());
    }

    @Test
    public void logOutAndLogOffClearTheSavedUserAndReturnToLogin() throws Exception {
        UserManageActivity set = settings(shopMain("13800000001"));
        // Logging out clears the user both in the preferences and in the running application.
        set.findViewById(R.id.userset_logoutBtn).performClick();
        LoginActivity login = open(set);
        assertNull(saved().getUserInfo());
        assertNull(MainApplication.getInstance().getUserInfo());

        type(login, "13800000001", "123456");
        UserManageActivity again = settings(open(login));
        show(again, R.id.userset_acountInfoLy, UserAcountFragment.class);
        show(again, R.id.acount_logOffLy, UserLogOffFragment.class);
        // Closing the account needs a confirmation dialog; the positive button goes ahead.
        again.findViewById(R.id.logoff_sureBtn).performClick();
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity last = open(again);
        assertNull(saved().getUserInfo());
        // Closing the account also empties the saved-account list kept under loginUsers, and the
        // server deletes user 1, so the same credentials are refused afterwards.
        assertTrue(saved().getLoginUserList("loginUsers").isEmpty());
        assertNull(server.store().user(1));
        assertEquals("用户名或密码错误", toastAfter(() -> type(last, "13800000001", "123456")));
    }
}
