/*
 * Supplies the shared steps of the Robolectric job tests for the teacher app. begin resets server
 * and local state. idleUntil and await drive the main looper while answers arrive from worker
 * threads. The screen, view, list and window helpers find views by id, tap them and then idle the
 * looper so that posted work runs. forResult and returnResult pair up through the requests map, so
 * every screen taken with forResult should be handed back through returnResult.
 */
package com.almetor.babysafety_teacher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.almetor.babysafety_teacher.adapter.FoodDetAdapter;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.bean.NoticeReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.fragment.BaseTagFragment;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;
import com.almetor.babysafety_teacher.ui.send.food2.FoodDetFragment;
import com.almetor.babysafety_teacher.ui.widget.FoodItemLayout;
import com.almetor.babysafety_teacher.ui.widget.MenuTabGroup;
import com.almetor.babysafety_teacher.ui.widget.wheel.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.AgentStandIn;
import standin.Backend;
import standin.Cn21StandIn;
import standin.PushStandIn;
import standin.StandIns;

/**
 * What the job tests share: the stand-ins of the app's servers (started once per JVM, state reset
 * per test), the main looper run until an answer arrived, and the screens reached as a user does:
 * screens started for a result and their results handed back, views, list rows, popup windows,
 * the date picker, the album picker and the send screens' receiver pickers.
 */
public final class Jobs {
    /**
     * Phone numbers passed to login and submitLogin; login always pairs them with PASSWORD.
     */
    public static final String TEACHER = "13800000002";
    public static final String LEADER = "13800000001";
    public static final String FIRST_LOGIN_TEACHER = "13800000003";
    public static final String PASSWORD = "123456";

    private Jobs() {
    }

    /** Starts the stand-ins and gives every test the seed state and fresh local stores. */
    public static Backend begin() {
        // Earlier tests' leftovers are cleared first. Then the servers are started and reset, and
        // the app's database is closed.
        Leftovers.clear();
        StandIns.start();
        StandIns.backend().reset();
        PushStandIn.reset();
        Cn21StandIn.reset();
        AgentStandIn.reset();
        DataBaseFactory.getInstance().closeDB();
        return StandIns.backend();
    }

