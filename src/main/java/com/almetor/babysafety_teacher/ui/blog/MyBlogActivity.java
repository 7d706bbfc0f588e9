/*
 * Shows the posts of one user, identified by an int id extra, with the name and avatar that the
 * caller passes in. The _startActivity overloads package these extras, and the shorter variants
 * fill them from the current user. When the id equals the current user's uid, the page shows the
 * "my blog" title and the message link, and the wallpaper can be loaded and changed. In that case
 * the avatar opens the user main page; otherwise it opens a chat with the matching contact from
 * the local database. The header is attached to the list only while the adapter reports a positive
 * count.
 */
package com.almetor.babysafety_teacher.ui.blog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.BaseCusAdapter;
import com.almetor.babysafety_teacher.adapter.MyBlogAdapter;
import com.almetor.babysafety_teacher.adapter.PageReqAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.MyBlogReq;
import com.almetor.babysafety_teacher.ui.send.chat.ReceiverActivity2;
import com.almetor.babysafety_teacher.ui.user.UserMainPageActivity;
import com.almetor.babysafety_teacher.ui.window.WallPaperWindow;

import java.io.File;

@HandleTitleBar(showBackBtn = true, showRightText = R.string.title_blog_msg_list)
public class MyBlogActivity extends BaseFragmentActivity implements View.OnClickListener, BaseCusAdapter.OnDataCountListener {

	public static final String ID_TAG = "id"; //发帖人id
	public static final String NAME_TAG = "name";
	public static final String AVATAR_TAG = "avatar";
	
	/**
	 * The Context and Fragment overloads put the same three extras; a missing id is read back as
	 * -1 and rejected in initView.
	 */
	public static void _startActivity(Context context, int id, String name, String avatar) {
		context.startActivity(new Intent(context, MyBlogActivity.class).putExtra(ID_TAG, id).putExtra(AVATAR_TAG, avatar).putExtra(NAME_TAG, name));
	}
	public static void _startActivity(Context context) {
		User user = AppManager.getInstance().getUser_2();
		// The name is built as "userName(relation)", for example "Li(teacher)", with the relation
		// joined into the format string.
		MyBlogActivity._startActivity(context, user.getUid(), String.format("%s(" + user.getRelation() + ")", user.getUserName()), user.getBigHeadPic());
	}
	public static void _startActivity(Fragment fragment, int id, String name, String avatar) {
		fragment.startActivity(new Intent(fragment.getActivity(), MyBlogActivity.class).putExtra(ID_TAG, id).putExtra(AVATAR_TAG, avatar).putExtra(NAME_TAG, name));
	}
	public static void _startActivity(Fragment fragment) {
		User user = AppManager.getInstance().getUser_2();
		MyBlogActivity._startActivity(fragment, user.getUid(), String.format("%s(" + user.getRelation() + ")", user.getUserName()), user.getBigHeadPic());
	}
	
