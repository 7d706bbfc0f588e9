/*
 * SMS receiver list of teachers. initDataHook returns getAllSmsTcRecv for the current user's uid,
 * and each row's tip view is hidden before base rendering fills the row.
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

public class L_SmsTcRecvAdapter extends BaseSmsRecvAdapter {

	/**
	 * Unlike the class member list, this constructor does not call refresh itself.
	 */
	public L_SmsTcRecvAdapter(PullToRefreshListView listView, Context context) {
		super(listView, context);
	}

	@Override
	protected List<NewReceiver> initDataHook() {
		// The uid is read from AppManager on every call, so a user must be set by then.
		return DataBaseFactory
				.getInstance()
				.getChatDbHelper()
				.getReceiverTb()
				.getAllSmsTcRecv(AppManager.getInstance().getUser_2().getUid());
	}

	@Override
	public void initView(Holder holder, int position, View view,
			ViewGroup parent, SelReceiver i) {
		holder.tip.setVisibility(View.INVISIBLE);
		super.initView(holder, position, view, parent, i);
	}
}
