/*
 * Supplies SeekerFragment with a ContactSeekAdapter that is bound to the result list and given
 * this fragment.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.app.Activity;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.ContactSeekAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;

/**
 * Search dialog of the contacts tab: searches every contact; a pick opens the contact's card.
 */
public class ContactSeekFragment extends SeekerFragment {

	@Override
	public SearchAdapter getAdapter(Activity activity, ListView listView) {
		return new ContactSeekAdapter(this, listView);
	}
}
