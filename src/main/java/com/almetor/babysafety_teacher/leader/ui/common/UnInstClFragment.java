/*
 * Member list for one class that uses UnInstClMemAdapter for the list and UnInstClMemSchFragment
 * for search, both built with the inherited classId. A tap on the left image text view toggles
 * select-all, and every other click goes to ClaMemFragment.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.UnInstClMemAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class UnInstClFragment extends ClaMemFragment {

	

	
	
	
	/**
	 * The class id is passed in the arguments Bundle under the key "class_member_fragment".
	 */
	public static Fragment newInstance(int classId){
		Fragment fragment = new UnInstClFragment();
		Bundle args = new Bundle();
		args.putInt("class_member_fragment", classId);
		fragment.setArguments(args);
		return fragment;
	}
	

	
	@Override
		public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
		return new UnInstClMemAdapter(listView,getActivity(),classId);
	}
	
	
	@Override
	public SeekerFragment getSeekerFragment() {
		// The search screen is built with the same class id, so it searches the same class.
		return UnInstClMemSchFragment.newInstance(classId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left_text_view_id:
			 {
				// The view's selected state is flipped and the new value is applied to every row.
				// The adapter is checked first because it may not exist yet.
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
