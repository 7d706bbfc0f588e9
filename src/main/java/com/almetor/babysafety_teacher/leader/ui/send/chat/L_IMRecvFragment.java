/*
 * Receiver list fragment that can be narrowed to one class. newInstance stores the class id under
 * TAG, getView reads it before building the view, and getAdapter then picks either a per-class
 * L_IMReceiverAdapter or the parent's adapter. The search fragment it offers is built for the same
 * class id.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.L_AllImRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_IMReceiverAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

@SuppressWarnings("rawtypes")
public class L_IMRecvFragment extends L_AllRecvFragment implements
		View.OnClickListener {

	/**
	 * Argument key, taken from the adapter's simple class name rather than this fragment's.
	 */
	public static final String TAG = L_IMReceiverAdapter.class.getSimpleName();
	private int classId;

	public static Fragment newInstance(int classId) {
		Fragment fragment = new L_IMRecvFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TAG, classId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public android.view.View getView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A missing key gives -1, which makes getAdapter fall back to the parent's adapter; before
		// this line runs, classId still holds the field default 0.
		classId = getArguments().getInt(TAG, -1);
		return super.getView(inflater, container, savedInstanceState);
	}

	@Override
	protected L_AllImRecvAdapter getAdapter(Context context,
			PullToRefreshListView listView) {
		// Any id from 0 upward selects the per-class adapter, e.g. newInstance(0) gives
		// L_IMReceiverAdapter for class 0, while -1 falls through to super.getAdapter.
		return classId > -1 ? new L_IMReceiverAdapter(context, classId,
				listView) : super.getAdapter(context, listView);
	};

	@Override
	protected SeekerFragment getSeekerFragment() {
		return L_ImClSchFragment.newInstance(classId);
	}

}
