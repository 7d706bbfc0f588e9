/*
 * Selectable receiver list fed by getUnInstAll. Tapping a row toggles its selection, records it
 * with updateSelect, redraws, and broadcasts the receiver locally to listeners on
 * L_ReceiverFragment.TAG.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;

import java.util.List;

public class L_UnInstRecvAdapter extends BaseRecvAdapter {

	/**
	 * Kept so the tap handler can read the header count of the inner ListView.
	 */
	private PullToRefreshListView listView;

	public L_UnInstRecvAdapter(PullToRefreshListView listView, Context context) {
		super(listView, context);
		this.listView = listView;
		refresh();
	}

	@Override
	protected List<NewReceiver> initDataHook() {
		return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb()
				.getUnInstAll();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Headers are counted on the refreshable inner ListView, so with one header, position 1
		// maps to item 0.
		SelReceiver r = getItem(position - listView.getRefreshableView().getHeaderViewsCount());
		if (r != null) {
			// The toggle comes first so updateSelect records the new state. notifyDataSetChanged
			// then redraws it.
			r.setSelected(!r.isSelected());
			updateSelect(r);
			notifyDataSetChanged();
			// The receiver travels under the extra "receiver_callback_tag_teacher". The broadcast
			// goes out on every tap, whether the row is being selected or deselected.
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					new Intent(L_ReceiverFragment.TAG).putExtra(
							"receiver_callback_tag_teacher", r));
		}
	}

}
