/*
 * Paged adapter that shows advertisement records in a pull-to-refresh list. Each row shows a fixed
 * icon, the record's receiver-name string and its formatted date. The constructor sets itself as
 * the list's adapter and click listener, then requests the first page, so the list starts loading
 * as soon as the adapter is built. Tapping a row opens the detail screen for that record.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.holder.CommonListHolder;
import com.almetor.babysafety_teacher.bean.Advertisement;
import com.almetor.babysafety_teacher.request.AdRecordListRequest;
import com.almetor.babysafety_teacher.ui.send.advertise.AdDetActivity;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

public class AdListAdapter extends PageReqAdapter<Advertisement, AdRecordListRequest, CommonListHolder> implements
	AdapterView.OnItemClickListener{

	private Drawable icon;
	
	public AdListAdapter(AdRecordListRequest request, PullToRefreshListView listView, Context context) {
		super(request, listView, context);
		setNoDataText(context.getString(R.string.text_no_data_advertise));
		// Loaded once in the constructor and shared by every row instead of being decoded per row.
		icon=context.getResources().getDrawable(R.drawable.ad_record_icon);
		listView.setAdapter(this);
		listView.setOnItemClickListener(this);
		refreshPage();
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.common_list_layout_item, null);
	}

	@Override
	public CommonListHolder initHolder(View view) {
		CommonListHolder holder=new CommonListHolder();
		holder.image=(ImageView) view.findViewById(R.id.send_record_lv_item_icon);
		holder.title=(TextView) view.findViewById(R.id.lu_text);
		holder.time=(TextView) view.findViewById(R.id.ru_text);
		holder.content=(TextView)view.findViewById(R.id.bottom_text);
		return holder;
	}

	@Override
	public void initView(CommonListHolder holder, int position, View convertView, ViewGroup parent,
			Advertisement data) {
		holder.image.setImageDrawable(icon);
		// A null name or date is shown as an empty string instead of being passed to setText or
		// the formatter.
		holder.title.setText(data.getReceNameString()==null?"":data.getReceNameString());
		holder.time.setText(data.getDateLine()==null?"":CusDateFormatter.getFormatTime(data.getDateLine()));
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list puts a header row before the data, so position is reduced by one. For example,
		// tapping the first record gives position 1, which maps to item 0.
		AdDetActivity.startActivity_(context, getItem(position-1));
	}


}
