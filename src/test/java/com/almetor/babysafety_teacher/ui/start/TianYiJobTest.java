package com.almetor.babysafety_teacher.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ui.tianyi.TianYiBindingActivity;
import com.almetor.babysafety_teacher.ui.tianyi.TianYiExchangeActivity;
import com.almetor.babysafety_teacher.ui.tianyi.TianYiExplainActivity;
import com.almetor.babysafety_teacher.ui.tianyi.TianYiPasswordActivity;
import com.almetor.babysafety_teacher.ui.tianyi.TianYiRegisterActivity;
import com.almetor.babysafety_teacher.ui.tianyi.TianYiVerificationActivity;
import com.almetor.babysafety_teacher.util.aes.AES;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Cn21StandIn;

/** The 21CN (TianYi) jobs reached from home: the weekly sign-in, register / log in / bind. */
@RunWith(RobolectricTestRunner.class)
public class TianYiJobTest {

    private static final String CN21_PASSWORD = "tianyi123";
    private static final String TEACHER4 = "13800000004";

    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    @Test
    public void boundUserSignsInOnceAWeek() {
        TianYiSupport.cn21Account(Jobs.TEACHER, CN21_PASSWORD);
        TianYiSupport.bound(backend, 102, Jobs.TEACHER, CN21_PASSWORD, 40);
        MainActivity main = Jobs.login(Jobs.TEACHER);
        TextView coin = (TextView) main.findViewById(R.id.tv_tianyi_home_coin);
        assertEquals("50", coin.getText().toString());

        signIn(main);
        Jobs.idleUntil(() -> "签到成功".equals(Jobs.lastToast()));
        assertEquals("55", coin.getText().toString());
        assertEquals(55, Cn21StandIn.account(Jobs.TEACHER).optInt("coin"));
        assertEquals(1, backend.binding21cn(Jobs.TEACHER).optInt("checks"));

        // the same week again: refused (by the app or by the platform), no more coins
        ShadowToast.reset();
        signIn(main);
        Jobs.idleUntil(() -> Jobs.lastToast() != null && Jobs.lastToast().startsWith("您本周已签到"));
        assertEquals("55", coin.getText().toString());
        assertEquals(55, Cn21StandIn.account(Jobs.TEACHER).optInt("coin"));
    }

    @Test
    public void tokenOlderThanThirtyDaysIsRenewedBeforeTheSignIn() {
        TianYiSupport.cn21Account(Jobs.TEACHER, CN21_PASSWORD);
        TianYiSupport.bound(backend, 102, Jobs.TEACHER, CN21_PASSWORD, 40);
        MainActivity main = Jobs.login(Jobs.TEACHER);
        long stale = System.currentTimeMillis() - 31 * 86400000L;
        Jobs.app().getAccount().seCn21ExpiresIn(String.valueOf(stale));

        signIn(main);
        Jobs.idleUntil(() -> "签到成功".equals(Jobs.lastToast()));
        assertTrue(Long.valueOf(Jobs.app().getAccount().getCn21ExpiresIn()) > stale);
        assertEquals(55, Cn21StandIn.account(Jobs.TEACHER).optInt("coin"));
    }

