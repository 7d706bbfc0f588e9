/*
 * Covers the leader's notice screens: the list under the title picker, filtered by class and by
 * review state. It also covers sending a notice to teachers, a whole class and one parent found by
 * search, and passing, rejecting and deleting notices. Effects are checked in the backend's stored
 * notices and pushes and on a teacher's list. The activities keep one visible fragment under the
 * title, so shownList always reads the list from whichever fragment is visible now. Class pickers
 * are fragments tagged "pick_fragment": for the list screen it sits in the activity's fragment
 * manager, for the receiver picker in that picker's child manager.
 */
package com.almetor.babysafety_teacher.leader.ui.send.notice;

import static com.almetor.babysafety_teacher.Jobs.await;
import static com.almetor.babysafety_teacher.Jobs.clickRow;
import static com.almetor.babysafety_teacher.Jobs.column;
import static com.almetor.babysafety_teacher.Jobs.forResult;
import static com.almetor.babysafety_teacher.Jobs.returnResult;
import static com.almetor.babysafety_teacher.Jobs.rowStartingWith;
import static com.almetor.babysafety_teacher.Jobs.rowText;
import static com.almetor.babysafety_teacher.Jobs.rows;
import static com.almetor.babysafety_teacher.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.DevicePhotos;
import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.TagFragmentActivity;
import com.almetor.babysafety_teacher.bean.ClassNotice;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;
import com.almetor.babysafety_teacher.ui.send.notice.NoticeJobTest;
import com.almetor.babysafety_teacher.ui.send.notice.NoticeListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class LeaderNoticeJobTest {

    private Backend backend;

    @Before
    public void setUp() {
        // Fresh backend per test, so passing or deleting in one test leaves the other tests'
        // notices as seeded.
        backend = Jobs.begin();
    }

    @Test
    public void leaderSeesNoticesByClassAndReviewState() {
        L_NoticeListActivity list = openList();
        // The whole school shows four notices in this order.
        assertEquals(Arrays.asList("秋季运动会", "体检安排", "秋游报名", "国庆放假通知"), column(shownList(list), R.id.lu_text));

        pick(list, "中一班");
        assertEquals("中一班", text(list, R.id.text_title_id));
        // Picking a class loads its list afterwards, hence the wait before reading it.
        await(() -> rows(shownList(list)) == 1);
        assertEquals("国庆放假通知", rowText(shownList(list), 0, R.id.lu_text));

        pick(list, "待审核");
        await(() -> rows(shownList(list)) == 1 && "秋季运动会".equals(rowText(shownList(list), 0, R.id.lu_text)));
        pick(list, "未通过");
        await(() -> rows(shownList(list)) == 1 && "体检安排".equals(rowText(shownList(list), 0, R.id.lu_text)));
        pick(list, "通过");
        // 通过 shows both passed notices, each labelled 已通过.
        await(() -> rows(shownList(list)) == 2);
        assertEquals(Arrays.asList("已通过", "已通过"), column(shownList(list), R.id.send_check_status));
    }

    @Test
    public void leaderSendsNoticeToTeachersClassesAndParents() {
        DevicePhotos photos = DevicePhotos.install();
        // Puts one camera photo on the device for the album to offer.
        photos.add("Camera", "IMG_1", 1000);
        L_NoticeListActivity list = openList();
        Jobs.click(list, R.id.right_text_id);
        L_SendNoticeActivity s = forResult(list);
        Jobs.type(s, R.id.send_content_edt_title, "消防演练");
        Jobs.type(s, R.id.send_content_edt_content, "周三上午十点全园消防演练。");
        Jobs.click(s, R.id.right_text_id);
        // Sending with no receivers is refused with a toast.
        assertEquals("接收人不能为空", Jobs.lastToast());

        // The picker opens on the teachers: two are picked (a teacher without the app cannot be).
        Jobs.click(s, R.id.right_text_view_id);
        L_ReceiverFragment picker = (L_ReceiverFragment) s.getSupportFragmentManager().findFragmentByTag(L_SendNoticeActivity.TAG);
        await(() -> picker.getVisibleFragment() != null && rowStartingWith(Jobs.pickerList(picker), R.id.receiver_name, "陈老师") >= 0);
        ListView teachers = Jobs.pickerList(picker);
        clickRow(teachers, rowStartingWith(teachers, R.id.receiver_name, "陈老师"));
        clickRow(teachers, rowStartingWith(teachers, R.id.receiver_name, "王老师"));
        clickRow(teachers, rowStartingWith(teachers, R.id.receiver_name, "张老师"));
        // Three rows are tapped, but only two teachers end up picked.
        assertEquals(2, s.getReceivers().size());

        // A whole class, from "全部班级".
        pickIn(picker, "全部班级");
        await(() -> rowStartingWith(Jobs.pickerList(picker), R.id.text_view_id_1, "小一班") >= 0);
        ListView classes = Jobs.pickerList(picker);
        clickRow(classes, rowStartingWith(classes, R.id.text_view_id_1, "小一班"));
        // The class is counted apart from the receivers, which stay at 2.
        assertEquals(1, s.getClasses().size());

        // One parent of another class, found through the member search first.
        pickIn(picker, "中一班");
        // The picker's own title now names the chosen class.
        assertEquals("中一班", text(picker.getView(), R.id.text_title_id));
        await(() -> rowStartingWith(Jobs.pickerList(picker), R.id.receiver_name, "陈豆豆") >= 0);
        ListView members = Jobs.pickerList(picker);
        Fragment memberList = picker.getVisibleFragment();
        memberList.getView().findViewById(R.id.seek_text_id).performClick();
        // Idles the main looper so the search fragment is added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        SeekerFragment search = (SeekerFragment) memberList.getFragmentManager().findFragmentByTag("search");
        ((EditText) search.getView().findViewById(R.id.common_edit_text_id)).setText("陈");
        ListView results = search.getView().findViewById(R.id.common_list_view_id);
        // Typing "陈" matches exactly one member.
        assertEquals(1, rows(results));
        clickRow(results, 0);
        // Tapping the result closes the search fragment.
        assertFalse(search.isAdded());
        clickRow(members, rowStartingWith(members, R.id.receiver_name, "陈豆豆"));
        // The receivers grow from 2 to 3 once the parent is picked in the member list.
        assertEquals(3, s.getReceivers().size());

        // "完成" closes the picker; the label names everyone picked.
        memberList.getView().findViewById(R.id.image_right_text_view_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the picker detaches its fragment.
        assertTrue(picker.isDetached());
        // The label names the class first, then the people in the order they were picked.
        assertEquals("收件人：小一班、陈老师(老师)、王老师(老师)、陈豆豆", text(s, R.id.left_text_view_id));

        // A picture, then send: the list shows the notice, passed at once.
        s.findViewById(R.id.image_add_icon_id9).performClick();
        Jobs.pickPictures(Jobs.openAlbum(s), 1);
        Jobs.click(s, R.id.right_text_id);
        // As with homework, the screen finishes on success and the result is handed back to reload
        // the list.
        await(() -> s.isFinishing());
        assertEquals("发送成功", Jobs.lastToast());
        returnResult(s);
        await(() -> "消防演练".equals(rowText(shownList(list), 0, R.id.lu_text)));
        // A notice sent by the leader is passed at once.
        assertEquals("已通过", rowText(shownList(list), 0, R.id.send_check_status));
        // Header views come before adapter items, so the first notice sits at the header count,
        // not at 0.
        JSONObject notice = backend.notice(((ClassNotice) shownList(list).getItemAtPosition(shownList(list).getHeaderViewsCount())).getId());
        // Only the whole class is stored in cids; the people are stored as receivers.
        assertEquals("[13]", notice.optJSONArray("cids").toString());
        assertEquals(1, notice.optJSONArray("photos").length());
        List<Integer> reached = new ArrayList<Integer>();
        for (int i = 0; i < notice.optJSONArray("receivers").length(); i++) {
            JSONObject r = notice.optJSONArray("receivers").optJSONObject(i);
            // Parents are identified by a positive parentid and others by userid, so the list
            // holds one id per stored receiver in stored order.
            reached.add(r.optInt("parentid") > 0 ? r.optInt("parentid") : r.optInt("userid"));
        }
        assertEquals(Arrays.asList(205, 206, 104, 102), reached);
    }

    @Test
    public void leaderPassesPendingNoticeAndDeletesAnother() {
        L_NoticeListActivity list = openList();
        L_NoticeDetActivity d = openNotice(list, "秋季运动会");
        assertEquals("待审核", text(d, R.id.check_status));
        assertEquals("审核", text(d, R.id.right_text_id));
        Jobs.click(d, R.id.right_text_id);
        Jobs.clickInPopup(R.id.pass_id);
        // Passing turns the button into 删除 and hides the review controls.
        await(() -> "删除".equals(text(d, R.id.right_text_id)));
        assertEquals(View.GONE, d.findViewById(R.id.check_contain).getVisibility());
        assertEquals(3, backend.notice(2).optInt("status"));
        // Passing delivers it to the parents, and the lists under the title are told to reload.
        assertTrue(backend.pushes().toString().contains("b_1_u_201"));
        // The list under the title reloads and shows the passed state on row 0.
        await(() -> "已通过".equals(rowText(shownList(list), 0, R.id.send_check_status)));
        d.finish();

        L_NoticeDetActivity rejected = openNotice(list, "体检安排");
        // A rejected notice can only be deleted, so its button reads 删除 at once.
        assertEquals("删除", text(rejected, R.id.right_text_id));
        Jobs.click(rejected, R.id.right_text_id);
        Jobs.clickInPopup(R.id.common_confirm_window_yes);
        await(() -> rejected.isFinishing());
        // Notice 3 is gone from the backend, and its row is awaited until it leaves the list.
        assertNull(backend.notice(3));
        await(() -> rowStartingWith(shownList(list), R.id.lu_text, "体检安排") < 0);

        // The teacher's list shows the new states.
        NoticeListActivity teacherList = NoticeJobTest.openList(Jobs.login(Jobs.TEACHER));
        // The teacher sees the three remaining notices, with the passed one first.
        assertEquals(Arrays.asList("秋季运动会", "秋游报名", "国庆放假通知"), column(NoticeJobTest.listView(teacherList), R.id.lu_text));
        assertEquals("已通过", rowText(NoticeJobTest.listView(teacherList), 0, R.id.send_check_status));
    }

    @Test
    public void leaderRejectsPendingNotice() {
        L_NoticeListActivity list = openList();
        L_NoticeDetActivity d = openNotice(list, "秋季运动会");
        Jobs.click(d, R.id.right_text_id);
        Jobs.clickInPopup(R.id.no_pass_id);
        // Rejecting sets the state label to 未通过 and leaves only 删除 on the button.
        await(() -> "未通过".equals(text(d, R.id.check_status)));
        assertEquals("删除", text(d, R.id.right_text_id));
        // The sender is told; the parents get nothing.
        List<JSONObject> pushes = backend.pushes();
        // The last push carries a single tag, so it reaches the sender alone and none of the
        // parents.
        assertEquals("[\"b_1_u_102\"]", pushes.get(pushes.size() - 1).optJSONArray("tags").toString());

        NoticeListActivity teacherList = NoticeJobTest.openList(Jobs.login(Jobs.TEACHER));
        // The teacher's list shows the rejected state on its first row.
        assertEquals("未通过", rowText(NoticeJobTest.listView(teacherList), 0, R.id.send_check_status));
    }

    /** Taps the list row of that title: the leader's detail opens and loads. */
    static L_NoticeDetActivity openNotice(L_NoticeListActivity list, String title) {
        ListView lv = shownList(list);
        clickRow(lv, rowStartingWith(lv, R.id.lu_text, title));
        L_NoticeDetActivity d = Jobs.next(list);
        // Waits until the detail has loaded the notice's title before returning it.
        await(() -> title.equals(text(d, R.id.tv_notice_title)));
        return d;
    }

    /** The receiver picker's title opens its class picker; picks the entry of that name. */
    static void pickIn(L_ReceiverFragment picker, String name) {
        picker.getView().findViewById(R.id.text_title_id).performClick();
        // The class picker fragment is added only once the looper runs, so the looper is idled
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment classes = picker.getChildFragmentManager().findFragmentByTag("pick_fragment");
        pickFrom(classes, name);
    }

    private static void pickFrom(Fragment pickFragment, String name) {
        // The grid is the first child of the picker fragment's root view.
        GridView grid = (GridView) ((ViewGroup) pickFragment.getView()).getChildAt(0);
        // A prefix match only shows that the grid has loaded; the click goes to the last entry
        // whose text equals the name exactly.
        await(() -> rowStartingWith(grid, R.id.common_text_id, name) >= 0);
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (rowText(grid, i, R.id.common_text_id).equals(name))
                at = i;
        }
        clickRow(grid, at);
    }

    /** Leader home → send hub → notices, with the first page shown. */
    static L_NoticeListActivity openList() {
        L_NoticeListActivity list = Jobs.sendTile(Jobs.login(Jobs.LEADER), R.id.send_main_icon2);
        await(() -> rows(shownList(list)) > 0);
        return list;
    }

    /** The list of the fragment shown under the title. */
    static ListView shownList(TagFragmentActivity a) {
        // Reads the list from the fragment visible under the title, which changes with each pick.
        return Jobs.list(a.getVisibleFragment().getView());
    }

    /** The title opens the class picker; picks the entry of that name. */
    static void pick(FragmentActivity a, String name) {
        Jobs.click(a, R.id.text_title_id);
        // The list screen's picker lives in the activity's own fragment manager, unlike the
        // receiver picker's.
        pickFrom(a.getSupportFragmentManager().findFragmentByTag("pick_fragment"), name);
    }
}
