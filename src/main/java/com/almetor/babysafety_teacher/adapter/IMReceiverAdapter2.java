/*
 * Shows the current user's chat conversations from the local receiver table in a pull-to-refresh
 * list. The constructor loads cached rows, attaches the adapter, and starts a refresh only when
 * nothing is cached. Server results reach onParseSuccess, which writes them to the table and then
 * rebuilds the rows from it. Tapping a row opens the chat (or the user's own page) and clears its
 * unread badge. updateData rebuilds the rows from the table without a network request.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.db.chat.ReceiverTbHandler;
import com.almetor.babysafety_teacher.request.ChatReceiverReq;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.ui.send.chat.ChatActivity;
import com.almetor.babysafety_teacher.ui.user.UserMainPageActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.LogUtil;

import java.util.List;

public class IMReceiverAdapter2 extends BaseRequestAdapter<ChatReceiver, ChatReceiverReq, ImHolder> 
	implements AdapterView.OnItemClickListener{

	
	/**
	 * The local table that every load reads from and onParseSuccess writes to, so the rows always
	 * come from it.
	 */
	private ReceiverTbHandler tbHandler;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions options;
	
	public IMReceiverAdapter2(Context context, ChatReceiverReq request, PullToRefreshListView listView) {
		super(request, listView, context);
		
		tbHandler = DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler();
		
		imageLoader = ImageLoader.getInstance();
		
		// Clones the app-wide loader defaults and overrides the fail image, memory and disk
		// caching, and the displayer for avatars.
		options = new DisplayImageOptions.Builder()
				.cloneFrom(AppManager.getInstance().getDefLoaderOp())
				.showImageOnLoading(0)
				.showImageOnFail(R.drawable.default_avatar2)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		
		// The click listener is registered on the pull-to-refresh wrapper, so onItemClick receives
		// positions that include header views.
		listView.setOnItemClickListener(this);
		listView.getRefreshableView().setHeaderDividersEnabled(false);
		
		// The cached rows are added before setAdapter, so the first layout already shows them.
		dataList.addAll(getList());
		listView.setAdapter(this);
		listView.getRefreshableView().setDividerHeight(1);
		
		// A network refresh is requested only when the table has nothing for this user.
		if(dataList.isEmpty())
			refreshPage();
	}
	
	
	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.chat_receiver_item_layout, null);
	}

	@Override
	public ImHolder initHolder(View view) {
		ImHolder holder = new ImHolder();
		
		holder.imageView = (ImageView) view.findViewById(R.id.left_image_text_id);
		
		holder.badgeView = new BadgeView(context, holder.imageView);
		holder.badgeView.setBadgeBackgroundColor(Color.RED);
		holder.badgeView.setTextColor(Color.WHITE);
		
		holder.name = (TextView) view.findViewById(R.id.common_name_text_id);
		holder.content = (TextView) view.findViewById(R.id.common_content_text_id);
		
		holder.time = (TextView) view.findViewById(R.id.common_time_text_id);
		return holder;
	}

	@Override
	public void initView(ImHolder holder, int position, View convertView,
			ViewGroup parent, ChatReceiver item) {         

		
		if(item == null)
			item = new ChatReceiver();
		
		// Resets the avatar first because row views are reused, so a recycled row does not keep
		// the previous contact's image while the new one loads.
		holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_avatar2));
		// Appends the relate name in brackets, e.g. "Tom" with "Dad" gives "Tom(Dad)", and "Tom"
		// with an empty relate name gives "Tom". A null user name gives "" even when a relate name
		// is set.
		holder.name.setText(item.getUserName() == null ? "" : item.getUserName().concat(TextUtils.isEmpty(item.getRelateName()) ? "" : String.format("(%s)", item.getRelateName())));
		
		
		// Counts above 99 are capped as text: 120 shows "99+", 7 shows "7".
		holder.badgeView.setText(item.getMsgCount() > 99? "99+":String.valueOf(item.getMsgCount()));
		// The badge is shown only for a count above 0, so 0 hides it.
		holder.badgeView.setVisibility(item.getMsgCount() > 0);
		// A time of 0 or less leaves the time field blank.
		holder.time.setText(item.getTime() > 0 ? CusDateFormatter.getFormatterTime3(item.getTime()) : "");
		
		// A null avatar is passed to the loader as "" so it still gets a non-null string.
		imageLoader.displayImage(item.getAvatar() == null ? "" : item.getAvatar(), holder.imageView, options);
		
		// The message text goes through FaceResource.changeTextToFace before display.
		holder.content.setText(item.getContent() == null ? "" : FaceResource.changeTextToFace(context, item.getContent()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Converts the list position into a dataList index; with one header, position 1 becomes
		// index 0.
		int pos = position - listView.getHeaderViewsCount();
		
		// Rejects header and footer clicks, which map to indexes outside 0 to getCount() - 1.
		if(pos < 0 || pos > getCount() - 1) return;
		
		ChatReceiver item = getItem(pos);
		
		User user = AppManager.getInstance().getUser_2();
		
		// A conversation whose contact is the logged-in user opens that user's main page instead
		// of a chat.
		if(item.getContactId() == user.getUid())
			context.startActivity(new Intent(context, UserMainPageActivity.class));
		else{
			ChatActivity._startActivity(context, item.getContactId());
			
			// The unread count is zeroed only in memory here and redrawn; this code does not write
			// it back to the table.
			item.setMsgCount(0);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onParseSuccess(List<ChatReceiver> list) {
		
		// A null result skips the write, but the rows are still rebuilt from the table below.
		if(list != null)
			tbHandler.update(list);
		
		dataList.clear();
		// After a network result the rows come from queryOthersForUpdate, while the constructor
		// and updateData use queryOthers.
		dataList.addAll(getListForUpdate());
		notifyDataSetChanged();
	}

	private List<ChatReceiver> getList() {
		
		User user = AppManager.getInstance().getUser_2();
		
		return tbHandler.queryOthers(user.getUid());
	}
	private List<ChatReceiver> getListForUpdate() {
		
		User user = AppManager.getInstance().getUser_2();
		
		return tbHandler.queryOthersForUpdate(user.getUid());
	}
	
	
	/**
	 * Replaces all rows with a fresh queryOthers read for the current user and redraws, with no
	 * network request.
	 */
	public void updateData(){
		long latestTime = tbHandler.queryLatestTime();
		long firstRecvTime = dataList.size() < 1 ? 0 : dataList.get(0).getLocTime();
		
		
		LogUtil.d(String.format("latestTime : %d", latestTime));
		LogUtil.d(String.format("firstRecvTime : %d", firstRecvTime));
		LogUtil.d("chat", "update the list data in im receiver adapter");
		
		dataList.clear();
		dataList.addAll(getList());
		notifyDataSetChanged();
	}
	
	

}