    @Test
    public void unboundUserRegistersWithCaptchaAndIsBound() {
        MainActivity main = Jobs.login(Jobs.TEACHER);
        signIn(main);
        TianYiRegisterActivity register = Jobs.awaitNext(main);
        Jobs.type(register, R.id.et_tianyi_password, "12345");
        Jobs.click(register, R.id.btn_tianyi_next);
        assertEquals(register.getString(R.string.tianyi_register_password_length), Jobs.lastToast());
        Jobs.type(register, R.id.et_tianyi_password, CN21_PASSWORD);
        Jobs.click(register, R.id.btn_tianyi_next);

        TianYiVerificationActivity verify = Jobs.next(register);
        Jobs.click(verify, R.id.btn_tianyi_verification);
        Jobs.idleUntil(() -> Jobs.text(verify, R.id.tv_tianyi_verification_question).equals(verify.getString(R.string.tianyi_register_verification)));
        Jobs.type(verify, R.id.et_tianyi_verification, Cn21StandIn.captcha(Jobs.TEACHER));
        Jobs.click(verify, R.id.btn_tianyi_register);
        TianYiBindingActivity bound = Jobs.awaitNext(verify);
        assertEquals("注册成功", Jobs.lastToast());
        assertTrue(register.isFinishing() && verify.isFinishing());
        assertEquals("宝贝币:  50", Jobs.text(bound, R.id.tv_tianyi_binding_coin));

        assertEquals(CN21_PASSWORD, Cn21StandIn.account(Jobs.TEACHER).optString("password"));
        assertEquals(50, Cn21StandIn.account(Jobs.TEACHER).optInt("coin"));
        JSONObject binding = backend.binding21cn(Jobs.TEACHER);
        assertEquals(102, binding.optInt("userid"));
        assertEquals(CN21_PASSWORD, decrypt(binding.optString("userpwd")));

        // the coins' pages open from home's window
        Jobs.click(main, R.id.view_sign_in);
        Jobs.findInWindows(R.id.btn_dialog_tianyi_exchange).performClick();
        TianYiExchangeActivity exchange = Jobs.next(main);
        assertEquals("宝贝币:  50", Jobs.text(exchange, R.id.tv_tianyi_exchange_coin));
        Jobs.click(main, R.id.view_sign_in);
        Jobs.findInWindows(R.id.btn_dialog_tianyi_explain).performClick();
        TianYiExplainActivity explain = Jobs.next(main);
        assertEquals(explain.getString(R.string.tianyi_explain_content), Jobs.text(explain, R.id.tv_tianyi_explain_content));
    }

    @Test
    public void existingAccountLogsInByPasswordAndIsBound() {
        // the phone's 21CN account exists (it had its registration coins); the app is not bound
        TianYiSupport.cn21Account(TEACHER4, CN21_PASSWORD);
        MainActivity main = Jobs.login(TEACHER4);
        signIn(main);
        TianYiRegisterActivity register = Jobs.awaitNext(main);
        Jobs.type(register, R.id.et_tianyi_password, "wrong123");
        Jobs.click(register, R.id.btn_tianyi_next);
        Jobs.idleUntil(() -> "密码错误".equals(Jobs.lastToast()));
        assertTrue(backend.binding21cn(TEACHER4) == null);

        Jobs.type(register, R.id.et_tianyi_password, CN21_PASSWORD);
        Jobs.click(register, R.id.btn_tianyi_next);
        Jobs.idleUntil(register::isFinishing);
        assertEquals("成功登陆", Jobs.lastToast());
        assertEquals(CN21_PASSWORD, decrypt(backend.binding21cn(TEACHER4).optString("userpwd")));
        assertEquals("50", Jobs.app().getAccount().getCn21Coin());
    }

    @Test
    public void passwordChangedElsewhereIsResetThenSignedIn() {
        // bound a while ago; the 21CN password was changed since
        TianYiSupport.cn21Account(TEACHER4, "changed1");
        TianYiSupport.bound(backend, 104, TEACHER4, CN21_PASSWORD, 40);
        MainActivity main = Jobs.login(TEACHER4);
        signIn(main);
        TianYiRegisterActivity register = Jobs.awaitNext(main);
        assertEquals("您已经修改了密码,需要重新登陆", Jobs.lastToast());

        Jobs.click(register, R.id.tv_tianyi_password_prompt);
        TianYiPasswordActivity reset = Jobs.next(register);
        Jobs.click(reset, R.id.btn_tianyi_password_verification);
        Jobs.idleUntil(() -> Jobs.text(reset, R.id.tv_tianyi_error_prompt).equals(reset.getString(R.string.tianyi_register_verification)));
        Jobs.type(reset, R.id.et_tianyi_password_verification, Cn21StandIn.captcha(TEACHER4));
        Jobs.type(reset, R.id.et_password, "newpass1");
        Jobs.click(reset, R.id.btn_tianyi_confirm);
        Jobs.idleUntil(reset::isFinishing);
        assertEquals("newpass1", Cn21StandIn.account(TEACHER4).optString("password"));

        // back home, the sign-in logs in with the new password
        register.onBackPressed();
        signIn(main);
        Jobs.idleUntil(() -> "签到成功".equals(Jobs.lastToast()));
        assertEquals(55, Cn21StandIn.account(TEACHER4).optInt("coin"));
    }

    private static String decrypt(String stored) {
        try {
            return new AES().decrypt(stored);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void signIn(MainActivity main) {
        Jobs.click(main, R.id.view_sign_in);
        Jobs.findInWindows(R.id.btn_dialog_tianyi_sign_in).performClick();
    }
}
