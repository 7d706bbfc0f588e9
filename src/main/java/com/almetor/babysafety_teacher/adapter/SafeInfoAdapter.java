/*
 * Paged list adapter for safety information items. On construction it shrinks the read icon,
 * registers itself as both adapter and item-click listener on the pull-to-refresh list, and
 * requests the first page. Each row shows the title, formatted time, summary and a thumbnail, plus
 * a badge that is visible only when the read-record table has no entry for the item's id. Clicking
 * a row opens the detail screen with the clicked entity.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Information;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.SafeInfoRequest;
import com.almetor.babysafety_teacher.ui.info.detail.InfoDetActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.Graphic;

public class SafeInfoAdapter extends PageReqAdapter<Information, SafeInfoRequest, SafeInfoAdapter.Holder>
		implements AdapterView.OnItemClickListener
{
	private Drawable readIcon;

	public SafeInfoAdapter(SafeInfoRequest request, PullToRefreshListView pullListView, Context context)
	{
		this(request, pullListView, context, 10); // 安全信息默认的界面显示条目为10
	}

	public SafeInfoAdapter(final SafeInfoRequest request,
			PullToRefreshListView pullToRefreshListView, Context context,
			int pageItemCount)
	{
		super(request, pullToRefreshListView, context, pageItemCount);
		readIcon = context.getResources().getDrawable(R.drawable.read_icon);
		// The read icon is drawn at two thirds of its natural size, using integer division; for
		// example, a 30×30 drawable becomes 20×20.
		readIcon.setBounds(0, 0, readIcon.getMinimumWidth() * 2 / 3,
				readIcon.getMinimumHeight() * 2 / 3);
		pullToRefreshListView.setOnItemClickListener(this);
		// The first page is requested only after the adapter and click listener are attached.
		pullToRefreshListView.setAdapter(this); // 设置适配器
		// 请求数据刷新
		refreshPage();
	}

	public View getRawView(Context context)
	{
		return LayoutInflater.from(context).inflate(R.layout.information_list_row, null);
	}

	public Holder initHolder(View v)
	{
		Holder holder = new Holder();
		holder.title = (TextView) v.findViewById(R.id.information_title);
		holder.time = (TextView) v.findViewById(R.id.information_time);
		holder.summary = (TextView) v.findViewById(R.id.information_summary);
		holder.info = (ImageView) v.findViewById(R.id.info_iv);
		// Each row gets its own badge, anchored on the thumbnail, with a transparent background,
		// the shared read icon, and a -3 dp margin.
		holder.badgeView = new BadgeView(v.getContext(), holder.info);
		holder.badgeView.setBadgeBackgroundColor(Color.TRANSPARENT);
		holder.badgeView.setCompoundDrawables(readIcon, null, null, null);
		holder.badgeView.setBadgeMargin(Graphic.dipToPixels(context, -3));

		return holder;
	}

	@Override
	public void initView(Holder holder, int position, View convertView, ViewGroup parent, Information entity)
	{
		// A null entity is replaced with an empty Information, so every field below falls back to
		// empty text.
		if (entity == null)
			entity = new Information(); // 万一呢？

		holder.title.setText(entity.getTitle() == null ? "" : entity.getTitle());
		holder.time.setText(entity.getTime() == null ? "" : CusDateFormatter.getFormatTime(entity.getTime()));
		holder.summary.setText(entity.getDescription() == null ? "" : entity.getDescription());
		// A null thumbnail is passed to the loader as an empty string, not null.
		ImageLoader.getInstance().displayImage((entity.getThumb() == null ? "" : entity.getThumb()), holder.info,
				AppManager.getInstance().getDefAvatarOp());
		// 5：已读记录表中的安全信息类型
		holder.badgeView.setVisibility(!DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().query(5, entity.getId()));
	}

	/*
	 * 跳转到查看点击的数据详情的Activity，并把点击的数据对象传递过去
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// This assumes exactly one header row, so list position 1 maps to the first item.
		InfoDetActivity.startActivity_(context, getItem(position - 1)); // 减去列表头部的偏移
	}

	static class Holder
	{
		/**
		 * Filled once per row view in initHolder and reused by initView each time the row is
		 * recycled.
		 */
		TextView title, time, summary;
		ImageView info;
		BadgeView badgeView;
	}
}
