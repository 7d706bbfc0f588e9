/*
 * Notification settings backed by the shared Config. initView loads each switch from Config, and
 * OnChanged writes a value back as soon as its switch flips. Six feature switches also need a
 * permission code: onTouch swallows the press when the code is missing, and the main push switch
 * turns those six on only where the code allows. Push tags are refreshed once, in onDestroy, not
 * on each change.
 */
package com.almetor.babysafety_teacher.ui.setting.detail;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.preference.Config;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.ui.widget.SlidButton;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.text_msg_setting)
public class MsgSettingActivity extends BaseFragmentActivity implements SlidButton.OnChangedListener,View.OnTouchListener
{
	private SlidButton mainSwitcher;//接收推送开关

	private SlidButton blogSwitcher;//新增博客

	private SlidButton attSwitcher;//考勤打卡

	private SlidButton imSwitcher;

	private SlidButton noticeSwitcher;//公告（园所）

	private SlidButton hwSwitcher;//作业

	private SlidButton infoSwitcher;//孩子信息

	private SlidButton soundSwitcher;// 声音

	private SlidButton vibrateSwitcher;//振动

	private SlidButton updateSwitcher;//自动更新

	/**
	 * Taken once when the activity is constructed; every read and write below goes through this
	 * same instance.
	 */
	private Config config = AppManager.getInstance().getConfig();
	
