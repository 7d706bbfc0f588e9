/*
 * Runs the login flows against the Backend: a normal login fills the home header and the session,
 * bad input is refused, a login while the account is active on another device asks and then takes
 * the session over, a first login forces a new password, and a forgotten password is reset with
 * the SMS code. backend.sessionOf(102) is the session the server last gave the teacher, compared
 * with the one AppManager holds. The leftovers rule from Jobs wraps every test, and setUp starts
 * each on a fresh backend.
 */
package com.almetor.babysafety_teacher.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.request.LoginRequest;
import com.almetor.babysafety_teacher.ui.start.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private Backend backend;

    @Rule
    public final TestRule leftovers = Jobs.leftovers();

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    @Test
    public void teacherLogsInAndSeesHome() {
        MainActivity main = Jobs.login(Jobs.TEACHER);
        // The header details arrive after home opens, so the looper runs until the school name
        // shows.
        Jobs.idleUntil(() -> Jobs.text(main, R.id.user_school_id).length() > 0);
        assertEquals("王老师(教师)", Jobs.text(main, R.id.user_name_id));
        assertEquals("阳光幼儿园", Jobs.text(main, R.id.user_school_id));
        assertEquals("大一班", Jobs.text(main, R.id.user_class_id));
        // The app keeps exactly the session the backend issued.
        assertEquals(backend.sessionOf(102), AppManager.getInstance().getUser_2().getSessionId());
    }

    @Test
    public void wrongOrMalformedInputIsRefused() {
        LoginActivity login = Jobs.submitLogin(Jobs.TEACHER, "654321");
        Jobs.idleUntil(() -> "账号或密码错误".equals(Jobs.lastToast()));
        // A wrong password leaves no session for user 102.
        assertNull(backend.sessionOf(102));

        // Clears the dialogs so the final null check sees only what the two local refusals open.
        ShadowDialog.reset();
        Jobs.type(login, R.id.login_account_edt_id, "");
        Jobs.click(login, R.id.login_text_view_id);
        assertEquals(login.getString(R.string.text_account_not_empty), Jobs.lastToast());
        // Ten digits are refused as not a phone number.
        Jobs.type(login, R.id.login_account_edt_id, "1380000000");
        Jobs.click(login, R.id.login_text_view_id);
        assertEquals(login.getString(R.string.text_account_is_not_phone), Jobs.lastToast());
        // refused before any request: no loading dialog was shown
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loggedInElsewhereAsksAndContinues() {
        // the teacher is logged in on another device
        User[] other = new User[1];
        // Logs the teacher in first under another device id; the one-element array lets the lambda
        // hand out the user.
        new LoginRequest("another-device", Jobs.TEACHER, Jobs.PASSWORD, false, (user, id, p) -> other[0] = user);
        Jobs.idleUntil(() -> other[0] != null);

        LoginActivity login = Jobs.submitLogin(Jobs.TEACHER, Jobs.PASSWORD);
        Jobs.idleUntil(() -> Jobs.findInWindows(R.id.text_already_login_yes_id) != null);
        // While the prompt shows, the other device's session is still current.
        assertEquals(other[0].getSessionId(), backend.sessionOf(102));
        Jobs.findInWindows(R.id.text_already_login_yes_id).performClick();

        MainActivity main = Jobs.awaitNext(login);
        assertNotNull(main);
        // Confirming makes the backend issue a new session, which the app then holds.
        assertFalse(other[0].getSessionId().equals(backend.sessionOf(102)));
        assertEquals(backend.sessionOf(102), AppManager.getInstance().getUser_2().getSessionId());
    }

    @Test
    public void firstLoginSetsANewPassword() {
        ModPswActivity mod = Jobs.login(Jobs.FIRST_LOGIN_TEACHER);
        // On first login ModPswActivity shows its cancel button.
        assertEquals(View.VISIBLE, mod.findViewById(R.id.common_cancel_id).getVisibility());
        Jobs.type(mod, R.id.modify_pwd_new_pwd, "abc1234");
        Jobs.type(mod, R.id.modify_pwd_confirm_new_pwd, "abc1234");
        Jobs.click(mod, R.id.text_confirm_modify_id);
        MainActivity main = Jobs.awaitNext(mod);
        assertNotNull(main);

        // the new password works, and no longer as a first login
        MainActivity again = Jobs.awaitNext(Jobs.submitLogin(Jobs.FIRST_LOGIN_TEACHER, "abc1234"));
        assertEquals(MainActivity.class, again.getClass());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = Jobs.start(LoginActivity.class);
        Jobs.type(login, R.id.login_account_edt_id, Jobs.TEACHER);
        Jobs.click(login, R.id.find_psw_text_id);
        FindPswActivity find = Jobs.next(login);
        assertEquals(Jobs.TEACHER, ((TextView) find.findViewById(R.id.find_psw_phone_number)).getText().toString());
        Jobs.click(find, R.id.find_psw_next_step);
        Jobs.findInWindows(R.id.common_confirm_window_yes).performClick();

        FindPswVerifyActivity verify = Jobs.awaitNext(find);
        String code = backend.smsCode(Jobs.TEACHER);
        assertNotNull(code);
        // Picks a code that surely differs from the real one: "000000", or "111111" when the real
        // code is "000000".
        Jobs.type(verify, R.id.find_pwd_verify_code, code.equals("000000") ? "111111" : "000000");
        Jobs.click(verify, R.id.find_psw_verify_next_step);
        Jobs.idleUntil(() -> "验证码错误".equals(Jobs.lastToast()));

        Jobs.type(verify, R.id.find_pwd_verify_code, code);
        Jobs.click(verify, R.id.find_psw_verify_next_step);
        ModPswActivity mod = Jobs.awaitNext(verify);
        // On the reset path the cancel button is hidden, unlike on first login.
        assertEquals(View.GONE, mod.findViewById(R.id.common_cancel_id).getVisibility());
        Jobs.type(mod, R.id.modify_pwd_new_pwd, "newpwd88");
        Jobs.type(mod, R.id.modify_pwd_confirm_new_pwd, "newpwd88");
        Jobs.click(mod, R.id.text_confirm_modify_id);
        LoginActivity back = Jobs.awaitNext(mod);
        assertNotNull(back);
        // The backend's user record now holds the new password.
        assertEquals("newpwd88", backend.userByPhone(Jobs.TEACHER).optString("password"));
    }
}
