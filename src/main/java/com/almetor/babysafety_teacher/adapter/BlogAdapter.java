/*
 * Binds Blog items into list rows and turns row taps into server requests. Click listeners are
 * attached once per row in initHolder, and each bind stores the current Blog in the views' tags,
 * so onClick always acts on the item that the recycled row now shows. Request replies come back in
 * onParseSuccess and onFailSession, selected by each request's HASH_CODE. They change the Blog
 * objects in place and refresh through notifyDataSetChangedWithNoLoading. Deletions remove the
 * item locally first and reload the page on failure. Comment texts wait in sendingCmts until their
 * request succeeds. Popup windows and the comment dialog are created lazily and reused.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.bean.Comment;
import com.almetor.babysafety_teacher.bean.Id;
import com.almetor.babysafety_teacher.bean.ImgEntity;
import com.almetor.babysafety_teacher.bean.Like;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.leader.ui.blog.L_ModBlogActivity;
import com.almetor.babysafety_teacher.request.BlogListReq;
import com.almetor.babysafety_teacher.request.DelBlogReq;
import com.almetor.babysafety_teacher.request.DelCmtRequest;
import com.almetor.babysafety_teacher.request.LikeRequest;
import com.almetor.babysafety_teacher.request.ReviewBlogReq;
import com.almetor.babysafety_teacher.request.SendCmt2;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.ui.blog.BlogDetActivity;
import com.almetor.babysafety_teacher.ui.blog.MyBlogActivity;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;
import com.almetor.babysafety_teacher.ui.widget.CommentBox;
import com.almetor.babysafety_teacher.ui.widget.CommentDialog;
import com.almetor.babysafety_teacher.ui.widget.ImgSetView;
import com.almetor.babysafety_teacher.ui.window.DelCmtWindow;
import com.almetor.babysafety_teacher.ui.window.L_DelBlogWindow;
import com.almetor.babysafety_teacher.ui.window.ManageBlogWindow;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 班级博客列表：头像、姓名、文字（含表情）、图片、时间，下面是赞和评论。
 * 可以赞/取消赞、评论、回复别人的评论、删除自己的评论和自己的帖子；
 * 自己未通过审核的帖子可以修改或重新提交；点头像进入该用户的博客，点帖子进入详情。
 */