	@Override
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);
		setContentView(R.layout.msg_setting_activity);
		
		mainSwitcher = (SlidButton) findViewById(R.id.slid_push_btn);

		blogSwitcher = (SlidButton) findViewById(R.id.slid_btn_blog);

		attSwitcher = (SlidButton) findViewById(R.id.slid_btn_attendance);

		imSwitcher = (SlidButton) findViewById(R.id.slid_btn_im);

		noticeSwitcher = (SlidButton) findViewById(R.id.slid_btn_receive_announcement);

		hwSwitcher = (SlidButton) findViewById(R.id.slid_btn_receive_homework);

		infoSwitcher = (SlidButton) findViewById(R.id.slid_btn_receive_info);

		soundSwitcher = (SlidButton) findViewById(R.id.slid_btn_sound);

		vibrateSwitcher = (SlidButton) findViewById(R.id.slid_btn_vibrate);

		updateSwitcher = (SlidButton) findViewById(R.id.slid_btn_auto_update);

		// States are loaded before the listeners are attached below, so loading saved values
		// cannot reach OnChanged and write them back.
		mainSwitcher.setSwitchState(config.receivePush());// 从配置中获取

		blogSwitcher.setSwitchState(config.receiveBlog());

		attSwitcher.setSwitchState(config.receiveAtte());

		imSwitcher.setSwitchState(config.receiveIM());

		noticeSwitcher.setSwitchState(config.receiveNotice());

		hwSwitcher.setSwitchState(config.receiveHomework());

		infoSwitcher.setSwitchState(config.receiveInfo());

		soundSwitcher.setSwitchState(config.isSound());

		vibrateSwitcher.setSwitchState(config.isVibrator());

		updateSwitcher.setSwitchState(config.receiveUpdate());

		mainSwitcher.SetOnChangedListener(this);
		blogSwitcher.SetOnChangedListener(this);
		attSwitcher.SetOnChangedListener(this);
		imSwitcher.SetOnChangedListener(this);
		hwSwitcher.SetOnChangedListener(this);
		noticeSwitcher.SetOnChangedListener(this);
		infoSwitcher.SetOnChangedListener(this);
		soundSwitcher.SetOnChangedListener(this);
		vibrateSwitcher.SetOnChangedListener(this);
		updateSwitcher.SetOnChangedListener(this);

		// Only the six permission-gated switches get the touch check; push, sound, vibrate and
		// auto-update are not gated here.
		blogSwitcher.setOnTouchListener(this);
		attSwitcher.setOnTouchListener(this);
		imSwitcher.setOnTouchListener(this);
		noticeSwitcher.setOnTouchListener(this);
		hwSwitcher.setOnTouchListener(this);
		infoSwitcher.setOnTouchListener(this);
		
	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Called once as the screen goes away, so any number of toggles leads to a single tag
		// update.
		PushUtil2.setTags();
	}
	@Override  // 无权限时拦截按下事件
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returning true from a touch listener consumes the press before the view's own touch
			// handling sees it; only ACTION_DOWN is checked.
			boolean intercept = false; 
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				switch (v.getId())
				{
				case R.id.slid_btn_blog://亲子博客
					// These codes must match the ones in the main-switch branch of OnChanged, or
					// the main switch could turn on a switch that touch keeps locked.
					if (!getApp().checkAuthCode(1110))
					{
						displayToast(getString(R.string.text_no_auth));
						intercept = true;
					}
					break;

				case R.id.slid_btn_attendance://学生考勤
					if (!getApp().checkAuthCode(1111))
					{
						displayToast(getString(R.string.text_no_auth));
						intercept = true;
					}
					break;

				case R.id.slid_btn_im:
					if (!getApp().checkAuthCode(1010))
					{
						displayToast(getString(R.string.text_no_auth));
						intercept = true;
					}
					break;
				case R.id.slid_btn_receive_announcement://园所公告
					if (!getApp().checkAuthCode(1011))
					{
						displayToast(getString(R.string.text_no_auth));
						intercept = true;
					}
					break;
				case R.id.slid_btn_receive_homework://作业推送
					if (!getApp().checkAuthCode(1012))
					{
						displayToast(getString(R.string.text_no_auth));
						intercept = true;
					}
					break;
				case R.id.slid_btn_receive_info://孩子信息
					if (!getApp().checkAuthCode(12))
					{
						displayToast(getString(R.string.text_no_auth));
						intercept = true;
					}
					break;

				default:
					break;
				}
			}
			return intercept;
		}

	@Override
	public void OnChanged(boolean checkState, View v)
	{

		switch (v.getId())
		{
		case R.id.slid_push_btn://接收推送

			config.receivePush(checkState);
			// Each feature switch follows the main switch only where permitted: turning push on
			// while code 1111 is missing leaves attendance off, and turning push off sets all six
			// off. Sound, vibrate and auto-update keep their state.
			blogSwitcher.setSwitchState(checkState && getApp().checkAuthCode(1110));
			attSwitcher.setSwitchState(checkState && getApp().checkAuthCode(1111));
			imSwitcher.setSwitchState(checkState && getApp().checkAuthCode(1010));
			noticeSwitcher.setSwitchState(checkState && getApp().checkAuthCode(1011));
			hwSwitcher.setSwitchState(checkState && getApp().checkAuthCode(1012));
			infoSwitcher.setSwitchState(checkState && getApp().checkAuthCode(12));
		
			// The warning shows only when push is turned on, because some switches may have stayed
			// off for lack of permission.
			if(checkState)displayToast("注意：如果某些功能没有开通权限，将不会开启推送");
			break;

		case R.id.slid_btn_blog://新增博客

			config.receiveBlog(checkState);
			break;

		case R.id.slid_btn_attendance://考勤打卡

			config.receiveAtte(checkState);
			break;

		case R.id.slid_btn_im:

			config.receiveIM(checkState);
			break;

		case R.id.slid_btn_receive_announcement://公告

			config.receiveNotice(checkState);
			break;

		case R.id.slid_btn_receive_homework://作业

			config.receiveHomework(checkState);
			break;

		case R.id.slid_btn_receive_info://孩子信息

			config.receiveInfo(checkState);
			break;

		case R.id.slid_btn_sound://声音

			config.setSound(checkState);
			break;

		case R.id.slid_btn_vibrate://震动

			config.setVibrator(checkState);
			break;

		case R.id.slid_btn_auto_update://自动更新

			config.receiveUpdate(checkState);
			break;

		}

	}

}
