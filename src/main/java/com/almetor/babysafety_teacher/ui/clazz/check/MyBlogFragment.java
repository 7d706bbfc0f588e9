/*
 * Shows the current user's blog list in a pull-to-refresh list that is built in code. It reloads
 * on a local broadcast whose action is this class's simple name. updateData sends that broadcast,
 * and the receiver is registered from onAttach until onDetach.
 */
package com.almetor.babysafety_teacher.ui.clazz.check;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.MyBlogAdapter2;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.request.MyBlogReq;

public class MyBlogFragment extends BaseFragment {
	public static final String TAG = MyBlogFragment.class.getSimpleName();
	private MyBlogAdapter2 adapter;
	/**
	 * Any broadcast with the TAG action reloads the list from the first page through the adapter
	 * set in getView.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.refreshPage();
		}
	};

	/**
	 * Other screens call this to refresh the list without holding a reference to the fragment.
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
	public View getView(LayoutInflater inflater, ViewGroup contentView,
			Bundle savedInstanceState) {
		// Only pulling down from the top is enabled.
		PullToRefreshListView ptr = new PullToRefreshListView(getActivity(),
				PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.AnimationStyle.FLIP);
		// The request is keyed to the logged-in user's uid.
		adapter = new MyBlogAdapter2(new MyBlogReq(getApp().getUser_2(
				).getUid()), ptr, getActivity());
		return ptr;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
	}
}
