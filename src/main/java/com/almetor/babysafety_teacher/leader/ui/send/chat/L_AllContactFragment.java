/*
 * Lists contacts with the shared receiver-list fragment, hiding its bottom bar, and supplies the
 * contact search page used when searching.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_AllContactAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.BaseRvFragment;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

/**
 *	全部联系人Fragment
 */
public class L_AllContactFragment extends BaseRvFragment {

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.getView(inflater, container, savedInstanceState);
		// The inherited layout is reused, and its bottom section is hidden rather than removed.
		view.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		return view;
	}

	@Override
	public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
		// The adapter takes its context from the list view, not from the fragment.
		return new L_AllContactAdapter(listView, listView.getContext());
	}

	@Override
	public SeekerFragment getSeekerFragment() {
		// A new search fragment is returned on each call. Whether it is reused depends on the
		// caller.
		return new L_AllCtSeekFragment();
	}
}
