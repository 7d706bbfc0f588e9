/*
 * Supplies SeekerFragment with an ImSeekAdapter that is bound to the result list and given this
 * fragment.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.app.Activity;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.ImSeekAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;

/**
 * Search dialog of the chat tab: searches the contacts who have the app; a pick opens the chat.
 */
public class ImSeekFragment extends SeekerFragment {

	@Override
	public SearchAdapter getAdapter(Activity activity, ListView listView) {
		return new ImSeekAdapter(this, listView);
	}
}
