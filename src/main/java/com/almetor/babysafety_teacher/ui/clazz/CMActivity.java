/*
 * Class-management home screen with four icons: attendance, class blog, class map and
 * multi-function check. Badges over the icons show the attendance count and the blog comment count
 * from the app's number config. A third badge shows a "new" icon when a NewBlogReq result reports
 * new blogs and no comment count is showing. updateNumber runs on resume, on a local broadcast, on
 * back-press while the blog list is visible, and when onVisibleChange reports hidden. checkNewBlog
 * runs on resume and on that same hidden event. The blog list is a fragment added into a container
 * on first open; after that it is shown and hidden.
 */
package com.almetor.babysafety_teacher.ui.clazz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnVisibleListener;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewBlogCount;
import com.almetor.babysafety_teacher.request.NewBlogReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.ui.blog.BlogListFragment;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.AttActivity;
import com.almetor.babysafety_teacher.ui.clazz.check.CheckActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.text_class_manage)
public class CMActivity extends BaseFragmentActivity implements View.OnClickListener, OnParseObserver2<Object>, OnVisibleListener {

	protected BadgeView attBadgeView;

	protected BadgeView blogBadgeView;

	protected BadgeView newBlogBV;

	// 网络请求
	private NewBlogReq newBlogReq;

	// 班级博客
	private BlogListFragment blFragment;

	/**
	 * Registered in initView and unregistered in onDestroy; each "info_call_back_teacher" local
	 * broadcast only refreshes the two count badges.
	 */
	protected BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateNumber();
		}
	};

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.on_duty_main_layout);
		findViewById(R.id.class_manage_main_icon1).setOnClickListener(this);
		findViewById(R.id.class_manage_main_icon4).setOnClickListener(this);
		TextView attText = (TextView) findViewById(R.id.class_manage_main_icon2);
		attText.setOnClickListener(this);
		findViewById(R.id.class_manage_main_icon3).setOnClickListener(
				this);

		// attBadgeView, blogBadgeView and newBlogBV are anchored to the same views as the click
		// targets; blogBadgeView and newBlogBV share icon1, and onParseSuccess keeps them from
		// showing together.
		attBadgeView = new BadgeView(this, findViewById(R.id.class_manage_main_icon2));
		blogBadgeView = new BadgeView(this, findViewById(R.id.class_manage_main_icon1));

		newBlogBV = new BadgeView(this, findViewById(R.id.class_manage_main_icon1));
		Drawable newBlogDra = getResources().getDrawable(R.drawable.read_icon);
		// Scales the icon to two thirds of its minimum size, multiplying before dividing, so a
		// 31x31 drawable gets 62/3 = 20 by 20 bounds.
		newBlogDra.setBounds(0, 0, newBlogDra.getMinimumWidth() * 2 / 3, newBlogDra.getMinimumHeight() * 2 / 3);
		newBlogBV.setCompoundDrawables(newBlogDra, null, null, null);
		// Color 0 is fully transparent as an Android ARGB int, so only the drawable is meant to be
		// visible.
		newBlogBV.setBadgeBackgroundColor(0);

		LocalBroadcastManager.getInstance(this).registerReceiver(
				receiver, new IntentFilter("info_call_back_teacher"));

		// The stored blog update time is in seconds; it is seeded with the current epoch seconds
		// only while the stored value is below 1.
		if (AppManager.getInstance().getTimePref().getBlogUpdateTime() < 1) {
			int time = (int) (System.currentTimeMillis() / 1000);
			AppManager.getInstance().getTimePref().setBlogUpdateTime(time);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateNumber();
		checkNewBlog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	public void onBackPressed() {
		// While the blog list is visible, back hides it instead of closing the screen, and
		// refreshes the badges first.
		if (null != blFragment && !blFragment.isHidden()) {
			updateNumber();
			getSupportFragmentManager().beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
					.hide(blFragment)
					.commit();
		} else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.class_manage_main_icon2: // 当前班级考勤记录

			// The attendance screen and the blog list each open only if checkAuthCode passes for
			// their code; otherwise a no-permission toast is shown.
			if (getApp().checkAuthCode(1111))
				startActivity(new Intent(this, AttActivity.class));
			else // 没权限
				displayToast(getString(R.string.text_no_auth));
			break;
		case R.id.class_manage_main_icon1: // 班级博客

			if (getApp().checkAuthCode(1110)) {
				FragmentManager fm = getSupportFragmentManager();
				// The fragment is looked up by tag, and a restored instance is kept in the
				// blFragment field before the else branch shows it.
				Fragment fragment = fm.findFragmentByTag(BlogListFragment.class.getSimpleName());
				// The first open adds a new fragment tagged with the class's simple name. Later
				// opens find it by that tag and show it again, so only one instance lives in the
				// container.
				if (null == fragment) {
					fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
							.add(R.id.common_container_layout_id, blFragment = new BlogListFragment(), BlogListFragment.class.getSimpleName())
							.commit();
				} else {
					fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
							.show(blFragment = (BlogListFragment) fragment)
							.commit();
				}
			} else // 没权限
				displayToast(getString(R.string.text_no_auth));
			break;
		case R.id.class_manage_main_icon3: // 班级地图
			// 没权限
			displayToast(getString(R.string.text_map_no_auth));
			break;
		case R.id.class_manage_main_icon4: // 多功能检查
			startActivity(new Intent(this, CheckActivity.class));
			break;
		}
	}

	@Override
	public void onVisibleChange(boolean visible, String tag) {
		if (!visible) {
			updateNumber();
			checkNewBlog();
		}
	}

	@Override
	public void onParseSuccess(Object result, int whatId, Object callBackData) {
		// A null result leaves both the fragment and the badge untouched.
		NewBlogCount newBlogCount = (NewBlogCount) result;
		if (null != newBlogCount) {
			if (null != blFragment)
				blFragment.setRefresh(newBlogCount.getCount() > 0);
			// The new-blog icon appears only when the comment badge text is empty and the count is
			// above 0. For example, with blogCmt 3 the comment badge reads "3", so the icon stays
			// hidden even if the count is 5.
			newBlogBV.setVisibility(TextUtils.isEmpty(blogBadgeView.getText()) && newBlogCount.getCount() > 0 ? true : false);
		}
	}

	protected void updateNumber() {
		int attNum = getApp().getNumConf().getAttNum();
		int blogCmt = getApp().getNumConf().getBlogCmt();

		attBadgeView.setText(String.valueOf(attNum));
		attBadgeView.setVisibility(attNum > 0);

		// For zero or negative counts this sets empty text, not "0"; onParseSuccess relies on that
		// empty text.
		blogBadgeView.setText(String.valueOf(blogCmt > 0 ? blogCmt : ""));
		blogBadgeView.setVisibility(blogCmt > 0);
	}

	protected void checkNewBlog() {
		// The request is built once on first need and reused. It gets this activity, which
		// implements OnParseObserver2, so its results arrive in onParseSuccess.
		if (getApp().getNumConf().getBlogCmt() <= 0) { // 班级评论未查看时, 没必要检测是否有新动态
			if (null == newBlogReq)
				newBlogReq = new NewBlogReq(this);
			newBlogReq.startRequest();
		}
	}
}
