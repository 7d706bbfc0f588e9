/*
 * Fragment that lists blog posts, requested with the current user's class id, under a header
 * showing the user's name, avatar, wallpaper and a new-message notice. The header stays hidden
 * until the adapter reports a positive item count through onCount. The message count is requested
 * on every resume and every time the fragment is shown again, and onParseSuccess fills in the
 * notice. Other code can force a page refresh with updateBlogList, which sends a local broadcast
 * on TAG to the receiver registered in onAttach and removed in onDetach. Results from the post,
 * message and wallpaper screens come back through onActivityResult.
 */
package com.almetor.babysafety_teacher.ui.blog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnVisibleListener;
import com.almetor.babysafety_teacher.adapter.BaseCusAdapter;
import com.almetor.babysafety_teacher.adapter.BlogAdapter;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.MsgCount;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.request.L_BlogListReq;
import com.almetor.babysafety_teacher.request.MsgCountReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.ui.window.WallPaperWindow2;

import java.io.File;

public class BlogListFragment extends BaseFragment implements View.OnClickListener,
		OnParseObserver<MsgCount>, BaseRequest.LoadObserver, BaseCusAdapter.OnDataCountListener {

	private BlogAdapter adapter;
	protected PullToRefreshListView listView;
	protected DisplayImageOptions avatarOptions;
	private WallPaperWindow2 window;
	private OnVisibleListener listener;

	private View msgLayout;

	public static final String TAG = BlogListFragment.class.getSimpleName();
	/**
	 * The broadcast reaches this fragment only while it is attached; at other times no receiver is
	 * registered under TAG, so the refresh does not happen.
	 */
	public static void updateBlogList(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(TAG));
	}
	/**
	 * These are compile-time constants, so they can be used as case labels in onActivityResult,
	 * next to the literal codes 100 and 101 that are handled for wallpaper images.
	 */
	private final int requestCode0 = 0;
	private final int requestCode1 = 1;// 消息刷新

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnVisibleListener) {
			listener = (OnVisibleListener) activity;
		}
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(TAG));
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.commen_blog_list_layout, null);

		View backBtn = v.findViewById(R.id.cancel_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		TextView tv = (TextView) v.findViewById(R.id.text_title_id);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.title_blog_list);

		tv = (TextView) v.findViewById(R.id.right_text_id);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.text_add_blog);
		tv.setOnClickListener(this);

		listView = (PullToRefreshListView) v
				.findViewById(R.id.common_list_view_id);

		// The relation is joined into the format string itself, so a name "Li" with relation
		// "teacher" shows as "Li(teacher)".
		header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.commen_blog_header, null);
		((TextView) header.findViewById(R.id.username)).setText(String.format(
				"%s(" + getApp().getUser_2().getRelation() + ")", getApp()
						.getUser_2().getUserName()));
		ImageLoader.getInstance()
				.displayImage(
						getApp().getUser_2().getBigHeadPic(),
						(ImageView) header.findViewById(R.id.user_avatar_id),
						avatarOptions == null ? avatarOptions = new DisplayImageOptions.Builder()
								.cloneFrom(getApp().getDefAvatarOp())
								.displayer(new SimpleBitmapDisplayer()).build()
								: avatarOptions);
		// Passing header as the root attaches the notice layout to the header, which is why its
		// views can be found through header afterwards.
		LayoutInflater.from(getActivity()).inflate(R.layout.notice_msg_layout,
				header);
		header.findViewById(R.id.user_avatar_id).setOnClickListener(this);
		msgLayout = header.findViewById(R.id.msg_count_layout_id);
		msgLayout.setOnClickListener(this);
		msgLayout.setVisibility(View.GONE);
		v.findViewById(R.id.right_text_id).setOnClickListener(this);
		header.findViewById(R.id.user_bg_info_id).setOnClickListener(this);
		// The header is added to the list first and then hidden; onCount decides later whether it
		// shows.
		listView.getRefreshableView().addHeaderView(header, null, false);
		header.setVisibility(View.GONE);

		// Passing this as the count listener ties the header's visibility to the adapter's data
		// count.
		adapter = new BlogAdapter(new L_BlogListReq(this, getApp().getUser_2()
				.getClassId(), 0), listView, getActivity(), this);
		// The blog comment counter is reset both when the view is built and in onDestroy.
		getApp().getNumConf().resetBlogCmt();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume refreshes the message notice and reloads the wallpaper into the header's
		// background image; an empty stored path keeps the current image.
		requestMsgCount();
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

	/**
	 * Set from outside through setRefresh; it is read only when the fragment is shown again in
	 * onHiddenChanged.
	 */
	private boolean refresh = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.refreshPage();
		}
	};
	
	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getApp().getNumConf().resetBlogCmt();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (listener != null) {
			// The listener receives the new visibility, which is the inverse of hidden, together
			// with this fragment's tag.
			listener.onVisibleChange(!hidden, getTag());
		}
		if (!hidden) {
			requestMsgCount();
			if (refresh) {
				adapter.refreshPage();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// Back hides the fragment rather than removing it, so its list and header survive
			// until it is shown again; commitAllowingStateLoss avoids an exception if state was
			// already saved.
			getFragmentManager()
					.beginTransaction()
					.setTransition(
							FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).hide(
							this).commitAllowingStateLoss();
			break;
		case R.id.right_text_id:
			startActivityForResult(new Intent(getActivity(),
					SendBlogActivity.class), requestCode0);
			break;
		case R.id.user_bg_info_id:
			// The wallpaper window is created on the first tap and reused after that.
			if (window == null) {
				window = new WallPaperWindow2(BlogListFragment.this);
			}
			window.showAtTop(getActivity());
			break;
		case R.id.user_avatar_id:
			MyBlogActivity._startActivity(this);
			break;
		case R.id.msg_count_layout_id:
			startActivityForResult(
					new Intent(getActivity(), BlogMsgActivity.class),
					requestCode1);
			break;
		}
	}

	private MsgCountReq request;
	private LinearLayout header;

	@Override
	public void onParseSuccess(MsgCount t) {
		// A null result changes nothing. A count below 1 clears the text and hides the notice; a
		// count of 3 shows "3条新消息" and makes the notice visible. A null avatar is passed as an
		// empty string.
		if (t != null) {
			// 顶部帖子消息数
			ImageLoader.getInstance().displayImage(
					t.getAvatar() == null ? "" : t.getAvatar(),
					(ImageView) header
							.findViewById(R.id.notice_avatar_image_view_id),
					avatarOptions);
			((TextView) header.findViewById(R.id.notice_text_text_id))
					.setText(t.getCount() < 1 ? "" : String.format("%d条新消息",
							t.getCount()));
			msgLayout.setVisibility(t.getCount() < 1 ? View.GONE : View.VISIBLE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestCode0:
			// A new post refreshes the list only when the send screen returns RESULT_OK, while
			// returning from the message list always refreshes.
			if (resultCode == Activity.RESULT_OK)// 发表了帖子，帖子列表刷新
				adapter.refreshPage(true);
			break;
		case requestCode1:// 消息列表返回，刷新帖子列表
			adapter.refreshPage(true);
			break;
		case 100:// 照相机取图片
			// The result code is not checked here; the wallpaper is stored only if a file exists
			// at WALLPAPER_PATH, and it is saved on both the local user and the account.
			File f = new File(Constant.WALLPAPER_PATH);
			if (f.exists()) {
				getApp().getAccount().getLocalUser()
						.setWallpaper(Constant.WALLPAPER_PATH);
				getApp().getAccount()
						.setWallpaper(Constant.WALLPAPER_PATH);
			}
			break;
		case 101:// 相册取图片
			// A null intent, URI or cursor, a missing DATA column, or an empty path all leave the
			// stored wallpaper unchanged.
			if (data != null) {
				Uri fileUri = data.getData();
				if (fileUri != null) {
					Cursor cursor = getApp().getContentResolver().query(
							fileUri, null, null, null, null);
					if (cursor != null) {
						int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// Code 101: the path is read from the DATA column of the first row the
						// content resolver returns.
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
		}
	}

	@Override
	public void onPreLoadObserver() {
		// The time is stored in whole seconds, so 1234567 ms becomes 1234 after integer division.
		getApp().getTimePref().setBlogUpdateTime(
				(int) (System.currentTimeMillis() / 1000));
	}

	@Override
	public void onLoadFinishObserver() {
	}

	@Override
	public void onCount(int count) {
		// The header is hidden first and shown again only for a positive count, so a count of zero
		// or less keeps it hidden.
		header.setVisibility(View.GONE);
		if (count > 0) {
			header.setVisibility(View.VISIBLE);
		}
	}

	public void requestMsgCount() {
		// The first call only constructs the request with this fragment as observer; every later
		// call restarts that same instance.
		if (request == null) {
			request = new MsgCountReq(this);
		} else {
			request.startRequest();
		}
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
