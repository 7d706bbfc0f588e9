/*
 * Class member search for chat. getBuffData reads receivers via getInstByClassId for the given
 * class and the current user's uid. A tap opens a chat with that user and closes the dialog.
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

public class L_ImClMemSrchAdapter extends ClMemSrchAdapter {

	private ListView listView;
	private DialogFragment fragment;

	public L_ImClMemSrchAdapter(int clsId, DialogFragment fragment,
			ListView listView) {
		super(clsId, fragment, listView);
		// Own references are kept because the tap handler needs the header count and must dismiss
		// the dialog.
		this.listView = listView;
		this.fragment = fragment;
	}

	@Override
	public List<NewReceiver> getBuffData(Object obj) {
		return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb()
				.getInstByClassId((Integer) obj, AppManager.getInstance().getUser_2().getUid());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With two headers, position 2 becomes item 0. A null item does nothing.
		NewReceiver r = getItem(position - listView.getHeaderViewsCount());
		if (r != null) {
			L_ChatActivity._startActivity(context, r.getUserId());
			fragment.dismiss();
		}
	}
}
