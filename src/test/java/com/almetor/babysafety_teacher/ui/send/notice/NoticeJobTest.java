/*
 * Drives the teacher's class-notice screens end to end under Robolectric, against a Backend that
 * Jobs.begin prepares before each test. The tests cover listing and hiding notices, composing one
 * with receivers and pictures from two album folders, and reading a notice's detail and resending
 * to a failed receiver. They also cover modifying, resubmitting and deleting a rejected notice,
 * and a notice removed after the list was loaded. Each screen the app opens is taken with
 * forResult and handed back with returnResult, so the opener sees the result before the next
 * assertion. The private helpers at the bottom open the list, a notice's detail, the detail's
 * manage popup and the album, and the tests chain them.
 */
package com.almetor.babysafety_teacher.ui.send.notice;

import static com.almetor.babysafety_teacher.Jobs.await;
import static com.almetor.babysafety_teacher.Jobs.clickRow;
import static com.almetor.babysafety_teacher.Jobs.column;
import static com.almetor.babysafety_teacher.Jobs.forResult;
import static com.almetor.babysafety_teacher.Jobs.returnResult;
import static com.almetor.babysafety_teacher.Jobs.rowStartingWith;
import static com.almetor.babysafety_teacher.Jobs.rowText;
import static com.almetor.babysafety_teacher.Jobs.rows;
import static com.almetor.babysafety_teacher.Jobs.text;
import static com.almetor.babysafety_teacher.Jobs.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.DevicePhotos;
import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.ClassNotice;
import com.almetor.babysafety_teacher.request.L_DelNtRequest;
import com.almetor.babysafety_teacher.ui.image.DefaultPhotoActivity;
import com.almetor.babysafety_teacher.ui.image.ImageViewer;
import com.almetor.babysafety_teacher.ui.image.ImageViewer2;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;
import com.almetor.babysafety_teacher.ui.image.PickPicActivity;
import com.almetor.babysafety_teacher.ui.send.ReceiverActivity;
import com.almetor.babysafety_teacher.ui.start.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Set;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class NoticeJobTest {

    /**
     * Fresh for each test. Tests read notices and the SMS outbox from it, and edit notice 3
     * directly to act as the leader's review.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    @Test
    public void teacherSeesAndHidesClassNotices() {
        // The returned home screen is kept so the list can be opened a second time from it.
        MainActivity main = Jobs.login(Jobs.TEACHER);
        NoticeListActivity list = openList(main);
        ListView lv = listView(list);
        // The seeded rows come in a fixed order: the first is pending review, the second rejected
        // and the third approved.
        assertEquals("秋季运动会", rowText(lv, 0, R.id.lu_text));
        assertEquals("待审核", rowText(lv, 0, R.id.send_check_status));
        assertEquals("未通过", rowText(lv, 1, R.id.send_check_status));
        assertEquals("已通过", rowText(lv, 2, R.id.send_check_status));
        assertEquals(4, rows(lv));

        // The swipe menu's delete hides the row, here and when the list is opened again.
        Jobs.swipeDelete(lv, 0);
        // After the swipe, the former second row has moved up to index 0.
        assertEquals("体检安排", rowText(lv, 0, R.id.lu_text));
        // Finishing and reopening reloads the list, so the hide must have reached the backend and
        // not only the adapter.
        list.finish();
        NoticeListActivity again = openList(main);
        assertEquals("体检安排", rowText(listView(again), 0, R.id.lu_text));
    }

    @Test
    public void teacherSendsNoticeWithReceiversAndPickedImages() {
        // Each add returns the path later expected in imgList. The grids list a folder's higher
        // number first, so in Camera cell 0 is IMG_2 (2000) and cell 1 is IMG_1 (1000), and in
        // Screenshots cell 0 is SHOT_1 (3000).
        DevicePhotos photos = DevicePhotos.install();
        String cam1 = photos.add("Camera", "IMG_1", 1000);
        String cam2 = photos.add("Camera", "IMG_2", 2000);
        String shot1 = photos.add("Screenshots", "SHOT_1", 3000);
        // SHOT_2 only fills Screenshots' second cell, whose tick is expected not to take.
        photos.add("Screenshots", "SHOT_2", 2500);

        NoticeListActivity list = openList();
        Jobs.click(list, R.id.right_text_id);
        // The compose screen was started for a result by the list, and is returned to it after
        // sending.
        SendNoticeActivity2 s = forResult(list);

        // An empty title, then no receiver, are refused.
        Jobs.click(s, R.id.right_text_id);
        assertEquals("标题或内容不能为空", Jobs.lastToast());
        Jobs.type(s, R.id.send_content_edt_title, "家长会");
        Jobs.type(s, R.id.send_content_edt_content, "周五下午三点开家长会。");
        // Title and content are now filled, so the refusal moves on to the missing receivers.
        Jobs.click(s, R.id.right_text_id);
        assertEquals("接收人不能为空", Jobs.lastToast());

        // Receivers: everyone the picker offers, the class's two children.
        Jobs.click(s, R.id.right_text_view_id);
        ReceiverActivity recv = forResult(s);
        ListView rl = Jobs.list(recv, R.id.receiver_list_view_id);
        // Receivers load asynchronously, so the test waits for a known child's row before ticking.
        await(() -> rowStartingWith(rl, R.id.receiver_name, "李乐乐") >= 0);
        // The ids ticked here are compared with the receivers stored on the sent notice at the
        // end.
        Set<Integer> ticked = Jobs.tickAll(rl);
        assertEquals("确认(2)", text(recv, R.id.image_right_text_view_id));
        Jobs.click(recv, R.id.image_right_text_view_id);
        returnResult(recv);
        // The compose screen's sender line joins the confirmed names.
        assertEquals("收件人：李乐乐、王小明", text(s, R.id.left_text_view_id));

        // Images: two from the camera folder (one ticked in the grid, one in the preview)...
        PhotoFoldersActivity album = pickFromAlbum(s);
        DefaultPhotoActivity camera = forResult(album);
        GridView grid = camera.findViewById(R.id.photo_album_grid_view);
        // The grid's adapter is set only once the folder's pictures have loaded.
        await(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        tick(grid, 0);
        assertEquals("添加(1)", text(camera, R.id.image_right_text_view_id));
        // Clicking a cell, unlike ticking it, opens the preview of that picture.
        Jobs.clickCell(grid, 1);
        ImageViewer viewer = forResult(camera);
        // Ticking in the preview adds to the one ticked in the grid: the count goes from 1 to 2.
        Jobs.click(viewer, R.id.right_text_id);
        assertEquals("完成(2)", text(viewer, R.id.right_text_view_id));
        Jobs.click(viewer, R.id.right_text_view_id);
        // Results are returned innermost first: viewer to grid, grid to folder list, folder list
        // to compose screen.
        returnResult(viewer);
        returnResult(camera);
        returnResult(album);
        // The order is the order of ticking: cell 0 (cam2) in the grid, then cell 1 (cam1) in the
        // preview.
        assertEquals(Arrays.asList(cam2, cam1), s.imgList);

        // ...and a third from another folder, reached through the folder list; a fourth is refused.
        album = pickFromAlbum(s);
        camera = forResult(album);
        // The album opens straight into the camera folder, and backing out of it reveals the
        // folder list.
        camera.onBackPressed();
        returnResult(camera);
        ListView folders = album.findViewById(R.id.image_folder_list_view);
        await(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 2);
        // rowStartingWith gives the row index whose folder name starts with the text.
        int shots = rowStartingWith(folders, R.id.image_folder_folder_name_id, "Screenshots");
        Jobs.clickCell(folders, shots);
        PickPicActivity folder = forResult(album);
        GridView grid2 = folder.findViewById(R.id.photo_album_grid_view);
        await(() -> grid2.getAdapter() != null);
        assertEquals("Screenshots", text(folder, R.id.text_title_id));
        tick(grid2, 0);
        // The count carries the two pictures already chosen, so one tick here shows 3.
        assertEquals("添加(3)", text(folder, R.id.image_right_text_view_id));
        tick(grid2, 1);
        // The count stays at 3, so the tick on cell 1 did not take.
        assertEquals("添加(3)", text(folder, R.id.image_right_text_view_id));
        Jobs.click(folder, R.id.image_right_text_view_id);
        returnResult(folder);
        returnResult(album);
        assertEquals(Arrays.asList(cam2, cam1, shot1), s.imgList);
        // With three pictures chosen, the add icon that pickFromAlbum clicks is hidden.
        assertEquals(View.GONE, s.findViewById(R.id.image_add_icon_id9).getVisibility());

        // The strip's preview shows the chosen pictures; leaving it keeps them.
        s.findViewById(R.id.image_add_icon_id0).performClick();
        ImageViewer2 review = forResult(s);
        review.onBackPressed();
        returnResult(review);
        assertEquals(Arrays.asList(cam2, cam1, shot1), s.imgList);

        // Sending uploads the three pictures, then the notice; the list shows it waiting for review.
        Jobs.click(s, R.id.right_text_id);
        // The screen finishing marks the end of the asynchronous send.
        await(() -> s.isFinishing());
        assertEquals("发送成功", Jobs.lastToast());
        returnResult(s);
        ListView lv = listView(list);
        // The list refreshes on the returned result, and the new notice arrives at row 0.
        await(() -> "家长会".equals(rowText(lv, 0, R.id.lu_text)));
        assertEquals("待审核", rowText(lv, 0, R.id.send_check_status));
        // getItemAtPosition counts header views, so the first data row sits at
        // getHeaderViewsCount().
        JSONObject notice = backend.notice(((ClassNotice) lv.getItemAtPosition(lv.getHeaderViewsCount())).getId());
        assertEquals(3, notice.optJSONArray("photos").length());
        assertEquals(3, notice.optJSONArray("receivers").length());
        // receiverIds must equal exactly the set that tickAll returned.
        assertEquals(ticked, Jobs.receiverIds(notice));
    }

    @Test
    public void teacherOpensNoticeAndResendsToOneReceiver() {
        NoticeListActivity list = openList();
        ListView lv = listView(list);
        clickRow(lv, rowStartingWith(lv, R.id.lu_text, "秋游报名"));
        NoticeDetActivity d = forResult(list);
        // The detail loads asynchronously. An empty title means it has not arrived yet.
        await(() -> text(d, R.id.tv_notice_title).length() > 0);
        assertEquals("秋游报名", text(d, R.id.tv_notice_title));
        assertEquals("下月初组织秋游，请家长于本周内回复是否参加。", text(d, R.id.notice_detail_content_all));
        assertEquals("发送人：王老师", text(d, R.id.send_info_send_name));
        assertEquals("发送日期：2024-09-28", text(d, R.id.send_info_send_date));
        // The notice has one picture: the first image slot is shown and the second is gone.
        assertEquals(View.VISIBLE, d.findViewById(R.id.image_add_icon_id1).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.image_add_icon_id2).getVisibility());
        assertEquals("未送达: 0人 已送达: 2人 已阅读: 1人", text(d, R.id.all_receiver_state_info));

        // Each receiver's state; the failed one offers a resend, which reaches him again by SMS.
        ListView receivers = Jobs.list(d, R.id.common_list_view_id);
        // One status per receiver row. Only the failed first row offers the resend action.
        assertEquals(Arrays.asList("重新发送", "已送达", "已阅读"), column(receivers, R.id.receiver_status_id));
        Jobs.clickInRow(receivers, 0, R.id.receiver_status_id);
        // The resend is asynchronous, so the test waits until no row offers it any more.
        await(() -> !column(receivers, R.id.receiver_status_id).contains("重新发送"));
        assertEquals(Arrays.asList("未送达", "已送达", "已阅读"), column(receivers, R.id.receiver_status_id));
        // The last outbox entry is the resend, addressed only to the failed receiver's phone.
        JSONObject sms = backend.outbox().get(backend.outbox().size() - 1);
        assertEquals("[\"13900000002\"]", sms.optJSONArray("phones").toString());
    }

    @Test
    public void teacherModifiesRejectedNotice() {
        DevicePhotos photos = DevicePhotos.install();
        // The single camera picture that the modification attaches later.
        String cam = photos.add("Camera", "IMG_1", 1000);
        NoticeListActivity list = openList();
        NoticeDetActivity d = openNotice(list, "体检安排");
        assertEquals("未通过", text(d, R.id.check_status));
        ModNoticeActivity m = manage(d, R.id.manager_mod_id);
        assertEquals("体检安排", text(m, R.id.send_content_edt_title));
        assertEquals("收件人：王小明、王小明", text(m, R.id.left_text_view_id));
        // The button that opens the receiver picker on the compose screen is hidden on this
        // screen.
        assertEquals(View.GONE, m.findViewById(R.id.right_text_view_id).getVisibility());

        // An emptied title is refused; then a new title and a picked picture are sent.
        Jobs.type(m, R.id.send_content_edt_title, "");
        Jobs.touch(m.findViewById(R.id.right_text_id));
        assertEquals("标题或内容不能为空", Jobs.lastToast());
        Jobs.type(m, R.id.send_content_edt_title, "体检安排（改）");
        // pickPictures ticks one picture in the album that pickFromAlbum opened.
        Jobs.pickPictures(pickFromAlbum(m), 1);
        assertEquals(Arrays.asList(cam), m.imgList);
        Jobs.touch(m.findViewById(R.id.right_text_id));
        await(() -> m.isFinishing());
        assertEquals("修改成功", Jobs.lastToast());
        returnResult(m);

        // The detail and the list show the new title, waiting for review again.
        await(() -> "体检安排（改）".equals(text(d, R.id.tv_notice_title)));
        assertEquals("待审核", text(d, R.id.check_status));
        // The detail's manage label is empty while the notice waits for review, so manage would
        // fail its first assertion here.
        assertEquals("", text(d, R.id.right_text_id));
        // Notice 3 is the modified one, and it now stores the one picked photo.
        assertEquals(1, backend.notice(3).optJSONArray("photos").length());
        d.onBackPressed();
        returnResult(d);
        ListView lv = listView(list);
        await(() -> rowStartingWith(lv, R.id.lu_text, "体检安排（改）") >= 0);
        assertEquals("待审核", rowText(lv, rowStartingWith(lv, R.id.lu_text, "体检安排（改）"), R.id.send_check_status));
    }

    @Test
    public void teacherResubmitsOrDeletesRejectedNotice() throws Exception {
        NoticeListActivity list = openList();
        NoticeDetActivity d = openNotice(list, "体检安排");
        manage(d, R.id.manager_resubmit_id);
        await(() -> "待审核".equals(text(d, R.id.check_status)));
        // The backend stores status 1 for a notice waiting for review.
        assertEquals(1, backend.notice(3).optInt("status"));

        // Rejected again by the leader, it can be deleted: the screen closes and the list drops it.
        backend.notice(3).put("status", 2);
        // Pulling the list refreshes the detail, which then reads the status set above.
        Jobs.pull(d, R.id.common_list_view_id);
        await(() -> "未通过".equals(text(d, R.id.check_status)));
        manage(d, R.id.manager_del_id);
        await(() -> d.isFinishing());
        // Deleting removes notice 3 from the backend, not only from the screen.
        assertNull(backend.notice(3));
        returnResult(d);
        ListView lv = listView(list);
        await(() -> rowStartingWith(lv, R.id.lu_text, "体检安排") < 0);
        // With the deleted notice gone, the first row is the first seeded notice again.
        assertEquals("秋季运动会", rowText(lv, 0, R.id.lu_text));
    }

    @Test
    public void noticeDeletedMeanwhileClosesItsDetail() {
        NoticeListActivity list = openList();
        // Deleted from elsewhere (another device) after the list was loaded.
        new L_DelNtRequest("3", null, null);
        // The request completes asynchronously, so the test waits until the backend no longer
        // holds notice 3.
        await(() -> backend.notice(3) == null);
        ListView lv = listView(list);
        // The list was loaded earlier and still shows the deleted row.
        clickRow(lv, rowStartingWith(lv, R.id.lu_text, "体检安排"));
        NoticeDetActivity det = forResult(list);
        // The detail finds the notice gone and closes itself, then the list drops the row.
        await(() -> det.isFinishing());
        assertEquals("该通知已被删除", Jobs.lastToast());
        returnResult(det);
        await(() -> rowStartingWith(lv, R.id.lu_text, "体检安排") < 0);
    }

    /** Opens the notice of that title from the list. */
    private static NoticeDetActivity openNotice(NoticeListActivity list, String title) {
        ListView lv = listView(list);
        clickRow(lv, rowStartingWith(lv, R.id.lu_text, title));
        NoticeDetActivity det = forResult(list);
        // Waits for the title so callers can read the detail's fields at once.
        await(() -> text(det, R.id.tv_notice_title).length() > 0);
        return det;
    }

    /** The detail's "管理" window, then one of its buttons; returns the screen it opened, if any. */
    private static <T extends Activity> T manage(NoticeDetActivity det, int button) {
        // Asserting the label first makes a call on a notice that is not rejected fail here.
        assertEquals("管理", text(det, R.id.right_text_id));
        Jobs.click(det, R.id.right_text_id);
        Jobs.clickInPopup(button);
        // The popup must have closed after the button was pressed.
        assertFalse(shadowOf(Jobs.app()).getLatestPopupWindow().isShowing());
        // Resubmit and delete are called without using the result. peek leaves the intent in place
        // for forResult to take.
        return shadowOf(det).peekNextStartedActivityForResult() == null ? null : forResult(det);
    }

    /** The compose screen's image add icon, then "album" in its window: the folder screen. */
    private static PhotoFoldersActivity pickFromAlbum(Activity compose) {
        // The add icon in the last image slot opens the window offering the album.
        compose.findViewById(R.id.image_add_icon_id9).performClick();
        return Jobs.openAlbum(compose);
    }

    private static NoticeListActivity openList() {
        return openList(Jobs.login(Jobs.TEACHER));
    }

    /** Teacher home → send hub → tile 2: the class's notices, loaded. */
    public static NoticeListActivity openList(MainActivity main) {
        NoticeListActivity list = Jobs.sendTile(main, R.id.send_main_icon2);
        ListView lv = listView(list);
        // Waits for at least one loaded row, so callers can read rows at once.
        await(() -> rows(lv) > 0);
        return list;
    }

    /**
     * The notice list and the notice detail share this list view id.
     */
    public static ListView listView(Activity a) {
        return Jobs.list(a, R.id.common_list_view_id);
    }
}