	private PageReqAdapter adapter;
	private int id;
	protected PullToRefreshListView listView;
	protected DisplayImageOptions avatarOptions;
	private WallPaperWindow window;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.commen_blog_list_layout);
		
		// A missing or negative id shows a toast and finishes the activity; the early return
		// leaves header, listView and adapter unset.
		id = getIntent().getIntExtra(ID_TAG, -1);
		if (id < 0) {
			displayToast("用户id不合法");
			finish();
			return;
		}
		String avatar = getIntent().getStringExtra(AVATAR_TAG);
		// A missing name becomes an empty string, so both the title and the header label show
		// blank instead of null.
		String name = getIntent().getStringExtra(NAME_TAG) == null ? "" : getIntent().getStringExtra(NAME_TAG);
		((TextView) findViewById(R.id.text_title_id)).setText(id == getApp().getUser_2().getUid() ? getString(R.string.title_my_blog) : name);
		
		listView = (PullToRefreshListView) findViewById(R.id.common_list_view_id);
		
		header = LayoutInflater.from(this).inflate(R.layout.commen_blog_header, null);
		((TextView) header.findViewById(R.id.username)).setText(name);
		ImageLoader.getInstance()
				.displayImage(
						avatar == null ? "" : avatar,
						(ImageView) header.findViewById(R.id.user_avatar_id),
						avatarOptions == null ? avatarOptions = new DisplayImageOptions.Builder()
								.cloneFrom(getApp().getDefAvatarOp())
								.displayer(new SimpleBitmapDisplayer()).build()
								: avatarOptions);
		header.findViewById(R.id.user_avatar_id).setOnClickListener(this);
		header.findViewById(R.id.user_bg_info_id).setOnClickListener(this);
		findViewById(R.id.right_text_id).setOnClickListener(this);
		// The message link is visible only on the current user's own page.
		findViewById(R.id.right_text_id).setVisibility(id == getApp().getUser_2().getUid() ? View.VISIBLE : View.GONE);
		adapter = new MyBlogAdapter(new MyBlogReq(id), listView, this, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadWallpaper();
	}
	
	protected void loadWallpaper() {
		// Only the current user's own page shows the locally stored wallpaper, and an empty path
		// keeps the default image.
		if (id == getApp().getUser_2().getUid()) {
			String filePath = getApp().getAccount().getLocalUser().getWallpaper();
			if (!TextUtils.isEmpty(filePath)) {
				ImageLoader.getInstance()
						.displayImage(
								"file:///".concat(getApp().getAccount()
										.getLocalUser().getWallpaper()),
								(ImageView) header.findViewById(R.id.user_bg_info_id),
								getApp().getDefWallpaperOp());
			}
		}
	}
	
	private View header;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_id:// 消息
			startActivity(new Intent(this, BlogMsgActivity.class));
			break;
		case R.id.user_bg_info_id:
			// Background taps do nothing on another user's page; on the user's own page the
			// wallpaper window is created once and reused.
			if (id == getApp().getUser_2().getUid()) {
				if (window == null) {
					window = new WallPaperWindow(MyBlogActivity.this);
				}
				window.showAtTop(this);
			}
			break;
		case R.id.user_avatar_id:
			if (id == getApp().getUser_2().getUid())
				startActivity(new Intent(this, UserMainPageActivity.class));
			else {
				// The contact is looked up by the same id. If none is found, nothing happens;
				// otherwise the chat title joins the user name and relation name with no
				// separator, so "Li" and "teacher" give "Liteacher".
				ChatReceiver receiver = DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler().queryReceiver(id);
				if (receiver != null)
					ReceiverActivity2._startActivity(this, String.format("%1$s%2$s", receiver.getUserName(), receiver.getRelateName()), receiver.getAvatar(), receiver.getContactId(), receiver.getPhone(), receiver.isFirstLogin());
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:// 照相机取图片
			// The result code is not checked; the wallpaper is stored on the local user and the
			// account only if a file exists at WALLPAPER_PATH.
			File f = new File(Constant.WALLPAPER_PATH);
			if (f.exists()) {
				getApp().getAccount().getLocalUser()
						.setWallpaper(Constant.WALLPAPER_PATH);
				getApp().getAccount()
					.setWallpaper(Constant.WALLPAPER_PATH);
			}
			break;
		case 101:// 相册取图片
			// A null intent, URI or cursor, a missing DATA column, or an empty path leave the
			// wallpaper as it was.
			if (data != null) {
				Uri fileUri = data.getData();
				if (fileUri != null) {
					Cursor cursor = getContentResolver().query(
							fileUri, null, null, null, null);
					if (cursor != null) {
						int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// The path is read from the DATA column of the first row, the same way as in
						// the blog list.
						String filePath = cursor.moveToFirst() && column >= 0 ? cursor
								.getString(column) : null;
						cursor.close();
						if (!TextUtils.isEmpty(filePath)) {
							getApp().getAccount().getLocalUser()
									.setWallpaper(filePath);
							getApp().getAccount()
								.setWallpaper(filePath);
						}
					}
				}
			}
			break;
		case 0x86:
			// Request code 0x86 refreshes the list only when the result is RESULT_OK.
			if (resultCode == RESULT_OK) {
				adapter.refreshPage();
			}
			break;
		}
	}
	@Override
	public void onCount(int count) {
		// Removing before adding keeps the header from being added twice, and a count of zero or
		// less leaves it out of the list.
		listView.getRefreshableView().removeHeaderView(header);
		if (count > 0) {
			listView.getRefreshableView().addHeaderView(header, null, false);
		}
	}
}
