/*
 * Notice list adapter that opens the notice detail screen for the tapped row.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PtrSmListView;
import com.almetor.babysafety_teacher.leader.ui.send.notice.L_NoticeDetActivity;
import com.almetor.babysafety_teacher.request.L_ClassNoticeRequest;

public class L_NoticeListAdapter extends NoticeListAdapter {

	public L_NoticeListAdapter(L_ClassNoticeRequest req,
			PtrSmListView listView, Context context) {
		super(req, listView, context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One is subtracted to skip a leading row, so position 1 gives the id of item 0.
		int noticeId = getItem(position - 1).getId();
		L_NoticeDetActivity.startActivity_(context, noticeId);
	}
}
