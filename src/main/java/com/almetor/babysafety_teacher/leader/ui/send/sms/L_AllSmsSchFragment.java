/*
 * Search screen over all SMS receivers; it plugs L_AllSmsSchAdapter, built from this fragment and
 * its list view, into SeekerFragment's search flow.
 */
package com.almetor.babysafety_teacher.leader.ui.send.sms;

import android.app.Activity;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.L_AllSmsSchAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class L_AllSmsSchFragment extends SeekerFragment {

	@Override
	public SearchAdapter getAdapter(Activity activity, ListView listView) {
		return new L_AllSmsSchAdapter(this, listView);
	}

}
