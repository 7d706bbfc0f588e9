/*
 * Search fragment whose only change to SeekerFragment is the adapter it supplies, an
 * L_CtTcSchAdapter bound to this fragment and the given list.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.app.Activity;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.L_CtTcSchAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class L_CtTcSeekFragment extends SeekerFragment {

	@Override
	public SearchAdapter getAdapter(Activity activity, ListView listView) {
		return new L_CtTcSchAdapter(this, listView);
	}

}
