package com.almetor.babysafety_teacher.ui.send;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.FoodDetAdapter;
import com.almetor.babysafety_teacher.ui.send.food2.FoodDetFragment;
import com.almetor.babysafety_teacher.ui.widget.FoodItemLayout;
import com.almetor.babysafety_teacher.ui.widget.wheel.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.Backend;

/**
 * What the send-hub job tests (recipes, SMS, invitations) share: the hub, popup pickers, list
 * rows, screens started for a result, the recipe editor and the backend's outbox.
 */
public final class SendJobs {

    private SendJobs() {
    }

    /** Logs in and opens the send hub from the home screen; returns the hub. */
    public static <T extends Activity> T hub(String phone) {
        Activity home = Jobs.login(phone);
        Jobs.click(home, R.id.main_send_info_id);
        return Jobs.next(home);
    }

    /** Like Jobs.idleUntil, with the clock moving on, so delayed posts (the lists' first load) run. */
    public static void waitFor(BooleanSupplier condition) {
        Jobs.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The phones of the last SMS or invitation the backend recorded as sent. */
    public static Set<String> lastSentTo(Backend backend) {
        List<JSONObject> outbox = backend.outbox();
        JSONArray phones = outbox.get(outbox.size() - 1).optJSONArray("phones");
        Set<String> out = new HashSet<String>();
        for (int i = 0; i < phones.length(); i++)
            out.add(phones.optString(i));
        return out;
    }

    /** The popup window shown last. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", window);
        return window.getContentView();
    }

    /** Turns the shown date picker's wheels to the date and confirms. */
    public static void pickDate(Calendar date) {
        View picker = popup();
        ((WheelView) picker.findViewById(R.id.time_month_id)).setCurrentItem(date.get(Calendar.MONTH));
        ((WheelView) picker.findViewById(R.id.time_day_id)).setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        picker.findViewById(R.id.common_confirm_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap: a finger down and up on the view's centre. */
    public static void touch(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ListView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    public static ListView list(View root, int id) {
        return ((PullToRefreshBase<? extends ListView>) root.findViewById(id)).getRefreshableView();
    }

    /** Pulls the list down to refresh it, as a user does. */
    public static void pull(View root, int id) {
        ((PullToRefreshBase<?>) root.findViewById(id)).setRefreshing();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view inside root. */
    public static void clickIn(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a view of the type shows inside root; returns it. */
    public static View waitForView(View root, Class<? extends View> type) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(root, type)) != null);
        return found[0];
    }

    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), type);
                if (v != null)
                    return v;
            }
        }
        return null;
    }

    /** The index of the grid cell showing the text (-1 when none). */
    public static int gridIndex(GridView grid, String text) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (shows(grid.getAdapter().getView(i, null, grid), text))
                return i;
        }
        return -1;
    }

    public static void clickGrid(GridView grid, int index) {
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The index of the first data row whose view shows the text (-1 when none). */
    public static int rowWith(ListView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            if (shows(row, text))
                return i;
        }
        return -1;
    }

    /** Whether the view or one inside it is a TextView showing exactly the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
            }
        }
        return false;
    }

    /** Number of data rows (without header and footer rows). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The data row at index (0-based, after the header rows). */
    public static Object row(ListView list, int index) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getItem(index + list.getHeaderViewsCount());
    }

    /** Clicks the data row at index as a user taps it. */
    public static void clickRow(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen the activity started for a result; returns it. */
    public static <T extends Activity> T nextForResult(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no activity started for a result", started);
        return Jobs.start(started.intent);
    }

    /**
     * Waits until the screen finished, then hands its result back to the one that started it,
     * which then resumes.
     */
    public static void returnResult(Activity from, Activity finished) {
        waitFor(finished::isFinishing);
        Intent data = shadowOf(finished).getResultIntent();
        shadowOf(from).receiveResult(new Intent(from, finished.getClass()), shadowOf(finished).getResultCode(), data);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(from);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A date of this year. */
    public static Calendar day(int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), month, day);
        return c;
    }

    /** Picks the first week, the start and the end date on the add-recipe screen. */
    public static void pickWeek(Activity add, Calendar start, Calendar end) {
        Jobs.click(add, R.id.week_selector);
        popup().findViewById(R.id.common_confirm_id).performClick();
        Jobs.click(add, R.id.start_time_selector);
        pickDate(start);
        Jobs.click(add, R.id.stop_time_selector);
        pickDate(end);
    }

    /** Adds a dish to the meal section (0 breakfast … 4 dinner) of the pager's current day. */
    public static void addDish(Activity screen, int meal, String name) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.common_view_pager_id);
        FoodDetFragment page = ((FoodDetAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        FoodItemLayout section = sections(page.getView()).get(meal);
        section.findViewById(R.id.food_add_icon).performClick();
        ViewGroup container = (ViewGroup) section.findViewById(R.id.food_detail_container_id);
        View dish = container.getChildAt(container.getChildCount() - 1);
        ((EditText) dish.findViewById(R.id.food_edit_name_id)).setText(name);
        dish.findViewById(R.id.food_sub_item_handler).performClick();
    }

    /** The meal sections of a day page, breakfast first. */
    public static List<FoodItemLayout> sections(View view) {
        List<FoodItemLayout> out = new ArrayList<FoodItemLayout>();
        if (view instanceof FoodItemLayout) {
            out.add((FoodItemLayout) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(sections(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The dish names shown in a meal section. */
    public static List<String> dishes(FoodItemLayout section) {
        List<String> out = new ArrayList<String>();
        ViewGroup container = (ViewGroup) section.findViewById(R.id.food_detail_container_id);
        for (int i = 0; i < container.getChildCount(); i++)
            out.add(((EditText) container.getChildAt(i).findViewById(R.id.food_edit_name_id)).getText().toString());
        return out;
    }
}
