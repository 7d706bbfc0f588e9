/*
 * Reuses L_AllRecvFragment's list, search button and broadcast refresh, swapping in a different
 * list adapter and search page.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.L_AllImRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_AllTcRecvAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class L_AllImTcFragment extends L_AllRecvFragment {

	@Override
	protected L_AllImRecvAdapter getAdapter(Context context, PullToRefreshListView listView) {
		// Unlike the base version, this does not call initData. Any first load depends on the
		// adapter itself or on updateData in onResume.
		return new L_AllTcRecvAdapter(context, listView);
	}
	
	@Override
	protected SeekerFragment getSeekerFragment() {
		return new L_ImTcSchFragment();
	}
}
