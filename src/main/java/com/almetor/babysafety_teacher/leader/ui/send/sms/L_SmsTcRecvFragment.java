package com.almetor.babysafety_teacher.leader.ui.send.sms;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_SmsTcRecvAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.BaseRvFragment;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

/**
 * Teacher receiver list for an SMS: it supplies L_SmsTcRecvAdapter to BaseRvFragment, opens
 * L_SmsTcSchFragment for search, and handles the select-all toggle itself.
 */
public class L_SmsTcRecvFragment extends BaseRvFragment {
	@Override
	public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
		return new L_SmsTcRecvAdapter(listView, getActivity());
	}

	@Override
	public SeekerFragment getSeekerFragment() {
		return new L_SmsTcSchFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left_text_view_id:
			// Flips the toggle's selected state and passes it to the adapter; with no adapter yet,
			// only the view changes.
			boolean isTab = !v.isSelected();
			v.setSelected(isTab);
			if (adapter != null) {
				adapter.selectedAll(isTab);
			}
			break;
		// Other clicks go to BaseRvFragment.
		default:
			super.onClick(v);
			break;
		}
	}
}
