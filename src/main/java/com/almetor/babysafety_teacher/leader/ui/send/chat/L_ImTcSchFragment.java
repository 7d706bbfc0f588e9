/*
 * Search fragment that differs from SeekerFragment only in supplying an L_ImTcSchAdapter bound to
 * itself and the given list.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.app.Activity;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.L_ImTcSchAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

@SuppressWarnings("rawtypes")
public class L_ImTcSchFragment extends SeekerFragment {

	@Override
	public SearchAdapter getAdapter(Activity activity, ListView listView) {
		return new L_ImTcSchAdapter(this, listView);
	}

}
