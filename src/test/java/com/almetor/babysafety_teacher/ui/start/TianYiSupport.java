/*
 * Seeds 21CN state outside the app. cn21Account posts the captcha, register and coin-grant calls
 * that a user's registration would make, over HTTPS to Cn21StandIn.HOST through the app's
 * PostTool. bound stores a binding on the Backend with the password encrypted by the app's AES and
 * a bind time set back by whole days. Each call asserts success, so a broken setup fails where it
 * happens.
 */
package com.almetor.babysafety_teacher.ui.start;

import static org.junit.Assert.assertEquals;

import com.almetor.babysafety_teacher.util.PostTool;
import com.almetor.babysafety_teacher.util.aes.AES;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import standin.Backend;
import standin.Cn21StandIn;

/**
 * Test support for the 21CN jobs: a 21CN account made on the platform's stand-in as a user would
 * (captcha, then register), and an app account bound to it on the backend, as done some time ago.
 */
public final class TianYiSupport {

    private TianYiSupport() {
    }

    /** Registers a 21CN account for mobile with password on the 21CN stand-in; it gets the 50 coins of registering. */
    public static void cn21Account(String mobile, String password) {
        // The captcha is requested first, because register sends the code Cn21StandIn holds for
        // that mobile; a result of 0 is the only accepted answer.
        assertEquals(0, post("api/account/captcha.do", "mobile", mobile, "Type", "1").optInt("result"));
        assertEquals(0, post("api/account/register.do", "userName", mobile, "password", password,
                "captcha", Cn21StandIn.captcha(mobile)).optInt("result"));
        // A fresh nanoTime uuid is used on every call.
        assertEquals(0, post("api/llb/grantCoin.do", "grantType", "0", "taskId", Cn21StandIn.TASK_REGISTER,
                "mobile", mobile, "coin", "50", "uuid", String.valueOf(System.nanoTime())).optInt("result"));
    }

    /** Binds the app account (uid, phone) to its 21CN account with password, bound daysAgo days ago. */
    public static void bound(Backend backend, int uid, String phone, String password, int daysAgo) {
        try {
            String userpwd = new AES().encrypt(password.getBytes("UTF-8"));
            // Worked number: a daysAgo of 40 sets the bind time 40 × 86400 = 3,456,000 seconds
            // before now; the long literal keeps the product in long arithmetic.
            backend.bind21cn(phone, uid, userpwd, System.currentTimeMillis() / 1000 - daysAgo * 86400L);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject post(String api, String... kv) {
        Map<String, String> params = new HashMap<String, String>();
        // kv is read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < kv.length; i += 2)
            params.put(kv[i], kv[i + 1]);
        // A timeStamp is added to every request and overrides one passed in kv.
        params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        return new PostTool("https://" + Cn21StandIn.HOST + "/" + api).doPost(params);
    }
}
