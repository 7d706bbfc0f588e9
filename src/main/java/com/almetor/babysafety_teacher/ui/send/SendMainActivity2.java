package com.almetor.babysafety_teacher.ui.send;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.ui.send.advertise.AdListActivity;
import com.almetor.babysafety_teacher.ui.send.chat.ChatMainActivity;
import com.almetor.babysafety_teacher.ui.send.food2.FoodListActivity2;
import com.almetor.babysafety_teacher.ui.send.homework.HWListActivity;
import com.almetor.babysafety_teacher.ui.send.notice.NoticeListActivity;
import com.almetor.babysafety_teacher.ui.send.sms.SmsListActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.AppUtil;
import com.almetor.babysafety_teacher.util.ViewUtil;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_msg_send_out)
public class SendMainActivity2 extends BaseFragmentActivity implements View.OnClickListener {

	protected TextView chatTextView, noticeText, hwText;
	protected BadgeView chatBadgeView, ntBadgeView, hwBadgeView;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.send_main_layout2);
		
		GridLayout gridLayout = (GridLayout)findViewById(R.id.grid_layout_view_id);

		gridLayout.addView(ViewUtil.getModuleView(this, R.id.send_main_icon1, getString(R.string.text_send_msg),
				R.drawable.send_msg_selector, this));

		gridLayout.addView(ViewUtil.getModuleView(this, R.id.send_main_icon2, getString(R.string.text_send_notice),
				R.drawable.send_notice_selector, this));

		gridLayout.addView(ViewUtil.getModuleView(this, R.id.send_main_icon3, getString(R.string.text_send_homework),
				R.drawable.send_homework_selector, this));

		gridLayout.addView(ViewUtil.getModuleView(this, R.id.send_main_icon4, getString(R.string.text_send_food),
				R.drawable.send_food_selector, this));

		if (getApp().checkModule(1014)) {
			gridLayout.addView(ViewUtil.getModuleView(this, R.id.send_main_icon5, getString(R.string.text_send_sms),
					R.drawable.send_sms_selector, this));

		}
		
		gridLayout.addView(ViewUtil.getModuleView(this, R.id.send_main_icon6, getString(R.string.text_send_ads),
				R.drawable.send_ads_selector, this));
		
		chatTextView = (TextView) findViewById(R.id.send_main_icon1);
		noticeText = (TextView) findViewById(R.id.send_main_icon2);
		hwText = (TextView) findViewById(R.id.send_main_icon3);

		IntentFilter filter = new IntentFilter("push_call_back_teacher");
		filter.addAction("message_call_back_teacher");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		updateModule();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateNum();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateNum();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_main_icon1:// 消息
			if (getApp().checkAuthCode(1010)) {
				startActivity(new Intent(SendMainActivity2.this,ChatMainActivity.class));
			}else {
				displayToast(getString(R.string.text_no_auth));
			}
			break;
		case R.id.send_main_icon2:// 通知
			if (getApp().checkAuthCode(1011))
				startActivity(new Intent(SendMainActivity2.this,NoticeListActivity.class));
			else
				displayToast(getString(R.string.text_no_auth));
			break;
		case R.id.send_main_icon3:// 作业
			if (getApp().checkAuthCode(1012))
				startActivity(new Intent(SendMainActivity2.this,HWListActivity.class));
			else
				displayToast(getString(R.string.text_no_auth));
			break;
		case R.id.send_main_icon4:// 食谱
			if (getApp().checkAuthCode(1013))
				startActivity(new Intent(SendMainActivity2.this,FoodListActivity2.class));
			else
				displayToast(getString(R.string.text_no_auth));
			break;
		case R.id.send_main_icon5:// 短信
			if (getApp().checkAuthCode(1014))
				startActivity(new Intent(SendMainActivity2.this, SmsListActivity.class));
			else
				displayToast(getString(R.string.text_no_auth));
			break;
		case R.id.send_main_icon6:// 广告
			if (getApp().checkAuthCode(1015)) {
				startActivity(new Intent(SendMainActivity2.this,AdListActivity.class));
			}else
				displayToast(getString(R.string.text_no_auth));
			break;
		default:
			break;
		}

	}

	protected void updateNum() {
		if (chatBadgeView == null)
			chatBadgeView = new BadgeView(this, chatTextView);
		if (ntBadgeView == null)
			ntBadgeView = new BadgeView(this, noticeText);
		if (hwBadgeView == null)
			hwBadgeView = new BadgeView(this, hwText);
		int chatNum = DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler().queryUnread();
		int ntNum = getApp().getNumConf().getNoticeNum();
		int hwNum = getApp().getNumConf().getHwNum();
		ntBadgeView.setText(String.valueOf(ntNum));
		ntBadgeView.setVisibility(ntNum > 0 && getApp().checkModule(1011));
		hwBadgeView.setText(String.valueOf(hwNum));
		hwBadgeView.setVisibility(hwNum > 0 && getApp().checkModule(1012));
		chatBadgeView.setText(String.valueOf(chatNum));
		chatBadgeView.setVisibility((chatNum > 0 && getApp().checkModule(1010)));
	}

	private void updateModule() {
		TextView view1 = (TextView) findViewById(R.id.send_main_icon1);
		int sendChat = getApp().checkAuthCode(1010) ? R.drawable.send_msg_selector
				: R.drawable.disable_bg_send_chat;
		AppUtil.setTextDrawable(view1, sendChat);

		TextView view2 = (TextView) findViewById(R.id.send_main_icon2);
		int sendNotice = getApp().checkAuthCode(1011) ? R.drawable.send_notice_selector
				: R.drawable.disable_bg_send_notice;
		AppUtil.setTextDrawable(view2, sendNotice);

		TextView view3 = (TextView) findViewById(R.id.send_main_icon3);
		int sendHomework = getApp().checkAuthCode(1012) ? R.drawable.send_homework_selector
				: R.drawable.disable_bg_send_homework;
		AppUtil.setTextDrawable(view3, sendHomework);

		TextView view4 = (TextView) findViewById(R.id.send_main_icon4);
		int sendFood = getApp().checkAuthCode(1013) ? R.drawable.send_food_selector
				: R.drawable.disable_bg_send_food;
		AppUtil.setTextDrawable(view4, sendFood);

		if (findViewById(R.id.send_main_icon5) != null) {
			TextView view5 = (TextView) findViewById(R.id.send_main_icon5);
			int sms = getApp().checkAuthCode(1014) ? R.drawable.send_sms_selector
					: R.drawable.disable_bg_send_sms;
			AppUtil.setTextDrawable(view5, sms);
		}

		TextView view6 = (TextView) findViewById(R.id.send_main_icon6);
		int ad = getApp().checkAuthCode(1015) ? R.drawable.send_ads_selector
				: R.drawable.disable_bg_send_advertise;
		AppUtil.setTextDrawable(view6, ad);
	}

}
