/*
 * Contact list limited to teachers: initDataHook returns getTeachers for the current user's uid.
 */
package com.almetor.babysafety_teacher.adapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class L_TcContactAdapter extends L_AllContactAdapter {

	public L_TcContactAdapter(PullToRefreshListView listView) {
		// The context comes from the list view itself, so callers pass only the list.
		super(listView, listView.getContext());
	}

	@Override
	protected List<NewReceiver> initDataHook() {
		return DataBaseFactory
				.getInstance()
				.getChatDbHelper()
				.getReceiverTb()
				.getTeachers(AppManager.getInstance().getUser_2().getUid());
	}

}
