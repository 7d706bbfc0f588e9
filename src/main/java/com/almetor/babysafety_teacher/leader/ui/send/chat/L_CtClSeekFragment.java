/*
 * Builds a search fragment for the members of one class: newInstance stores the class id in the
 * arguments, and getAdapter later reads it back to bind an L_CtClSeekAdapter to that id and the
 * given list.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.L_CtClSeekAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

/**
 * 根据班级id搜索班级成员
 *
 */
public class L_CtClSeekFragment extends SeekerFragment {

	public static final String TAG = "fetch_class_id_tag";

	public static SeekerFragment newInstance(int classId) {
		SeekerFragment fragment = new L_CtClSeekFragment();
		Bundle bundle = new Bundle(1);
		bundle.putInt(TAG, classId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 返回L_CtClSeekAdapter
	 */
	@Override
	public SearchAdapter getAdapter(Activity context, ListView listView) {
		// getArguments() is null unless the fragment came from newInstance, so the class id is
		// only available on that path.
		int classId = getArguments().getInt(TAG);
		return new L_CtClSeekAdapter(this, listView, classId);
	}

}
