/*
 * Search screen over one class's members, backed by a UnInstClMemSrchAdapter that receives the
 * inherited classId together with this fragment and the ListView.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.adapter.UnInstClMemSrchAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class UnInstClMemSchFragment extends ClMemSrhFragment{
	

	/**
	 * The class id is passed in the arguments Bundle under the key "class_member_search_fragment".
	 */
	public static SeekerFragment newInstance(int classId){
		SeekerFragment fragment = new UnInstClMemSchFragment();
		Bundle args = new Bundle();
		args.putInt("class_member_search_fragment",classId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public SearchAdapter getAdapter(Activity activity, ListView listView) {
		return new UnInstClMemSrchAdapter(classId,this,listView);
	}

	



}
