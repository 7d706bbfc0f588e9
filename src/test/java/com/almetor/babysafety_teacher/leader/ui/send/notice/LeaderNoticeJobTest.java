package com.almetor.babysafety_teacher.leader.ui.send.notice;

import static com.almetor.babysafety_teacher.ui.send.notice.Screens.*;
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
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.TagFragmentActivity;
import com.almetor.babysafety_teacher.bean.ClassNotice;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;
import com.almetor.babysafety_teacher.leader.ui.send.L_SendMainActivity;
import com.almetor.babysafety_teacher.leader.ui.start.L_MainActivity;
import com.almetor.babysafety_teacher.ui.image.DefaultPhotoActivity;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;
import com.almetor.babysafety_teacher.ui.send.notice.DevicePhotos;
import com.almetor.babysafety_teacher.ui.send.notice.NoticeJobTest;
import com.almetor.babysafety_teacher.ui.send.notice.NoticeListActivity;
import com.handmark.pulltorefresh.library.PtrSmListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
        backend = Jobs.begin();
    }

    @Test
    public void leaderSeesNoticesByClassAndReviewState() {
        L_NoticeListActivity list = openList();
        assertEquals(Arrays.asList("秋季运动会", "体检安排", "秋游报名", "国庆放假通知"), column(shownList(list), R.id.lu_text));

        pick(list, "中一班");
        assertEquals("中一班", text(list, R.id.text_title_id));
        await(() -> rows(shownList(list)) == 1);
        assertEquals("国庆放假通知", rowText(shownList(list), 0, R.id.lu_text));

        pick(list, "待审核");
        await(() -> rows(shownList(list)) == 1 && "秋季运动会".equals(rowText(shownList(list), 0, R.id.lu_text)));
        pick(list, "未通过");
        await(() -> rows(shownList(list)) == 1 && "体检安排".equals(rowText(shownList(list), 0, R.id.lu_text)));
        pick(list, "通过");
        await(() -> rows(shownList(list)) == 2);
        assertEquals(Arrays.asList("已通过", "已通过"), column(shownList(list), R.id.send_check_status));
    }

    @Test
    public void leaderSendsNoticeToTeachersClassesAndParents() {
        DevicePhotos photos = DevicePhotos.install();
        photos.add("Camera", "IMG_1", 1000);
        L_NoticeListActivity list = openList();
        Jobs.click(list, R.id.right_text_id);
        Opened<L_SendNoticeActivity> send = open(list);
        L_SendNoticeActivity s = send.activity;
        Jobs.type(s, R.id.send_content_edt_title, "消防演练");
        Jobs.type(s, R.id.send_content_edt_content, "周三上午十点全园消防演练。");
        Jobs.click(s, R.id.right_text_id);
        assertEquals("接收人不能为空", Jobs.lastToast());

        // The picker opens on the teachers: two are picked (a teacher without the app cannot be).
        Jobs.click(s, R.id.right_text_view_id);
        L_ReceiverFragment picker = (L_ReceiverFragment) s.getSupportFragmentManager().findFragmentByTag(L_SendNoticeActivity.TAG);
        await(() -> picker.getVisibleFragment() != null && rowAt(pickerList(picker), R.id.receiver_name, "陈老师") >= 0);
        ListView teachers = pickerList(picker);
        tapRow(teachers, rowAt(teachers, R.id.receiver_name, "陈老师"));
        tapRow(teachers, rowAt(teachers, R.id.receiver_name, "王老师"));
        tapRow(teachers, rowAt(teachers, R.id.receiver_name, "张老师"));
        assertEquals(2, s.getReceivers().size());

        // A whole class, from "全部班级".
        pickIn(picker, "全部班级");
        await(() -> rowAt(pickerList(picker), R.id.text_view_id_1, "小一班") >= 0);
        ListView classes = pickerList(picker);
        tapRow(classes, rowAt(classes, R.id.text_view_id_1, "小一班"));
        assertEquals(1, s.getClasses().size());

        // One parent of another class, found through the member search first.
        pickIn(picker, "中一班");
        assertEquals("中一班", ((TextView) picker.getView().findViewById(R.id.text_title_id)).getText().toString());
        await(() -> rowAt(pickerList(picker), R.id.receiver_name, "陈豆豆") >= 0);
        ListView members = pickerList(picker);
        Fragment memberList = picker.getVisibleFragment();
        memberList.getView().findViewById(R.id.seek_text_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekerFragment search = (SeekerFragment) memberList.getFragmentManager().findFragmentByTag("search");
        ((EditText) search.getView().findViewById(R.id.common_edit_text_id)).setText("陈");
        ListView results = search.getView().findViewById(R.id.common_list_view_id);
        assertEquals(1, rows(results));
        tapRow(results, 0);
        assertFalse(search.isAdded());
        tapRow(members, rowAt(members, R.id.receiver_name, "陈豆豆"));
        assertEquals(3, s.getReceivers().size());

        // "完成" closes the picker; the label names everyone picked.
        memberList.getView().findViewById(R.id.image_right_text_view_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isDetached());
        assertEquals("收件人：小一班、陈老师(老师)、王老师(老师)、陈豆豆", text(s, R.id.left_text_view_id));

        // A picture, then send: the list shows the notice, passed at once.
        Opened<PhotoFoldersActivity> album = pickFromAlbum(s);
        Opened<DefaultPhotoActivity> camera = open(album.activity);
        GridView grid = camera.activity.findViewById(R.id.photo_album_grid_view);
        await(() -> grid.getAdapter() != null);
        tick(grid, 0);
        Jobs.click(camera.activity, R.id.image_right_text_view_id);
        camera.deliver();
        album.deliver();
        Jobs.click(s, R.id.right_text_id);
        await(() -> s.isFinishing());
        assertEquals("发送成功", Jobs.lastToast());
        send.deliver();
        await(() -> "消防演练".equals(rowText(shownList(list), 0, R.id.lu_text)));
        assertEquals("已通过", rowText(shownList(list), 0, R.id.send_check_status));
        JSONObject notice = backend.notice(((ClassNotice) shownList(list).getItemAtPosition(shownList(list).getHeaderViewsCount())).getId());
        assertEquals("[13]", notice.optJSONArray("cids").toString());
        assertEquals(1, notice.optJSONArray("photos").length());
        List<Integer> reached = new ArrayList<Integer>();
        for (int i = 0; i < notice.optJSONArray("receivers").length(); i++) {
            JSONObject r = notice.optJSONArray("receivers").optJSONObject(i);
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
        tapInWindow(R.id.pass_id);
        await(() -> "删除".equals(text(d, R.id.right_text_id)));
        assertEquals(View.GONE, d.findViewById(R.id.check_contain).getVisibility());
        assertEquals(3, backend.notice(2).optInt("status"));
        // Passing delivers it to the parents, and the lists under the title are told to reload.
        assertTrue(backend.pushes().toString().contains("b_1_u_201"));
        await(() -> "已通过".equals(rowText(shownList(list), 0, R.id.send_check_status)));
        d.finish();

        L_NoticeDetActivity rejected = openNotice(list, "体检安排");
        assertEquals("删除", text(rejected, R.id.right_text_id));
        Jobs.click(rejected, R.id.right_text_id);
        tapInWindow(R.id.common_confirm_window_yes);
        await(() -> rejected.isFinishing());
        assertNull(backend.notice(3));
        await(() -> rowAt(shownList(list), R.id.lu_text, "体检安排") < 0);

        // The teacher's list shows the new states.
        NoticeListActivity teacherList = NoticeJobTest.openList(Jobs.login(Jobs.TEACHER));
        assertEquals(Arrays.asList("秋季运动会", "秋游报名", "国庆放假通知"), column(NoticeJobTest.listView(teacherList), R.id.lu_text));
        assertEquals("已通过", rowText(NoticeJobTest.listView(teacherList), 0, R.id.send_check_status));
    }

    @Test
    public void leaderRejectsPendingNotice() {
        L_NoticeListActivity list = openList();
        L_NoticeDetActivity d = openNotice(list, "秋季运动会");
        Jobs.click(d, R.id.right_text_id);
        tapInWindow(R.id.no_pass_id);
        await(() -> "未通过".equals(text(d, R.id.check_status)));
        assertEquals("删除", text(d, R.id.right_text_id));
        // The sender is told; the parents get nothing.
        List<JSONObject> pushes = backend.pushes();
        assertEquals("[\"b_1_u_102\"]", pushes.get(pushes.size() - 1).optJSONArray("tags").toString());

        NoticeListActivity teacherList = NoticeJobTest.openList(Jobs.login(Jobs.TEACHER));
        assertEquals("未通过", rowText(NoticeJobTest.listView(teacherList), 0, R.id.send_check_status));
    }

    /** Taps the list row of that title: the leader's detail opens and loads. */
    static L_NoticeDetActivity openNotice(L_NoticeListActivity list, String title) {
        ListView lv = shownList(list);
        tapRow(lv, rowAt(lv, R.id.lu_text, title));
        L_NoticeDetActivity d = Jobs.next(list);
        await(() -> title.equals(text(d, R.id.tv_notice_title)));
        return d;
    }

    /** The list shown in the receiver picker. */
    static ListView pickerList(L_ReceiverFragment picker) {
        return ((PullToRefreshListView) findPull(picker.getVisibleFragment().getView())).getRefreshableView();
    }

    private static View findPull(View v) {
        if (v instanceof PullToRefreshListView)
            return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findPull(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The receiver picker's title opens its class picker; picks the entry of that name. */
    static void pickIn(L_ReceiverFragment picker, String name) {
        picker.getView().findViewById(R.id.text_title_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment classes = picker.getChildFragmentManager().findFragmentByTag("pick_fragment");
        pickFrom(classes, name);
    }

    private static void pickFrom(Fragment pickFragment, String name) {
        GridView grid = (GridView) ((ViewGroup) pickFragment.getView()).getChildAt(0);
        await(() -> rowAt(grid, R.id.common_text_id, name) >= 0);
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (rowText(grid, i, R.id.common_text_id).equals(name))
                at = i;
        }
        tapRow(grid, at);
    }

    /** Leader home → send hub → notices, with the first page shown. */
    static L_NoticeListActivity openList() {
        L_MainActivity main = Jobs.login(Jobs.LEADER);
        Jobs.click(main, R.id.main_send_info_id);
        L_SendMainActivity hub = Jobs.next(main);
        Jobs.click(hub, R.id.send_main_icon2);
        L_NoticeListActivity list = Jobs.next(hub);
        await(() -> rows(shownList(list)) > 0);
        return list;
    }

    /** The list of the fragment shown under the title. */
    static ListView shownList(TagFragmentActivity a) {
        return ((PtrSmListView) a.getVisibleFragment().getView()).getRefreshableView();
    }

    /** The title opens the class picker; picks the entry of that name. */
    static void pick(FragmentActivity a, String name) {
        Jobs.click(a, R.id.text_title_id);
        pickFrom(a.getSupportFragmentManager().findFragmentByTag("pick_fragment"), name);
    }
}
