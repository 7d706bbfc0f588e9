/*
 * Shows the homework list inside the list view supplied by BaseListFragment. It reloads when a
 * local broadcast with this class's simple name arrives. updateData sends that broadcast, and the
 * receiver is registered from onAttach until onDetach.
 */
package com.almetor.babysafety_teacher.ui.clazz.check;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PtrSmListView;
import com.almetor.babysafety_teacher.adapter.HomeworkAdapter;
import com.almetor.babysafety_teacher.request.MyHwReq;
import com.almetor.babysafety_teacher.ui.send.BaseListFragment;

public class MyHwFragment extends BaseListFragment {
	public static final String TAG = MyHwFragment.class.getSimpleName();
	private HomeworkAdapter adapter;
	/**
	 * Reloads through the adapter that getAdapter created.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.refreshPage();
		}
	};
	
	/**
	 * Used by CheckActivity after a successful result to make this list reload.
	 */
	public static void updateData(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent(TAG));
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
				new IntentFilter(TAG));
	}
	
	@Override
	public BaseAdapter getAdapter(PtrSmListView listView) {
		// Keeps the adapter in a field so the receiver can reach it.
		adapter = new HomeworkAdapter(new MyHwReq(), listView, getActivity());
		return adapter;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
	}
}
