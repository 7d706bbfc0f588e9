/*
 * Builds a pull-to-refresh list screen whose list header shows the current user's avatar, and lets
 * subclasses add their own views to that header through addHeader. initView inflates the shared
 * list layout and builds a vertical header around the user page header. It then lets the subclass
 * append views, hides the background info block, loads the avatar, and attaches the header to the
 * list. Each onResume reloads the locally stored wallpaper through loadWallpaper.
 */
package com.almetor.babysafety_teacher.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;

public abstract class BaseHeaderActivity extends BaseFragmentActivity {

	protected PullToRefreshListView listView;
	protected DisplayImageOptions avatarOptions;

	/**
	 * Called after the user page header has been added, so views appended here sit below it; it
	 * runs before the background block is hidden and the avatar is loaded.
	 */
	public abstract void addHeader(LinearLayout mHeaderLayout);

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.commen_blog_list_layout);

		listView = (PullToRefreshListView) findViewById(R.id.common_list_view_id);
		LinearLayout mHeaderLayout = new LinearLayout(this);
		mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
		mHeaderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderLayout.addView(
				LayoutInflater.from(this).inflate(
						R.layout.user_main_page_header, null));
		addHeader(mHeaderLayout);
		mHeaderLayout.findViewById(R.id.user_bg_info_layout_id).setVisibility(
				View.GONE);

		// The avatar options are built on first use by cloning the app's default avatar options
		// with a SimpleBitmapDisplayer, and that one instance is reused afterwards.
		ImageLoader.getInstance().displayImage(
				getApp().getUser_2().getBigHeadPic(),
				(ImageView) mHeaderLayout.findViewById(R.id.user_avatar_id),
				avatarOptions == null ? avatarOptions = new DisplayImageOptions.Builder()
						.cloneFrom(getApp().getDefAvatarOp())
						.displayer(new SimpleBitmapDisplayer()).build()
						: avatarOptions);
		// Passing false makes the header unselectable in the list.
		listView.getRefreshableView().addHeaderView(mHeaderLayout, null, false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadWallpaper();
	}

	protected void loadWallpaper() {
		String filePath = getApp().getAccount().getLocalUser().getWallpaper();
		if (!TextUtils.isEmpty(filePath)) {
			ImageLoader.getInstance()
					.displayImage(
							"file:///".concat(getApp().getAccount()
									.getLocalUser().getWallpaper()),
							(ImageView) findViewById(R.id.user_bg_info_id),
							getApp().getDefWallpaperOp());
		}
	}
}
