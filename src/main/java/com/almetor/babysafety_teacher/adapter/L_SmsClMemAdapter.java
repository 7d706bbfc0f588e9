/*
 * SMS receiver list for one class. initDataHook returns that class's receivers for the current
 * user's uid. The constructor refreshes once the class id is stored, and each row's tip view is
 * hidden.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class L_SmsClMemAdapter extends BaseSmsRecvAdapter {

	/** 班级id */
	private int classId;

	public L_SmsClMemAdapter(PullToRefreshListView listView, Context context,
			int classId) {
		super(listView, context);
		// refresh follows this assignment. If refresh reaches initDataHook, the hook reads this
		// class rather than the default 0.
		this.classId = classId;
		refresh();
	}

	@Override
	protected List<NewReceiver> initDataHook() {
		return DataBaseFactory
				.getInstance()
				.getChatDbHelper()
				.getReceiverTb()
				.getAllSmsClsRecv(classId,
						AppManager.getInstance().getUser_2().getUid());
	}

	@Override
	public void initView(Holder holder, int position, View view,
			ViewGroup parent, SelReceiver i) {
		// The tip is hidden before base rendering runs.
		holder.tip.setVisibility(View.INVISIBLE);
		super.initView(holder, position, view, parent, i);
	}
}
