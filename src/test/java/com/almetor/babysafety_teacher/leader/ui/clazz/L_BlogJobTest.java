/*
 * Exercises the leader's blog jobs against the backend. The tests cover reading the feed filtered
 * by class and by state, deleting a post, posting to the whole school and to one class with a
 * picture, editing a post's text and pictures, and passing or rejecting pending posts in bulk and
 * one by one. openBlog must run first, because it stores the class hub and the feed fragment in
 * fields that shownList and pick then read. Results are checked both in the on-screen adapters and
 * in the posts the backend stores.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz;

import static com.almetor.babysafety_teacher.Jobs.await;
import static com.almetor.babysafety_teacher.Jobs.click;
import static com.almetor.babysafety_teacher.Jobs.clickCell;
import static com.almetor.babysafety_teacher.Jobs.clickInPopup;
import static com.almetor.babysafety_teacher.Jobs.forResult;
import static com.almetor.babysafety_teacher.Jobs.returnResult;
import static com.almetor.babysafety_teacher.Jobs.row;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.almetor.babysafety_teacher.DevicePhotos;
import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BlogAdapter;
import com.almetor.babysafety_teacher.adapter.ChkBlogAdapter;
import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.bean.ImgEntity;
import com.almetor.babysafety_teacher.fragment.BaseTagFragment;
import com.almetor.babysafety_teacher.leader.ui.blog.L_ModBlogActivity;
import com.almetor.babysafety_teacher.leader.ui.blog.L_SendBlogActivity;
import com.almetor.babysafety_teacher.leader.ui.clazz.check.L_CBListActivity;
import com.almetor.babysafety_teacher.leader.ui.clazz.check.L_CheckActivity;
import com.almetor.babysafety_teacher.ui.image.ImageViewer2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.Backend;

/** The blog jobs of the school's leader, reached from the home screen's management tile. */
@RunWith(RobolectricTestRunner.class)
public class L_BlogJobTest {

    private Backend backend;
    private L_CMActivity cm;
    /**
     * This is the feed fragment found by tag in the hub; it stays null until openBlog runs.
     */
    private BaseTagFragment blog;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    private void openBlog() {
        cm = Jobs.classHub(Jobs.login(Jobs.LEADER));
        Jobs.click(cm, R.id.class_manage_main_icon1);
        // The lookup by tag happens after the tile click, so the fragment that click added is the
        // one found.
        blog = (BaseTagFragment) cm.getSupportFragmentManager().findFragmentByTag(L_CMActivity.BLOG_TAG);
    }

    /** The list of the feed shown now, once it holds n posts. */
    private ListView shownList(int n) {
        // The visible child fragment can change after a pick, so it is read anew on each call.
        await(() -> blog.getVisibleFragment() != null && blog.getVisibleFragment().getView() != null);
        Fragment shown = blog.getVisibleFragment();
        ListView list = (ListView) shown.getView().findViewById(android.R.id.list);
        // Waiting on the count also covers the reload that follows a pick or a send.
        await(() -> adapterOf(list) != null && adapterOf(list).getCount() == n);
        return list;
    }

