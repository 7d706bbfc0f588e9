/*
 * Student attendance tab: supplies the base fragment's adapter, a StuAttAdapter fed by a StuAttReq
 * for the given time, so the header, filter tabs and date picker drive it.
 */
package com.almetor.babysafety_teacher.ui.clazz.attendance2.student;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.L_BaseAttAdapter;
import com.almetor.babysafety_teacher.adapter.StuAttAdapter;
import com.almetor.babysafety_teacher.request.StuAttReq;

public class StuAttFragment extends BaseStuAttFragment {

	@Override
	public L_BaseAttAdapter getAdapter(long time,
			PullToRefreshListView refreshLV, L_BaseAttAdapter.DataSetNotifier l) {
		return new StuAttAdapter(new StuAttReq(time), refreshLV, l);
	}
}
