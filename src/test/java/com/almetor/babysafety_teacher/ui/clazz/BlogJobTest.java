package com.almetor.babysafety_teacher.ui.clazz;

import static com.almetor.babysafety_teacher.Jobs.await;
import static com.almetor.babysafety_teacher.Jobs.click;
import static com.almetor.babysafety_teacher.Jobs.clickInPopup;
import static com.almetor.babysafety_teacher.Jobs.forResult;
import static com.almetor.babysafety_teacher.Jobs.returnResult;
import static com.almetor.babysafety_teacher.Jobs.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.DevicePhotos;
import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BlogAdapter;
import com.almetor.babysafety_teacher.bean.Comment;
import com.almetor.babysafety_teacher.ui.blog.BlogDetActivity;
import com.almetor.babysafety_teacher.ui.blog.BlogListFragment;
import com.almetor.babysafety_teacher.ui.blog.BlogMsgActivity;
import com.almetor.babysafety_teacher.ui.blog.MyBlogActivity;
import com.almetor.babysafety_teacher.ui.blog.SendBlogActivity;
import com.almetor.babysafety_teacher.ui.image.DefaultPhotoActivity;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;
import com.almetor.babysafety_teacher.ui.send.chat.FaceFragment;
import com.almetor.babysafety_teacher.ui.widget.CommentBox;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Backend;

/** The class blog jobs of a teacher, reached from the home screen's class tile. */
@RunWith(RobolectricTestRunner.class)
public class BlogJobTest {

    private Backend backend;
    private CMActivity cm;
    private BlogListFragment feed;
    private ListView list;
    private BlogAdapter adapter;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    /** Home → class management → class blog; waits for the feed's first page. */
    private void openFeed(int posts) {
        cm = Jobs.classHub(Jobs.login(Jobs.TEACHER));
        Jobs.click(cm, R.id.class_manage_main_icon1);
        feed = (BlogListFragment) cm.getSupportFragmentManager().findFragmentByTag(BlogListFragment.TAG);
        list = Jobs.list(feed.getView(), R.id.common_list_view_id);
        adapter = (BlogAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> adapter.getCount() == posts);
    }

