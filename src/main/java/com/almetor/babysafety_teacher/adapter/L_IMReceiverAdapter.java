/*
 * Receiver list limited to one class: the list, its refresh query and the latest time all go
 * through tbHandler with the stored class id.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.bean.ChatReceiver2;

import java.util.List;

public class L_IMReceiverAdapter extends L_AllImRecvAdapter {

	private int classId;
	public L_IMReceiverAdapter(Context context, int classId,
			PullToRefreshListView listView) {
		super(context, listView);
		// The class id is assigned before initData is called. If initData reaches the overrides
		// below, they see this id rather than the default 0.
		this.classId = classId;
		initData();
	}

	@Override
	protected List<ChatReceiver2> getList() {
		return tbHandler.queryOthers(classId);
	}

	@Override
	protected List<ChatReceiver2> getListForUpdate() {
		return getList();
	}

	@Override
	protected long getLatestTime() {
		return tbHandler.queryLatestTime(classId);
	}
	
}
