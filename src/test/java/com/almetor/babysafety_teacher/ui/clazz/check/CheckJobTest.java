/*
 * Checks the teacher's review screen from the class hub's fourth tile, which lists the teacher's
 * own submissions with their review state. The title button's popup switches between notices,
 * homework and blog posts, and each switch replaces the ListView inside
 * common_container_layout_id. The test therefore waits for a different ListView to be shown before
 * reading rows, since the old one would still hold the previous kind.
 */
package com.almetor.babysafety_teacher.ui.clazz.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ui.clazz.CMActivity;
import com.almetor.babysafety_teacher.ui.start.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CheckJobTest {

    @Before
    public void setUp() {
        Jobs.begin();
    }

    @Test
    public void teacherSeesOwnSubmissionsAndTheirReviewState() {
        MainActivity main = Jobs.login(Jobs.TEACHER);
        CMActivity cm = Jobs.classHub(main);
        Jobs.click(cm, R.id.class_manage_main_icon4);
        CheckActivity check = Jobs.next(cm);

        ListView notices = Jobs.list(check, R.id.common_container_layout_id);
        Jobs.await(() -> Jobs.rows(notices) > 0);
        // containsAll ignores order and extra rows; both pending and rejected notices must appear.
        assertTrue(Jobs.column(notices, R.id.send_check_status).containsAll(Arrays.asList("待审核", "未通过")));

        Jobs.click(check, R.id.right_text_id);
        Jobs.clickInPopup(R.id.sum_homework);
        // Compares by identity with the notices list; reading before the swap would return stale
        // notice rows.
        Jobs.await(() -> Jobs.shown(check.findViewById(R.id.common_container_layout_id), ListView.class) != notices);
        ListView homework = Jobs.list(check, R.id.common_container_layout_id);
        Jobs.await(() -> Jobs.rows(homework) == 1);
        assertEquals("亲子手工：树叶贴画", Jobs.rowText(homework, 0, R.id.lu_text));
        assertEquals("已通过", Jobs.rowText(homework, 0, R.id.send_check_status));

        Jobs.click(check, R.id.right_text_id);
        Jobs.clickInPopup(R.id.sum_blog);
        // The same wait, now against the homework list, before the blog list is read.
        Jobs.await(() -> Jobs.shown(check.findViewById(R.id.common_container_layout_id), ListView.class) != homework);
        ListView blogs = Jobs.list(check, R.id.common_container_layout_id);
        Jobs.await(() -> Jobs.rows(blogs) == 1);
        assertEquals("已通过", Jobs.rowText(blogs, 0, R.id.verify_state_id));
        assertEquals("今天我们去秋游啦！", Jobs.rowText(blogs, 0, R.id.common_content_text_id));
    }
}
