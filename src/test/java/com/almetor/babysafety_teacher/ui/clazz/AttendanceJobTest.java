/*
 * Exercises a teacher's attendance screens end to end against the in-process backend seeded by
 * Jobs.begin. One test goes from home through the class hub to the pupils' daily records with
 * their filter tabs, the teacher's own monthly records, and one record's arrival and leave photos.
 * The other opens the record detail with no id and with an unknown one. Filter tabs are found by
 * the tags "0" to "3", and waits use await or awaitToast because data arrives asynchronously.
 */
package com.almetor.babysafety_teacher.ui.clazz;

import static com.almetor.babysafety_teacher.Jobs.await;
import static com.almetor.babysafety_teacher.Jobs.daysFromToday;
import static com.almetor.babysafety_teacher.Jobs.item;
import static com.almetor.babysafety_teacher.Jobs.row;
import static com.almetor.babysafety_teacher.Jobs.rows;
import static com.almetor.babysafety_teacher.Jobs.tab;
import static com.almetor.babysafety_teacher.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.StuAttDetail;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.AttActivity;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.student.StuAttFragment;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher.AttDetActivity;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher.TeachAttFragment;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;
import com.almetor.babysafety_teacher.ui.start.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import standin.Backend;

/** Teacher's attendance records (home → class tile → attendance): the pupils', the own, a record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttendanceJobTest {

    /**
     * Kept from begin so the test can add records and lock the backend.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    @Test
    public void teacherSeesPupilsOwnMonthAndARecord() {
        // seed: today 王小明 in (妈妈), 李乐乐 absent; yesterday 李乐乐 in and out; 王老师 in today and yesterday
        backend.addAttendance(102, false, null);
        MainActivity main = Jobs.login(Jobs.TEACHER);
        CMActivity cm = Jobs.classHub(main);
        Jobs.click(cm, R.id.class_manage_main_icon2);
        AttActivity att = Jobs.next(cm);

        // pupils today, then the not-in filter
        View stu = Jobs.fragment(att, StuAttFragment.class).getView();
        ListView pupils = Jobs.list(stu);
        // Waiting on the fourth tab's count as well as the rows ensures the counts are filled and
        // not just the list.
        await(() -> rows(pupils) == 2 && tab(stu, "3").endsWith("2"));
        assertEquals("总人数： 2人", text(stu, R.id.stu_number));
        assertEquals("入园刷卡: 1", tab(stu, "0"));
        assertEquals("入园未刷卡: 1", tab(stu, "1"));
        assertEquals("离园刷卡: 0", tab(stu, "2"));
        // the fourth filter fits the row of a 360 dp screen on one line: neither child has left
        TextView notOut = stu.findViewWithTag("3");
        // Line count is only meaningful with the native graphics mode and the 360 dp screen set on
        // the class.
        assertEquals(1, notOut.getLineCount());
        // Tapping a tab filters the same list in place, so rows(pupils) is read again after each
        // tap.
        notOut.performClick();
        assertEquals(2, rows(pupils));
        stu.findViewWithTag("1").performClick();
        assertEquals(1, rows(pupils));
        assertEquals("李乐乐", Jobs.<StuAttDetail>item(pupils, 0).getName());

        // yesterday: 李乐乐 came and left with her mother
        stu.findViewById(R.id.layout_title).performClick();
        // Picking yesterday refetches; the leave-tab count changing to 1 shows the new day has
        // arrived.
        Jobs.pickDate(daysFromToday(-1));
        await(() -> tab(stu, "2").equals("离园刷卡: 1"));
        assertEquals("王小明", Jobs.<StuAttDetail>item(pupils, 0).getName());
        stu.findViewWithTag("2").performClick();
        View leLe = row(pupils, 0);
        assertEquals("李乐乐", text(leLe, R.id.stu_attend_name));
        assertEquals("离园时间: 17:02", text(leLe, R.id.stu_attend_out_time));
        assertEquals("接送人: 妈妈", text(leLe, R.id.stu_attend_parent2));

        // own records: last month, then this month
        View own = Jobs.fragment(att, TeachAttFragment.class).getView();
        ListView days = Jobs.list(own);
        Calendar lastMonth = daysFromToday(0);
        lastMonth.add(Calendar.MONTH, -1);
        // 1 only when yesterday lies in the previous month, i.e. today is the first of a month;
        // then one own record falls last month and one this month, otherwise 0 and 2.
        int yesterdayLastMonth = daysFromToday(-1).get(Calendar.MONTH) == lastMonth.get(Calendar.MONTH) ? 1 : 0;
        own.findViewById(R.id.time_selector).performClick();
        Jobs.pickDate(lastMonth);
        await(() -> rows(days) == yesterdayLastMonth);
        // Year and zero-padded month, e.g. month 3 prints as 03月.
        assertEquals(String.format("%tY年%<tm月", lastMonth), text(own, R.id.time_selector));
        assertEquals("到岗刷卡: " + yesterdayLastMonth, tab(own, "0"));
        own.findViewById(R.id.time_selector).performClick();
        Jobs.pickDate(daysFromToday(0));
        await(() -> rows(days) == 2 - yesterdayLastMonth);
        assertEquals("离岗刷卡: " + (2 - yesterdayLastMonth), tab(own, "1"));

        // today's record: arrival, then leave, each with its photo
        days.performItemClick(days.getChildAt(1), 1, 1);
        // a tap on the leave tab before the record is there (the backend answers after it): the
        // record still shows its arrival first
        AttDetActivity det;
        synchronized (backend) {
            det = Jobs.next(att);
            Jobs.click(det, R.id.attend_text_id_right);
        }
        ImageView photo = (ImageView) det.findViewById(R.id.common_image_id);
        await(() -> text(det, R.id.common_time_text_id).contains(":") && loaded(photo.getDrawable()));
        // Calendar.MONTH counts from 0, hence +1; neither part is zero-padded.
        String monthDay = String.format("%d月%d日", daysFromToday(0).get(Calendar.MONTH) + 1, daysFromToday(0).get(Calendar.DAY_OF_MONTH));
        assertEquals("到岗时间: " + monthDay + " 07:50", text(det, R.id.common_time_text_id));
        // The image view's tag holds the URL it loaded, which is how the shown photo is
        // identified.
        assertEquals(Backend.FILES_URL + "seed/att_3_in.png", photo.getTag());
        Jobs.click(det, R.id.attend_text_id_right);
        // Only the date part of the leave time is checked, not the time.
        assertTrue(text(det, R.id.common_time_text_id).startsWith("离岗时间: " + monthDay + " "));
        assertEquals(Backend.FILES_URL + "att/3_out.png", photo.getTag());
        Jobs.click(det, R.id.common_image_id);
        // The viewer is only recorded, not launched, so its intent is inspected instead.
        Intent viewer = shadowOf(det).getNextStartedActivity();
        assertEquals(ImageViewer3.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Backend.FILES_URL + "att/3_out.png", viewer.getStringArrayListExtra(ImageViewer3.PATHS_TAG).get(0));
    }

    @Test
    public void recordDetailWithoutOrWithAnUnknownId() {
        Jobs.login(Jobs.TEACHER);
        AttDetActivity none = Jobs.start(AttDetActivity.class);
        // With no id the screen refuses at once, with a toast, before asking the backend.
        assertEquals("无效的考勤id", Jobs.lastToast());
        assertTrue(none.isFinishing());

        Jobs.start(new Intent(Jobs.app(), AttDetActivity.class).putExtra(AttDetActivity.TAG, 999));
        // An unknown id is only known after the backend replies, hence the wait for the toast.
        Jobs.awaitToast("该考勤记录不存在");
    }

    /** A photo of the files host (160 x 120), not a placeholder. */
    private static boolean loaded(Drawable d) {
        return d != null && d.getIntrinsicWidth() == 160 && d.getIntrinsicHeight() == 120;
    }
}
