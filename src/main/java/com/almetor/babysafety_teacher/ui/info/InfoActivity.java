/*
 * Shows two tabs, safety broadcasts and parenting content, in a TabHost linked to a ViewPager
 * through TabsAdapter2, with each tab backed by its own list fragment. Opening the activity resets
 * the unread info count and cancels notification id 3, and destroying it resets the count again.
 * Each tab view built through the two-argument getTabView gets this activity as its touch
 * listener.
 */
package com.almetor.babysafety_teacher.ui.info;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseTabFrgActivity;
import com.almetor.babysafety_teacher.adapter.TabsAdapter2;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;

/**
 * <ul>
 * <li>安全播报</li>
 * <li>育儿天地</li>
 * </ul>
 */
@HandleTitleBar(showTitleText = R.string.title_info, showBackBtn = true)
public class InfoActivity extends BaseTabFrgActivity implements View.OnTouchListener{

	/**
	 * Tags that identify each tab in the TabHost.
	 */
	public static final String SAFE_TAG = "safe";
	public static final String PARENTAL_TAG = "parental";
	
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		
		setContentView(R.layout.info_layout);
		
		TabHost mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		// A TabHost found with findViewById needs setup() before tabs can be added.
		mTabHost.setup();
		
		ViewPager mViewPager = (ViewPager)findViewById(R.id.pager);
		
		TabsAdapter2 mTabsAdapter = new TabsAdapter2(this, mTabHost, mViewPager, 2);
		mTabsAdapter.addTab(mTabHost.newTabSpec(SAFE_TAG).setIndicator(
				getTabView("安全播报", R.drawable.safe_icon_selector, 38, 38)),
				new SafetyInfoFragment());
		mTabsAdapter.addTab(mTabHost.newTabSpec(PARENTAL_TAG).setIndicator(
				getTabView("育儿天地", R.drawable.raise_child_icon_selector, 38, 38)),
				new ParentalFragment());
		
		//重置未读数目并取消通知栏信息
		this.getApp().getNumConf().resetInfoNum();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the posted notification whose id is 3.
		notificationManager.cancel(3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//重置未读数目
		this.getApp().getNumConf().resetInfoNum();
	}

	@Override
	protected View getTabView(String tabName, int tabIconResID) {
		// Builds the tab view in the base class, then attaches this activity's touch handling.
		View tabView = super.getTabView(tabName, tabIconResID);
		tabView.setOnTouchListener(this);
		
		return tabView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
		}	
		// Returning false leaves the touch unconsumed, so the tab still handles its own selection.
		return false;
	}
	
}
