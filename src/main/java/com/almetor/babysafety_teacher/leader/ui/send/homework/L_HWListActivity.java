/*
 * Leader's homework record screen, which hosts L_HWFragment lists and swaps them as classes are
 * picked. It opens on the -999 list of homework received by all classes, clears the unread
 * homework count on entry and again on destroy, and opens L_SendHWActivity from the title bar's
 * right button.
 */
package com.almetor.babysafety_teacher.leader.ui.send.homework;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.leader.ui.common.ClassPickFragment;
import com.almetor.babysafety_teacher.leader.ui.send.L_BaseListActivity;
import com.almetor.babysafety_teacher.leader.ui.send.notice.L_NlPickFragment;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_homework_record_id, showRightText = R.string.title_add_homework_id)
public class L_HWListActivity extends L_BaseListActivity implements ClassPickFragment.OnClPickedListener {

	private static final int NEW_HOMEWORK_REQ_CODE = 100;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		// 当进入页面时，则重置未读数
		getApp().getNumConf().resetHwNum();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);

		showFragment(R.id.common_container_layout_id, -999 + "");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时，也重置未读数
		getApp().getNumConf().resetHwNum();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_text_id:
			// Request code 100 is only passed along; onActivityResult here just defers to the
			// superclass.
			startActivityForResult(new Intent(this, L_SendHWActivity.class), NEW_HOMEWORK_REQ_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	public ClassPickFragment getPickFragment() {
		return new L_NlPickFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Fragment getFragment(String classId) {
		// The class id string must be digits with an optional minus, or newInstance throws.
		return L_HWFragment.newInstance(classId);
	}

	@Override
	public void onPick(ClassInfo info) {
		// Switches the list to the picked class and shows that class's name as the title.
		showFragment(R.id.common_container_layout_id, info.getId() + "");
		((TextView) findViewById(R.id.text_title_id)).setText(info.getName());
	}

}
