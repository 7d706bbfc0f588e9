/*
 * Search adapter over the teachers in the chat receiver table for the logged-in user. A tap opens
 * the receiver screen with "name(relation)" as its title, passes the avatar, user id and phone,
 * and then dismisses the dialog fragment.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ReceiverActivity2;

import java.util.List;

public class L_CtTcSchAdapter extends BaseSearchAdapter<NewReceiver>{

	protected ListView listView;
	protected DialogFragment fragment;
	public L_CtTcSchAdapter(DialogFragment fragment,ListView listView) {
		super(fragment.getActivity(), listView);
		this.listView = listView;
		this.fragment = fragment;
	}
	@Override
	public List<NewReceiver> getBuffData(Object obj) {
		// The obj argument is unused, so the result depends only on the current user's uid.
		return DataBaseFactory
				.getInstance()
				.getChatDbHelper()
				.getReceiverTb()
				.getTeachers(AppManager.getInstance().getUser_2().getUid());
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting the header count maps the list position to an adapter item. A null item
		// leaves the dialog open.
		NewReceiver r = getItem(position - listView.getHeaderViewsCount());
		if(r != null){
			L_ReceiverActivity2._startActivity(context, String.format(
					"%1$s(%2$s)", r.getName(), r.getRelateName()),
					r.getAvatar(), r.getUserId(), r.getPhone(),
					!r.isLogin());
			fragment.dismiss();
		}
	}

}
