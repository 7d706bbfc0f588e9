package com.almetor.babysafety_teacher.leader.ui.send.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.HwJobs;
import com.almetor.babysafety_teacher.HwJobs.Started;
import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.bean.Homework;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class L_HomeworkJobTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    /** Leader home → send hub → tile 3; waits for the list of all classes' homework. */
    static L_HWListActivity openList() {
        Activity main = Jobs.login(Jobs.LEADER);
        Jobs.click(main, R.id.main_send_info_id);
        Activity hub = Jobs.next(main);
        Jobs.click(hub, R.id.send_main_icon3);
        L_HWListActivity list = Jobs.next(hub);
        HwJobs.await(() -> HwJobs.rows(shown(list)) > 0);
        return list;
    }

    /** The homework list shown now. */
    static ListView shown(Activity list) {
        return HwJobs.list(list, R.id.common_container_layout_id);
    }

    /** Opens the title's class picker and picks the entry of that name; waits for its list. */
    static ListView pick(L_HWListActivity list, String name) {
        ListView before = shown(list);
        Jobs.click(list, R.id.text_title_id);
        GridView grid = HwJobs.find(list.findViewById(R.id.common_container_layout_id), GridView.class);
        HwJobs.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 4);
        int cell = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((ClassInfo) grid.getAdapter().getItem(i)).getName()))
                cell = i;
        }
        HwJobs.clickCell(grid, cell);
        HwJobs.await(() -> HwJobs.findList(list.findViewById(R.id.common_container_layout_id)) != before);
        ListView lv = shown(list);
        HwJobs.await(() -> HwJobs.rows(lv) > 0);
        assertEquals(name, ((TextView) list.findViewById(R.id.text_title_id)).getText().toString());
        return lv;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void leaderViewsHomeworkByClassAndReviewState() {
        L_HWListActivity list = openList();
        assertEquals(2, HwJobs.rows(shown(list)));
        ListView pending = pick(list, "待审核");
        assertEquals(1, HwJobs.rows(pending));
        assertEquals("认识颜色", HwJobs.text(pending, 0, R.id.lu_text));
        assertEquals("待审核", HwJobs.text(pending, 0, R.id.send_check_status));
        ListView big = pick(list, "大一班");
        assertEquals(1, HwJobs.rows(big));
        assertEquals("亲子手工：树叶贴画", HwJobs.text(big, 0, R.id.lu_text));
    }

    @Test
    public void leaderSendsHomeworkToPickedClasses() {
        HwJobs.Photos.install(2);
        L_HWListActivity list = openList();
        Jobs.click(list, R.id.right_text_id);
        Started<L_SendHWActivity> send = HwJobs.forResult(list);
        L_SendHWActivity s = send.screen;
        Jobs.type(s, R.id.send_title_id, "画一画秋天");
        Jobs.type(s, R.id.send_content_id, "和孩子一起画一幅秋天的画。");

        Jobs.click(s, R.id.right_text_view_id);
        ListView classes = HwJobs.list(s, R.id.common_container_layout_id);
        HwJobs.await(() -> HwJobs.rows(classes) == 3);
        HwJobs.clickRow(classes, HwJobs.indexOf(classes, R.id.text_view_id_1, "大一班"));
        HwJobs.clickRow(classes, HwJobs.indexOf(classes, R.id.text_view_id_1, "小一班"));
        Jobs.click(s, R.id.image_right_text_view_id);
        HwJobs.await(() -> text(s, R.id.left_text_view_id).startsWith("收件人："));
        assertEquals("收件人：大一班、小一班", text(s, R.id.left_text_view_id));

        Jobs.click(s, R.id.send_homework_time_layout_id);
        HwJobs.pickDate(11, 25);
        HwJobs.pickPhotos(s, R.id.gv_image, 2);
        Jobs.click(s, R.id.right_text_id);
        HwJobs.await(s::isFinishing);
        assertEquals("发送成功", Jobs.lastToast());
        send.answer();

        ListView lv = shown(list);
        HwJobs.await(() -> HwJobs.rows(lv) == 3);
        JSONObject hw = backend.homework(HwJobs.<Homework>item(lv, 0).getId());
        assertEquals("画一画秋天", hw.optString("title"));
        assertEquals("[11,13]", hw.optJSONArray("cids").toString());
        assertEquals(HwJobs.date(11, 25), hw.optString("comtime"));
        assertEquals(2, hw.optJSONArray("photos").length());
        assertEquals(3, hw.optInt("status"));
    }

    @Test
    public void leaderPassesThenDeletesHomework() {
        L_HWListActivity list = openList();
        ListView pending = pick(list, "待审核");
        HwJobs.clickRow(pending, 0);
        L_HWDetActivity det = Jobs.next(list);
        HwJobs.await(() -> "认识颜色".equals(text(det, R.id.tv_homework_title)));
        assertEquals("审核", text(det, R.id.right_text_id));
        Jobs.click(det, R.id.right_text_id);
        HwJobs.clickInPopup(R.id.pass_id);
        HwJobs.await(() -> "删除".equals(text(det, R.id.right_text_id)));
        assertEquals(3, backend.homework(2).optInt("status"));
        // the pending list hears of it and drops the row
        HwJobs.await(() -> HwJobs.rows(pending) == 0);

        Jobs.click(det, R.id.right_text_id);
        HwJobs.clickInPopup(R.id.common_confirm_window_yes);
        HwJobs.await(det::isFinishing);
        assertNull(backend.homework(2));
    }
}
