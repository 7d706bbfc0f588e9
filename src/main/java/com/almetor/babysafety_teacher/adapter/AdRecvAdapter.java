/*
 * Receiver list limited to receivers whose isFirstLogin is true. Parsed data is filtered into a
 * reused buffer before being handed to ReceiverAdapter. Tapping a row toggles that receiver's
 * selected flag, but only for receivers that pass the same test, and then refreshes the list.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.action.DataSetChangeObserver;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.request.ReceiverReq;

import java.util.ArrayList;
import java.util.List;

public class AdRecvAdapter extends ReceiverAdapter {

	/**
	 * Cleared at the start of every parse, so it holds only the latest filtered result. The same
	 * list instance is passed up each time.
	 */
	private List<ContactReceiver> buffList=new ArrayList<ContactReceiver>();
	
	
	public AdRecvAdapter(Context context,ReceiverReq request,PullToRefreshListView listView){
		super(context,request,listView);
	}
	
	public AdRecvAdapter(Context context,List<ContactReceiver> receivers,PullToRefreshListView listView,DataSetChangeObserver<Integer> observer){
		super(context,receivers,listView,observer);
	}
	
	public AdRecvAdapter(Context context,ReceiverReq request,PullToRefreshListView listView,DataSetChangeObserver<Integer> observer){
		super(context,request,listView,observer);
	}
	
	@Override
	public void onParseSuccess(List<ContactReceiver> data) {
		buffList.clear();
		for(ContactReceiver receiver:data){
			if(receiver.isFirstLogin()){
				buffList.add(receiver);
			}
		}
		super.onParseSuccess(buffList);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//只有没登录过的才能选中
		ContactReceiver receiver=getItem(position-1);
		// Uses position-1 to skip the header row. A null item or one that fails isFirstLogin
		// leaves the selection and the list unchanged.
		if(receiver!=null&&receiver.isFirstLogin()){
			receiver.setSelected(!receiver.isSelected());
			notifyDataSetChanged();
		}
	}

	
	
}
