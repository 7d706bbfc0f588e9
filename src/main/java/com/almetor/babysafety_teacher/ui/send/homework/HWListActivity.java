/*
 * Lists the class's homework records through a HomeworkAdapter built on an L_HwListReq for the
 * user's class. Its right text opens SendHWActivity2 to add homework. An RESULT_OK result from
 * that screen or from the homework detail screen refreshes the list.
 */
package com.almetor.babysafety_teacher.ui.send.homework;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.HomeworkAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.L_HwListReq;
import com.almetor.babysafety_teacher.ui.send.BaseListActivity2;

@HandleTitleBar(showRightText = R.string.title_add_homework_id, showTitleText = R.string.title_homework_record_id, showBackBtn = true)
public class HWListActivity extends BaseListActivity2
		implements
			View.OnClickListener {

	private HomeworkAdapter adapter;

	/**
	 * Request code for the add-homework screen, sent from onClick.
	 */
	private final int NEW_HW_REQ_CODE = 200;

	/**
	 * Has the same value, 201, as the code HWDetActivity.startActivity_ uses, so detail results
	 * arrive under this case.
	 */
	public static final int HW_DETAIL_REQ_CODE = 201;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Resets the homework count on entering and in onDestroy. It also cancels notification id
		// 2.
		getApp().getNumConf().resetHwNum();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApp().getNumConf().resetHwNum();
	}

	@Override
	public BaseAdapter getAdapter() {
		// Stores the adapter in the field as it is returned, so onActivityResult can call
		// refreshPage on it.
		return adapter = new HomeworkAdapter(new L_HwListReq(getUser_2()
				.getClassId(), 0), ptrListView, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes share one branch. The list refreshes only on RESULT_OK.
		switch (requestCode) {
		case NEW_HW_REQ_CODE:
		case HW_DETAIL_REQ_CODE:
			if (resultCode == RESULT_OK) {
				adapter.refreshPage();
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.right_text_id:
			startActivityForResult(new Intent(this, SendHWActivity2.class),
					NEW_HW_REQ_CODE);
			break;

		}
	}
}
