/*
 * Teacher attendance list that binds L_BaseAttAdapter to teacher records and the teacher request,
 * and loads the first page when constructed.
 */
package com.almetor.babysafety_teacher.adapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.bean.L_TeacherAtt;
import com.almetor.babysafety_teacher.request.L_TcAttReq;

public class L_TcAttAdapter extends L_BaseAttAdapter<L_TeacherAtt, L_TcAttReq>{
	public L_TcAttAdapter(L_TcAttReq attReq, PullToRefreshListView listView,
			DataSetNotifier notifier) {
		super(attReq, listView, notifier);
		// refreshPage runs only after the base constructor has stored the request and list.
		refreshPage();
	}
}
