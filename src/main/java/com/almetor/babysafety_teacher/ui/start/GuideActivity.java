/*
 * Chooses the screen that follows launch from the intent extra, the stored install flag and the
 * logged-in user id. On the guide path this screen stays open with a pager as its content. Every
 * other path starts the next screen and finishes this one, so back does not return here.
 * First-start setup runs before the routing, so it happens even when a user is already logged in.
 */
package com.almetor.babysafety_teacher.ui.start;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.PreviewAdapter;
import com.almetor.babysafety_teacher.leader.ui.start.L_MainActivity;
import com.almetor.babysafety_teacher.preference.Config;
import com.almetor.babysafety_teacher.statist.util.Stat;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;
import com.almetor.babysafety_teacher.ui.setting.detail.AboutBbaActivity;

/**
 * Launcher. On the first start of a new install (nobody logged in) the settings get their
 * defaults and the five guide pages are shown; the button on the last page opens the login screen.
 * Later starts go straight to the home screen of the logged-in role, or to the login screen.
 * Opened from the about screen (extra AboutBbaActivity.TAG = true) it only shows the guide.
 */
public class GuideActivity extends BaseFragmentActivity {

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		if (getIntent().getBooleanExtra(AboutBbaActivity.TAG, false)) {
			showGuide();
			return;
		}

		Config config = getApp().getConfig();
		// A negative uid means nobody is logged in.
		boolean loggedIn = getApp().getUser_2().getUid() >= 0;
		if (!config.isInstalled()) {
			// The config flags read false until they are written once.
			config.setDefaultSetting();
			// Written right after the defaults, so the setup branch runs once per install.
			config.setInstalledFlag();
			// The install record of the usage statistics, sent once per install.
			new Stat().addStatData();
			if (!loggedIn) {
				showGuide();
				return;
			}
		}

		// Logged-out users go to login; logged-in presidents get L_MainActivity, and everyone else
		// gets MainActivity.
		Class<?> next = !loggedIn ? LoginActivity.class
				: getApp().getAccount().isPresident() ? L_MainActivity.class : MainActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}

	/**
	 * The guide pages; PreviewAdapter's last button starts the login screen when nobody is logged
	 * in and closes this screen.
	 */
	private void showGuide() {
		ViewPager viewPager = new ViewPager(this);
		viewPager.setBackgroundColor(Color.WHITE);
		viewPager.setAdapter(new PreviewAdapter(this));
		setContentView(viewPager);
	}
}
