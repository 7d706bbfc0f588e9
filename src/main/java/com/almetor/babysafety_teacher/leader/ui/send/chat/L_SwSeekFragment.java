/*
 * Search fragment that takes the message to forward from its host and, when a result is tapped,
 * opens the leader chat for that result with the message.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.L_SwSeekAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.bean.SeekResult;
import com.almetor.babysafety_teacher.ui.send.chat.SwSeekFragment;

/**
 * Search dialog of L_SwitchReceiverActivity: searches the leader's installed chat receivers and
 * forwards the message being switched to the picked one.
 */
public class L_SwSeekFragment extends SwSeekFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only this host supplies a message, so under any other host msg is not set here.
		if (activity instanceof L_SwitchReceiverActivity) {
			msg = ((L_SwitchReceiverActivity) activity).getChatMsg();
		}
	}

	@Override
	public SearchAdapter getAdapter(Activity acy, ListView listView) {
		// Stored in the inherited field because onItemClick reads its items from it, and list taps
		// are routed to this fragment.
		adapter = new L_SwSeekAdapter(this, listView);
		listView.setOnItemClickListener(this);
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SeekResult result = adapter.getItem(position);
		// A position with no result does nothing.
		if (result == null)
			return;
		// CLEAR_TOP brings back an open chat screen instead of stacking another one.
		L_ChatActivity._startActivity(getActivity(), result.getUid(), msg, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
