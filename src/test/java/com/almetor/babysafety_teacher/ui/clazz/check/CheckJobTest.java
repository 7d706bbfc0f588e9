package com.almetor.babysafety_teacher.ui.clazz.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.almetor.babysafety_teacher.HwJobs;
import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ui.clazz.CMActivity;
import com.almetor.babysafety_teacher.ui.start.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CheckJobTest {

    @Before
    public void setUp() {
        Jobs.begin();
    }

    /** The texts of the view id in every data row of the list. */
    static HashSet<String> texts(ListView lv, int id) {
        HashSet<String> out = new HashSet<String>();
        for (int n = 0; n < HwJobs.rows(lv); n++)
            out.add(HwJobs.text(lv, n, id));
        return out;
    }

    @Test
    public void teacherSeesOwnSubmissionsAndTheirReviewState() {
        MainActivity main = Jobs.login(Jobs.TEACHER);
        Jobs.click(main, R.id.main_class_manage_id);
        CMActivity cm = Jobs.next(main);
        Jobs.click(cm, R.id.class_manage_main_icon4);
        CheckActivity check = Jobs.next(cm);

        ListView notices = HwJobs.list(check, R.id.common_container_layout_id);
        HwJobs.await(() -> HwJobs.rows(notices) > 0);
        assertTrue(texts(notices, R.id.send_check_status).containsAll(Arrays.asList("待审核", "未通过")));

        Jobs.click(check, R.id.right_text_id);
        HwJobs.clickInPopup(R.id.sum_homework);
        HwJobs.await(() -> HwJobs.findList(check.findViewById(R.id.common_container_layout_id)) != notices);
        ListView homework = HwJobs.list(check, R.id.common_container_layout_id);
        HwJobs.await(() -> HwJobs.rows(homework) == 1);
        assertEquals("亲子手工：树叶贴画", HwJobs.text(homework, 0, R.id.lu_text));
        assertEquals("已通过", HwJobs.text(homework, 0, R.id.send_check_status));

        Jobs.click(check, R.id.right_text_id);
        HwJobs.clickInPopup(R.id.sum_blog);
        HwJobs.await(() -> HwJobs.findList(check.findViewById(R.id.common_container_layout_id)) != homework);
        ListView blogs = HwJobs.list(check, R.id.common_container_layout_id);
        HwJobs.await(() -> HwJobs.rows(blogs) == 1);
        assertEquals("已通过", HwJobs.text(blogs, 0, R.id.verify_state_id));
        assertEquals("今天我们去秋游啦！", HwJobs.text(blogs, 0, R.id.common_content_text_id));
    }
}
