/*
 * Search within one class's members: newInstance stores the class id in the arguments, and
 * getAdapter builds L_SmsClsSchAdapter from classId, this fragment and the list view.
 */
package com.almetor.babysafety_teacher.leader.ui.send.sms;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.L_SmsClsSchAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.ClMemSrhFragment;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class L_SmsClsSchFragment extends ClMemSrhFragment {

	public static SeekerFragment newInstance(int id) {
		SeekerFragment f = new L_SmsClsSchFragment();
		Bundle b = new Bundle();
		// Key under which the class id is stored; the instance is typed as SeekerFragment for
		// callers.
		b.putInt("class_member_search_fragment", id);
		f.setArguments(b);
		return f;
	}
	@Override
	public SearchAdapter getAdapter(Activity activity, ListView listView) {
		return new L_SmsClsSchAdapter(classId, this, listView);
	}
}
