/*
 * Searches all receivers stored for the logged-in user, and tapping a result opens the chat with
 * that user and dismisses the hosting dialog.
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

public class L_AllImSchAdapter extends AllSearchAdapter {

	private ListView listView;
	private DialogFragment fragment;

	public L_AllImSchAdapter(DialogFragment f, ListView list) {
		super(f, list);
		listView = list;
		fragment = f;
	}

	@Override
	public List<NewReceiver> getBuffData(Object id) {
		// The id argument is ignored; rows are keyed by the current user's uid.
		return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb().getInstAll(AppManager.getInstance().getUser_2().getUid());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header count is subtracted because list positions include header rows; if no item is
		// found, the tap does nothing and the dialog stays open.
		NewReceiver rec = getItem(position - listView.getHeaderViewsCount());
		if(rec != null) {
			L_ChatActivity._startActivity(context, rec.getUserId());
			fragment.dismiss();
		}
	}
}
