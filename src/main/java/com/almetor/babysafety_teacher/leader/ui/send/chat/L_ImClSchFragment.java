/*
 * Class-member search fragment that hands L_ImClMemSrchAdapter the class id given to newInstance,
 * which writes it under the key "class_member_search_fragment".
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.L_ImClMemSrchAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.ClMemSrhFragment;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

@SuppressWarnings("rawtypes")
public class L_ImClSchFragment extends ClMemSrhFragment {
	
	
	public static SeekerFragment newInstance(int classId) {
		SeekerFragment fragment = new L_ImClSchFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("class_member_search_fragment", classId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 返回L_ImClMemSrchAdapter
	 */
	@Override
	public SearchAdapter getAdapter(Activity context, ListView listView) {
		// classId is not declared in this class, so it comes from ClMemSrhFragment.
		return new L_ImClMemSrchAdapter(classId, this, listView);
	}

}
