package com.almetor.babysafety_teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almetor.babysafety_teacher.ui.widget.MenuTabGroup;
import com.almetor.babysafety_teacher.ui.widget.wheel.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/**
 * Steps the attendance, bus and article job tests share: waiting while the main looper's clock
 * moves on (the lists start loading 300 ms after they are built), views of a page, the date
 * picker, and a screen whose requests are answered only once it is laid out.
 */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    public static void until(BooleanSupplier condition) {
        Jobs.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Creates the screen of the intent while the backend holds its answers, as a device lays a
     * screen out before it handles an answer to a request sent from onResume.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> startLaidOut(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller;
            synchronized (StandIns.backend()) {
                controller = Robolectric.buildActivity(c, intent).setup();
            }
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment of exactly that class the activity shows, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> c) {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        for (Fragment f : all == null ? new ArrayList<Fragment>() : all) {
            if (f != null && f.getClass() == c)
                return c.cast(f);
        }
        return null;
    }

    /** The views of a class under root, in tree order. */
    public static <T> List<T> views(View root, Class<T> c) {
        List<T> out = new ArrayList<T>();
        collect(root, c, out);
        return out;
    }

    private static <T> void collect(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v))
            out.add(c.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), c, out);
        }
    }

    /** The app's adapter of the first list under root (without the pull-to-refresh header). */
    public static ListAdapter rows(View root) {
        ListAdapter a = views(root, ListView.class).get(0).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row n of the first list under root as the list binds it. */
    public static View row(View root, int n) {
        ListView list = views(root, ListView.class).get(0);
        return rows(root).getView(n, null, list);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The label of the tab with the tag in the page's MenuTabGroup. */
    public static String tab(View page, String tag) {
        return ((TextView) ((MenuTabGroup) page.findViewById(R.id.tab_menu_id)).getChildViewByTag(tag)).getText().toString();
    }

    /** Sets the wheels of the shown date picker (TimeSelector) to the day and confirms. */
    public static void pickDate(Calendar day) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = w.getContentView();
        // the year wheel is centred (item 20) on this year
        ((WheelView) v.findViewById(R.id.time_year_id)).setCurrentItem(
                20 + day.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
        ((WheelView) v.findViewById(R.id.time_month_id)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) v.findViewById(R.id.time_day_id)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
        v.findViewById(R.id.common_confirm_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today moved by days. */
    public static Calendar day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }
}
