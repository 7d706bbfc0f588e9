/*
 * Teacher contact list built on BaseRvFragment: it hides the parent's bottom bar, fills the list
 * with L_TcContactAdapter and offers L_CtTcSeekFragment for searching.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_TcContactAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.BaseRvFragment;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class L_TcContactFragment extends BaseRvFragment {

	@Override
	public View getView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = super.getView(inflater, container, savedInstanceState);
		
		// Hides the bottom_layout from the parent's view, so the parent layout must contain that
		// id.
		view.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		return view;
	};

	@Override
	public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
		return new L_TcContactAdapter(listView);
	}

	@Override
	public SeekerFragment getSeekerFragment() {
		// A new search fragment is returned on every call.
		return new L_CtTcSeekFragment();
	}
}