public class BlogAdapter extends PageReqAdapter<Blog, BlogListReq, BlogAdapter.Holder>
        implements View.OnClickListener, OnParseObserver2<Object>, OnFailSessionObserver2,
        AdapterView.OnItemClickListener, ImgSetView.OnImgSelectListener, CommentBox.CmtOnclickListener,
        CommentDialog.NotifySendCmtListener, DelCmtWindow.OnDelCmtListener {

    /** 审核状态：待审核 */
    private static final int STATE_PENDING = 1;
    /** 审核状态：不通过 */
    private static final int STATE_NO_PASS = 2;

    /**
     * Created on first use by getCommentDialog and reused for both new comments and replies.
     */
    private CommentDialog commentDialog;
    private DelCmtWindow delCmtWindow;
    private L_DelBlogWindow delBlogWindow;
    /**
     * Created on the first tap on a no-pass state label; its buttons are tagged with the chosen
     * blog before each show.
     */
    private ManageBlogWindow manageWindow;
    /**
     * Loaded once in the constructor and shared by every row's like-names label.
     */
    private Drawable likeIcon;

    /** 发出中的评论请求 → 评论内容（请求回来时才把评论加到帖子上） */
    private final Map<Object, String> sendingCmts = new IdentityHashMap<Object, String>();

    /** 赞/取消赞请求带回的数据 */
    private static class LikeTag {
        final Blog blog;
        /**
         * The state asked for: true when adding a like, false when removing one.
         */
        final boolean like;

        LikeTag(Blog blog, boolean like) {
            this.blog = blog;
            this.like = like;
        }
    }

    /**
     * The constructor attaches itself as the list's adapter and item-click listener and then
     * starts the first load. setAdapter comes before refreshPage so the loaded items have an
     * adapter to land in.
     */
    public BlogAdapter(BlogListReq req, PullToRefreshListView listView, Context context, OnDataCountListener listener) {
        super(req, listView, context);
        setOnCountListener(listener);
        setNoDataText(context.getString(R.string.text_no_data_blog));
        likeIcon = context.getResources().getDrawable(R.drawable.like_icon2);
        if (likeIcon != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set once to the icon's minimum size.
            likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
        }
        // A transparent selector hides the whole-row press highlight; taps on the inner buttons
        // still work.
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(this);
        listView.setAdapter(this);
        refreshPage();
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.blog_list_item, null);
    }

    @Override
    public Holder initHolder(View view) {
        Holder holder = new Holder();
        holder.avatar = (ImageView) view.findViewById(R.id.common_avatar_id);
        // Listeners are set only when a row is created, and the blog they act on is read from the
        // tags set in initView.
        holder.avatar.setOnClickListener(this);
        holder.name = (TextView) view.findViewById(R.id.user_name_id);
        holder.content = (TextView) view.findViewById(R.id.common_content_text_id);
        holder.imgSetView = (ImgSetView) view.findViewById(R.id.image_set_view_id);
        holder.imgSetView.setOnImgSelectListener(this);
        holder.time = (TextView) view.findViewById(R.id.common_time_text_id);
        holder.state = (TextView) view.findViewById(R.id.verify_state_id);
        holder.state.setOnClickListener(this);
        holder.delete = view.findViewById(R.id.common_delete_id);
        holder.delete.setOnClickListener(this);
        holder.delete.setVisibility(View.GONE);
        holder.like = (TextView) view.findViewById(R.id.like_text_id);
        holder.like.setOnClickListener(this);
        holder.comment = (TextView) view.findViewById(R.id.comment_text_id);
        holder.comment.setOnClickListener(this);
        holder.cmtLayout = view.findViewById(R.id.like_comment_layout_id);
        holder.likeNames = (TextView) view.findViewById(R.id.like_names_text_id);
        holder.likeNames.setCompoundDrawables(likeIcon, null, null, null);
        holder.commentBox = (CommentBox) view.findViewById(R.id.comment_box_id);
        holder.commentBox.setCmtOnclickListener(this);
        return holder;
    }

    @Override
    public void initView(Holder h, int position, View convertView, ViewGroup parent, Blog blog) {
        // getItem gives null for out-of-range positions; an empty Blog lets the row bind as blank
        // instead of crashing.
        if (blog == null) {
            blog = new Blog();
        }
        int myUid = AppManager.getInstance().getUser_2().getUid();
        boolean own = blog.getUId() == myUid;

        // Tags are reset on every bind because rows are recycled; without this, a tap could act on
        // the post that the row showed before.
        h.avatar.setTag(blog);
        h.delete.setTag(blog);
        h.state.setTag(blog);
        h.like.setTag(blog);
        h.comment.setTag(blog);

        // A null avatar becomes an empty URI, so the loader falls back to the default avatar
        // options.
        ImageLoader.getInstance().displayImage(blog.getAvatar() == null ? "" : blog.getAvatar(), h.avatar,
                AppManager.getInstance().getDefAvatarOp());
        h.name.setText(getShowName(blog));
        h.content.setText(blog.getMessage() == null ? "" : FaceResource.changeTextToFace(context, blog.getMessage()));
        h.content.setVisibility(TextUtils.isEmpty(blog.getMessage()) ? View.GONE : View.VISIBLE);

        // When there are no photos the image view is only hidden and not cleared, so a recycled
        // row's old images stay invisible.
        boolean hasImg = blog.getPhotoList() != null && blog.getPhotoList().size() > 0;
        if (hasImg) {
            h.imgSetView.updateImage(blog.getImageList(), AppManager.getInstance().getDefLoaderOp(), blog.getBigImgLis());
        }
        h.imgSetView.setVisibility(hasImg ? View.VISIBLE : View.GONE);

        // A time of 0 or less shows no text.
        h.time.setText(blog.getTime() > 0 ? CusDateFormatter.getFormatterTime(blog.getTime()) : "");

        // 自己的帖子：可以删除，未通过审核时可以点状态进行管理
        h.delete.setVisibility(own ? View.VISIBLE : View.GONE);
        // The state label appears only on the user's own posts with state 1 or 2. For example, an
        // own post with state 2 gets the no-pass text in no_pass_color; other users' posts never
        // show it.
        if (own && (blog.getState() == STATE_PENDING || blog.getState() == STATE_NO_PASS)) {
            h.state.setText(blog.getState() == STATE_NO_PASS ? "不通过" : "待审核");
            h.state.setTextColor(context.getResources().getColor(blog.getState() == STATE_NO_PASS
                    ? R.color.no_pass_color : R.color.authstr_color));
            h.state.setVisibility(View.VISIBLE);
        } else {
            h.state.setVisibility(View.GONE);
        }

        // isLike is called only when the like list exists.
        boolean liked = blog.getLikeList() != null && blog.isLike(myUid);
        h.like.setSelected(liked);
        h.like.setText(liked ? "取消赞" : "赞");

        String likeNames = getLikeNames(blog);
        h.likeNames.setText(likeNames);
        h.likeNames.setVisibility(likeNames.length() > 0 ? View.VISIBLE : View.GONE);
        h.commentBox.update(blog);
        boolean hasCmt = blog.getCommentList() != null && blog.getCommentList().size() > 0;
        h.commentBox.setVisibility(hasCmt ? View.VISIBLE : View.GONE);
        // The like-and-comment area stays visible if either part has content, and is hidden only
        // when both are empty.
        h.cmtLayout.setVisibility(likeNames.length() > 0 || hasCmt ? View.VISIBLE : View.GONE);
    }

    /**
     * "姓名(关系)"，没有关系时只有姓名
     */
    private String getShowName(Blog blog) {
        String name = blog.getUserName() == null ? "" : blog.getUserName();
        // For example, user name "X" with relation "Y" gives "X(Y)"; an empty relation gives just
        // "X", and a null name gives "".
        return TextUtils.isEmpty(blog.getRelateName()) ? name : String.format("%1$s(%2$s)", name, blog.getRelateName());
    }

    private String getLikeNames(Blog blog) {
        StringBuilder sb = new StringBuilder();
        if (blog.getLikeList() != null) {
            for (Like like : blog.getLikeList()) {
                if (sb.length() > 0) {
                    // The names are joined with an ideographic comma, for example "A、B、C". A like
                    // with a null name adds an empty slot, giving "A、、C".
                    sb.append('、');
                }
                sb.append(like.getUserName() == null ? "" : like.getUserName());
            }
        }
        return sb.toString();
    }

    private OnLoadObserver2 getLoadObserver() {
        // Requests only get a loading observer when the hosting context implements one; otherwise
        // they get null.
        return context instanceof OnLoadObserver2 ? (OnLoadObserver2) context : null;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views tagged with something other than a Blog give a null blog, and each case then does
        // nothing.
        Blog blog = tag instanceof Blog ? (Blog) tag : null;
        switch (v.getId()) {
            case R.id.common_avatar_id:
                if (blog != null) {
                    MyBlogActivity._startActivity(context, blog.getUId(), getShowName(blog), blog.getAvatar());
                }
                break;
            case R.id.like_text_id:
                if (blog != null) {
                    int myUid = AppManager.getInstance().getUser_2().getUid();
                    // The target state is the opposite of the current one. LikeTag carries the
                    // blog and that target, so the reply under LikeRequest.HASH_CODE knows what to
                    // apply.
                    boolean like = !blog.isLike(myUid);
                    new LikeRequest(this, new LikeTag(blog, like), this, blog.getId(), blog.getUId(), like);
                }
                break;
            case R.id.comment_text_id:
                if (blog != null) {
                    getCommentDialog().show(blog, null);
                }
                break;
            case R.id.common_delete_id:
                if (blog != null) {
                    showDelWindow(blog);
                }
                break;
            case R.id.verify_state_id:
                // Only a no-pass post opens the manage window; tapping a pending label does
                // nothing. A window needs an Activity context.
                if (blog != null && blog.getState() == STATE_NO_PASS && context instanceof Activity) {
                    if (manageWindow == null) {
                        manageWindow = new ManageBlogWindow(context, this);
                    }
                    // The blog is carried on both buttons' tags, so their clicks come back to this
                    // method with the right post.
                    manageWindow.getContentView().findViewById(R.id.manager_mod_id).setTag(blog);
                    manageWindow.getContentView().findViewById(R.id.manager_resubmit_id).setTag(blog);
                    manageWindow.showAtTop((Activity) context);
                }
                break;
            case R.id.manager_mod_id:
                manageWindow.dismiss();
                if (blog != null) {
                    // The photo list is passed as a fresh copy, so the edit screen does not share
                    // the Blog's list.
                    L_ModBlogActivity.startActivity(context, blog.getId(), blog.getMessage(),
                            new ArrayList<ImgEntity>(blog.getPhotoList()));
                }
                break;
            case R.id.manager_resubmit_id:
                manageWindow.dismiss();
                if (blog != null) {
                    // A successful reply comes back under ReviewBlogReq.HASH_CODE, which shows a
                    // toast and reloads the list.
                    new ReviewBlogReq(blog.getId(), this, this, getLoadObserver());
                }
                break;
        }
    }

    /**
     * 删除帖子前的确认；确认后先从列表移除再请求删除
     */
    protected void showDelWindow(final Blog b) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (delBlogWindow == null) {
            // The confirm listener is created once and reused. It reads the blog from the yes
            // button's tag, which is reset before every show, so it always deletes the post that
            // was last chosen.
            delBlogWindow = new L_DelBlogWindow(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delBlogWindow.dismiss();
                    Object tag = v.getTag();
                    // Any other button only dismisses the window.
                    if (v.getId() == R.id.common_confirm_window_yes && tag instanceof Blog) {
                        Blog blog = (Blog) tag;
                        // The post is removed by equals before the server answers. If the request
                        // fails, onFailSession reloads the page and the post comes back.
                        dataList.remove(blog);
                        notifyDataSetChangedWithNoLoading();
                        new DelBlogReq(blog.getId(), BlogAdapter.this, BlogAdapter.this);
                    }
                }
            });
        }
        delBlogWindow.getContentView().findViewById(R.id.common_confirm_window_yes).setTag(b);
        delBlogWindow.showAtTop((Activity) context);
    }

    private CommentDialog getCommentDialog() {
        if (commentDialog == null) {
            commentDialog = new CommentDialog(context, this);
        }
        return commentDialog;
    }

    /**
     * 点评论：自己的评论弹出删除，别人的评论弹出回复框
     */
    @Override
    public void cmtOnClick(View view) {
        // The blog and comment come from two tags on the clicked comment view; a view missing
        // either tag is ignored.
        Object b = view.getTag(R.id.pass_params_id1);
        Object c = view.getTag(R.id.pass_params_id2);
        if (!(b instanceof Blog) || !(c instanceof Comment)) {
            return;
        }
        Blog blog = (Blog) b;
        Comment comment = (Comment) c;
        // A comment whose user id matches the current user opens the delete window; any other
        // comment opens the reply dialog for it.
        if (comment.getUserId() == AppManager.getInstance().getUser_2().getUid()) {
            if (context instanceof Activity) {
                if (delCmtWindow == null) {
                    delCmtWindow = new DelCmtWindow(context, this);
                }
                delCmtWindow.showAtTop(blog, comment, (Activity) context);
            }
        } else {
            getCommentDialog().show(blog, comment);
        }
    }

    /**
     * 发评论；comment 非空时是回复这条评论
     */
    @Override
    public void send(CharSequence cmtText, Blog blog, Comment comment) {
        if (blog == null || cmtText == null) {
            return;
        }
        String msg = cmtText.toString();
        SendCmt2 request = new SendCmt2(this, getLoadObserver(), this,
                AppManager.getInstance().getUser_2().getUid(), msg, blog.getId(),
                comment == null ? -1 : comment.getId());
        // The text is stored before the request starts, so even a fast reply finds it. The key is
        // the request object itself, compared by identity, and the reply hands the request back as
        // extra.
        sendingCmts.put(request, msg);
        request.setCallBackDataAndStart(blog, comment);
    }

    /**
     * 删除自己的评论：先从帖子上移除再请求删除
     */
    @Override
    public void delete(Blog blog, Comment comment) {
        if (blog == null || comment == null) {
            return;
        }
        // The count drops only if the comment was actually in the list, and never below 0.
        if (blog.getCommentList() != null && blog.getCommentList().remove(comment)) {
            blog.setCommentCount(Math.max(blog.getCommentCount() - 1, 0));
        }
        // The list is refreshed at once, before the delete request is sent.
        notifyDataSetChangedWithNoLoading();
        new DelCmtRequest(blog.getId(), comment.getId(), this, this);
    }

    @Override
    public void onParseSuccess(Object data, int type, Object extra) {
        User user = AppManager.getInstance().getUser_2();
        switch (type) {
            case LikeRequest.HASH_CODE:
                if (extra instanceof LikeTag) {
                    LikeTag tag = (LikeTag) extra;
                    // The current state is checked again so repeated replies don't double-apply.
                    // For example, two quick taps both ask for like=true; the first reply adds the
                    // like, and the second sees it already liked and changes nothing.
                    boolean liked = tag.blog.isLike(user.getUid());
                    if (tag.like && !liked) {
                        // The like id comes from the reply when it is an Id, otherwise -1.
                        tag.blog.addLike(new Like(data instanceof Id ? ((Id) data).getId() : -1, user.getUid(),
                                user.getUserName(), System.currentTimeMillis()));
                        tag.blog.setLikeCount(tag.blog.getLikeCount() + 1);
                    } else if (!tag.like && liked) {
                        // Every like by this user is removed, but the count drops only by one,
                        // floored at 0.
                        Iterator<Like> iterator = tag.blog.getLikeList().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getUserId() == user.getUid()) {
                                iterator.remove();
                            }
                        }
                        tag.blog.setLikeCount(Math.max(tag.blog.getLikeCount() - 1, 0));
                    }
                    notifyDataSetChangedWithNoLoading();
                }
                break;
            case SendCmt2.HASH_CODE:
                if (extra instanceof SendCmt2) {
                    SendCmt2 request = (SendCmt2) extra;
                    // The pending text is always removed. A missing entry gives a comment with
                    // empty text.
                    String msg = sendingCmts.remove(request);
                    Blog blog = request.getBlog();
                    Comment replied = request.getComment();
                    // Without a comment list nothing is added, and the count and the list stay
                    // unchanged.
                    if (blog != null && blog.getCommentList() != null) {
                        // For a top-level comment the reply target is -1 with an empty name.
                        blog.addComment(new Comment(data instanceof Id ? ((Id) data).getId() : -1, user.getUid(),
                                user.getUserName(), replied == null ? -1 : replied.getUserId(),
                                replied == null ? "" : replied.getUserName(), msg == null ? "" : msg,
                                System.currentTimeMillis()));
                        blog.setCommentCount(blog.getCommentCount() + 1);
                        notifyDataSetChangedWithNoLoading();
                    }
                }
                break;
            case DelBlogReq.HASH_CODE:
                // 列表里已经先移除了，这里只确保同 id 的帖子不再出现
                if (extra instanceof Integer) {
                    // The reply's extra is expected to be the deleted post's id; any other type is
                    // ignored.
                    removeBlog((Integer) extra);
                }
                break;
            case ReviewBlogReq.HASH_CODE:
                displayToast("已重新提交审核");
                refreshPage(false);
                break;
        }
    }

    private void removeBlog(int id) {
        // Every post with a matching id is removed, and the list refreshes only if something was
        // removed.
        Iterator<Blog> iterator = dataList.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            if (iterator.next().getId() == id) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            notifyDataSetChangedWithNoLoading();
        }
    }

    @Override
    public void onFailSession(String errorInfo, int code, int type, Object extra) {
        if (type == SendCmt2.HASH_CODE && extra != null) {
            // The pending text of a failed comment is dropped, so the map keeps no failed
            // requests.
            sendingCmts.remove(extra);
        }
        // Error code 1000 shows no toast; every other code shows the error text.
        if (code != 1000) {
            displayToast(errorInfo);
        }
        // 删除失败时本地已经移除了，重新加载第一页恢复原样
        if (type == DelBlogReq.HASH_CODE || type == DelCmtRequest.HASH_CODE) {
            // Deletes were applied locally before the request, so reloading the page restores the
            // server's state.
            refreshPage(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first in the list. With one header, tapping position 1 opens item 0,
        // and a tap on the header gives -1, which getItem turns into null and which is ignored.
        Blog blog = getItem(position - listView.getRefreshableView().getHeaderViewsCount());
        if (blog != null && context instanceof Activity) {
            BlogDetActivity._startActivity((Activity) context, blog.getId());
        }
    }

    @Override
    public void selectImgAction(int index, List<String> paths) {
        if (paths != null) {
            // The path list is copied before it is passed to the viewer.
            ImageViewer3._startActivity(context, index, new ArrayList<String>(paths));
        }
    }

    static class Holder {
        ImageView avatar;
        TextView name;
        TextView content;
        ImgSetView imgSetView;
        TextView time;
        /** 审核状态（只在自己待审核/未通过的帖子上显示） */
        TextView state;
        /** 删除帖子（默认隐藏） */
        View delete;
        TextView like;
        TextView comment;
        /** 赞和评论的区域 */
        View cmtLayout;
        TextView likeNames;
        CommentBox commentBox;
    }
}
