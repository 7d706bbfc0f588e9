/*
 * Builds the safety broadcast list page: it inflates a pull-to-refresh list and hands it, with a
 * SafeInfoRequest, to SafeInfoAdapter. It keeps the adapter so onResume can redraw the list.
 */
package com.almetor.babysafety_teacher.ui.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.SafeInfoAdapter;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.request.SafeInfoRequest;

/**
 * 安全播报页面.
 */
public class SafetyInfoFragment extends BaseFragment {
	
	private BaseAdapter adapter;

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the same layout and list id as ParentalFragment.
		View contentView = inflater.inflate(R.layout.information_list_save_fragment, null);
		
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)contentView.findViewById(R.id.lv_safe);
		
		adapter = new SafeInfoAdapter(new SafeInfoRequest(), pullToRefreshListView, getActivity());
		
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Redraws on every resume; the adapter is assigned in getView, so that must run first.
		adapter.notifyDataSetChanged();
	}

}
