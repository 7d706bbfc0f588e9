/*
 * Shows the notice list inside the list view supplied by BaseListFragment. It reloads on a local
 * broadcast whose action is this class's simple name. updateData sends that broadcast, and the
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
import com.almetor.babysafety_teacher.adapter.NoticeListAdapter;
import com.almetor.babysafety_teacher.request.MyNoticeReq;
import com.almetor.babysafety_teacher.ui.send.BaseListFragment;

public class MyNoticeFragment extends BaseListFragment {
	public static final String TAG = MyNoticeFragment.class.getSimpleName();
	private NoticeListAdapter adapter;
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
	 * Called by CheckActivity after a successful result so the notice list reloads.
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
		adapter = new NoticeListAdapter(new MyNoticeReq(), listView,
				getActivity());
		return adapter;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
	}
}
