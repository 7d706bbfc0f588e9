/*
 * Drives the leader's review of pending notices and homework end to end on Robolectric. A fresh
 * backend is set up before the test, and two records are dated into the future so the review hub
 * counts them. The leader logs in, opens the hub from the class screen, passes every pending row
 * of each batch list, and finally reopens the hub to see both badges cleared. The static helpers
 * hold the batch flow: openBatch opens a list and waits for its rows, and passAll selects, passes
 * and confirms, then closes the list so the hub is on top again.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class L_CheckJobTest {

    /**
     * Backend of the current test, replaced in setUp so records changed by one test never reach
     * the next.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    /** The badge laid over a view: its count, or "" when hidden. */
    static String badge(Activity a, int id) {
        // The badge is looked up among the siblings of the view with that id, so it must share a
        // parent with it; the first BadgeView found wins.
        ViewGroup box = (ViewGroup) a.findViewById(id).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            if (v instanceof BadgeView)
                return v.getVisibility() == View.VISIBLE ? ((BadgeView) v).getText().toString() : "";
        }
        // Fails the test instead of returning a value when the parent holds no badge at all.
        throw new AssertionError("no badge");
    }

    /** Opens a batch list from the hub; waits for its rows. */
    static Activity openBatch(Activity hub, int row) {
        Jobs.click(hub, row);
        Activity batch = Jobs.next(hub);
        Jobs.await(() -> Jobs.rows(Jobs.list(batch, R.id.common_list_view_id)) > 0);
        return batch;
    }

    /** Selects all rows of a batch list, passes them and waits until they are gone. */
    static void passAll(Activity batch) {
        ListView lv = Jobs.list(batch, R.id.common_list_view_id);
        // The first tap switches the list into selection and relabels the button "通过"; the second
        // tap submits every selected row and brings up the confirm popup.
        Jobs.click(batch, R.id.right_text_id);
        assertEquals("通过", Jobs.text(batch, R.id.right_text_id));
        Jobs.click(batch, R.id.right_text_id);
        // Toasts are cleared just before confirming, so the awaited "提交成功" can only come from this
        // submission.
        ShadowToast.reset();
        Jobs.clickInPopup(R.id.common_confirm_window_yes);
        Jobs.awaitToast("提交成功");
        assertEquals(0, Jobs.rows(lv));
        batch.finish();
    }

    @Test
    public void leaderPassesAllPendingNoticesAndHomework() throws Exception {
        // the hub counts what teachers submitted since the app first ran: these two came just now
        String justNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000));
        backend.notice(2).put("dateline", justNow);
        backend.homework(2).put("dateline", justNow);
        Activity main = Jobs.login(Jobs.LEADER);
        Activity cm = Jobs.classHub(main);
        Jobs.click(cm, R.id.class_manage_main_icon4);
        L_CheckActivity hub = Jobs.next(cm);
        // Only record 2 of each kind gets the new date, so each badge is expected to show 1;
        // homework is awaited first and the notice badge is then read directly.
        Jobs.await(() -> "1".equals(badge(hub, R.id.check_homework_id)));
        assertEquals("1", badge(hub, R.id.check_notice_id));

        passAll(openBatch(hub, R.id.check_notice_id));
        // After passing, the backend record carries status 3; the homework check below expects the
        // same value.
        assertEquals(3, backend.notice(2).optInt("status"));
        Activity homework = openBatch(hub, R.id.check_homework_id);
        ListView lv = Jobs.list(homework, R.id.common_list_view_id);
        assertEquals("认识颜色", Jobs.rowText(lv, 0, R.id.lu_text));
        assertTrue(Jobs.rowText(lv, 0, R.id.bottom_text).startsWith("10月14日"));
        passAll(homework);
        assertEquals(3, backend.homework(2).optInt("status"));

        // A fresh hub is opened instead of resuming the old one, so its badges are counted again
        // from the backend.
        Jobs.click(cm, R.id.class_manage_main_icon4);
        L_CheckActivity again = Jobs.next(cm);
        // the class hub's own count may answer late, so both badges are awaited
        Jobs.await(() -> "".equals(badge(again, R.id.check_homework_id)) && "".equals(badge(again, R.id.check_notice_id)));
    }
}
