/*
 * Class search dialog. It reuses the base view and gives its list an item-click listener; picking
 * a class broadcasts the class id under the search action and closes the dialog. ClassListFragment
 * and BaseRvFragment both register for that action and scroll to the matching row.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.ClaSrchAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

/**
 * @brief 
 * 班级查找.
 */
public class ClaSrchFragment extends SeekerFragment implements AdapterView.OnItemClickListener{

	private ClaSrchAdapter adapter;
	private ListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		listView = ((ListView) view.findViewById(R.id.common_list_view_id));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public SearchAdapter getAdapter(Activity activity, ListView listView) {
		// Keeps the adapter it returns so that clicks can look up items later.
		return adapter = new ClaSrchAdapter(activity, listView);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions include list headers, so the header count is subtracted; for example,
		// position 2 with one header reads item 1.
		ClassInfo selClass = adapter.getItem(position - listView.getHeaderViewsCount());
		if (null != selClass) {
			LocalBroadcastManager
					.getInstance(getActivity())
					.sendBroadcast(
							new Intent("search")
									.putExtra("search",
											selClass.getId()));
			dismiss();
		}
	}

}
