/*
 * Receiver list covering all receivers for an SMS: it supplies L_SmsAllRecvAdapter to
 * AllRecvFragment, opens L_AllSmsSchFragment for search, and handles the select-all toggle itself.
 */
package com.almetor.babysafety_teacher.leader.ui.send.sms;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_SmsAllRecvAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.AllRecvFragment;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class L_SmsAllRecvFragment extends AllRecvFragment {

	@Override
	public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
		return new L_SmsAllRecvAdapter(listView, listView.getContext());
	}

	@Override
	public SeekerFragment getSeekerFragment() {
		return new L_AllSmsSchFragment();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left_text_view_id:
			// Flips the toggle's selected state and passes the new state to the adapter; if the
			// adapter is still null, only the view changes.
			boolean isSelsectALl = !v.isSelected();
			v.setSelected(isSelsectALl);
			if (adapter != null) {
				adapter.selectedAll(isSelsectALl);
			}
			break;
		// Every other click falls back to AllRecvFragment's handling.
		default:
			super.onClick(v);
			break;
		}
	}
}
