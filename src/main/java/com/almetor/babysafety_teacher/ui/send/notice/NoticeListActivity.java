/*
 * Lists the class's notices through a paged adapter and opens the compose screen from the right
 * title text. It refreshes the adapter page when the compose or detail screen returns RESULT_OK.
 */
package com.almetor.babysafety_teacher.ui.send.notice;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.NoticeListAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.L_ClassNoticeRequest;
import com.almetor.babysafety_teacher.ui.send.BaseListActivity2;

/**
 * 通知列表
 */
@HandleTitleBar(showBackBtn = true,showTitleText = R.string.title_notice_id, showRightText = R.string.title_add_notice_id)
public class NoticeListActivity extends BaseListActivity2 {

	private NoticeListAdapter adapter;
	/**
	 * NOTICE_DET_REQ_CODE equals the 101 that NoticeDetActivity.startActivity_ uses, so detail
	 * results land in the same refresh branch as compose results.
	 */
	private final int NEW_NOTICE_REQ_CODE = 100;
	/**
	 * 通知详情请求码
	 */
	public static final int NOTICE_DET_REQ_CODE = 101;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Clears the notice counter and cancels notification id 1 on entry; the counter is reset
		// again in onDestroy.
		getApp().getNumConf().resetNoticeNum();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(1);
	}

	@Override
	public BaseAdapter getAdapter() {
		// The adapter is kept in a field so onActivityResult can call refreshPage on it; its
		// request is built from the current user's class id.
		adapter = new NoticeListAdapter(new L_ClassNoticeRequest(
				getUser_2().getClassId(), 0),ptrListView, this);
		return adapter;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApp().getNumConf().resetNoticeNum();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_id:
			startActivityForResult(new Intent(this, SendNoticeActivity2.class), NEW_NOTICE_REQ_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Compose and detail share one case: only RESULT_OK refreshes, and a cancel leaves the
		// list as it is.
		switch (requestCode) {
		case NEW_NOTICE_REQ_CODE:
			case NOTICE_DET_REQ_CODE:
			if (resultCode == RESULT_OK) {
				adapter.refreshPage();
			}
			break;
		default:
			break;
		}
	}
}
