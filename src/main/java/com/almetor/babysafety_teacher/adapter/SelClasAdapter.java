/*
 * Lists class notices through a paged request and lets the user tick items. Construction wires the
 * adapter and item-click listener onto the inner ListView of the pull-to-refresh view, then
 * requests the first page. Each row shows the title, time, content, a fixed status label and a
 * read badge, plus a select toggle whose visibility follows isShowSelect(). The toggle's tag holds
 * the row's entity, so a click flips that entity's selected flag and redraws. Newly parsed items
 * start selected only when selection is showing, and getSelected collects the ids of all ticked
 * items.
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
import com.almetor.babysafety_teacher.adapter.holder.SelHolder;
import com.almetor.babysafety_teacher.bean.SelClassNt;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.notice.L_NoticeDetActivity;
import com.almetor.babysafety_teacher.request.SelClassNtReq;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.ArrayList;
import java.util.List;

/**通知查询适配器
 */
public class SelClasAdapter extends BaseSelAdapter<SelClassNt,SelClassNtReq,SelHolder>
	implements AdapterView.OnItemClickListener,View.OnClickListener
{
	/**
	 * The same notice icon is used for every row.
	 */
	private Drawable icon;
	private Drawable readIcon;

	public SelClasAdapter(SelClassNtReq request, PullToRefreshListView listView, Context context)
	{
		super(request, listView, context);
		icon = context.getResources().getDrawable(R.drawable.notice_list_icon);
		readIcon = context.getResources().getDrawable(R.drawable.read_icon);
		// The read icon is drawn at two thirds of its natural size, using integer division.
		readIcon.setBounds(0, 0, readIcon.getMinimumWidth() * 2 / 3,
				readIcon.getMinimumHeight() * 2 / 3);
		// Registered on the inner refreshable ListView, so click positions include its header
		// rows; onItemClick subtracts them.
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.getRefreshableView().setAdapter(this);
		refreshPage();
	}

	@Override
	public View getRawView(Context context)
	{
		return LayoutInflater.from(context).inflate(R.layout.select_check_notice_item, null);
	}

	@Override
	public SelHolder initHolder(View view)
	{
		SelHolder holder = new SelHolder();
		holder.image = (ImageView) view.findViewById(R.id.send_record_lv_item_icon);
		// The icon is set once per holder, because it is identical for every row.
		holder.image.setImageDrawable(icon);
		holder.badgeView = new BadgeView(view.getContext(), holder.image);
		holder.badgeView.setBadgeBackgroundColor(Color.TRANSPARENT);
		holder.badgeView.setCompoundDrawables(readIcon, null, null, null);
		holder.badgeView.setBadgeMargin(Graphic.dipToPixels(context, -3));
		holder.title = (TextView) view.findViewById(R.id.lu_text);
		holder.time = (TextView) view.findViewById(R.id.ru_text);
		holder.content = (TextView) view.findViewById(R.id.bottom_text);
		holder.checkStatus = (TextView) view.findViewById(R.id.send_check_status);
		holder.select = (TextView)view.findViewById(R.id.common_select_id);
		// The adapter is the single listener for every row's toggle; the entity to change is taken
		// from the tag set in initView.
		holder.select.setOnClickListener(this);
		return holder;
	}

	@Override
	public void initView(SelHolder holder, int position, View convertView, ViewGroup parent,
			SelClassNt selClassNt)
	{
		// The tag is rebound every time a recycled row is shown, so the toggle always points at
		// the entity currently displayed.
		holder.select.setTag(selClassNt);
		holder.select.setSelected(selClassNt.isSelected());
		holder.select.setVisibility(isShowSelect()?View.VISIBLE:View.GONE);
		holder.title.setText(selClassNt.getTitle() == null ? "" : selClassNt.getTitle());
		holder.time.setText(selClassNt.getDateline() == null ? "" : CusDateFormatter.getFormatTime(selClassNt.getDateline()));
		holder.content.setText(selClassNt.getContent() == null ? "" : selClassNt.getContent());
		// 0：已读记录表中的通知类型
		holder.badgeView.setVisibility(!DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().query(0, selClassNt.getId()));
		// The status label gets the same color and text for every notice, whatever the entity
		// holds.
		holder.checkStatus
				.setTextColor(context.getResources().getColor(R.color.authstr_color));
		holder.checkStatus.setText(context.getResources().getString(R.string.authstr));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The header count is subtracted; for example, with one header, list position 3 maps to
		// item 2. The detail screen opens only when an item comes back, and the context must be an
		// Activity.
		SelClassNt selClassNt = getItem(position - listView.getRefreshableView().getHeaderViewsCount()); // 要去掉他的高度
		if (selClassNt != null)
			L_NoticeDetActivity.startActivity_((Activity)context, selClassNt.getId(),11111);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.common_select_id:
				{
					SelClassNt selClassNt = (SelClassNt)v.getTag();
					if(selClassNt != null)
					{
						// The flag lives on the entity, not the view; notifyDataSetChanged redraws
						// rows so each toggle's selected state matches its entity.
						selClassNt.setSelected(!selClassNt.isSelected());
						notifyDataSetChanged();
					}
				}
				break;
		}
		
	}
	@Override
	public void onParseSuccess(List<SelClassNt> t)
	{
		// Flags are set before the base class handles the new items, so parsed rows show ticked
		// only while selection mode is on.
		for(SelClassNt selClassNt:t)
			selClassNt.setSelected(isShowSelect());
		super.onParseSuccess(t);
	}
	public List<Integer> getSelected()
	{
		// Walks dataList in display order and returns the ids of ticked items; the result is empty
		// when nothing is selected.
		List<Integer> ids = new ArrayList<Integer>(dataList.size());
		for(SelClassNt blog:dataList)
		{
			if(blog.isSelected())
				ids.add(blog.getId());
		}
		return ids;
	}
}
