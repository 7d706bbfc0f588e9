/*
 * Shows a pull-to-refresh receiver list with a search button. The list adapter is created in
 * getView and the search page on first click, both through overridable factories. The list
 * refreshes on every resume, and also on each "message_call_back_teacher" local broadcast received
 * between onResume and onStop.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.L_AllImRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_IMReceiverAdapter;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class L_AllRecvFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The tag is derived from the adapter class's name, not from this fragment.
	 */
	public static final String TAG = L_IMReceiverAdapter.class.getSimpleName();

	private L_AllImRecvAdapter adapter;
	
	protected PullToRefreshListView listView;
	
	private IntentFilter filter;
	
	private SeekerFragment seekerFragment; 
	
	/**
	 * 消息回执接收者,收到后更新列表
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			String action = intent.getAction();
			// The null guard covers a subclass factory returning null.
			if ("message_call_back_teacher".equals(action) && adapter != null) {
				adapter.updateData();
			}
		}
	};
	
	@Override
	public View getView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.im_receiver_layout, null);
		listView = (PullToRefreshListView) view	.findViewById(R.id.receiver_list_view_id);
		view.findViewById(R.id.seek_text_id).setOnClickListener(this);
		// A new adapter is built each time the view is inflated, replacing the previous one.
		adapter = getAdapter(getActivity(), listView);
		return view;
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction transaction = null;
		switch (v.getId()) {
		case R.id.seek_text_id:
			// The search page is created lazily and reused on later clicks. A subclass can return
			// null to turn search off, which the next check handles.
			if (seekerFragment == null) {
				seekerFragment = getSeekerFragment();
			}
			if (seekerFragment != null) {
				transaction = getChildFragmentManager().beginTransaction();  
				// It is shown through the child fragment manager, so it belongs to this fragment
				// rather than the activity.
				seekerFragment.show(transaction, "seek");
			}
			break;
		}
	}
	
	protected L_AllImRecvAdapter getAdapter(Context context, PullToRefreshListView listView) {
		L_AllImRecvAdapter adapter = new L_AllImRecvAdapter(context, listView);
		adapter.initData();
		return adapter;
	}
	
	protected SeekerFragment getSeekerFragment() {
		return new L_AllImSeekFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			// Refreshing on resume picks up changes made while another screen was in front.
			adapter.updateData();
		}
		if (filter == null) {
			// The filter is built once and reused for each registration.
			filter = new IntentFilter("message_call_back_teacher");
		}
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregistering in onStop pairs with registering in onResume. Broadcasts arriving while
		// the fragment is stopped are not seen, and the next resume refreshes instead.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
	}
}
