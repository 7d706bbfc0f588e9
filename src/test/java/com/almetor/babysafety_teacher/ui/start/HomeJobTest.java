/*
 * Checks that a home screen whose session the backend has dropped sends the teacher back to login.
 * The test logs in, resets the Backend, then pauses and resumes MainActivity so that its resume
 * path sends a new request. It waits for an intent to LoginActivity flagged "re_login", starts
 * that activity, and checks the re-login view and the user's cleared session id.
 */
package com.almetor.babysafety_teacher.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /**
     * Jobs.leftovers supplies the rule that wraps every test of this class.
     */
    @Rule
    public final TestRule leftovers = Jobs.leftovers();

    @Test
    public void staleSessionReturnsToTheLoginScreen() {
        Backend backend = Jobs.begin();
        MainActivity main = Jobs.login(Jobs.TEACHER);
        // the stand-in forgets the session; the next request of the home screen gets 1000
        backend.reset();
        // the teacher comes back to the home screen, which asks for new blog posts
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);

        // A one-slot array lets the lambda below hand back the intent it found, since a lambda may
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents to other activities
        // are consumed on the way, and started[0] holds the LoginActivity one once the condition
        // is met.
        Jobs.idleUntil(() -> (started[0] = shadowOf(Jobs.app()).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertTrue(started[0].getBooleanExtra("re_login", false));
        assertTrue(main.isFinishing());
        LoginActivity login = Jobs.start(started[0]);
        // Focus is reported by hand before the re-login view is searched for across all windows
        // rather than in the activity's own layout.
        login.onWindowFocusChanged(true);
        TextView relogin = (TextView) Jobs.findInWindows(R.id.text_re_login_id);
        assertNotNull(relogin);
        assertEquals("", Jobs.app().getUser_2().getSessionId());
    }
}
