/*
 * Teacher search for chat. Data comes from getInstTeachers for the current user's uid, and tapping
 * a row opens a chat with that teacher and dismisses the dialog fragment.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ChatActivity;

import java.util.List;

public class L_ImTcSchAdapter extends BaseSearchAdapter<NewReceiver> implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private DialogFragment fragment;

	public L_ImTcSchAdapter(DialogFragment fragment, ListView listView) {
		super(fragment.getActivity(), listView);
		this.listView = listView;
		this.fragment = fragment;
	}

	@Override
	public List<NewReceiver> getBuffData(Object obj) {
		// obj is unused, so every call returns the same list for the logged-in user.
		return DataBaseFactory
				.getInstance()
				.getChatDbHelper()
				.getReceiverTb()
				.getInstTeachers(AppManager.getInstance().getUser_2().getUid());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows are subtracted so the position indexes the adapter's own items.
		NewReceiver r = getItem(position - listView.getHeaderViewsCount());
		if (r != null) {
			L_ChatActivity._startActivity(context, r.getUserId());
			// Dismissal happens only after the chat starts, and only when an item was found.
			fragment.dismiss();
		}
	}

}