    private static int countBy(JSONArray rows, String key, int value) {
        int n = 0;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            n += o != null && o.optInt(key) == value ? 1 : 0;
        }
        return n;
    }

    private static boolean likedBy(JSONObject post, int uid) {
        return countBy(post.optJSONArray("likes"), "userid", uid) > 0;
    }

    private static void sendComment(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.common_edit_text_id)).setText(text);
        dialog.findViewById(R.id.common_send_id).performClick();
    }

    @Test
    public void teacherLikesCommentsRepliesAndDeletesInTheFeed() {
        openFeed(3);
        // post 1, the teacher's own: two pictures, two parents' likes, a parent's comment and the reply
        assertEquals(1, adapter.getItem(1).getId());
        View own = row(list, 1);
        assertEquals("今天我们去秋游啦！", ((TextView) own.findViewById(R.id.common_content_text_id)).getText().toString());
        assertEquals(View.VISIBLE, own.findViewById(R.id.image_set_view_id).getVisibility());
        assertTrue(((TextView) own.findViewById(R.id.like_names_text_id)).getText().toString().contains("王小明妈妈"));
        CommentBox comments = (CommentBox) own.findViewById(R.id.comment_box_id);
        assertEquals(2, comments.getChildCount()); // the parent's comment, then the teacher's reply below it
        assertEquals(201, ((Comment) comments.getChildAt(0).getTag(R.id.pass_params_id2)).getUserId());
        assertEquals(201, ((Comment) comments.getChildAt(1).getTag(R.id.pass_params_id2)).getUserId2());
        click(own, R.id.image_view_id_0);
        assertEquals(ImageViewer3.class.getName(), shadowOf(cm).getNextStartedActivity().getComponent().getClassName());

        // like the leader's post 4, and take the like back
        click(row(list, 2), R.id.like_text_id);
        await(() -> "取消赞".equals(((TextView) row(list, 2).findViewById(R.id.like_text_id)).getText().toString()));
        assertTrue(likedBy(backend.blogPost(4), 102));
        click(row(list, 2), R.id.like_text_id);
        await(() -> !likedBy(backend.blogPost(4), 102));

        // comment on post 4
        click(row(list, 2), R.id.comment_text_id);
        sendComment("欢迎欢迎");
        await(() -> countBy(backend.blogPost(4).optJSONArray("comments"), "userid", 102) == 1);

        // reply to the parent's comment on post 1
        CommentBox box = (CommentBox) row(list, 1).findViewById(R.id.comment_box_id);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (((Comment) box.getChildAt(i).getTag(R.id.pass_params_id2)).getUserId() == 201)
                box.getChildAt(i).performClick();
        }
        sendComment("谢谢您");
        await(() -> countBy(backend.blogPost(1).optJSONArray("comments"), "userid", 102) == 2);
        JSONArray cms = backend.blogPost(1).optJSONArray("comments");
        assertEquals(201, cms.optJSONObject(cms.length() - 1).optInt("userid2"));
        await(() -> ((CommentBox) row(list, 1).findViewById(R.id.comment_box_id)).getChildCount() == 3);
        Comment reply = (Comment) ((CommentBox) row(list, 1).findViewById(R.id.comment_box_id)).getChildAt(2).getTag(R.id.pass_params_id2);
        assertEquals("谢谢您", reply.getMessage());

        // delete the own comment on post 4
        await(() -> ((CommentBox) row(list, 2).findViewById(R.id.comment_box_id)).getChildCount() == 1);
        ((CommentBox) row(list, 2).findViewById(R.id.comment_box_id)).getChildAt(0).performClick();
        clickInPopup(R.id.text_view_up_id);
        await(() -> countBy(backend.blogPost(4).optJSONArray("comments"), "userid", 102) == 0);

        // delete the own post 1
        click(row(list, 1), R.id.common_delete_id);
        clickInPopup(R.id.common_confirm_window_yes);
        await(() -> backend.blogPost(1) == null);
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void teacherPostsTextWithFacesAndNinePictures() {
        DevicePhotos.install().camera(10);
        openFeed(3);
        click(feed.getView(), R.id.right_text_id);
        SendBlogActivity send = forResult(cm);

        // an empty post is refused
        Jobs.click(send, R.id.right_text_id);
        assertEquals("内容不能留空哦", Jobs.lastToast());

        // text and a face from the face panel
        Jobs.type(send, R.id.common_edit_text_id, "春游照片");
        ((EditText) send.findViewById(R.id.common_edit_text_id)).setSelection(4);
        Jobs.click(send, R.id.face_text_id);
        GridView faces = Jobs.views(send.findViewById(R.id.common_container_layout_id), GridView.class).get(0);
        faces.getAdapter().getView(3, null, faces).performClick();
        assertEquals("春游照片[ex_003] ", ((EditText) send.findViewById(R.id.common_edit_text_id)).getText().toString());
        // turned (the screen recreated), it keeps one face panel
        SendBlogActivity turned = Robolectric.buildActivity(SendBlogActivity.class, send.getIntent()).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FaceFragment).count());
        turned.finish();

        // nine pictures from the album
        GridView grid = (GridView) send.findViewById(R.id.gv_image);
        Jobs.clickCell(grid, 0);
        PhotoFoldersActivity folders = Jobs.openAlbum(send);
        DefaultPhotoActivity album = forResult(folders);
        GridView photos = (GridView) album.findViewById(R.id.photo_album_grid_view);
        await(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 10);
        for (int i = 0; i < 10; i++)
            Jobs.tick(photos, i);
        assertEquals(9, album.getBuffList().size());
        Jobs.click(album, R.id.image_right_text_view_id);
        returnResult(album);
        returnResult(folders);
        assertEquals(10, grid.getAdapter().getCount());
        Jobs.clickCell(grid, 9);
        assertEquals("最多只能选9张图片", Jobs.lastToast());

        // a second tap while the pictures upload sends nothing more
        Jobs.click(send, R.id.right_text_id);
        Jobs.click(send, R.id.right_text_id);
        await(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        returnResult(send);
        await(() -> adapter.getCount() == 4);
        assertEquals("春游照片[ex_003]", adapter.getItem(0).getMessage());
        assertEquals(9, adapter.getItem(0).getPhotoList().size());
    }

    @Test
    public void teacherReadsAndClearsMessagesAboutOwnPosts() {
        openFeed(3);
        // the seed's two likes and a comment on post 1 are news for its author
        View banner = feed.getView().findViewById(R.id.msg_count_layout_id);
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("3条新消息", ((TextView) feed.getView().findViewById(R.id.notice_text_text_id)).getText().toString());
        banner.performClick();
        BlogMsgActivity msgs = forResult(cm);
        ListView msgList = Jobs.list(msgs, R.id.common_list_view_id);
        await(() -> Jobs.rows(msgList) == 3);
        View comment = row(msgList, 2);
        assertEquals("王小明(妈妈)", ((TextView) comment.findViewById(R.id.user_name_id)).getText().toString());
        assertEquals("孩子们玩得真开心", ((TextView) comment.findViewById(R.id.common_content_text_id)).getText().toString());

        // a message opens its post
        Jobs.clickRow(msgList, 2);
        BlogDetActivity det = forResult(msgs);
        await(() -> "今天我们去秋游啦！".equals(((TextView) det.findViewById(R.id.common_content_text_id)).getText().toString()));
        det.finish();
        returnResult(det);

        // clearing asks first
        Jobs.click(msgs, R.id.right_text_id);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.awaitToast("已清空全部消息");
        assertEquals(0, Jobs.rows(msgList));
        msgs.finish();
        returnResult(msgs);
        feed.requestMsgCount();
        await(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void teacherSeesPostsWithReviewStatesAndChangesTheWallpaper() throws Exception {
        List<String> pictures = DevicePhotos.install().camera(1);
        backend.blogPost(1).put("status", 2); // the leader rejected post 1
        openFeed(3);

        // the own page: the rejected post 1
        click(feed.getView(), R.id.user_avatar_id);
        MyBlogActivity mine = Jobs.next(cm);
        ListView mineList = Jobs.list(mine, R.id.common_list_view_id);
        await(() -> Jobs.rows(mineList) == 1);
        View rejected = row(mineList, 0);
        assertEquals("不通过", ((TextView) rejected.findViewById(R.id.verify_state_id)).getText().toString());
        assertEquals("共2张", ((TextView) rejected.findViewById(R.id.image_count_id)).getText().toString());
        Jobs.clickRow(mineList, 0);
        BlogDetActivity det = forResult(mine);
        await(() -> "不通过".equals(((TextView) det.findViewById(R.id.verify_state_id)).getText().toString()));
        // hand the rejected post in again
        Jobs.click(det, R.id.right_text_id);
        clickInPopup(R.id.manager_resubmit_id);
        await(() -> "待审核".equals(((TextView) det.findViewById(R.id.verify_state_id)).getText().toString()));
        assertEquals(1, backend.blogPost(1).optInt("status"));

        // a parent's page from the avatar of post 2 in the feed: the passed post 2
        click(row(list, 0), R.id.common_avatar_id);
        MyBlogActivity parents = Jobs.next(cm);
        assertEquals("王小明(妈妈)", ((TextView) parents.findViewById(R.id.text_title_id)).getText().toString());
        ListView parentsList = Jobs.list(parents, R.id.common_list_view_id);
        await(() -> Jobs.rows(parentsList) == 1);
        assertEquals("在家做的树叶贴画", ((TextView) row(parentsList, 0).findViewById(R.id.common_content_text_id)).getText().toString());
        assertEquals("已通过", ((TextView) row(parentsList, 0).findViewById(R.id.verify_state_id)).getText().toString());

        // the feed's wallpaper from the album
        click(feed.getView(), R.id.user_bg_info_id);
        View window = Jobs.popup();
        ((ViewGroup) ((ViewGroup) window).getChildAt(0)).getChildAt(0).performClick(); // 更换背景
        click(window, R.id.text_view_mid_id);
        ShadowActivity.IntentForResult pick = shadowOf(cm).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(cm).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(DevicePhotos.uri(pictures.get(0))));
        assertEquals(pictures.get(0), Jobs.app().getAccount().getLocalUser().getWallpaper());
    }
}
