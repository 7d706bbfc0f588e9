/*
 * Shows the sortable contact list: the inherited view is used unchanged, and a ContactsAdapter
 * fills the list by loading data through a ReceiverReq request.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.BaseSortAdapter;
import com.almetor.babysafety_teacher.adapter.ContactsAdapter;
import com.almetor.babysafety_teacher.request.ReceiverReq;

public class ReceiverFragment extends BaseSortFragment {

	@Override
	public View getView(View view) {
		return view;
	}

	@Override
	public BaseSortAdapter getAdapter(PullToRefreshListView listView) {
		return new ContactsAdapter(getActivity(), new ReceiverReq(), listView);
	}
}
