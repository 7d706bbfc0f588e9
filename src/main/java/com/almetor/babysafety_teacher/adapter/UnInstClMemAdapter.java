/*
 * Lists the receivers that the local chat database returns through getUnInstByClassId for one
 * class, and lets the user toggle them. Each tap flips the item's selection, records it with
 * updateSelect, redraws the list and broadcasts the item to listeners registered for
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

public class UnInstClMemAdapter extends BaseRecvAdapter{

	private int classId;

	private PullToRefreshListView listView;
	
	public UnInstClMemAdapter(PullToRefreshListView listView, Context context, int classId) {
		super(listView, context);
		// classId is set before refresh() because initDataHook reads it while loading.
		this.classId=classId;
		this.listView=listView;
		refresh();
	}

	@Override
	protected List<NewReceiver> initDataHook() {
		return  DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb().getUnInstByClassId(classId);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Subtracts the header row count so the tapped row maps to its data position.
		SelReceiver temp=getItem(position-listView.getRefreshableView().getHeaderViewsCount());
		if (temp!=null) {
			temp.setSelected(!temp.isSelected());
			updateSelect(temp);
			notifyDataSetChanged();
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(L_ReceiverFragment.TAG).putExtra("receiver_callback_tag_teacher", temp));
		}
	}

}
