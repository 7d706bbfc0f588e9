/*
 * A grid of name cells that displays a list of receivers it was given, with no paging or network
 * loading. The caller supplies the initial list and can later replace it with updateData. Each
 * cell is a single TextView built in code, and the holder finds it again by a fixed id.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.holder.ReceiverHolder;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.AdReceiver;

import java.util.List;

public class ReceiverGridAdapter extends BaseCusAdapter<AdReceiver, ReceiverHolder> 
								 implements AdapterView.OnItemClickListener{
	
	public ReceiverGridAdapter(Context context,List<AdReceiver> receivers,GridView gridView) {
		super(context);
		
		// A null list leaves the grid empty instead of failing.
		if(receivers != null)
			dataList.addAll(receivers);
		
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(this);
	}

	@Override
	public View getRawView(Context context) {
		// The cell padding is five times the app's unit padding, applied on all sides.
		int padding = AppManager.getInstance().getPadding() * 5;
		TextView name = new TextView(context);
		// The fixed id is what initHolder uses to find this view again.
		name.setId(R.id.common_id);
		name.setGravity(Gravity.CENTER);
		name.setPadding(padding, padding, padding, padding);
		return name;
	}

	@Override
	public ReceiverHolder initHolder(View view) {
		ReceiverHolder holder = new ReceiverHolder();
		holder.name = (TextView)view.findViewById(R.id.common_id);
		return holder;
	}

	@Override
	public void initView(ReceiverHolder holder, int position,
			View convertView, ViewGroup parent, AdReceiver data) {
		// A null entry is replaced by an empty AdReceiver so the cell can still be bound.
		data = data == null ? new AdReceiver() : data;
		
		holder.name.setText(data.getUserName());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AdReceiver receiver = getItem(position);
	}
	
	public void updateData(List<AdReceiver> data){
		// A null argument is ignored and the current entries stay. Any other list fully replaces
		// the contents, and an empty list clears the grid.
		if(data != null){
			this.dataList.clear();
			this.dataList.addAll(data);
			notifyDataSetChanged();
		}
	}
}
