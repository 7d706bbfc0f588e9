/*
 * Checks the leader's homework screens: the list of all classes' homework and the title picker
 * that filters it by class or by review state. It also covers sending new homework to picked
 * classes with a due date and photos, and passing then deleting a pending item. The picker swaps
 * in a new list under the title, so the helpers look the list up afresh instead of holding the old
 * one. Results are checked both on screen and in the backend records.
 */
package com.almetor.babysafety_teacher.leader.ui.send.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.DevicePhotos;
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
        L_HWListActivity list = Jobs.sendTile(Jobs.login(Jobs.LEADER), R.id.send_main_icon3);
        // Waits for rows because the list is filled only after the screen opens.
        Jobs.await(() -> Jobs.rows(shown(list)) > 0);
        return list;
    }

    /** The homework list shown now. */
    static ListView shown(Activity list) {
        // Looked up each time because picking from the title replaces the list inside the
        // container.
        return Jobs.list(list, R.id.common_container_layout_id);
    }

    /** Opens the title's class picker and picks the entry of that name; waits for its list. */
    static ListView pick(L_HWListActivity list, String name) {
        ListView before = shown(list);
        Jobs.click(list, R.id.text_title_id);
        GridView grid = Jobs.shown(list.findViewById(R.id.common_container_layout_id), GridView.class);
        // Waits until the grid's adapter exists and offers more than four entries before searching
        // it.
        Jobs.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 4);
        int cell = -1;
        // Keeps the last cell whose ClassInfo name matches exactly; with no match, cell stays -1.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((ClassInfo) grid.getAdapter().getItem(i)).getName()))
                cell = i;
        }
        Jobs.clickCell(grid, cell);
        // The old list is kept so the wait ends only once a different ListView instance is shown;
        // that one is then awaited for rows.
        Jobs.await(() -> Jobs.shown(list.findViewById(R.id.common_container_layout_id), ListView.class) != before);
        ListView lv = shown(list);
        Jobs.await(() -> Jobs.rows(lv) > 0);
        assertEquals(name, Jobs.text(list, R.id.text_title_id));
        return lv;
    }

    @Test
    public void leaderViewsHomeworkByClassAndReviewState() {
        L_HWListActivity list = openList();
        // All classes together show two homework items; 待审核 and 大一班 each narrow the list to one.
        assertEquals(2, Jobs.rows(shown(list)));
        ListView pending = pick(list, "待审核");
        assertEquals(1, Jobs.rows(pending));
        assertEquals("认识颜色", Jobs.rowText(pending, 0, R.id.lu_text));
        assertEquals("待审核", Jobs.rowText(pending, 0, R.id.send_check_status));
        ListView big = pick(list, "大一班");
        assertEquals(1, Jobs.rows(big));
        assertEquals("亲子手工：树叶贴画", Jobs.rowText(big, 0, R.id.lu_text));
    }

    @Test
    public void leaderSendsHomeworkToPickedClasses() {
        // Prepares the device photos the album will offer; two are picked below.
        DevicePhotos.install().camera(2);
        L_HWListActivity list = openList();
        Jobs.click(list, R.id.right_text_id);
        L_SendHWActivity s = Jobs.forResult(list);
        Jobs.type(s, R.id.send_title_id, "画一画秋天");
        Jobs.type(s, R.id.send_content_id, "和孩子一起画一幅秋天的画。");

        Jobs.click(s, R.id.right_text_view_id);
        ListView classes = Jobs.list(s, R.id.common_container_layout_id);
        // The leader can send to three classes; two are picked by the name in text_view_id_1.
        Jobs.await(() -> Jobs.rows(classes) == 3);
        Jobs.clickRow(classes, Jobs.rowWith(classes, R.id.text_view_id_1, "大一班"));
        Jobs.clickRow(classes, Jobs.rowWith(classes, R.id.text_view_id_1, "小一班"));
        Jobs.click(s, R.id.image_right_text_view_id);
        Jobs.await(() -> Jobs.text(s, R.id.left_text_view_id).startsWith("收件人："));
        // The label joins the two picked class names after the 收件人 prefix.
        assertEquals("收件人：大一班、小一班", Jobs.text(s, R.id.left_text_view_id));

        Jobs.click(s, R.id.send_homework_time_layout_id);
        Jobs.pickDate(Jobs.day(11, 25));
        // The first cell of the image grid opens the album.
        Jobs.clickCell((GridView) s.findViewById(R.id.gv_image), 0);
        Jobs.pickPictures(Jobs.openAlbum(s), 2);
        Jobs.click(s, R.id.right_text_id);
        // The compose screen finishes itself once the send succeeds.
        Jobs.await(s::isFinishing);
        assertEquals("发送成功", Jobs.lastToast());
        // Hands the finished screen's result back so the list reloads.
        Jobs.returnResult(s);

        ListView lv = shown(list);
        Jobs.await(() -> Jobs.rows(lv) == 3);
        // The new homework is row 0, and its id leads to the stored record.
        JSONObject hw = backend.homework(Jobs.<Homework>item(lv, 0).getId());
        assertEquals("画一画秋天", hw.optString("title"));
        // Both picked classes are stored by id, and the due date is stored in the format Jobs.date
        // gives.
        assertEquals("[11,13]", hw.optJSONArray("cids").toString());
        assertEquals(Jobs.date(Jobs.day(11, 25)), hw.optString("comtime"));
        assertEquals(2, hw.optJSONArray("photos").length());
        // Sent by the leader, it carries status 3 right away, the same value passing gives in the
        // next test.
        assertEquals(3, hw.optInt("status"));
    }

    @Test
    public void leaderPassesThenDeletesHomework() {
        L_HWListActivity list = openList();
        ListView pending = pick(list, "待审核");
        Jobs.clickRow(pending, 0);
        L_HWDetActivity det = Jobs.next(list);
        Jobs.await(() -> "认识颜色".equals(Jobs.text(det, R.id.tv_homework_title)));
        // A pending item offers 审核; once it is passed, the same button turns into 删除.
        assertEquals("审核", Jobs.text(det, R.id.right_text_id));
        Jobs.click(det, R.id.right_text_id);
        Jobs.clickInPopup(R.id.pass_id);
        Jobs.await(() -> "删除".equals(Jobs.text(det, R.id.right_text_id)));
        assertEquals(3, backend.homework(2).optInt("status"));
        // the pending list hears of it and drops the row
        Jobs.await(() -> Jobs.rows(pending) == 0);

        Jobs.click(det, R.id.right_text_id);
        Jobs.clickInPopup(R.id.common_confirm_window_yes);
        Jobs.await(det::isFinishing);
        // Deleting removes the backend record entirely.
        assertNull(backend.homework(2));
    }
}
