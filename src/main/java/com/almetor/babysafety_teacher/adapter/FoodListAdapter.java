/*
 * A paged, pull-to-refresh list of food plans fetched through FoodListRequest by the
 * PageReqAdapter base. The constructor sets the empty-list text and loads the shared icons. It
 * then registers this adapter as the list's click listener and adapter before calling refreshPage
 * for the first load. Each row shows the plan name with a menu suffix, the post time and the
 * start-to-end date range. A small read badge is hidden once the read table holds a type-2 record
 * for that id. Tapping a row opens FoodDetActivity for that plan.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.almetor.babysafety_teacher.bean.Food;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.FoodListRequest;
import com.almetor.babysafety_teacher.ui.send.food2.FoodDetActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.Date;

public class FoodListAdapter extends PageReqAdapter<Food, FoodListRequest, CommonListHolder> implements AdapterView.OnItemClickListener {
	
	private Drawable icon;
	private Drawable readIcon;
	
	public FoodListAdapter(FoodListRequest request, PullToRefreshListView listView, Context context) {
		super(request, listView, context);
		setNoDataText(context.getString(R.string.text_no_data_food));
		icon = context.getResources().getDrawable(R.drawable.food_icon1);
		readIcon = context.getResources().getDrawable(R.drawable.read_icon);
		// The read icon is scaled to two thirds of its minimum size with integer division, so
		// 30x30 becomes 20x20.
		readIcon.setBounds(0, 0, readIcon.getMinimumWidth() * 2 / 3, readIcon.getMinimumHeight() * 2 / 3);
		listView.setOnItemClickListener(this);
		listView.setAdapter(this);
		// The first load comes after the listener and adapter are in place, so its results have
		// somewhere to show.
		refreshPage();
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.common_list_layout_item, null);
	}

	@Override
	public CommonListHolder initHolder(View view) {
		CommonListHolder holder = new CommonListHolder();
		holder.image = (ImageView) view.findViewById(R.id.send_record_lv_item_icon);
		holder.title = (TextView) view.findViewById(R.id.lu_text);
		holder.time = (TextView) view.findViewById(R.id.ru_text);
		holder.content = (TextView) view.findViewById(R.id.bottom_text);
		// The badge is anchored on the row icon with a transparent background and only the read
		// icon, pulled 3 dip outward by a negative margin.
		holder.badgeView = new BadgeView(view.getContext(), holder.image);
		holder.badgeView.setBadgeBackgroundColor(Color.TRANSPARENT);
		holder.badgeView.setCompoundDrawables(readIcon, null, null, null);
		holder.badgeView.setBadgeMargin(Graphic.dipToPixels(context, -3));
		return holder;
	}
	
	@Override
	public void initView(CommonListHolder holder, int position, View convertView, ViewGroup parent, Food data) {
		holder.image.setImageDrawable(icon);
		// A null name gives an empty title. Any other name gets the menu suffix appended.
		holder.title.setText(data.getName() == null ? "" : data.getName() + "食谱");
		// A null post time leaves the time blank.
		holder.time.setText(data.getPostTime() == null ? "" : CusDateFormatter.getFormatTime(data.getPostTime()));
		// %1$tm and %<td print the start's month and day, and %2$tm with the next %<td print the
		// end's, as "MM月dd日——MM月dd日". A null start or end falls back to the current date.
		holder.content.setText(String.format("%1$tm月%<td日——%2$tm月%<td日", 
				data.getStartTime() == null ? new Date() : CusDateFormatter.getDate(data.getStartTime()),
				data.getEndTime() == null ? new Date() : CusDateFormatter.getDate(data.getEndTime())));
		// read-record type 2: food
		holder.badgeView.setVisibility(!DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().query(2, data.getId()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is offset by one for the header row the pull-to-refresh list puts before the
		// data.
		FoodDetActivity._startActivity((Activity) context, getItem(position - 1).getId(), 1);
	}

}
