/*
 * Shows one blog post and sends every change to it as a separate request object, with the activity
 * itself as the observer of each. All successes come back to onParseSuccess and are told apart by
 * request type, the HASH_CODE of each request class. A loaded post is kept in blog and bound to
 * the views; every change calls changed() and then either reloads the post or closes the screen.
 * Clicks and comment taps do nothing until blog is set. The comment dialog and the delete and
 * manage windows are created on first use and reused.
 */
package com.almetor.babysafety_teacher.ui.blog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.bean.Comment;
import com.almetor.babysafety_teacher.bean.ImgEntity;
import com.almetor.babysafety_teacher.bean.Like;
import com.almetor.babysafety_teacher.leader.ui.blog.L_ModBlogActivity;
import com.almetor.babysafety_teacher.request.BlogReq;
import com.almetor.babysafety_teacher.request.DelBlogReq;
import com.almetor.babysafety_teacher.request.DelCmtRequest;
import com.almetor.babysafety_teacher.request.LikeRequest;
import com.almetor.babysafety_teacher.request.ReviewBlogReq;
import com.almetor.babysafety_teacher.request.SendCmt2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;
import com.almetor.babysafety_teacher.ui.widget.CommentBox;
import com.almetor.babysafety_teacher.ui.widget.CommentDialog;
import com.almetor.babysafety_teacher.ui.widget.ImgSetView;
import com.almetor.babysafety_teacher.ui.window.DelCmtWindow;
import com.almetor.babysafety_teacher.ui.window.L_DelBlogWindow;
import com.almetor.babysafety_teacher.ui.window.ManageBlogWindow;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * One class-blog post with all its likes and comments. The user can like or unlike it, comment or
 * reply (tapping someone else's comment), delete an own comment (tapping it), delete the post
 * (own posts; the leader any post) and, for an own post the review rejected, modify or resubmit
 * it. After any change the post is loaded again and RESULT_OK is set for the caller, which
 * started this screen with request code 0x86.
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_blog_detail)
public class BlogDetActivity extends BaseNetworkActivity implements View.OnClickListener, OnParseObserver2<Object>,
		CommentBox.CmtOnclickListener, CommentDialog.NotifySendCmtListener, DelCmtWindow.OnDelCmtListener,
		ImgSetView.OnImgSelectListener {

	/**
	 * Also the intent extra key under which the post id is passed.
	 */
	public static final String TAG = BlogDetActivity.class.getSimpleName();
	/**
	 * Request code the lists wait for (0x86) to reload after a change.
	 */
	public static final int REQUEST_CODE = 0x86;
	/**
	 * Request code for the modify screen; an OK result from it reloads the post.
	 */
	private static final int MOD_REQ_CODE = 0;

	/**
	 * Read from the intent; -1 when the extra is missing.
	 */
	private int blogId;
	/**
	 * Null until the first successful load; each later load replaces it.
	 */
	private Blog blog;

	private ImageView avatarView;
	private TextView nameText, timeText, stateText, contentText, likeText, commentText, likeNamesText, deleteText,
			rightText;
	private ImgSetView imgSetView;
	private CommentBox commentBox;

	private CommentDialog commentDialog;
	private DelCmtWindow delCmtWindow;
	private L_DelBlogWindow delBlogWindow;
	private ManageBlogWindow manageWindow;

	public static void _startActivity(Activity activity, int blogId) {
		activity.startActivityForResult(new Intent(activity, BlogDetActivity.class).putExtra(TAG, blogId),
				REQUEST_CODE);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.blog_detail_activity);

		avatarView = (ImageView) findViewById(R.id.common_avatar_id);
		nameText = (TextView) findViewById(R.id.user_name_id);
		timeText = (TextView) findViewById(R.id.common_time_text_id);
		stateText = (TextView) findViewById(R.id.verify_state_id);
		contentText = (TextView) findViewById(R.id.common_content_text_id);
		imgSetView = (ImgSetView) findViewById(R.id.image_set_view_id);
		imgSetView.setOnImgSelectListener(this);
		likeText = (TextView) findViewById(R.id.like_text_id);
		likeText.setOnClickListener(this);
		commentText = (TextView) findViewById(R.id.comment_text_id);
		commentText.setOnClickListener(this);
		deleteText = (TextView) findViewById(R.id.common_delete_id);
		deleteText.setOnClickListener(this);
		likeNamesText = (TextView) findViewById(R.id.like_names_text_id);
		commentBox = (CommentBox) findViewById(R.id.comment_box_id);
		commentBox.setCmtOnclickListener(this);
		rightText = (TextView) findViewById(R.id.right_text_id);
		rightText.setOnClickListener(this);
		// The manage button and the like and comment area stay hidden until a post has been bound.
		rightText.setVisibility(View.GONE);
		findViewById(R.id.like_comment_layout_id).setVisibility(View.GONE);

		blogId = getIntent().getIntExtra(TAG, -1);
		load();
	}

	private void load() {
		// A fresh request on every load; the reply arrives in onParseSuccess under
		// BlogReq.HASH_CODE.
		new BlogReq(blogId, this, this, this);
	}

	private int getUid() {
		return getApp().getUser_2().getUid();
	}

	private void showBlog() {
		// Ownership decides whether the approval state and the manage button appear; it also
		// decides the delete button, together with the president check.
		boolean own = blog.getUId() == getUid();

		ImageLoader.getInstance().displayImage(blog.getAvatar() == null ? "" : blog.getAvatar(), avatarView,
				getApp().getDefAvatarOp());
		// The name plus the relation in brackets, e.g. "ABC" with "mum" gives "ABC(mum)". An empty
		// relation gives just the name, and a null name gives an empty line.
		nameText.setText(blog.getUserName() == null ? "" : String.format("%1$s%2$s", blog.getUserName(),
				TextUtils.isEmpty(blog.getRelateName()) ? "" : String.format("(%s)", blog.getRelateName())));
		timeText.setText(CusDateFormatter.getFormatterTime(blog.getTime()));
		contentText.setText(blog.getMessage() == null ? "" : FaceResource.changeTextToFace(this, blog.getMessage()));
		// A post without a message hides the text view rather than showing an empty line.
		contentText.setVisibility(TextUtils.isEmpty(blog.getMessage()) ? View.GONE : View.VISIBLE);
		imgSetView.updateImage(blog.getImageList(), getApp().getDefLoaderOp(), blog.getBigImgLis());
		// The image grid is hidden when the post has no pictures.
		imgSetView.setVisibility(blog.getImageList().isEmpty() ? View.GONE : View.VISIBLE);

		// Review state of one's own post: 1 pending, 2 rejected, 3 passed.
		int state = blog.getState();
		// The approval state is shown only to the author and only for the three known states; any
		// other value hides it.
		if (own && state >= 1 && state <= 3) {
			stateText.setVisibility(View.VISIBLE);
			stateText.setText(state == 2 ? "不通过" : state == 1 ? "待审核" : "已通过");
			stateText.setTextColor(getResources().getColor(state == 2 ? R.color.no_pass_color
					: state == 1 ? R.color.authstr_color : R.color.pass_color));
		} else {
			stateText.setVisibility(View.GONE);
		}
		// A rejected post of one's own can be modified or submitted again.
		rightText.setText(R.string.manager);
		rightText.setVisibility(own && state == 2 ? View.VISIBLE : View.GONE);
		// The president account may delete any post; other users may delete only their own.
		deleteText.setVisibility(own || getApp().getAccount().isPresident() ? View.VISIBLE : View.GONE);

		// Selected when the current user is among the likers, which also decides what the like
		// button asks for.
		likeText.setSelected(blog.isLike(getUid()));
		likeText.setText(String.format("赞(%d)", blog.getLikeCount()));
		commentText.setText(String.format("评论(%d)", blog.getCommentCount()));

		// Liker names are joined with "、", e.g. three likes give "A、B、C"; with no likes the line
		// is hidden.
		StringBuilder names = new StringBuilder();
		for (Like like : blog.getLikeList()) {
			if (names.length() > 0)
				names.append("、");
			names.append(like.getUserName());
		}
		likeNamesText.setText(names);
		likeNamesText.setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);

		// All comments are shown here, none folded.
		blog.setExpandCmt(true);
		commentBox.update(blog);
		// Shown only now, once the post data is in place.
		findViewById(R.id.like_comment_layout_id).setVisibility(View.VISIBLE);
	}

	/**
	 * The post changed: the caller reloads its list, and so does an open class blog feed.
	 */
	private void changed() {
		setResult(RESULT_OK);
		BlogListFragment.updateBlogList(this);
	}

	@Override
	public void onClick(View v) {
		// Also covers the window buttons, which report to this listener.
		if (blog == null)
			return;
		switch (v.getId()) {
		case R.id.like_text_id:
			// Asks for the opposite of the current like state; the new counts come from the reload
			// after success.
			new LikeRequest(this, null, this, this, blog.getId(), blog.getUId(), !blog.isLike(getUid()));
			break;
		case R.id.comment_text_id:
			// A null comment means a comment on the post itself rather than a reply.
			getCommentDialog().show(blog, null);
			break;
		case R.id.common_delete_id:
			if (delBlogWindow == null)
				delBlogWindow = new L_DelBlogWindow(this, this);
			delBlogWindow.showAtTop(this);
			break;
		// Yes button of the delete confirmation window, which uses this activity as its click
		// listener.
		case R.id.common_confirm_window_yes:
			delBlogWindow.dismiss();
			new DelBlogReq(blog.getId(), this, this, this);
			break;
		case R.id.right_text_id:
			if (manageWindow == null)
				manageWindow = new ManageBlogWindow(this, this);
			manageWindow.showAtTop(this);
			break;
		case R.id.manager_mod_id:
			manageWindow.dismiss();
			// The photo list is passed as a new ArrayList; the modify screen answers under
			// MOD_REQ_CODE.
			L_ModBlogActivity.startActivity(this, blog.getId(), blog.getMessage(),
					new ArrayList<ImgEntity>(blog.getPhotoList()), MOD_REQ_CODE);
			break;
		case R.id.manager_resubmit_id:
			manageWindow.dismiss();
			// Submits the rejected post again; success reloads it with its new state.
			new ReviewBlogReq(blog.getId(), this, this, this);
			break;
		default:
			break;
		}
	}

	private CommentDialog getCommentDialog() {
		if (commentDialog == null)
			commentDialog = new CommentDialog(this, this);
		return commentDialog;
	}

	/**
	 * One's own comment can be deleted; any other is answered.
	 */
	@Override
	public void cmtOnClick(View view) {
		// The comment box stores the tapped Comment under this tag key; any other tag is ignored.
		Object tag = view.getTag(R.id.pass_params_id2);
		if (!(tag instanceof Comment) || blog == null)
			return;
		Comment comment = (Comment) tag;
		// Comparing the comment's author with the current user chooses between delete and reply.
		if (comment.getUserId() == getUid()) {
			if (delCmtWindow == null)
				delCmtWindow = new DelCmtWindow(this, this);
			delCmtWindow.showAtTop(blog, comment, this);
		} else {
			getCommentDialog().show(blog, comment);
		}
	}

	@Override
	public void send(CharSequence cmtText, Blog blog, Comment comment) {
		// The parent comment id is -1 for a comment on the post; the blog and comment travel as
		// callback data.
		new SendCmt2(this, this, this, getUid(), cmtText.toString(), blog.getId(), comment == null ? -1
				: comment.getId()).setCallBackDataAndStart(blog, comment);
	}

	@Override
	public void delete(Blog blog, Comment comment) {
		// Success reloads the post, as for likes and comments.
		new DelCmtRequest(blog.getId(), comment.getId(), this, this);
	}

	@Override
	public void selectImgAction(int index, List<String> paths) {
		// The viewer gets its own copy of the paths and starts at the tapped index.
		ImageViewer3._startActivity(this, index, new ArrayList<String>(paths));
	}

	@Override
	public void onParseSuccess(Object data, int type, Object extra) {
		switch (type) {
		case BlogReq.HASH_CODE:
			// A null post from the server means it no longer exists, so the screen closes.
			if (data == null) {
				displayToast("该动态不存在");
				finish();
				return;
			}
			blog = (Blog) data;
			showBlog();
			break;
		// These three change only likes or comments, so the post is reloaded in place.
		case LikeRequest.HASH_CODE:
		case SendCmt2.HASH_CODE:
		case DelCmtRequest.HASH_CODE:
			changed();
			load();
			break;
		case ReviewBlogReq.HASH_CODE:
			changed();
			displayToast("已重新提交审核");
			load();
			break;
		// The result is set before finish, so the caller still reloads its list.
		case DelBlogReq.HASH_CODE:
			changed();
			displayToast("删除成功");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed modification counts; a cancelled modify screen changes nothing.
		if (requestCode == MOD_REQ_CODE && resultCode == RESULT_OK) {
			changed();
			load();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity goes would leak its window, so it is closed
		// here.
		if (commentDialog != null)
			commentDialog.dismiss();
	}
}
