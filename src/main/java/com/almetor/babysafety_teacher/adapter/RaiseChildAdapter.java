/*
 * A paged, pull-to-refresh list of information items. Each row shows a title, a formatted time, a
 * summary, a thumbnail, and a "read" badge. Paging and row recycling come from PageReqAdapter:
 * this class supplies the row layout, the holder and the binding. Building the adapter also
 * attaches it to the list and starts loading the first page. Tapping a row opens the detail screen
 * for that item.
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
import com.almetor.babysafety_teacher.request.RaiseChildInfoRequest;
import com.almetor.babysafety_teacher.ui.info.detail.InfoDetActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.Graphic;

public class RaiseChildAdapter extends PageReqAdapter<Information, RaiseChildInfoRequest, RaiseChildAdapter.Holder>
									implements AdapterView.OnItemClickListener {
	
	/**
	 * One shared drawable is placed on every row's badge, with its bounds set once in the
	 * constructor.
	 */
	private Drawable readIcon;

	public RaiseChildAdapter(RaiseChildInfoRequest req, PullToRefreshListView refreshListView, Context context) {
		// Uses a page size of 10 when the caller gives none.
		this(req, refreshListView, context, 10);
	}
	
	public RaiseChildAdapter(RaiseChildInfoRequest req,
			PullToRefreshListView refreshListView, Context context,
			int pageSize) {
		super(req, refreshListView, context, pageSize);
		
		this.readIcon = context.getResources().getDrawable(R.drawable.read_icon);
		// Shrinks the icon to two thirds of its minimum size using integer arithmetic. For
		// example, a 30x31 icon gets bounds of 20x20, since 31*2/3 rounds down to 20.
		readIcon.setBounds(0, 0, 
				readIcon.getMinimumWidth() *2/3,readIcon.getMinimumHeight() * 2/3);
		
		refreshListView.setOnItemClickListener(this);
		// The adapter must be attached before refreshPage so that the first page's result has a
		// list to display in.
		refreshListView.setAdapter(this);
		refreshPage();
	}

	@Override
	public View getRawView(Context context) {
		
		return 	LayoutInflater.from(context).inflate(R.layout.information_list_row, null);
	}

	@Override
	public Holder initHolder(View view) {
		Holder holder = new Holder();
		
		holder.title = (TextView)view.findViewById(R.id.information_title);
		holder.time = (TextView)view.findViewById(R.id.information_time);
		holder.summary = (TextView)view.findViewById(R.id.information_summary);
		holder.info = (ImageView)view.findViewById(R.id.info_iv);
		// The badge is anchored to the thumbnail image, with a transparent background, so only
		// readIcon is visible.
		holder.badgeView = new BadgeView(view.getContext(), holder.info);
		holder.badgeView.setBadgeBackgroundColor(Color.TRANSPARENT);
		holder.badgeView.setCompoundDrawables(readIcon, null, null, null);
		holder.badgeView.setBadgeMargin(Graphic.dipToPixels(context, -3));
		return holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one so that the first data row maps to item 0; the list reports one extra
		// leading row ahead of the data.
		InfoDetActivity.startActivity_(context, getItem(position - 1));
	}
	
	@Override
	public void initView(Holder holder, int position, View convertView,
			ViewGroup parent, Information bean) {
		// A missing bean is replaced by an empty Information, and each null field is shown as an
		// empty string so that recycled rows never keep old text.
		bean = bean == null ? new Information() : bean;
		holder.title.setText(bean.getTitle() == null ? "" : bean.getTitle());
		holder.time.setText(bean.getTime() == null ? "" : CusDateFormatter.getFormatTime(bean.getTime()));
		holder.summary.setText(bean.getDescription() == null ? "" : bean.getDescription());
		ImageLoader.getInstance().displayImage(bean.getThumb() == null ? "" 
				: bean.getThumb(), holder.info, AppManager.getInstance().getDefAvatarOp());
		// The badge is shown only when the read-table query for this item's id returns false.
		holder.badgeView.setVisibility(!DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().query(5, bean.getId()));
	}



	static class Holder {
		TextView title;
		TextView time;
		TextView summary;
		ImageView info;
		//标识
		BadgeView badgeView;
	}

	
}
