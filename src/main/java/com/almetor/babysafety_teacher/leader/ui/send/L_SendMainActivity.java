/*
 * Sends each tile click to its leader list screen after an authorization check, and recounts the
 * chat badge from the leader chat table. startIfAllowed pairs each tile with its own authorization
 * code. queryLeaderUnread is static so L_MainActivity can reuse the same count for its home badge.
 */
package com.almetor.babysafety_teacher.leader.ui.send;

import android.content.Intent;
import android.view.View;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.ChatReceiver2;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.advertise.L_AdListActivity;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ChatMainActivity;
import com.almetor.babysafety_teacher.leader.ui.send.food.L_FoodListActivity;
import com.almetor.babysafety_teacher.leader.ui.send.homework.L_HWListActivity;
import com.almetor.babysafety_teacher.leader.ui.send.notice.L_NoticeListActivity;
import com.almetor.babysafety_teacher.leader.ui.send.sms.L_SmsListActivity;
import com.almetor.babysafety_teacher.ui.send.SendMainActivity2;

import java.util.List;

/**
 * The leader's send hub: the same tiles as the teacher's, leading to the leader lists of chats,
 * notices, homework, recipes, SMS and invitations.
 */
public class L_SendMainActivity extends SendMainActivity2 {

	@Override
	public void onClick(View v) {
		// Ids not listed fall to default and do nothing. super.onClick is not called, so the
		// teacher's tile handling is fully replaced.
		switch (v.getId()) {
		case R.id.send_main_icon1:// 消息
			startIfAllowed(1010, L_ChatMainActivity.class);
			break;
		case R.id.send_main_icon2:// 通知
			startIfAllowed(1011, L_NoticeListActivity.class);
			break;
		case R.id.send_main_icon3:// 作业
			startIfAllowed(1012, L_HWListActivity.class);
			break;
		case R.id.send_main_icon4:// 食谱
			startIfAllowed(1013, L_FoodListActivity.class);
			break;
		case R.id.send_main_icon5:// 短信
			startIfAllowed(1014, L_SmsListActivity.class);
			break;
		case R.id.send_main_icon6:// 广告
			startIfAllowed(1015, L_AdListActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The leader's conversations live in the leader chat table, so the chat badge counts there.
	 */
	@Override
	protected void updateNum() {
		// The base runs first, so the chat badge values set below override whatever it set.
		super.updateNum();
		int chatNum = queryLeaderUnread();
		chatBadgeView.setText(String.valueOf(chatNum));
		// The badge stays hidden when nothing is unread or when module 1010 is off, even if the
		// table holds unread rows.
		chatBadgeView.setVisibility(chatNum > 0 && getApp().checkModule(1010));
	}

	private void startIfAllowed(int authCode, Class<?> screen) {
		// Without the code the screen is not opened and the user sees a no-authorization toast.
		if (getApp().checkAuthCode(authCode))
			startActivity(new Intent(this, screen));
		else
			displayToast(getString(R.string.text_no_auth));
	}

	/**
	 * Sum of the unread counts of the leader's conversations.
	 */
	public static int queryLeaderUnread() {
		// The sum is kept in a long and narrowed on return. Only rows that queryOthers returns are
		// counted, and a null result gives 0.
		long sum = 0;
		List<ChatReceiver2> receivers = DataBaseFactory.getInstance().getChatDbHelper().getChatReceiverTb().queryOthers();
		if (receivers != null)
			for (ChatReceiver2 receiver : receivers)
				sum += receiver.getMsgCount();
		return (int) sum;
	}
}
