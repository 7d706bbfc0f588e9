/*
 * Drives the leader's attendance screens from login through the class hub's attendance tile. The
 * test seeds one attendance record, then checks one class's list for two days, switches class
 * through the picker over the class tab, and reads the staff list and the leader's own month.
 * setUp's Jobs.begin supplies the backend the test seeds. The attendance screen is built through
 * startLaidOut, so its first answers arrive only after layout.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz;

import static com.almetor.babysafety_teacher.Jobs.await;
import static com.almetor.babysafety_teacher.Jobs.fragment;
import static com.almetor.babysafety_teacher.Jobs.row;
import static com.almetor.babysafety_teacher.Jobs.rows;
import static com.almetor.babysafety_teacher.Jobs.tab;
import static com.almetor.babysafety_teacher.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.ClasAtt;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.leader.ui.clazz.attendance.L_AttActivity;
import com.almetor.babysafety_teacher.leader.ui.clazz.attendance.L_StuAttCtnFragment;
import com.almetor.babysafety_teacher.leader.ui.clazz.attendance.L_TeachAttFragment;
import com.almetor.babysafety_teacher.leader.ui.start.L_MainActivity;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher.TeachAttFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;
import standin.StandIns;

/** Leader's attendance (leader home → class tile → attendance): per class and day, teachers, own. */
@RunWith(RobolectricTestRunner.class)
public class L_AttendanceJobTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    @Test
    public void leaderSeesClassesTeachersAndOwnAttendance() {
        // Seeded before login so that the screens' first requests already find this record.
        backend.addAttendance(101, true, null);
        L_MainActivity main = Jobs.login(Jobs.LEADER);
        L_CMActivity cm = Jobs.classHub(main);
        Jobs.click(cm, R.id.class_manage_main_icon2);
        // The tile click only records the intent on the shadow; startLaidOut builds the activity
        // from it.
        L_AttActivity att = startLaidOut(shadowOf(cm).getNextStartedActivity());

        // the first class, then the day before
        View classTab = att.findViewById(R.id.common_id);
        L_StuAttCtnFragment classes = fragment(att, L_StuAttCtnFragment.class);
        // The class page fragment, its view and its data all arrive asynchronously, so the wait
        // covers all three before the two rows are counted.
        await(() -> classes.getVisibleFragment() != null && classes.getVisibleFragment().getView() != null
                && rows(Jobs.list(classes.getVisibleFragment().getView())) == 2);
        View first = classes.getVisibleFragment().getView();
        assertEquals("大一班", text(classTab, R.id.tab_name_text_id));
        assertEquals("入园刷卡: 1", tab(first, "0"));
        // Tapping the title opens the date picker. Picking yesterday reloads the page, and the
        // test waits for that by watching tab "2"'s label change.
        first.findViewById(R.id.layout_title).performClick();
        Jobs.pickDate(Jobs.daysFromToday(-1));
        await(() -> tab(first, "2").equals("离园刷卡: 1"));
        assertEquals("入园时间: 08:15", text(row(Jobs.list(first), 1), R.id.stu_attend_in_time));

        // another class from the picker over the class tab
        classTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The ACTION_DOWN dispatched on the class tab opens the class picker. The test idles until
        // a GridView shows up in the decor view, because the picker is not there synchronously.
        Jobs.idleUntil(() -> !Jobs.views(att.getWindow().getDecorView(), GridView.class).isEmpty());
        GridView grid = Jobs.views(att.getWindow().getDecorView(), GridView.class).get(0);
        await(() -> grid.getAdapter().getCount() == 3);
        // The loop scans the adapter for the index of 中一班 and relies on that class being among the
        // three entries.
        int middle = 0;
        while (!"中一班".equals(((ClassInfo) grid.getAdapter().getItem(middle)).getName()))
            middle++;
        grid.performItemClick(grid.getChildAt(middle), middle, middle);
        // The test waits for a page view other than first, so the old class's two rows are not
        // mistaken for the new class's rows.
        await(() -> classes.getVisibleFragment().getView() != first && classes.getVisibleFragment().getView() != null
                && rows(Jobs.list(classes.getVisibleFragment().getView())) == 2);
        View second = classes.getVisibleFragment().getView();
        assertEquals("中一班", text(classTab, R.id.tab_name_text_id));
        assertEquals("周朵朵", Jobs.<ClasAtt>item(Jobs.list(second), 0).getName());
        assertEquals("入园未刷卡: 2", tab(second, "1"));

        // the staff today: the leader, 王老师 and 陈老师 came
        View teachers = fragment(att, L_TeachAttFragment.class).getView();
        // The staff list is awaited at four rows; its first tab then counts three check-ins.
        await(() -> rows(Jobs.list(teachers)) == 4);
        assertEquals("入园刷卡: 3", tab(teachers, "0"));

        // the leader's own month
        View own = fragment(att, TeachAttFragment.class).getView();
        // The leader's own month holds one row, named after the leader.
        await(() -> rows(Jobs.list(own)) == 1);
        assertEquals("到岗刷卡: 1", tab(own, "0"));
        assertEquals("李园长", text(row(Jobs.list(own), 0), R.id.lu_text));
    }

    /**
     * Creates the screen of the intent while the backend holds its answers, as a device lays a
     * screen out before it handles an answer to a request sent from onResume.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T startLaidOut(Intent intent) {
        try {
            // The target class comes from the intent's component name. The cast is unchecked, so a
            // wrong T fails only where the result is used.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller;
            // setup() runs create, start, resume and makes the window visible while the backend's
            // monitor is held. Any answer that synchronizes on that monitor therefore waits until
            // the screen is laid out.
            synchronized (StandIns.backend()) {
                controller = Robolectric.buildActivity(c, intent).setup();
            }
            // Idling after the monitor is released delivers the answers that were queued
            // meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
