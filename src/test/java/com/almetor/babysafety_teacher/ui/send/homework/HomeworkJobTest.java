/*
 * Robolectric tests cover the teacher's homework flow against a Backend fixture returned by
 * Jobs.begin(). Tests edit its homework JSON before opening screens and inspect it afterwards.
 * openList and openFirst build the shared path: teacher login, send hub tile three, the list, then
 * the first row's detail, each step waiting for its data. Hidden and read marks are stored locally
 * through DataBaseFactory's table handlers, keyed by a kind number and an id. Tests check that a
 * mark under one kind neither hides nor replaces the mark of another kind with the same id.
 */
package com.almetor.babysafety_teacher.ui.send.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.DevicePhotos;
import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.Homework;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.db.del.DelTbHandler;
import com.almetor.babysafety_teacher.db.read.ReadTbHandler;
import com.almetor.babysafety_teacher.ui.send.ReceiverActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeworkJobTest {

    /**
     * Fresh for each test; changes to its JSON objects are seen by the app on its next request.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    /** Teacher home → send hub → tile 3; waits for the list's rows. */
    static HWListActivity openList() {
        HWListActivity list = Jobs.sendTile(Jobs.login(Jobs.TEACHER), R.id.send_main_icon3);
        Jobs.await(() -> Jobs.rows(Jobs.list(list, R.id.common_list_view_id)) > 0);
        return list;
    }

    /** Opens the detail of the list's first homework; waits for its text. */
    static HWDetActivity openFirst(HWListActivity list) {
        Jobs.clickRow(Jobs.list(list, R.id.common_list_view_id), 0);
        HWDetActivity det = Jobs.forResult(list);
        Jobs.await(() -> Jobs.text(det, R.id.tv_homework_title).length() > 0);
        return det;
    }

    @Test
    public void teacherListsHomeworkAndHidesOne() {
        HWListActivity list = openList();
        // notice 1 was hidden from the notice list before
        DelTbHandler hidden = DataBaseFactory.getInstance().getDelDbHelper().getTbHandler();
        // A mark under kind 2 for id 1 must not hide homework 1, which still shows as the only row
        // below.
        hidden.insert(2, 1);
        ListView lv = Jobs.list(list, R.id.common_list_view_id);
        assertEquals(1, Jobs.rows(lv));
        assertEquals("亲子手工：树叶贴画", Jobs.rowText(lv, 0, R.id.lu_text));
        assertEquals("已通过", Jobs.rowText(lv, 0, R.id.send_check_status));
        // the row's swipe menu: its delete item
        Jobs.swipeDelete(lv, 0);
        Jobs.await(() -> Jobs.rows(lv) == 0);
        // Swipe delete only hides the row on the device; the backend keeps the homework.
        assertTrue("hidden only here", backend.homework(1) != null);
        assertTrue("the notice of the same id stays hidden", hidden.query(2, 1) && hidden.query(1, 1));
    }

    @Test
    public void teacherSendsHomeworkWithDateAndImages() {
        DevicePhotos.install().camera(3);
        HWListActivity list = openList();
        Jobs.click(list, R.id.right_text_id);
        SendHWActivity2 s = Jobs.forResult(list);
        Jobs.type(s, R.id.send_content_id, "回家读绘本十分钟。");
        // Content alone is refused; both title and content are required before sending.
        Jobs.click(s, R.id.right_text_id);
        assertEquals("标题或内容不能为空", Jobs.lastToast());

        Jobs.type(s, R.id.send_title_id, "亲子阅读");
        Jobs.click(s, R.id.right_text_view_id);
        ReceiverActivity picker = Jobs.forResult(s);
        ListView people = Jobs.list(picker, R.id.receiver_list_view_id);
        Jobs.await(() -> Jobs.rows(people) > 0);
        // The returned ids of the ticked rows are later compared with the receivers stored by the
        // backend.
        Set<Integer> ticked = Jobs.tickAll(people);
        Jobs.click(picker, R.id.image_right_text_view_id);
        // Delivers the picker's result to the send screen so the chosen receivers are applied.
        Jobs.returnResult(picker);
        Jobs.click(s, R.id.send_homework_time_layout_id);
        Jobs.pickDate(Jobs.day(11, 20));
        assertEquals(Jobs.date(Jobs.day(11, 20)), Jobs.text(s, R.id.finish_time_view_id));
        Jobs.clickCell((GridView) s.findViewById(R.id.gv_image), 0);
        Jobs.pickPictures(Jobs.openAlbum(s), 2);
        // Two picked photos give three grid cells, one more than the photos, while the backend
        // below stores exactly two.
        assertEquals(3, ((GridView) s.findViewById(R.id.gv_image)).getAdapter().getCount());

        Jobs.click(s, R.id.right_text_id);
        Jobs.await(s::isFinishing);
        assertEquals("发送成功", Jobs.lastToast());
        Jobs.returnResult(s);
        ListView lv = Jobs.list(list, R.id.common_list_view_id);
        // Two rows: the fixture homework and the new one, which sits at index 0.
        Jobs.await(() -> Jobs.rows(lv) == 2);
        JSONObject hw = backend.homework(Jobs.<Homework>item(lv, 0).getId());
        assertEquals("亲子阅读", hw.optString("title"));
        assertEquals(Jobs.date(Jobs.day(11, 20)), hw.optString("comtime"));
        assertEquals(2, hw.optJSONArray("photos").length());
        // the parents of both children of the class
        assertEquals(3, hw.optJSONArray("receivers").length());
        assertEquals(ticked, Jobs.receiverIds(hw));
    }

    @Test
    public void teacherOpensHomeworkAndResendsToOneReceiver() throws Exception {
        // 李乐乐's mother did not get it
        JSONArray receivers = backend.homework(1).getJSONArray("receivers");
        // Only the receiver with parentid 203 is set to status -1, so exactly one detail row
        // should offer a resend.
        for (int i = 0; i < receivers.length(); i++) {
            if (receivers.getJSONObject(i).optInt("parentid") == 203)
                receivers.getJSONObject(i).put("status", -1);
        }
        HWListActivity list = openList();
        // notice 1 was read before
        ReadTbHandler read = DataBaseFactory.getInstance().getReadDbHelper().getTbHandler();
        read.insert(0, 1);
        HWDetActivity d = openFirst(list);
        // Opening the detail adds a kind-1 read mark for id 1 and keeps the kind-0 mark inserted
        // before.
        assertTrue("both stay read", read.query(1, 1) && read.query(0, 1));
        assertEquals("请和孩子一起收集落叶，完成一幅树叶贴画。", Jobs.text(d, R.id.homework_detail_content));
        assertEquals("发布日期：2024-10-09\n上交日期：2024-10-12", Jobs.text(d, R.id.homework_detail_commit_and_send_date));
        // The fixture homework has one photo, so only the first image slot is shown.
        assertEquals(View.VISIBLE, d.findViewById(R.id.image_add_icon_id0).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.image_add_icon_id1).getVisibility());
        ListView lv = Jobs.list(d, R.id.common_list_view_id);
        assertEquals(3, Jobs.rows(lv));
        int failed = Jobs.rowWith(lv, R.id.receiver_status_id, "重新发送");
        assertEquals("李乐乐", Jobs.rowText(lv, failed, R.id.reciver_status_receiver_name));
        // The push count is taken before the tap, so exactly one new push can be checked at that
        // index.
        int pushes = backend.pushes().size();

        Jobs.clickInRow(lv, failed, R.id.receiver_status_id);
        Jobs.await(() -> Jobs.rowWith(lv, R.id.receiver_status_id, "重新发送") < 0);
        assertEquals(pushes + 1, backend.pushes().size());
        // The push tag ends with 203, the parent id of the receiver whose delivery failed.
        assertEquals("b_2_u_203", backend.pushes().get(pushes).getJSONArray("tags").getString(0));
    }

    @Test
    public void teacherModifiesRejectedHomework() throws Exception {
        // Status 2 puts the homework in the state where the detail's right button reads 管理 and
        // opens the manage popup.
        backend.homework(1).put("status", 2);
        HWDetActivity d = openFirst(openList());
        assertEquals("管理", Jobs.text(d, R.id.right_text_id));
        Jobs.click(d, R.id.right_text_id);
        Jobs.clickInPopup(R.id.manager_mod_id);
        ModHWActivity mod = Jobs.forResult(d);
        assertEquals("亲子手工：树叶贴画", Jobs.text(mod, R.id.send_title_id));
        assertEquals("2024-10-12", Jobs.text(mod, R.id.finish_time_view_id));
        Jobs.type(mod, R.id.send_title_id, "亲子手工：落叶画");
        Jobs.touch(mod.findViewById(R.id.right_text_id));
        Jobs.await(mod::isFinishing);
        assertEquals("修改成功", Jobs.lastToast());
        Jobs.returnResult(mod);
        Jobs.await(() -> "亲子手工：落叶画".equals(Jobs.text(d, R.id.tv_homework_title)));
        // Saving an edit sets status back to 1 and keeps the single photo, and the manage button's
        // label is cleared.
        assertEquals(1, backend.homework(1).optInt("status"));
        assertEquals(1, backend.homework(1).getJSONArray("photos").length());
        assertEquals("", Jobs.text(d, R.id.right_text_id));
    }

    @Test
    public void teacherResubmitsThenDeletesRejectedHomework() throws Exception {
        backend.homework(1).put("status", 2);
        HWListActivity list = openList();
        HWDetActivity d = openFirst(list);
        Jobs.click(d, R.id.right_text_id);
        Jobs.clickInPopup(R.id.manager_resubmit_id);
        // Resubmitting is confirmed by the manage label clearing, and the backend status returns
        // to 1.
        Jobs.await(() -> Jobs.text(d, R.id.right_text_id).isEmpty());
        assertEquals(1, backend.homework(1).optInt("status"));

        // rejected again; the teacher pulls the detail to refresh and deletes it
        backend.homework(1).put("status", 2);
        // Pulling the list refreshes the detail, so it picks up status 2 again and shows the
        // manage button.
        Jobs.pull(d, R.id.common_list_view_id);
        Jobs.await(() -> "管理".equals(Jobs.text(d, R.id.right_text_id)));
        Jobs.click(d, R.id.right_text_id);
        Jobs.clickInPopup(R.id.manager_del_id);
        Jobs.await(d::isFinishing);
        // Delete removes the homework from the backend; once the result is returned, the list
        // reloads to zero rows.
        assertNull(backend.homework(1));
        Jobs.returnResult(d);
        ListView lv = Jobs.list(list, R.id.common_list_view_id);
        Jobs.await(() -> Jobs.rows(lv) == 0);
    }
}
