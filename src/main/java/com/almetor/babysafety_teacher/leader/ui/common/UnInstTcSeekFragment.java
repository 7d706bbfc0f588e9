/*
 * Teacher search screen: a SeekerFragment whose results come from a UnInstTcSchAdapter built from
 * this fragment and the ListView passed in.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.app.Activity;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.adapter.UnInstTcSchAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class UnInstTcSeekFragment extends SeekerFragment {

	@Override
	public SearchAdapter getAdapter(Activity activity, ListView listView) {
		return new UnInstTcSchAdapter(this, listView);
	}


}
