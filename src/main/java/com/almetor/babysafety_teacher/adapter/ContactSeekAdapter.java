/*
 * Search-dialog adapter whose candidates are all receivers stored in the chat database for the
 * logged-in user's uid; the request argument plays no part. Tapping a result opens
 * ReceiverActivity2 for that uid and then dismisses the hosting dialog.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.SeekResult;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.ui.send.chat.ReceiverActivity2;

import java.util.List;

public class ContactSeekAdapter extends BaseSeekAdapter implements
		AdapterView.OnItemClickListener {
	private DialogFragment fragment;

	public ContactSeekAdapter(DialogFragment fragment, ListView listView) {
		super(fragment.getActivity(), listView);
		this.fragment = fragment;
	}

	@Override
	public List<SeekResult> getBuffData(Object request) {
		List<SeekResult> data = DataBaseFactory.getInstance()
				.getChatDbHelper()
				.getReceiverTbHandler()
				.queryAllList(AppManager.getInstance().getUser_2().getUid());
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SeekResult sr = (SeekResult) getItem(position);
		ReceiverActivity2._startActivity(context, sr.getUid());
		// The dialog is closed only after the chat activity has been started with the chosen uid.
		fragment.dismiss();
	}
}
