/*
 * Shows the chat tab's conversations through IMReceiverAdapter2, which is given a ChatReceiverReq
 * and the pull-to-refresh list. While the fragment is resumed, it listens for new-message
 * broadcasts, vibrates or plays a sound as the settings allow, and has the adapter re-read its
 * data. onResume also refreshes once and cancels the chat notification. The receiver is registered
 * in onResume and removed in onPause, so broadcasts that arrive in between are missed, and the
 * refresh on the next resume covers them.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.IMReceiverAdapter2;
import com.almetor.babysafety_teacher.broadcast.MsgReceiver;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.request.ChatReceiverReq;
import com.almetor.babysafety_teacher.util.AppUtil;

/**
 * Chat tab of ChatMainActivity: the teacher's conversations (last message, time, unread count),
 * pulled from the class members on refresh and re-read from the conversation table whenever a
 * message arrives.
 */
public class ChatRecvFragment extends BaseFragment implements View.OnClickListener {

	private IMReceiverAdapter2 adapter;
	private SeekerFragment seekerFragment;
	private IntentFilter filter;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is registered, so the check guards against a broadcast sent with
			// another action.
			if ("message_call_back_teacher".equals(intent.getAction())) {
				if (getApp().getConfig().isVibrator())
					AppUtil.makeVibrator(getActivity());
				if (getApp().getConfig().isSound())
					AppUtil.makeSound(getActivity());
				if (adapter != null)
					adapter.updateData();
			}
		}
	};

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.im_receiver_layout, null);
		PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.receiver_list_view_id);
		view.findViewById(R.id.seek_text_id).setOnClickListener(this);
		// Built once per view. The updateData calls elsewhere check for null because they can run
		// before this point.
		adapter = new IMReceiverAdapter2(getActivity(), new ChatReceiverReq(), listView);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.seek_text_id) {
			if (seekerFragment == null)
				seekerFragment = new ImSeekFragment();
			// Unlike the list tabs, there is no null check here, because the dialog is always
			// built directly.
			seekerFragment.show(getChildFragmentManager().beginTransaction(), "seek");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from a chat: counts and last messages may have changed.
		if (adapter != null)
			adapter.updateData();
		((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(MsgReceiver.MODULE_IM_CODE);
		// The filter is built once and reused on every later resume.
		if (filter == null)
			filter = new IntentFilter("message_call_back_teacher");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
	}
}
