/*
 * A contact list for chat, read from the local receiver table rather than straight from the
 * server. The constructor shows the stored contacts from queryOthers and requests from the server
 * only when none are stored. onParseSuccess writes the server result into the table and then
 * reloads the list from the table. updateData reloads when the table holds a newer time than the
 * first row, or when the list has at most one item. searchForKey filters a snapshot of the list
 * through CallUtil. Tapping a row opens the user's own page when the contact id matches the
 * current user, and a chat otherwise.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.db.chat.ReceiverTbHandler;
import com.almetor.babysafety_teacher.request.ChatReceiverReq;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.ui.send.chat.ChatActivity;
import com.almetor.babysafety_teacher.ui.user.UserMainPageActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.CallUtil;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class IMReceiverAdapter extends BaseRequestAdapter<ChatReceiver, ChatReceiverReq, IMReceiverAdapter.Holder> implements AdapterView.OnItemClickListener {
	
	protected CallUtil<ChatReceiver> util = new CallUtil<ChatReceiver>();
	/**
	 * A snapshot of the full list, taken on the first search so that later searches filter the
	 * original rows and not the previous result.
	 */
	protected List<ChatReceiver> buffList = new ArrayList<ChatReceiver>();
	private ReceiverTbHandler tbHandler = DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The options copy the app's default loader settings, show the default avatar while loading
	 * and on failure, and cache images in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
									.cloneFrom(AppManager.getInstance().getDefLoaderOp())
									.showImageOnLoading(R.drawable.default_avatar2)
									.showImageOnFail(R.drawable.default_avatar2)
									.cacheInMemory(true)
									.displayer(new SimpleBitmapDisplayer())
									.cacheOnDisk(true)
									.build();
	
	
	public IMReceiverAdapter(Context context,ChatReceiverReq chatReceiverReq,PullToRefreshListView pullToRefreshListView) {
		super(chatReceiverReq, pullToRefreshListView, context);
		pullToRefreshListView.setOnItemClickListener(this);
		// Header dividers are turned off on the inner ListView.
		pullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(false);
		dataList.addAll(getList());
		pullToRefreshListView.setAdapter(this);
		pullToRefreshListView.getRefreshableView().setDividerHeight(1);
		// A server request is made only when the table gave no contacts.
		if (dataList.isEmpty()) {
			refreshPage();
		}
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.chat_receiver_item_layout, null);
	}
	
	@Override
	public Holder initHolder(View view) {
		Holder holder = new Holder();
		holder.imageView = (ImageView) view.findViewById(R.id.left_image_text_id);
		// The badge on the avatar shows the unread count as white text on red.
		holder.badgeView = new BadgeView(context,holder.imageView);
		holder.badgeView.setBadgeBackgroundColor(0xffff0000);
		holder.badgeView.setTextColor(0xffffffff);
		holder.name = (TextView) view.findViewById(R.id.common_name_text_id);
		holder.content = (TextView) view.findViewById(R.id.common_content_text_id);
		holder.time = (TextView) view.findViewById(R.id.common_time_text_id);
		return holder;
	}
	
	@Override
	public void initView(Holder holder, int position, View convertView, ViewGroup parent,ChatReceiver data) {	
		// A null item is replaced by an empty one, so every field below falls to its blank branch.
		if (data == null) {
			data = new ChatReceiver();
		}
		// A null user name gives an empty label and ignores the relation. Otherwise a non-empty
		// relation name is appended in parentheses, as "Name(Relation)".
		holder.name.setText(data.getUserName() == null ? "" : data.getUserName()
				.concat(TextUtils.isEmpty(data.getRelateName()) ? "" : String.format("(%s)", data.getRelateName())) );
		
		// A count above 99 is capped, so 150 shows "99+" and 7 shows "7".
		holder.badgeView.setText(data.getMsgCount() > 99 ? "99+" : String.valueOf(data.getMsgCount()));
		// The badge is shown only for a positive count.
		if(data.getMsgCount() > 0)
			holder.badgeView.show();
		else
			holder.badgeView.hide();
		// A time of 0 or less leaves the time blank.
		holder.time.setText(data.getTime() > 0 ? CusDateFormatter.getFormatterTime3(data.getTime()) : "");
		imageLoader.displayImage(data.getAvatar() == null ? "" : data.getAvatar(), holder.imageView,options);
		// A null content gives empty text. Any other content goes through
		// FaceResource.changeTextToFace before display.
		holder.content.setText(data.getContent() == null ? "" : FaceResource.changeTextToFace(context, data.getContent()));		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is offset by one for the pull-to-refresh header row.
		ChatReceiver item = getItem(position - 1);
		User user = AppManager.getInstance().getUser_2();
		if (item.getContactId() == user.getUid()) {
			context.startActivity(new Intent(context, UserMainPageActivity.class));
		}
		else {
			// The unread count on the list item is reset to 0 before the chat opens.
			item.setMsgCount(0);
			ChatActivity._startActivity(context, item.getContactId());
		}
	}
	
	@Override
	public void onParseSuccess(List<ChatReceiver> t) {
		// A null result skips the table write, but the list is still reloaded from the table.
		if (t != null) {
			tbHandler.update(t);
		}
		dataList.clear();
		dataList.addAll(getList());
		notifyDataSetChanged();
	}
				
	public void searchForKey(String key) {
		// The snapshot is taken only while buffList is empty, and every later call filters that
		// same snapshot. dataList is replaced with the list the filter returns.
		if (buffList.size() < 1) {
			buffList.addAll(dataList);
		}
		dataList = util.filterData(key, buffList);
		notifyDataSetChanged();
	}
	
	private List<ChatReceiver> getList() {
		// The current user's uid is passed to queryOthers.
		return tbHandler.queryOthers(AppManager.getInstance().getUser_2().getUid());
	}
	
	public void updateData() {
		long recentTime = tbHandler.queryLatestTime();
		// An empty list uses 0 as its first time.
		long firstRecvTime = ((dataList.size() < 1) ? 0 : dataList.get(0).getTime());
		// The list reloads when it has at most one item or when its first row is older than the
		// table's latest time. A first time of 1000 against a latest time of 1200 triggers a
		// reload.
		if ((dataList.size()) <= 1 || firstRecvTime < recentTime) {
			LogUtil.d("chat", "update the list data in im receiver adapter");
			dataList.clear();
			dataList.addAll(getList());
			notifyDataSetChanged();
		}
	}
 	/**
 	 * Holder reuses ImHolder's fields, which initHolder fills: imageView, badgeView, name, content
 	 * and time.
 	 */
 	static class Holder extends ImHolder {
	}
	
}
