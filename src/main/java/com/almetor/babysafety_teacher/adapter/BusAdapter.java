/*
 * Shows school buses in a pull-to-refresh list, with number, location, last update time and speed
 * on each row. Each row also has a map button and a photo button. The constructor hides the row
 * highlight, attaches itself as the adapter and starts the first load. initView tags both buttons
 * with the row's SchoolBus. The shared onClick reads that tag back and opens the map or in-bus
 * screen for that bus.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.SchoolBus;
import com.almetor.babysafety_teacher.request.BusListRequest;
import com.almetor.babysafety_teacher.ui.bus.BusInnerActivity;
import com.almetor.babysafety_teacher.ui.bus.BusMapActivity;
import com.almetor.babysafety_teacher.util.DateUtil;

public class BusAdapter extends BaseRequestAdapter<SchoolBus, BusListRequest, BusAdapter.Holder>
        implements View.OnClickListener{
	public BusAdapter(BusListRequest req,
			PullToRefreshListView listView, Context context) {
		super(req, listView, context);
        // A transparent selector, so tapping a row shows no highlight.
        listView.getRefreshableView().setSelector(
                new ColorDrawable(0));
		listView.setAdapter(this);
		refreshPage();
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.school_bus_list_row, null);
	}

	@Override
	public Holder initHolder(View view) {
		Holder holder = new Holder();
		holder.number = (TextView) view.findViewById(R.id.school_bus_number_txt);
		holder.location = (TextView) view.findViewById(R.id.school_bus_location_txt);
		holder.date = (TextView) view.findViewById(R.id.school_bus_date_txt);
		holder.speed = (TextView) view.findViewById(R.id.school_bus_speed_txt);
		holder.mapBtn = (TextView) view.findViewById(R.id.school_bus_map_btn);
		holder.photoBtn = (TextView) view.findViewById(R.id.school_bus_photo_btn);
		return holder;
	}

	@Override
	public void initView(Holder holder, int position, View convertView,
			ViewGroup parent, SchoolBus item) {
		// A null item becomes an empty bean, and each field below falls back to blank text.
		if (item == null) {
			item = new SchoolBus();
		}
		holder.number.setText(item.getBusnumber() == null ? "" : item.getBusnumber());
		holder.location.setText(item.getBuslocationname() == null ? "" : item.getBuslocationname());
		// The update time is parsed with the full pattern and shown as month-day hour:minute, so
		// the year and seconds are dropped.
		holder.date.setText(DateUtil.Date2String("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm", item.getBusupdatetime() == null ? "" : item.getBusupdatetime()));
		holder.speed.setText(item.getBusspeed() == null ? "" : item.getBusspeed());
		// Rows are recycled, so the tags and listeners are set again on every bind. Without this,
		// a reused row's buttons would still open the bus from its earlier position.
		holder.mapBtn.setTag(item);
		holder.photoBtn.setTag(item);
		holder.mapBtn.setOnClickListener(this);
		holder.photoBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        // The bus comes from the tag set in initView. The view id then chooses which screen opens
        // for it.
        SchoolBus bus = (SchoolBus) v.getTag();
		switch (v.getId()) {
		case R.id.school_bus_map_btn:
			BusMapActivity._startActivity((Activity) context, bus);
			break;
		case R.id.school_bus_photo_btn:
            BusInnerActivity._startActivity((Activity) context, bus);
			break;
		default:
			break;
		}
	}

	static class Holder {
		TextView number;
		TextView location;
		TextView date;
		TextView speed;
		TextView mapBtn;
		TextView photoBtn;
		Button peopleBtn;
		ImageView line;
	}
}
