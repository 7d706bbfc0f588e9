/*
 * Search dialog for the switch-receiver screen. It takes the message being moved from its host
 * activity on attach, and tapping a search result opens ChatActivity for that user with the
 * message, clearing any activities above an existing chat.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.adapter.SwSeekAdapter;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.bean.SeekResult;

public class SwSeekFragment extends SeekerFragment implements OnItemClickListener {

	protected SwSeekAdapter adapter;
	protected ChatMsg msg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Under any other host, msg stays null and a null message is passed on.
		if (activity instanceof SwitchReceiverActivity) {
			SwitchReceiverActivity acy = ((SwitchReceiverActivity) activity);
			msg = acy.getChatMsg();
		}
	}

	@Override
	public SearchAdapter getAdapter(Activity acy, ListView listView) {
		adapter = new SwSeekAdapter(this, listView);
		listView.setOnItemClickListener(this);
		return adapter;
	}

	/**
	 * The position is used directly, with no header offset.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SeekResult result = adapter.getItem(position);
		ChatActivity._startActivity(getActivity(), result.getUid(), msg, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

}
