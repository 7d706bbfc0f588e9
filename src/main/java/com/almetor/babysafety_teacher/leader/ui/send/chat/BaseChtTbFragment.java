/*
 * Base for chat tab fragments that react to local broadcasts while their view exists. The receiver
 * is registered in onCreateView and unregistered in onDestroyView. A broadcast with the
 * L_ChatMainActivity.TAG action carrying a ClassInfo switches the container to the fragment tagged
 * with that class's id. Broadcasts are then handed to the subclass's onReceive, and subclasses may
 * add actions through initFilter.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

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

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.fragment.BaseTagFragment;

public abstract class BaseChtTbFragment extends BaseTagFragment {

	private IntentFilter filter;
	
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (L_ChatMainActivity.TAG.equals(action)) {
				ClassInfo item = intent.getParcelableExtra(L_ChatMainActivity.TAG);
				// A TAG broadcast without a ClassInfo returns early, so the subclass never sees
				// it.
				if (item == null) {
					return;
				}
				showFragment(R.id.common_container_layout_id, String.valueOf(item.getId()));
			}
			
			// This runs for TAG broadcasts too, after the fragment switch, so subclasses must
			// tolerate that action.
			BaseChtTbFragment.this.onReceive(context, intent);
		}
	};
	
	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_ attributes are not applied.
		return inflater.inflate(R.layout.l_im_receiver_layout, null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The filter is cached, so initFilter runs once per instance even though the view may be
		// recreated.
		if (filter == null) {
			filter = new IntentFilter(L_ChatMainActivity.TAG);
			initFilter(filter);
		}
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
	}
	
	public abstract void onReceive(Context context, Intent intent);
	
	public abstract void initFilter(IntentFilter filter);
	
	@Override
	public void onResume() {
		super.onResume();
		NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears one posted notification whenever the tab becomes visible.
		manager.cancel(99);
	}
}
