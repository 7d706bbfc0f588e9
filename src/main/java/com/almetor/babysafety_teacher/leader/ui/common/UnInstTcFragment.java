/*
 * Teacher list backed by a UnInstTcAdapter, with UnInstTcSeekFragment for search. A tap on the
 * left image text view toggles select-all, and other clicks go to BaseRvFragment.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.UnInstTcAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class UnInstTcFragment extends BaseRvFragment {
	
	
	@Override
	 public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
		return new UnInstTcAdapter(listView, getActivity());
	}
	
	@Override
	public SeekerFragment getSeekerFragment() {
		return new UnInstTcSeekFragment();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left_text_view_id:
			 {
				// The selected state is flipped and the new value is applied to all rows. Nothing
				// is applied while the adapter is null.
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