    static BlogAdapter adapterOf(ListView list) {
        ListAdapter a = list.getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so
        // the BlogAdapter is unwrapped. Any other adapter type makes the cast fail.
        return a instanceof HeaderViewListAdapter ? (BlogAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter() : (BlogAdapter) a;
    }

    /** Opens the title's picker and picks the entry named. */
    private void pick(String name) {
        click(blog.getView(), R.id.text_title_id);
        // The picker is a child fragment tagged pick_fragment, and the grid is the first child of
        // its root view.
        Fragment picker = blog.getChildFragmentManager().findFragmentByTag("pick_fragment");
        GridView grid = (GridView) ((ViewGroup) picker.getView()).getChildAt(0);
        // All seven entries, covering classes and states, are awaited before the search, so an
        // entry still loading is not missed.
        await(() -> grid.getAdapter().getCount() == 7);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((ClassInfo) grid.getAdapter().getItem(i)).getName())) {
                clickCell(grid, i);
                return;
            }
        }
        // This is reached only when no entry carries the name.
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void leaderReadsTheFeedByClassAndStateAndDeletesAPost() {
        openBlog();
        // all classes: every post, pending ones too
        shownList(4);
        pick("大一班");
        assertEquals("大一班", Jobs.text(blog.getView(), R.id.text_title_id));
        shownList(3); // its two and the school's post
        // The same picker also filters by state: the pending filter leaves only post 3 from the
        // seed.
        pick("待审核");
        ListView pending = shownList(1);
        assertEquals(3, adapterOf(pending).getItem(0).getId());

        // delete the pending post 3
        click(row(pending, 0), R.id.common_delete_id);
        // The delete asks for confirmation in a popup. Post 3 disappearing from the backend is
        // awaited before the now-empty adapter is checked.
        clickInPopup(R.id.common_confirm_window_yes);
        await(() -> backend.blogPost(3) == null);
        assertEquals(0, adapterOf(pending).getCount());
    }

    @Test
    public void leaderPostsToTheSchoolAndToAClass() {
        DevicePhotos.install().camera(1);
        openBlog();
        shownList(4);
        // the whole school
        click(blog.getView(), R.id.right_text_id);
        L_SendBlogActivity send = forResult(cm);
        Jobs.type(send, R.id.common_edit_text_id, "全园通知：明天开放日");
        Jobs.click(send, R.id.right_text_id);
        // Once the send screen's result is handled, the feed grows to five posts with the new one
        // first.
        Jobs.awaitResult(send);
        ListView all = shownList(5);
        assertEquals("全园通知：明天开放日", adapterOf(all).getItem(0).getMessage());
        // A post sent with every class shown is stored with class id 0, while the class post below
        // gets 12.
        assertEquals(0, adapterOf(all).getItem(0).getClassId());

        // one class, with a picture
        pick("中一班");
        // The same list object is kept and later awaited to grow to three after the second send.
        ListView class12 = shownList(2);
        click(blog.getView(), R.id.right_text_id);
        L_SendBlogActivity toClass = forResult(cm);
        Jobs.type(toClass, R.id.common_edit_text_id, "中一班的手工课");
        // With no picture chosen yet, the first grid cell is the add cell, and it opens the album.
        clickCell((GridView) toClass.findViewById(R.id.gv_image), 0);
        Jobs.pickPictures(Jobs.openAlbum(toClass), 1);
        Jobs.click(toClass, R.id.right_text_id);
        Jobs.awaitResult(toClass);
        await(() -> adapterOf(class12).getCount() == 3);
        assertEquals("中一班的手工课", adapterOf(class12).getItem(0).getMessage());
        assertEquals(12, adapterOf(class12).getItem(0).getClassId());
        assertEquals(1, adapterOf(class12).getItem(0).getPhotoList().size());
    }

    @Test
    public void leaderEditsAPost() {
        DevicePhotos.install().camera(1);
        openBlog();
        ListView all = shownList(4);
        Blog post4 = adapterOf(all).getItem(3);
        assertEquals(4, post4.getId());
        // Post 4 is the last of the four in the feed. Its photo list is copied into a new
        // ArrayList, so the edit screen gets its own list.
        L_ModBlogActivity.startActivity(cm, post4.getId(), post4.getMessage(), new ArrayList<ImgEntity>(post4.getPhotoList()), 0);
        L_ModBlogActivity mod = forResult(cm);
        EditText text = (EditText) mod.findViewById(R.id.common_edit_text_id);
        assertEquals("欢迎小朋友们开启新学期！", text.getText().toString());
        GridView grid = (GridView) mod.findViewById(R.id.gv_image);
        assertEquals(2, grid.getAdapter().getCount()); // the kept picture and "+"
        text.setText("欢迎小朋友们！");

        // look at the kept picture and keep it
        clickCell(grid, 0);
        ImageViewer2 viewer = forResult(mod);
        // Backing out of the viewer and returning its result to the edit screen must leave both
        // cells, so the kept picture survives viewing.
        viewer.onBackPressed();
        returnResult(viewer);
        assertEquals(2, grid.getAdapter().getCount());

        // add a new picture beside the kept one
        clickCell(grid, 1);
        // One new picture is picked from the album, which adds a cell in front of "+".
        Jobs.pickPictures(Jobs.openAlbum(mod), 1);
        assertEquals(3, grid.getAdapter().getCount()); // kept, new and "+"

        Jobs.click(mod, R.id.right_text_id);
        // The edit screen finishing means the save has answered. The toast and the stored post are
        // then checked, and the two photos are the kept one and the new one.
        await(mod::isFinishing);
        assertEquals("修改成功", Jobs.lastToast());
        JSONObject stored = backend.blogPost(4);
        assertEquals("欢迎小朋友们！", stored.optString("message"));
        assertEquals(2, stored.optJSONArray("photos").length());
    }

    @Test
    public void leaderPassesPendingPostsTogetherAndOneByOne() throws Exception {
        // Setting posts 1, 2 and 4 to status 1 makes four pending posts together with post 3.
        for (int id : new int[] {1, 2, 4})
            backend.blogPost(id).put("status", 1); // pending beside the seed's post 3
        cm = Jobs.classHub(Jobs.login(Jobs.LEADER));
        Jobs.click(cm, R.id.class_manage_main_icon4);
        L_CheckActivity hub = Jobs.next(cm);
        Jobs.click(hub, R.id.check_blog_id);
        L_CBListActivity check = Jobs.next(hub);
        ListView list = Jobs.list(check, R.id.common_list_view_id);
        // This list's adapter is always wrapped by header views here, so it is unwrapped directly.
        ChkBlogAdapter adapter = (ChkBlogAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> adapter.getCount() == 4);

        // select all, leave out posts 3 and 4, pass the rest after the confirmation
        Jobs.click(check, R.id.right_text_id);
        // The first press of the right text selects all four. After posts 3 and 4 are unselected,
        // the second press submits the other two.
        assertEquals(4, adapter.getSelectCount());
        click(row(list, 0), R.id.common_select_id); // post 3
        click(row(list, 3), R.id.common_select_id); // post 4
        Jobs.click(check, R.id.right_text_id);
        clickInPopup(R.id.common_confirm_window_yes);
        Jobs.awaitToast("提交成功");
        // Passing sets status 3 in the backend, while the unselected post 3 stays at 1.
        assertEquals(3, backend.blogPost(1).optInt("status"));
        assertEquals(3, backend.blogPost(2).optInt("status"));
        assertEquals(1, backend.blogPost(3).optInt("status"));
        assertEquals(2, adapter.getCount()); // the passed ones left the list

        // pass post 3, reject post 4
        Jobs.click(check, R.id.cancel_btn);
        // After cancel_btn, each row's own pass and no-pass buttons act on one post at a time, and
        // each press removes its row.
        click(row(list, 0), R.id.pass_id);
        await(() -> adapter.getCount() == 1);
        assertEquals(3, backend.blogPost(3).optInt("status"));
        click(row(list, 0), R.id.no_pass_id);
        await(() -> adapter.getCount() == 0);
        // Rejecting leaves post 4 at status 2, apart from the 3 of passed posts.
        assertEquals(2, backend.blogPost(4).optInt("status"));
    }
}
