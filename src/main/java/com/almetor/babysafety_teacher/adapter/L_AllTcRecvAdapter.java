package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.bean.ChatReceiver2;

import java.util.List;

/**
 * Same list limited to teachers; it fills from the table at construction and after a refresh, and
 * updateData compares against the teachers' latest time.
 */
public class L_AllTcRecvAdapter extends L_AllImRecvAdapter {
	
	public L_AllTcRecvAdapter(Context ctx, PullToRefreshListView lv) {
		super(ctx, lv);
		initData();
	}

	@Override
	protected List<ChatReceiver2> getList() {
		return tbHandler.queryTeachers();
	}

	@Override
	protected List<ChatReceiver2> getListForUpdate() {
		return getList();
	}
	
	@Override
	protected long getLatestTime() {
		return tbHandler.queryTcLatestTime();
	}
}
