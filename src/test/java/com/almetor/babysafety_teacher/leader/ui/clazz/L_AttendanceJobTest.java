package com.almetor.babysafety_teacher.leader.ui.clazz;

import static com.almetor.babysafety_teacher.ScreenSteps.day;
import static com.almetor.babysafety_teacher.ScreenSteps.fragment;
import static com.almetor.babysafety_teacher.ScreenSteps.row;
import static com.almetor.babysafety_teacher.ScreenSteps.rows;
import static com.almetor.babysafety_teacher.ScreenSteps.tab;
import static com.almetor.babysafety_teacher.ScreenSteps.text;
import static com.almetor.babysafety_teacher.ScreenSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ScreenSteps;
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
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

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
        backend.addAttendance(101, true, null);
        L_MainActivity main = Jobs.login(Jobs.LEADER);
        Jobs.click(main, R.id.main_class_manage_id);
        L_CMActivity cm = Jobs.next(main);
        Jobs.click(cm, R.id.class_manage_main_icon2);
        L_AttActivity att = ScreenSteps.<L_AttActivity>startLaidOut(shadowOf(cm).getNextStartedActivity()).get();

        // the first class, then the day before
        View classTab = att.findViewById(R.id.common_id);
        L_StuAttCtnFragment classes = fragment(att, L_StuAttCtnFragment.class);
        until(() -> classes.getVisibleFragment() != null && classes.getVisibleFragment().getView() != null
                && rows(classes.getVisibleFragment().getView()).getCount() == 2);
        View first = classes.getVisibleFragment().getView();
        assertEquals("大一班", text(classTab, R.id.tab_name_text_id));
        assertEquals("入园刷卡: 1", tab(first, "0"));
        first.findViewById(R.id.layout_title).performClick();
        ScreenSteps.pickDate(day(-1));
        until(() -> tab(first, "2").equals("离园刷卡: 1"));
        assertEquals("入园时间: 08:15", text(row(first, 1), R.id.stu_attend_in_time));

        // another class from the picker over the class tab
        classTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Jobs.idleUntil(() -> !ScreenSteps.views(att.getWindow().getDecorView(), GridView.class).isEmpty());
        GridView grid = ScreenSteps.views(att.getWindow().getDecorView(), GridView.class).get(0);
        until(() -> grid.getAdapter().getCount() == 3);
        int middle = 0;
        while (!"中一班".equals(((ClassInfo) grid.getAdapter().getItem(middle)).getName()))
            middle++;
        grid.performItemClick(grid.getChildAt(middle), middle, middle);
        until(() -> classes.getVisibleFragment().getView() != first && classes.getVisibleFragment().getView() != null
                && rows(classes.getVisibleFragment().getView()).getCount() == 2);
        View second = classes.getVisibleFragment().getView();
        assertEquals("中一班", text(classTab, R.id.tab_name_text_id));
        assertEquals("周朵朵", ((ClasAtt) rows(second).getItem(0)).getName());
        assertEquals("入园未刷卡: 2", tab(second, "1"));

        // the staff today: the leader, 王老师 and 陈老师 came
        View teachers = fragment(att, L_TeachAttFragment.class).getView();
        until(() -> rows(teachers).getCount() == 4);
        assertEquals("入园刷卡: 3", tab(teachers, "0"));

        // the leader's own month
        View own = fragment(att, TeachAttFragment.class).getView();
        until(() -> rows(own).getCount() == 1);
        assertEquals("到岗刷卡: 1", tab(own, "0"));
        assertEquals("李园长", text(row(own, 0), R.id.lu_text));
    }
}
