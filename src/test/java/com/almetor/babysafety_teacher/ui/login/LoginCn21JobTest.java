/*
 * Checks that login also signs in to the account TianYiSupport binds to the user and stores its
 * binding time, access token and coins in Account and on the home screen. One test binds teacher
 * 102 in the backend before logging in; the other creates the account without binding it and
 * expects the unbound defaults.
 */
package com.almetor.babysafety_teacher.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.preference.Account;
import com.almetor.babysafety_teacher.ui.start.MainActivity;
import com.almetor.babysafety_teacher.ui.start.TianYiSupport;
import com.almetor.babysafety_teacher.util.PostTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.Backend;
import standin.Cn21StandIn;

/** At login the app also logs in to the 21CN account bound to it, and reads its coins. */
@RunWith(RobolectricTestRunner.class)
public class LoginCn21JobTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    @Test
    public void boundUserLogsInTo21cnToo() {
        TianYiSupport.cn21Account(Jobs.TEACHER, "tianyi123");
        TianYiSupport.bound(backend, 102, Jobs.TEACHER, "tianyi123", 40);
        MainActivity main = Jobs.login(Jobs.TEACHER);

        Account account = Jobs.app().getAccount();
        // The backend keeps ctime in seconds while Account keeps milliseconds, so 1500 there must
        // read as 1500000 here.
        assertEquals(backend.binding21cn(Jobs.TEACHER).optLong("ctime") * 1000, (long) account.getCn21BindingTime());
        assertEquals("50", account.getCn21Coin());
        assertEquals("50", ((TextView) main.findViewById(R.id.tv_tianyi_home_coin)).getText().toString());
        // the token the app keeps is one the platform gave out
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", account.getCn21AccessToken());
        params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        assertEquals(50, new PostTool("https://" + Cn21StandIn.HOST + "/api/llb/getUserCoin.do").doPost(params).optInt("coin"));
    }

    @Test
    public void unboundUserGoesHomeWithout21cn() {
        TianYiSupport.cn21Account(Jobs.TEACHER, "tianyi123");
        MainActivity main = Jobs.login(Jobs.TEACHER);

        Account account = Jobs.app().getAccount();
        // Unbound defaults: time -1, an empty token, "0" coins on home, and the sign-in view
        // shown.
        assertEquals(-1L, (long) account.getCn21BindingTime());
        assertEquals("", account.getCn21AccessToken());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_tianyi_home_coin)).getText().toString());
        assertTrue(main.findViewById(R.id.view_sign_in).isShown());
    }
}
