package com.almetor.babysafety_teacher.ui.send.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.HwJobs;
import com.almetor.babysafety_teacher.HwJobs.Started;
import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.Homework;
import com.almetor.babysafety_teacher.ui.send.ReceiverActivity;
import com.almetor.babysafety_teacher.ui.send.SendMainActivity2;
import com.almetor.babysafety_teacher.ui.start.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeworkJobTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    /** Teacher home → send hub → tile 3; waits for the list's rows. */
    static HWListActivity openList() {
        MainActivity main = Jobs.login(Jobs.TEACHER);
        Jobs.click(main, R.id.main_send_info_id);
        SendMainActivity2 hub = Jobs.next(main);
        Jobs.click(hub, R.id.send_main_icon3);
        HWListActivity list = Jobs.next(hub);
        HwJobs.await(() -> HwJobs.rows(HwJobs.list(list, R.id.common_list_view_id)) > 0);
        return list;
    }

    /** Opens the detail of the list's first homework; waits for its text. */
    static Started<HWDetActivity> openFirst(HWListActivity list) {
        HwJobs.clickRow(HwJobs.list(list, R.id.common_list_view_id), 0);
        Started<HWDetActivity> det = HwJobs.forResult(list);
        HwJobs.await(() -> ((TextView) det.screen.findViewById(R.id.tv_homework_title)).getText().length() > 0);
        return det;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherListsHomeworkAndHidesOne() {
        HWListActivity list = openList();
        ListView lv = HwJobs.list(list, R.id.common_list_view_id);
        assertEquals(1, HwJobs.rows(lv));
        assertEquals("亲子手工：树叶贴画", HwJobs.text(lv, 0, R.id.lu_text));
        assertEquals("已通过", HwJobs.text(lv, 0, R.id.send_check_status));
        // the row's swipe menu: its delete item
        ((ViewGroup) ((ViewGroup) HwJobs.row(lv, 0)).getChildAt(1)).getChildAt(0).performClick();
        HwJobs.await(() -> HwJobs.rows(lv) == 0);
        assertTrue("hidden only here", backend.homework(1) != null);
    }

    @Test
    public void teacherSendsHomeworkWithDateAndImages() {
        HwJobs.Photos.install(3);
        HWListActivity list = openList();
        Jobs.click(list, R.id.right_text_id);
        Started<SendHWActivity2> send = HwJobs.forResult(list);
        SendHWActivity2 s = send.screen;
        Jobs.type(s, R.id.send_content_id, "回家读绘本十分钟。");
        Jobs.click(s, R.id.right_text_id);
        assertEquals("标题或内容不能为空", Jobs.lastToast());

        Jobs.type(s, R.id.send_title_id, "亲子阅读");
        Jobs.click(s, R.id.right_text_view_id);
        Started<ReceiverActivity> picker = HwJobs.forResult(s);
        ListView people = HwJobs.list(picker.screen, R.id.receiver_list_view_id);
        HwJobs.await(() -> HwJobs.rows(people) > 0);
        HwJobs.clickRow(people, HwJobs.indexOf(people, R.id.receiver_name, "王小明"));
        Jobs.click(picker.screen, R.id.image_right_text_view_id);
        picker.answer();
        Jobs.click(s, R.id.send_homework_time_layout_id);
        HwJobs.pickDate(11, 20);
        assertEquals(HwJobs.date(11, 20), text(s, R.id.finish_time_view_id));
        HwJobs.pickPhotos(s, R.id.gv_image, 2);
        assertEquals(3, ((GridView) s.findViewById(R.id.gv_image)).getAdapter().getCount());

        Jobs.click(s, R.id.right_text_id);
        HwJobs.await(s::isFinishing);
        assertEquals("发送成功", Jobs.lastToast());
        send.answer();
        ListView lv = HwJobs.list(list, R.id.common_list_view_id);
        HwJobs.await(() -> HwJobs.rows(lv) == 2);
        JSONObject hw = backend.homework(HwJobs.<Homework>item(lv, 0).getId());
        assertEquals("亲子阅读", hw.optString("title"));
        assertEquals(HwJobs.date(11, 20), hw.optString("comtime"));
        assertEquals(2, hw.optJSONArray("photos").length());
        // 王小明's parents
        assertEquals(2, hw.optJSONArray("receivers").length());
    }

    @Test
    public void teacherOpensHomeworkAndResendsToOneReceiver() throws Exception {
        // 李乐乐's mother did not get it
        JSONArray receivers = backend.homework(1).getJSONArray("receivers");
        for (int i = 0; i < receivers.length(); i++) {
            if (receivers.getJSONObject(i).optInt("parentid") == 203)
                receivers.getJSONObject(i).put("status", -1);
        }
        Started<HWDetActivity> det = openFirst(openList());
        HWDetActivity d = det.screen;
        assertEquals("请和孩子一起收集落叶，完成一幅树叶贴画。", text(d, R.id.homework_detail_content));
        assertEquals("发布日期：2024-10-09\n上交日期：2024-10-12", text(d, R.id.homework_detail_commit_and_send_date));
        assertEquals(View.VISIBLE, d.findViewById(R.id.image_add_icon_id0).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.image_add_icon_id1).getVisibility());
        ListView lv = HwJobs.list(d, R.id.common_list_view_id);
        assertEquals(3, HwJobs.rows(lv));
        int failed = HwJobs.indexOf(lv, R.id.receiver_status_id, "重新发送");
        assertEquals("李乐乐", HwJobs.text(lv, failed, R.id.reciver_status_receiver_name));
        int pushes = backend.pushes().size();

        HwJobs.row(lv, failed).findViewById(R.id.receiver_status_id).performClick();
        HwJobs.await(() -> HwJobs.indexOf(lv, R.id.receiver_status_id, "重新发送") < 0);
        assertEquals(pushes + 1, backend.pushes().size());
        assertEquals("b_2_u_203", backend.pushes().get(pushes).getJSONArray("tags").getString(0));
    }

    @Test
    public void teacherModifiesRejectedHomework() throws Exception {
        backend.homework(1).put("status", 2);
        Started<HWDetActivity> det = openFirst(openList());
        HWDetActivity d = det.screen;
        assertEquals("管理", text(d, R.id.right_text_id));
        Jobs.click(d, R.id.right_text_id);
        HwJobs.clickInPopup(R.id.manager_mod_id);
        Started<ModHWActivity> mod = HwJobs.forResult(d);
        assertEquals("亲子手工：树叶贴画", text(mod.screen, R.id.send_title_id));
        assertEquals("2024-10-12", text(mod.screen, R.id.finish_time_view_id));
        Jobs.type(mod.screen, R.id.send_title_id, "亲子手工：落叶画");
        HwJobs.touch(mod.screen.findViewById(R.id.right_text_id));
        HwJobs.await(mod.screen::isFinishing);
        assertEquals("修改成功", Jobs.lastToast());
        mod.answer();
        HwJobs.await(() -> "亲子手工：落叶画".equals(text(d, R.id.tv_homework_title)));
        assertEquals(1, backend.homework(1).optInt("status"));
        assertEquals(1, backend.homework(1).getJSONArray("photos").length());
        assertEquals("", text(d, R.id.right_text_id));
    }

    @Test
    public void teacherResubmitsThenDeletesRejectedHomework() throws Exception {
        backend.homework(1).put("status", 2);
        HWListActivity list = openList();
        Started<HWDetActivity> det = openFirst(list);
        HWDetActivity d = det.screen;
        Jobs.click(d, R.id.right_text_id);
        HwJobs.clickInPopup(R.id.manager_resubmit_id);
        HwJobs.await(() -> text(d, R.id.right_text_id).isEmpty());
        assertEquals(1, backend.homework(1).optInt("status"));

        // rejected again; the teacher pulls the detail to refresh and deletes it
        backend.homework(1).put("status", 2);
        ((PullToRefreshListView) d.findViewById(R.id.common_list_view_id)).setRefreshing();
        HwJobs.await(() -> "管理".equals(text(d, R.id.right_text_id)));
        Jobs.click(d, R.id.right_text_id);
        HwJobs.clickInPopup(R.id.manager_del_id);
        HwJobs.await(d::isFinishing);
        assertNull(backend.homework(1));
        det.answer();
        ListView lv = HwJobs.list(list, R.id.common_list_view_id);
        HwJobs.await(() -> HwJobs.rows(lv) == 0);
    }
}
