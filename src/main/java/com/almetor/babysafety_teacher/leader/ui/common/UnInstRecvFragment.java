/*
 * Receiver list backed by an L_UnInstRecvAdapter, with UnInstSeekFragment as its search screen. A
 * tap on the left image text view toggles select-all, and other clicks go to BaseRvFragment.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_UnInstRecvAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class UnInstRecvFragment extends BaseRvFragment {

	@Override
	 public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
		// The adapter takes its Context from the list view rather than from getActivity().
		return new L_UnInstRecvAdapter(listView,listView.getContext());
	}
	
	@Override
	public SeekerFragment getSeekerFragment() {
		return new UnInstSeekFragment();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left_text_view_id:
			 {
				// The view's selected state is flipped and the new value is applied to every row.
				// The adapter is checked first because it may be null.
				boolean selected = !v.isSelected();
				v.setSelected(selected);
				if(adapter != null)
					adapter.selectedAll(selected);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}




}
