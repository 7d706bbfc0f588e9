/*
 * Shows a pull-to-refresh list of chat receivers, with the local chat-receiver table as the source
 * for every row shown. Rows are read from the table through getList, and parsed network results
 * are first written into the table and then re-read through getListForUpdate. Tapping a row opens
 * the chat screen for that user and clears its unread badge in memory. initData always reloads
 * from the table, while updateData reloads only when the list is nearly empty or older than the
 * table. Subclasses change which rows appear by overriding getList, getListForUpdate and
 * getLatestTime.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.holder.ImHolder;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ChatReceiver2;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.db.chat.ChatReceiverTb;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ChatActivity;
import com.almetor.babysafety_teacher.request.ChatRecvReq;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.LogUtil;

import java.util.List;

public class L_AllImRecvAdapter extends BaseRequestAdapter<ChatReceiver2, ChatRecvReq, ImHolder> implements AdapterView.OnItemClickListener {
	
	/**
	 * Every read and write of receiver rows goes through this table handle, and subclasses use it
	 * too.
	 */
	protected ChatReceiverTb tbHandler = DataBaseFactory.getInstance().getChatDbHelper().getChatReceiverTb();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Starts from the app's default loader options, shows no placeholder while loading, falls back
	 * to the default avatar on failure, and caches in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(AppManager.getInstance().getDefLoaderOp()).showImageOnLoading(0).showImageOnFail(R.drawable.default_avatar2)
			.cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * Registers itself as the list's click listener and adapter but loads no rows, so callers or
	 * subclasses must call initData or updateData.
	 */
	public L_AllImRecvAdapter(Context ctx, PullToRefreshListView lv) {
		super(new ChatRecvReq(), lv, ctx);
		lv.setOnItemClickListener(this);
		lv.getRefreshableView().setDividerHeight(1);
		lv.setAdapter(this);
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.chat_receiver_item_layout, null);
	}
	
	@Override
	public ImHolder initHolder(View view) {
		ImHolder holder = new ImHolder();
		holder.imageView = (ImageView) view.findViewById(R.id.left_image_text_id);
		// The unread badge is attached to the avatar image view.
		holder.badgeView = new BadgeView(context, holder.imageView);
		holder.badgeView.setBadgeBackgroundColor(Color.RED);
		holder.badgeView.setTextColor(Color.WHITE);
		holder.name = (TextView) view.findViewById(R.id.common_name_text_id);
		holder.content = (TextView) view.findViewById(R.id.common_content_text_id);
		holder.time = (TextView) view.findViewById(R.id.common_time_text_id);
		return holder;
	}

	@Override
	public void initView(ImHolder h, int position, View convertView, ViewGroup parent, ChatReceiver2 rec) {
		
		// A null row is drawn as an empty receiver rather than failing.
		if(rec == null) rec = new ChatReceiver2();
		// Resets the avatar before loading because a recycled view would otherwise keep the
		// previous row's picture, since no loading image is set.
		h.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_avatar2));
		// The ternary covers the whole concatenation, so a null name blanks the relate name too;
		// for example name "A" with relate name "B" shows "A(B)".
		h.name.setText(rec.getName() == null ? "" : rec.getName() + (TextUtils.isEmpty(rec.getRelateName()) ? "" : String.format("(%s)", rec.getRelateName())));
		// Counts above 99 show "99+", so 120 gives "99+" and 5 gives "5"; the badge is hidden at
		// zero or below.
		h.badgeView.setText(rec.getMsgCount() > 99 ? "99+" : String.valueOf(rec.getMsgCount()));
		h.badgeView.setVisibility(rec.getMsgCount() > 0);
		// A server time of zero or less leaves the time blank.
		h.time.setText(rec.getServerTime() > 0 ? CusDateFormatter.getFormatterTime3(rec.getServerTime()) : "");
		imageLoader.displayImage(rec.getAvatar() == null ? "" : rec.getAvatar(), h.imageView, options);
		h.content.setText(rec.getContent() == null ? "" : FaceResource.changeTextToFace( context, rec.getContent()));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header rows, so the header count is subtracted; with one header,
		// position 1 maps to item 0.
		int p = position - listView.getHeaderViewsCount();
		// Taps on headers or past the last item are ignored.
		if(p >= 0 && p <= getCount() - 1) {
			ChatReceiver2 rec = getItem(p);
			L_ChatActivity._startActivity(context, rec.getUserId());
			// Only the in-memory row is cleared; the table is not written here.
			rec.setMsgCount(0);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void onParseSuccess(List<ChatReceiver2> data) {
		if(null != data) {
			// Writing to the table first lets the reload include the new rows, and the base
			// receives the table's rows rather than the raw parse result.
			tbHandler.update(data);
			super.onParseSuccess( getListForUpdate() );
			notifyDataSetChanged();
		}
	}
	
	public void initData() {
		dataList.clear();
		dataList.addAll(getList());
		showOrHideNoData();
		notifyDataSetChanged();
	}

	protected List<ChatReceiver2> getList() {
		return tbHandler.queryOthers();
	}
	
	protected List<ChatReceiver2> getListForUpdate() {
		return tbHandler.queryOthersForUpdate();
	}
	
	public void updateData() {
		long latestTime = getLatestTime();
		// An empty list counts as time 0, so any positive latest time triggers a reload.
		long locTime = dataList.size() < 1 ? 0L : dataList.get(0).getLocTime();
		// For example, a first-row local time of 100 against a table latest of 150 reloads; equal
		// times skip the reload unless the list has at most one row.
		if(dataList.size() <= 1 || locTime < latestTime) {
			LogUtil.d("chat", "update the list data in im receiver adapter");
			dataList.clear();
			dataList.addAll(getList());
			notifyDataSetChanged();
		}
	}
	
	protected long getLatestTime() {
		return tbHandler.queryLatestTime();
	}
	
	/**
	 * Linear scan that returns the index of the first row with this user id, or -1 when none
	 * matches.
	 */
	public int getPosition(int receiverId) {
		int res = -1;
		for(int i = 0;i < dataList.size();i++) {
			ChatReceiver2 rec = dataList.get(i);
			if(rec.getUserId() == receiverId) {
				res = i;
				break;
			}
		}
		return res;
	}
}
