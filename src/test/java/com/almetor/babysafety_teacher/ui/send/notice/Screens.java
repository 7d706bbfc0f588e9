package com.almetor.babysafety_teacher.ui.send.notice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the notice job tests share: screens started for a result and their results handed back,
 * the main looper run with its clock moving (the lists start loading after a delay), list rows
 * found by their text, and the album picker opened from a compose screen.
 */
public final class Screens {

    private Screens() {
    }

    /** A screen started for a result, with the request that started it. */
    public static final class Opened<T extends Activity> {
        public final Activity parent;
        public final ShadowActivity.IntentForResult request;
        public final T activity;

        Opened(Activity parent, ShadowActivity.IntentForResult request, T activity) {
            this.parent = parent;
            this.request = request;
            this.activity = activity;
        }

        /** Hands the finished screen's result back to the screen that started it, which comes back. */
        public void deliver() {
            assertTrue(activity.getClass().getSimpleName() + " has not finished", activity.isFinishing());
            Instrumentation in = InstrumentationRegistry.getInstrumentation();
            shadowOf(parent).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
            in.callActivityOnRestart(parent);
            in.callActivityOnStart(parent);
            in.callActivityOnResume(parent);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen parent started for a result, created over parent (which pauses and stops). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> Opened<T> open(Activity parent) {
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", request);
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(parent);
        T child = (T) Jobs.start(request.intent);
        in.callActivityOnStop(parent);
        return new Opened<T>(parent, request, child);
    }

    /** Runs the main looper, letting delayed work (the lists' refresh animation) come due. */
    public static void await(BooleanSupplier cond) {
        Jobs.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    /** Position (headers not counted) of the first row whose view id shows text at its start, or -1. */
    public static int rowAt(AbsListView lv, int id, String text) {
        if (lv.getAdapter() == null)
            return -1;
        int headers = headers(lv);
        for (int i = headers; i < lv.getAdapter().getCount() - footers(lv); i++) {
            TextView t = lv.getAdapter().getView(i, null, lv).findViewById(id);
            if (t != null && t.getText().toString().startsWith(text))
                return i - headers;
        }
        return -1;
    }

    /** Rows of the list (headers and footers not counted). */
    public static int rows(AbsListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - headers(lv) - footers(lv);
    }

    /** The texts of a view id over all rows. */
    public static List<String> column(AbsListView lv, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows(lv); i++)
            out.add(rowText(lv, i, id));
        return out;
    }

    public static String rowText(AbsListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position + headers(lv), null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row at position (headers not counted). */
    public static void tapRow(AbsListView lv, int position) {
        int p = position + headers(lv);
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view id inside the row at position. */
    public static void tapInRow(AbsListView lv, int position, int id) {
        lv.getAdapter().getView(position + headers(lv), null, lv).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first item of the swipe menu of the row at position (the menu sits beside the row). */
    public static void swipeDelete(ListView lv, int position) {
        ViewGroup row = (ViewGroup) lv.getAdapter().getView(position + lv.getHeaderViewsCount(), null, lv);
        ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lifts a finger off the view (screens that act on the touch, not the click). */
    public static void touchUp(Activity a, int id) {
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0);
        a.findViewById(id).dispatchTouchEvent(up);
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown popup window's view of that id, tapped. */
    public static void tapInWindow(int id) {
        PopupWindow window = shadowOf(Jobs.app()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A compose screen's image add icon, then "pick from album" in its window: the folder screen. */
    public static Opened<PhotoFoldersActivity> pickFromAlbum(Activity compose) {
        compose.findViewById(R.id.image_add_icon_id9).performClick();
        tapInWindow(R.id.text_view_mid_id);
        return open(compose);
    }

    /** Taps the tick of the photo grid's cell at position. */
    public static void tick(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.image_photo_list_item_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int headers(AbsListView lv) {
        return lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0;
    }

    private static int footers(AbsListView lv) {
        return lv instanceof ListView ? ((ListView) lv).getFooterViewsCount() : 0;
    }
}
