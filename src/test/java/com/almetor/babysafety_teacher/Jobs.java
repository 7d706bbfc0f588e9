package com.almetor.babysafety_teacher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.AgentStandIn;
import standin.Backend;
import standin.Cn21StandIn;
import standin.PushStandIn;
import standin.StandIns;

/**
 * What the job tests share: the stand-ins of the app's servers (started once per JVM, state reset
 * per test), the main looper run until an answer arrived, and the screens reached as a user does.
 */
public final class Jobs {
    public static final String TEACHER = "13800000002";
    public static final String LEADER = "13800000001";
    public static final String FIRST_LOGIN_TEACHER = "13800000003";
    public static final String PASSWORD = "123456";

    private Jobs() {
    }

    /** Starts the stand-ins and gives every test the seed state and fresh local stores. */
    public static Backend begin() {
        Leftovers.clear();
        StandIns.start();
        StandIns.backend().reset();
        PushStandIn.reset();
        Cn21StandIn.reset();
        AgentStandIn.reset();
        DataBaseFactory.getInstance().closeDB();
        return StandIns.backend();
    }

    public static AppManager app() {
        return (AppManager) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (requests answer from other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting; last toast: " + lastToast());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the given one started next, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return (T) start(intent);
    }

    /** Waits until the given activity starts another one, then creates that one. */
    public static <T extends Activity> T awaitNext(Activity from) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return (T) start(started[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return (T) controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(new Intent(app(), screen));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills in the login screen and sends it; returns the login screen. */
    public static LoginActivity submitLogin(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_account_edt_id, phone);
        type(login, R.id.login_psw_edt_id, password);
        click(login, R.id.login_text_view_id);
        return login;
    }

    /**
     * Logs in through the login screen and returns the screen it leads to, once the requests that
     * screen starts with have answered.
     */
    public static <T extends Activity> T login(String phone) {
        T home = awaitNext(submitLogin(phone, PASSWORD));
        Leftovers.settle();
        return home;
    }
}
