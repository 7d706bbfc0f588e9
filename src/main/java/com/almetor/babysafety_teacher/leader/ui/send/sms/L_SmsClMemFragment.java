/*
 * Receiver list for the members of one class. newInstance puts the class id into the arguments;
 * classId then scopes both the L_SmsClMemAdapter and the search screen. The select-all toggle is
 * handled here and other clicks go to ClaMemFragment.
 */
package com.almetor.babysafety_teacher.leader.ui.send.sms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_SmsClMemAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.ClaMemFragment;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class L_SmsClMemFragment extends ClaMemFragment {
	
	/**
	 * Stores the class id in the arguments under the key class_member_fragment.
	 */
	public static Fragment newInstance(int classId) {
		Fragment fragment = new L_SmsClMemFragment();
		Bundle b = new Bundle();
		b.putInt("class_member_fragment", classId);
		fragment.setArguments(b);
		return fragment;
	}
	@Override
	public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
		return new L_SmsClMemAdapter(listView, getActivity(), classId);
	}
	@Override
	public SeekerFragment getSeekerFragment() {
		// Search opened from here is scoped to this class's members.
		return L_SmsClsSchFragment.newInstance(classId);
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
		default:
			super.onClick(v);
			break;
		}
	}
}
