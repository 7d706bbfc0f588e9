/*
 * A paged homework list on a pull-to-refresh list with swipe menus, fed through L_HwListReq by the
 * PageReqAdapter2 base. Each row shows the title, the deadline, a hand-in date phrase, a read
 * badge and a colored review-status label. The badge is hidden once the read table holds a type-1
 * record for the id. After every parsed page, items whose ids the delete table records under type
 * 1 are removed from dataList. The swipe-menu action is what writes those records, so a
 * swiped-away item stays hidden on later loads. Tapping a row opens HWDetActivity.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PtrSmListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.holder.CommonListHolder;
import com.almetor.babysafety_teacher.bean.Homework;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.L_HwListReq;
import com.almetor.babysafety_teacher.ui.send.homework.HWDetActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.DateUtil;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.Iterator;
import java.util.List;

public class HomeworkAdapter extends PageReqAdapter2<Homework, L_HwListReq, CommonListHolder> 
	implements AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener{
	
	private Drawable icon;
	private Drawable readIcon;
	
	public HomeworkAdapter(L_HwListReq request, PtrSmListView listView, Context context) {
		super(request, listView, context);
		setNoDataText(context.getString(R.string.text_no_data_homework));
		icon = context.getResources().getDrawable(R.drawable.homework_list_icon);
		readIcon = context.getResources().getDrawable(R.drawable.read_icon);
		// Two thirds of the minimum size with integer division, so 30x30 becomes 20x20.
		readIcon.setBounds(0, 0, readIcon.getMinimumWidth() * 2 / 3, readIcon.getMinimumHeight() * 2 / 3);
		// The item and menu listeners and the adapter all go on the inner SwipeMenuListView,
		// reached through getRefreshableView.
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.getRefreshableView().setOnMenuItemClickListener(this);
		listView.getRefreshableView().setAdapter(this);
		// The first load runs only after the listeners and adapter are attached.
		refreshPage();
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.common_list_layout_item2, null);
	}

	@Override
	public CommonListHolder initHolder(View view) {
		CommonListHolder holder = new CommonListHolder();
		holder.image = (ImageView) view.findViewById(R.id.send_record_lv_item_icon);
		holder.title = (TextView) view.findViewById(R.id.lu_text);
		holder.time = (TextView) view.findViewById(R.id.ru_text);
		holder.content = (TextView) view.findViewById(R.id.bottom_text);
		holder.checkStatus = (TextView) view.findViewById(R.id.send_check_status);
		holder.badgeView = new BadgeView(view.getContext(), holder.image);
		holder.badgeView.setBadgeBackgroundColor(Color.TRANSPARENT);
		holder.badgeView.setCompoundDrawables(readIcon, null, null, null);
		holder.badgeView.setBadgeMargin(Graphic.dipToPixels(context, -3));
		return holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is offset by one for the pull-to-refresh header row.
		HWDetActivity.startActivity_(context, getItem(position - 1).getId());
	}
	
	@Override
	public void initView(CommonListHolder holder, int position, View convertView, ViewGroup parent, Homework data) {
		holder.image.setImageDrawable(icon);
		holder.title.setText(data.getTitle() == null ? "" : data.getTitle());
		// A null deadline leaves the time blank.
		holder.time.setText(data.getDateline() == null ? "" : CusDateFormatter.getFormatTime(data.getDateline()));
		// committime is parsed as yyyy-MM-dd. %ta gives the short weekday in the default locale,
		// and replacing 星期 with 周 gives text like "MM月dd日(周三)上交作业". A null committime leaves the
		// line empty.
		holder.content.setText(data.getCommittime() == null ? "" : String.format("%tm月%<td日(%<ta)上交作业", DateUtil.getDate("yyyy-MM-dd", data.getCommittime())).replace("星期", "周"));
		// read-record type 1: homework
		holder.badgeView.setVisibility(!DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().query(1, data.getId()));
		// Status 3 is shown as passed, 1 as awaiting review and 2 as not passed. Any other status
		// leaves the label's text and color as they were.
		if (data.getStatus() == 3) {
			holder.checkStatus.setTextColor(context.getResources().getColor(R.color.pass_color));
			holder.checkStatus.setText(context.getResources().getString(R.string.have_pass));
		} else if (data.getStatus() == 1) {
			holder.checkStatus.setTextColor(context.getResources().getColor(R.color.authstr_color));
			holder.checkStatus.setText(context.getResources().getString(R.string.authstr));
		} else if (data.getStatus() == 2) {
			holder.checkStatus.setTextColor(context.getResources().getColor(R.color.no_pass_color));
			holder.checkStatus.setText(context.getResources().getString(R.string.no_pass));
		}
	}
	
	@Override
	public void onParseSuccess(List<Homework> t) {
		// The base fills dataList first, and the filter below then runs over the merged list.
		super.onParseSuccess(t);
		// Removing through the iterator lets items be dropped during the loop without a
		// ConcurrentModificationException.
		Iterator<Homework> iterator = dataList.iterator();
		while (iterator.hasNext()) {
			Homework hw = iterator.next();
			// Type 1 marks homework ids the user deleted locally.
			if (DataBaseFactory.getInstance().getDelDbHelper().getTbHandler().query(1, hw.getId())) {
				iterator.remove();
			}
		}
		// The adapter refreshes once, after every deleted item is gone.
		notifyDataSetChanged();
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The menu position is used as-is, with no header offset, to find the id that is recorded
		// as deleted.
		DataBaseFactory.getInstance().getDelDbHelper().getTbHandler().insert(1, getItem(position).getId());
		notifyData(position);
		// Returning false lets the swipe menu close after the click.
		return false;
	}
	
}
