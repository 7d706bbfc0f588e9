/*
 * Leader home screen that sends two tiles to leader screens behind authorization checks. It
 * recomputes the send badge from leader chat unread plus the notice and homework counts, each
 * counted only when its module is on.
 */
package com.almetor.babysafety_teacher.leader.ui.start;

import android.content.Intent;
import android.view.View;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.leader.ui.clazz.L_CMActivity;
import com.almetor.babysafety_teacher.leader.ui.send.L_SendMainActivity;
import com.almetor.babysafety_teacher.ui.start.MainActivity;

/**
 * The leader's home: the teacher's home screen (MainActivity already fetches the school-wide
 * receivers, classes and privileges for a president), with the send tile leading to the leader
 * send hub and the class tile to the kindergarten management screen.
 */
public class L_MainActivity extends MainActivity {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_send_info_id:
			// Send and class management each check their own authorization code, and both show the
			// same no-authorization toast.
			if (getApp().checkAuthCode(10)) {
				startActivity(new Intent(this, L_SendMainActivity.class));
			} else {
				displayToast(getString(R.string.text_no_auth));
			}
			break;
		case R.id.main_class_manage_id:
			if (getApp().checkAuthCode(11)) {
				startActivity(new Intent(this, L_CMActivity.class));
			} else {
				displayToast(getString(R.string.text_no_auth));
			}
			break;
		default:
			// avatar, info, settings and the 21CN sign-in are the teacher's
			super.onClick(v);
			break;
		}
	}

	/**
	 * The send badge counts the unread messages of the leader's conversations instead of the
	 * teacher's.
	 */
	@Override
	protected void updateNumber() {
		// The base runs first, so the badge set below replaces the teacher's count.
		super.updateNumber();
		// Each part counts only when its module is on. For example, 3 unread chats, notices off
		// and 2 new homework give a badge of 5.
		int unread = getApp().checkModule(1010) ? L_SendMainActivity.queryLeaderUnread() : 0;
		int newNotice = getApp().checkModule(1011) ? getApp().getNumConf().getNoticeNum() : 0;
		int newHw = getApp().checkModule(1012) ? getApp().getNumConf().getHwNum() : 0;
		int msgSum = unread + newNotice + newHw;
		msgBadgeView.setText(String.valueOf(msgSum));
		// A total of 0 hides the badge.
		msgBadgeView.setVisibility(msgSum > 0);
	}
}
