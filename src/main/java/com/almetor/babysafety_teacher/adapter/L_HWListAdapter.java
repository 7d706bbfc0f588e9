/*
 * Homework list adapter that opens the homework detail screen for the tapped item's id.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PtrSmListView;
import com.almetor.babysafety_teacher.leader.ui.send.homework.L_HWDetActivity;
import com.almetor.babysafety_teacher.request.L_HwListReq;

public class L_HWListAdapter extends HomeworkAdapter {
	public L_HWListAdapter(L_HwListReq req, PtrSmListView listView,
			Context context) {
		super(req, listView, context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One is subtracted to skip a single leading row, so position 1 maps to item 0.
		L_HWDetActivity.startActivity_(context, getItem(position-1).getId());
	}
}
