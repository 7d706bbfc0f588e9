/*
 * Search list over every receiver stored in the chat database for the current user's uid. Choosing
 * a row broadcasts that receiver's user id locally, under both an action and an extra named
 * "search". It then closes the dialog that hosts the list.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class AllSearchAdapter extends BaseSearchAdapter<NewReceiver> {

	protected ListView listView;
	protected DialogFragment fragment;

	public AllSearchAdapter(DialogFragment fragment, ListView listView) {
		super(fragment.getActivity(), listView);
		this.listView = listView;
		this.fragment = fragment;
	}

	@Override
	public List<NewReceiver> getBuffData(Object context) {
		return DataBaseFactory.getInstance().getChatDbHelper()
				.getReceiverTb().getAll(AppManager.getInstance().getUser_2().getUid());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//根据头部数
		NewReceiver receiver = getItem(position - listView.getHeaderViewsCount());
		// The header count is subtracted from the position so that it maps onto the data. If
		// getItem returns null, nothing is broadcast and the dialog stays open.
		if (receiver != null) {
			LocalBroadcastManager
					.getInstance(context)
					.sendBroadcast(
							new Intent("search")
									.putExtra("search",
											receiver.getUserId()));
			fragment.dismiss();
		}
	}

}
