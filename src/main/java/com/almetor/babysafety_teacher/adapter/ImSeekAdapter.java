/*
 * Search-result adapter shown inside a dialog: its data is the current user's queryInstallList
 * result from the local receiver table, and tapping a result opens a chat with that uid and closes
 * the dialog.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.SeekResult;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.ui.send.chat.ChatActivity;

import java.util.List;

public class ImSeekAdapter extends BaseSeekAdapter{
	
	private DialogFragment fragment;
	
	public ImSeekAdapter(DialogFragment fragment, ListView listView) {
		// The context comes from fragment.getActivity(), so the fragment must be attached when
		// this adapter is built.
		super(fragment.getActivity(), listView);
		this.fragment = fragment;
	}

	@Override
	public List<SeekResult> getBuffData(Object condition) {
		return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler().queryInstallList(AppManager.getInstance().getUser_2().getUid());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChatActivity._startActivity(context, getItem(position).getUid());
		
		// The dialog is dismissed only after the chat activity has been started.
		fragment.dismiss();
	}

}