    /**
     * The Robolectric application cast to AppManager; the cast fails if the test runs under
     * another application class.
     */
    public static AppManager app() {
        return (AppManager) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (requests answer from other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        // Twenty seconds of wall-clock time, not looper time, because answers come from real
        // threads.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round first drains what is due on the main looper, so callbacks posted by
            // worker threads run before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // The last toast goes into the failure message to show what the app last told the
            // user.
            if (System.currentTimeMillis() > end)
                fail("timed out waiting; last toast: " + lastToast());
            try {
                // A short sleep gives worker threads time between rounds instead of spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the given one started next, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // is returned once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return (T) start(intent);
    }

    /** Waits until the given activity starts another one, then creates that one. */
    public static <T extends Activity> T awaitNext(Activity from) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the intent out. The intent is consumed in the
        // round it appears.
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return (T) start(started[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must name its target
            // class explicitly.
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create, resume and visible. The idle that follows
            // lets posts made during these calls run.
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

    /**
     * setText fires the field's text watchers, but no key events.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The failure names the id by its resource name, so a view missing from the layout is easy
        // to spot.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        // Idling lets work posted by the click run, such as a started screen, before the test
        // looks.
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
        // Only clicks. The answer comes later, which is why login waits with awaitNext.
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

    /**
     * Clears, before and after each test, what earlier tests left (see {@link Leftovers}):
     * {@code @Rule public final TestRule leftovers = Jobs.leftovers();}
     */
    public static TestRule leftovers() {
        // An ExternalResource, so JUnit runs before ahead of each test and runs after even when
        // the test fails.
        return new ExternalResource() {
            @Override
            protected void before() {
                Leftovers.clear();
            }

            @Override
            protected void after() {
                Leftovers.clear();
            }
        };
    }

    // ---------------------------------------------------------------- waiting

    /**
     * Runs the main looper, its clock moving on 100 ms a round, until the condition holds (lists
     * start loading from a delayed post).
     */
    public static void await(BooleanSupplier condition) {
        idleUntil(() -> {
            // idleFor advances the looper clock, so posts delayed by up to 100 ms become due each
            // round; idleUntil's own idle and sleep come around each round as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the toast shown last reads text. */
    public static void awaitToast(String text) {
        // Returns at once if the latest toast already reads the text, even one shown before this
        // call.
        await(() -> text.equals(lastToast()));
    }

    // ---------------------------------------------------------------- screens

    /** Home → the send hub. */
    public static <T extends Activity> T sendHub(Activity home) {
        // next does not wait, so the send hub must be started within the click itself.
        click(home, R.id.main_send_info_id);
        return next(home);
    }

    /** Home → the send hub → the screen of its tile. */
    public static <T extends Activity> T sendTile(Activity home, int tile) {
        Activity hub = sendHub(home);
        // tile is the view id of a tile on the hub.
        click(hub, tile);
        return next(hub);
    }

    /** Home → class management. */
    public static <T extends Activity> T classHub(Activity home) {
        click(home, R.id.main_class_manage_id);
        return next(home);
    }

    /** Screens started for a result → the screen that started them and the intent it used. */
    private static final Map<Activity, Object[]> requests = new IdentityHashMap<Activity, Object[]>();

    /**
     * The screen parent started for a result, created over parent, which pauses and stops as on a
     * device; {@link #returnResult} hands its result back.
     */
    public static <T extends Activity> T forResult(Activity parent) {
        // The shadow consumes the request, so a second call finds the next one or null.
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull("no activity started for a result", request);
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Pause before the child is created and stop after it shows, the order a device uses when
        // one screen covers another.
        in.callActivityOnPause(parent);
        T child = start(request.intent);
        in.callActivityOnStop(parent);
        // The request intent is kept because receiveResult matches the result to the request by
        // it.
        requests.put(child, new Object[] {parent, request.intent});
        return child;
    }

    /** Hands the finished screen's result back to the screen that started it, which comes back. */
    public static void returnResult(Activity child) {
        // The child must already have called finish; its result code and data are read from its
        // shadow.
        assertTrue(child.getClass().getSimpleName() + " has not finished", child.isFinishing());
        Object[] request = requests.remove(child);
        assertNotNull("not started for a result", request);
        Activity parent = (Activity) request[0];
        // receiveResult finds the request code of the stored intent and calls the parent's
        // onActivityResult with it.
        shadowOf(parent).receiveResult((Intent) request[1], shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // The parent then restarts, starts and resumes. onActivityResult has already run before
        // onResume, as on a device.
        in.callActivityOnRestart(parent);
        in.callActivityOnStart(parent);
        in.callActivityOnResume(parent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen finishes, then hands its result back (see {@link #returnResult}). */
    public static void awaitResult(Activity child) {
        // isFinishing turns true once the screen calls finish, which may only happen after a
        // server answer.
        await(child::isFinishing);
        returnResult(child);
    }

    /** Tells the app the screen is the one on top, as ActivityManager.getRunningTasks does. */
    public static void onTop(Activity screen) {
        // Only topActivity is set; the other fields of the task stay at their defaults.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** The notification posted under the id, or null. */
    public static Notification notification(int id) {
        // Reads from the shadow NotificationManager, so it sees only what the app posted through
        // that manager.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    // ---------------------------------------------------------------- views

    /** Taps the view with the id inside root. */
    public static void click(View root, int id) {
        // Same steps as the activity form, for any view tree such as a popup or a bound row.
        View view = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        // The found view is cast to TextView, so EditText and Button views work too.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        // Searches from the decor view, so ids inside fragments are found as well.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A finger put down and lifted on the view's centre (for views that act on the touch). */
    public static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // Uses the centre of the laid-out size; a view that was never laid out has size 0, so the
        // touch lands at 0,0.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time t, and the up comes 50 ms later, which is a tap rather
        // than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of a class under root (root too), in tree order. */
    public static <T> List<T> views(View root, Class<T> c) {
        List<T> out = new ArrayList<T>();
        collect(root, c, out);
        return out;
    }

    private static <T> void collect(View v, Class<T> c, List<T> out) {
        // Pre-order: a group is added before its children, so results follow the tree downward
        // from root.
        if (c.isInstance(v))
            out.add(c.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), c, out);
        }
    }

    /** The first view of the class shown under root (root too), or null. */
    public static <T extends View> T shown(View root, Class<T> c) {
        for (T v : views(root, c)) {
            // isShown requires the view and all its parents to be visible, so a list on a hidden
            // page is skipped.
            if (v.isShown())
                return v;
        }
        return null;
    }

    /** Whether the view or one inside it is a TextView showing exactly the text. */
    public static boolean shows(View view, String text) {
        // Exact match on the whole text; a partial match does not count.
        for (TextView t : views(view, TextView.class)) {
            if (text.equals(t.getText().toString()))
                return true;
        }
        return false;
    }

    /** The fragment of exactly that class the activity shows, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> c) {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        // A null list, or null entries in it, are skipped instead of failing.
        for (Fragment f : all == null ? new ArrayList<Fragment>() : all) {
            // Compares classes exactly, so a subclass of c does not match.
            if (f != null && f.getClass() == c)
                return c.cast(f);
        }
        return null;
    }

    /** The label of the tab with the tag in the page's MenuTabGroup. */
    public static String tab(View page, String tag) {
        return ((TextView) ((MenuTabGroup) page.findViewById(R.id.tab_menu_id)).getChildViewByTag(tag)).getText().toString();
    }

    // ---------------------------------------------------------------- lists

    /**
     * The list of a view: a pull-to-refresh list's own list, the view if a list, else the first
     * list shown in it (the first list in it when none shows).
     */
    public static ListView list(View view) {
        if (view instanceof PullToRefreshBase)
            return (ListView) ((PullToRefreshBase<?>) view).getRefreshableView();
        if (view instanceof ListView)
            return (ListView) view;
        ListView shown = shown(view, ListView.class);
        List<ListView> all = views(view, ListView.class);
        assertTrue("no list", shown != null || !all.isEmpty());
        // The first shown list is preferred, so in a pager the visible page's list wins over the
        // others.
        return shown != null ? shown : all.get(0);
    }

    /** The list of the view with the id inside root (see {@link #list(View)}). */
    public static ListView list(View root, int id) {
        return list(root.findViewById(id));
    }

    public static ListView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    /** The shown list of the screen whose adapter (without the header rows) is exactly of that class. */
    public static ListView listOf(Activity screen, Class<? extends ListAdapter> type) {
        for (ListView l : views(screen.getWindow().getDecorView(), ListView.class)) {
            ListAdapter a = l.getAdapter();
            // Header or footer rows wrap the adapter in HeaderViewListAdapter; unwrapping lets the
            // class test see the app's own adapter.
            a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
            if (l.isShown() && a != null && a.getClass() == type)
                return l;
        }
        throw new AssertionError("no list of " + type.getSimpleName());
    }

    private static int headers(AbsListView lv) {
        // Only ListView has header rows; a GridView counts none.
        return lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0;
    }

    /** The number of data rows a list (or grid) shows: header and footer rows not counted. */
    public static int rows(AbsListView lv) {
        int footers = lv instanceof ListView ? ((ListView) lv).getFooterViewsCount() : 0;
        // Example: 2 headers, 1 footer and an adapter count of 10 give 7 data rows.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - headers(lv) - footers;
    }

    /** The item of data row n (0 is the first row after the headers). */
    @SuppressWarnings("unchecked")
    public static <T> T item(AbsListView lv, int n) {
        // Offsets by the header count, so callers count from the first data row.
        return (T) lv.getAdapter().getItem(headers(lv) + n);
    }

    /** The view of data row n, as the list's adapter binds it. */
    public static View row(AbsListView lv, int n) {
        // Binds a new view on every call, since no convertView is passed, so it is never the view
        // shown on screen.
        return lv.getAdapter().getView(headers(lv) + n, null, lv);
    }

    /** The text of the view id in data row n. */
    public static String rowText(AbsListView lv, int n, int id) {
        return text(row(lv, n), id);
    }

    /** The texts of the view id over all data rows. */
    public static List<String> column(AbsListView lv, int id) {
        List<String> out = new ArrayList<String>();
        // rows is read again each round, so the bound follows the list's current size.
        for (int n = 0; n < rows(lv); n++)
            out.add(rowText(lv, n, id));
        return out;
    }

    /** The first data row showing exactly the text (in any of its texts), or -1. */
    public static int rowWith(AbsListView lv, String text) {
        for (int n = 0; n < rows(lv); n++) {
            if (shows(row(lv, n), text))
                return n;
        }
        return -1;
    }

    /** The first data row whose view id reads exactly the text, or -1. */
    public static int rowWith(AbsListView lv, int id, String text) {
        for (int n = 0; n < rows(lv); n++) {
            // Rows that lack the id view are skipped instead of failing.
            TextView t = row(lv, n).findViewById(id);
            if (t != null && text.equals(t.getText().toString()))
                return n;
        }
        return -1;
    }

    /** The first data row whose view id reads a text starting with prefix, or -1. */
    public static int rowStartingWith(AbsListView lv, int id, String prefix) {
        for (int n = 0; n < rows(lv); n++) {
            TextView t = row(lv, n).findViewById(id);
            if (t != null && t.getText().toString().startsWith(prefix))
                return n;
        }
        return -1;
    }

    /** The view of the data row showing the text. */
    public static View rowShowing(AbsListView lv, String text) {
        int n = rowWith(lv, text);
        assertTrue(text + " not in the list", n >= 0);
        return row(lv, n);
    }

    /** Taps data row n (of a list or grid) as a user does. */
    public static void clickRow(AbsListView lv, int n) {
        int position = headers(lv) + n;
        // Passes the absolute position and the adapter's id for it, the same values a real tap
        // gives the item click listener.
        lv.performItemClick(row(lv, n), position, lv.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell at position of a grid (or any adapter view), its position as its id. */
    public static void clickCell(AdapterView<?> grid, int position) {
        // The position also serves as the id, so a listener that reads the id gets the position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view id inside data row n. */
    public static void clickInRow(AbsListView lv, int n, int id) {
        // Clicks inside a newly bound row view, so whatever listener getView set on that view is
        // what fires.
        row(lv, n).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first item of the swipe menu of data row n (the menu sits beside the row). */
    public static void swipeDelete(ListView lv, int n) {
        ViewGroup row = (ViewGroup) row(lv, n);
        ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the pull-to-refresh list with the id inside root down, as a user refreshes it. */
    public static void pull(View root, int id) {
        ((PullToRefreshBase<?>) root.findViewById(id)).setRefreshing();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pull(Activity activity, int id) {
        pull(activity.getWindow().getDecorView(), id);
    }

    /** Waits until a grid under root shows a cell with exactly the text, then taps that cell. */
    public static void pickInGrid(View root, String text) {
        Object[] found = new Object[2];
        await(() -> {
            for (GridView g : views(root, GridView.class)) {
                // Remembers the grid just searched and its row, so after the wait found names the
                // grid that matched.
                found[0] = g;
                found[1] = rowWith(g, text);
                if ((Integer) found[1] >= 0)
                    return true;
            }
            return false;
        });
        // Grids have no header rows, so the data row index from rowWith is also the cell position
        // clickCell needs.
        clickCell((GridView) found[0], (Integer) found[1]);
    }

    // ---------------------------------------------------------------- windows

    /** The content of the popup window shown last. */
    public static View popup() {
        // The application's latest popup, whether it is still showing or already dismissed.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", window);
        return window.getContentView();
    }

    /** Taps the view id in the popup window shown last, which must be showing. */
    public static void clickInPopup(int id) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", window);
        // Requires the popup to be still showing, so a dismissed popup is never clicked.
        assertTrue("popup not showing", window.isShowing());
        click(window.getContentView(), id);
    }

    /**
     * The view with the id in a window on screen (the app's windows are PopupWindows; dialogs and
     * screens too), the latest window first, or null.
     */
    public static View findInWindows(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // Walks from the newest root back, so a dialog over a screen is searched before the
        // screen.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            // Roots that are not shown are skipped, so dismissed windows drop out.
            View view = root == null || !root.isShown() ? null : root.findViewById(id);
            if (view != null)
                return view;
        }
        return null;
    }

    /** Sets the wheels of the shown date picker (TimeSelector) to the day and confirms. */
    public static void pickDate(Calendar day) {
        // The wheels are set by index: the month 0-based as Calendar gives it, the day as the day
        // of the month minus 1. For a day next year, the year wheel goes to item 21.
        View picker = popup();
        // the year wheel is centred (item 20) on this year
        ((WheelView) picker.findViewById(R.id.time_year_id)).setCurrentItem(
                20 + day.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
        ((WheelView) picker.findViewById(R.id.time_month_id)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) picker.findViewById(R.id.time_day_id)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
        clickInPopup(R.id.common_confirm_id);
    }

    /** A day of this year (month 0-based). */
    public static Calendar day(int month, int day) {
        Calendar c = Calendar.getInstance();
        // Only year, month and day change; the time of day stays the current one.
        c.set(c.get(Calendar.YEAR), month, day);
        return c;
    }

    /** Today moved by days. */
    public static Calendar daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries over months and years, so -1 on the first of a month gives the last
        // day of the month before.
        c.add(Calendar.DATE, days);
        return c;
    }

    /** "yyyy-MM-dd" of the day. */
    public static String date(Calendar day) {
        // The < flag reuses the same argument for each part, and month and day are zero-padded to
        // two digits.
        return String.format("%tY-%<tm-%<td", day);
    }

    // ---------------------------------------------------------------- pictures, receivers, recipes, chats

    /** Taps "album" in the picture window a compose screen shows; returns the folder screen it started. */
    public static <T extends Activity> T openAlbum(Activity compose) {
        // The tap starts the folder screen for a result, which forResult then takes over.
        clickInPopup(R.id.text_view_mid_id);
        return forResult(compose);
    }

    /**
     * On the album's folder screen: the camera folder, its first count pictures ticked and added,
     * the results handed back to the compose screen.
     */
    public static void pickPictures(Activity folders, int count) {
        // No tap is made here, so the folder screen must start the album for a result by itself
        // once shown.
        Activity album = forResult(folders);
        GridView grid = (GridView) album.findViewById(R.id.photo_album_grid_view);
        // Waits for at least count cells, since the pictures load after the screen starts.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= count);
        for (int i = 0; i < count; i++)
            tick(grid, i);
        // The right-hand text button must finish the album. Results are then handed back innermost
        // first, album before folders.
        click(album, R.id.image_right_text_view_id);
        returnResult(album);
        returnResult(folders);
    }

    /** Taps the tick of the photo grid's cell at position. */
    public static void tick(GridView grid, int position) {
        // Clicks the tick view inside a newly bound cell, so the listener getView set on that view
        // is what fires.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.image_photo_list_item_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phones of the last SMS or invitation the backend recorded as sent. */
    public static Set<String> lastSentTo(Backend backend) {
        List<JSONObject> outbox = backend.outbox();
        // Reads the newest outbox entry. A phone named twice appears once in the set.
        JSONArray phones = outbox.get(outbox.size() - 1).optJSONArray("phones");
        Set<String> out = new HashSet<String>();
        for (int i = 0; i < phones.length(); i++)
            out.add(phones.optString(i));
        return out;
    }

    /** Ticks every row of a teacher's notice or homework receiver picker; returns their user ids. */
    public static Set<Integer> tickAll(ListView picker) {
        Set<Integer> ids = new HashSet<Integer>();
        for (int n = 0; n < rows(picker); n++) {
            // The row is tapped before its item is read. The set merges a uid that appears in two
            // rows.
            clickRow(picker, n);
            ids.add(Jobs.<NoticeReceiver>item(picker, n).getUid());
        }
        return ids;
    }

    /** The user ids (children, staff) that the receiver rows of a notice or homework on the backend name. */
    public static Set<Integer> receiverIds(JSONObject post) {
        JSONArray receivers = post.optJSONArray("receivers");
        Set<Integer> out = new HashSet<Integer>();
        for (int i = 0; i < receivers.length(); i++)
            out.add(receivers.optJSONObject(i).optInt("userid"));
        return out;
    }

    /**
     * A leader's send screen opens its receiver picker (the fragment of that tag); a fresh install
     * has no contacts stored yet, so the leader pulls its first list. Returns the picker.
     */
    public static BaseTagFragment openPicker(FragmentActivity send, String tag) {
        // The right title button is what opens the picker fragment.
        click(send, R.id.right_text_view_id);
        BaseTagFragment picker = (BaseTagFragment) send.getSupportFragmentManager().findFragmentByTag(tag);
        // The picker's visible child fragment and its view may appear only after the looper runs,
        // so the pull waits for both.
        await(() -> picker.getVisibleFragment() != null && picker.getVisibleFragment().getView() != null);
        pull(picker.getVisibleFragment().getView(), R.id.receiver_list_view_id);
        return picker;
    }

    /** The list (of people or classes) the receiver picker shows now. */
    public static ListView pickerList(BaseTagFragment picker) {
        return list(picker.getVisibleFragment().getView());
    }

    /** Picks the first week, the start and the end date on the add-recipe screen. */
    public static void pickWeek(Activity add, Calendar start, Calendar end) {
        click(add, R.id.week_selector);
        // The week popup is confirmed without changing anything, which takes its first week.
        clickInPopup(R.id.common_confirm_id);
        click(add, R.id.start_time_selector);
        pickDate(start);
        click(add, R.id.stop_time_selector);
        pickDate(end);
    }

    /** Adds a dish to the meal section (0 breakfast … 4 dinner) of the pager's current day. */
    public static void addDish(Activity screen, int meal, String name) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.common_view_pager_id);
        // The page is the adapter's fragment for the current item, so the dish goes to the day on
        // screen.
        FoodDetFragment page = ((FoodDetAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // Sections are found in tree order, so index 0 is the topmost FoodItemLayout on the page.
        FoodItemLayout section = views(page.getView(), FoodItemLayout.class).get(meal);
        section.findViewById(R.id.food_add_icon).performClick();
        ViewGroup container = (ViewGroup) section.findViewById(R.id.food_detail_container_id);
        // The add tap is expected to append a row, so the container's last child is taken as the
        // new dish.
        View dish = container.getChildAt(container.getChildCount() - 1);
        ((EditText) dish.findViewById(R.id.food_edit_name_id)).setText(name);
        dish.findViewById(R.id.food_sub_item_handler).performClick();
    }

    /** The dish names shown in the meal section (0 breakfast … 4 dinner) of a recipe's day page. */
    public static List<String> dishes(View dayPage, int meal) {
        ViewGroup container = (ViewGroup) views(dayPage, FoodItemLayout.class).get(meal).findViewById(R.id.food_detail_container_id);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < container.getChildCount(); i++)
            out.add(((EditText) container.getChildAt(i).findViewById(R.id.food_edit_name_id)).getText().toString());
        return out;
    }

    /**
     * A long press on the bubble of chat message n (the finger where the chat screen saw it), then
     * the item of the menu it opens (copy, forward, delete).
     */
    public static void longPressMessage(Activity talk, ListView messages, int n, int menuItem) {
        ChatMsg msg = item(messages, n);
        // The bubble id depends on the sender: the app's own messages use the sender bubble, all
        // others the receiver bubble.
        View bubble = row(messages, n).findViewById(msg.isSelf() ? R.id.sender_send_text_id : R.id.receiver_send_text_id);
        long t = SystemClock.uptimeMillis();
        // A tap at (100, 300) goes through the screen before the long press, which is then
        // performed on the bubble without any touch of its own.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 300, 0));
        bubble.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu opens in its own window, so the item is found through findInWindows.
        findInWindows(menuItem).performClick();
    }

    /** Types the key into the search dialog shown over the screen; returns its result list. */
    public static ListView search(String key) {
        // The dialog is reached through the root of its edit field, so the result list is looked
        // up in that same window.
        View dialog = findInWindows(R.id.common_edit_text_id).getRootView();
        ((EditText) dialog.findViewById(R.id.common_edit_text_id)).setText(key);
        // Idling lets the work set off by the text change run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) dialog.findViewById(R.id.common_list_view_id);
    }

    /** The last chat message of the list. */
    public static ChatMsg lastMessage(ListView messages) {
        // Counts data rows only, so footers are skipped; on an empty list this asks for row -1.
        return item(messages, rows(messages) - 1);
    }
}
