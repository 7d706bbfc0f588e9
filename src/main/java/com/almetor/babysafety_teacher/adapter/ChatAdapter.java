/*
 * Binds one contact's chat history to a pull-to-refresh list and keeps its delivery and read
 * states in step with the chat table and the push layer. The constructor loads the newest page
 * from the chat table, and pulling down prepends older pages. Each row view carries its ChatMsg as
 * a tag, so click, long-click, resend and delete handlers read the message from the view. Outgoing
 * messages run from status 2 while sending to the status pushed back through updateState or
 * notifySendDone. Incoming messages are marked read both locally and back to the sender as soon as
 * they are loaded or added.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.ResendListener;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.db.chat.ChatTbHandler;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;
import com.almetor.babysafety_teacher.ui.send.chat.ChatActivity;
import com.almetor.babysafety_teacher.ui.send.chat.ReceiverActivity2;
import com.almetor.babysafety_teacher.ui.user.UserMainPageActivity;
import com.almetor.babysafety_teacher.ui.window.MsgShareWindow;
import com.almetor.babysafety_teacher.ui.window.ResendWindow;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

import java.util.LinkedList;
import java.util.List;

/**
 * Besides adapting rows, the class is its own listener for clicks, long clicks, refresh, image
 * loading, resend, share-window delete and the delete dialog, so every view and window it creates
 * calls back into this one instance.
 */
public class ChatAdapter extends BaseCusAdapter<ChatMsg, ChatAdapter.Holder>
implements View.OnLongClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, ImageLoadingListener, ResendListener, MsgShareWindow.deleteListener, DialogInterface.OnClickListener{
	/**
	 * Page size for both the first load in the constructor and each older page loaded by
	 * onRefresh.
	 */
	public static final int pageQuantity = 10;
	private ChatReceiver receiver;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions avatarOptions, imageOptions;
	/**
	 * Backs dataList, ordered oldest first, so index 0 is the anchor for loading older pages and
	 * getLast() is the newest message.
	 */
	private LinkedList<ChatMsg> linkedList = new LinkedList<ChatMsg>();
	private PullToRefreshListView listView;
	private ChatTbHandler chatTbHandler;
	/**
	 * Created once and reused; the message to delete travels on its positive button's tag rather
	 * than in a field.
	 */
	private AlertDialog delDialog;
	
	private ResendWindow resendWindow;
	private MsgShareWindow shareWindow;
	
	public ChatAdapter(Context context, PullToRefreshListView listView, ChatReceiver receiver) {
		super(context);
		this.dataList = linkedList;
		this.receiver = receiver;
		
		imageLoader = ImageLoader.getInstance();
		
		avatarOptions = new DisplayImageOptions.Builder().cloneFrom(
				AppManager.getInstance().getDefLoaderOp()).showImageOnFail(
				R.drawable.default_avatar2).showImageOnLoading(
				R.drawable.default_avatar2).displayer(new SimpleBitmapDisplayer()).build();
		
	    imageOptions = new DisplayImageOptions.Builder()
	    .showImageForEmptyUri(R.drawable.default_loading_bg1_medium)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	    .showImageOnFail(R.drawable.default_loading_bg1_medium)
	    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
	    .showImageOnLoading(R.drawable.default_loading_bg1_medium)
	    .cacheInMemory(true).cacheOnDisk(true).build();
		
		listView.setOnRefreshListener(this);
		this.listView = listView;
		
		chatTbHandler = DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler();
		// Only the newest pageQuantity messages are loaded here; older ones arrive through
		// onRefresh.
		linkedList.addAll(chatTbHandler.queryLatest(receiver.getContactId(), pageQuantity));
		
		listView.setAdapter(this);
		listView.getRefreshableView().setSelector(new ColorDrawable(0));
		
		//update receiver read state
		for (ChatMsg chatMsg: linkedList) {
			// Incoming messages not yet at status 1 are marked read in the table and acknowledged
			// to the sender, so opening the chat clears their unread state.
			if (!chatMsg.isSelf() && chatMsg.getStatus() != 1) 
			updateRead(chatMsg);
		}
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.chat_item_layout, null);
	}
	
	static class Holder {
		LinearLayout layout;
		RelativeLayout imageLayout;
		ImageView imageView; 
		ImageView receiverAvatar, senderAvatar;
		TextView receiverText, sendText, time, state;
		ProgressBar acceptProgressBar, sendProgressBar;
	}

	@Override
	public Holder initHolder(View convertView) {
		Holder holder = new Holder();
		// Listeners are attached once per inflated view; the message they act on is swapped in
		// through tags in initView, which keeps recycled rows pointing at their current message.
		holder.layout = (LinearLayout) convertView.findViewById(R.id.chat_item_layout_id);
		holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout_id);
		holder.time = (TextView) convertView.findViewById(R.id.common_time_text_id);
		holder.receiverAvatar = (ImageView) convertView.findViewById(R.id.receiver_avatar_id);
		holder.receiverText = (TextView) convertView.findViewById(R.id.receiver_send_text_id);
		holder.state = (TextView) convertView.findViewById(R.id.sender_text_send_state_id);
		holder.state.setOnClickListener(this);
		holder.imageView = (ImageView) convertView.findViewById(R.id.image_view_content_id);
		holder.imageView.setOnClickListener(this);
		holder.imageView.setOnLongClickListener(this);
		holder.sendText = (TextView) convertView.findViewById(R.id.sender_send_text_id);
		holder.senderAvatar = (ImageView) convertView.findViewById(R.id.sender_avatar_id);
		holder.sendProgressBar = (ProgressBar) convertView.findViewById(R.id.im_sending_progress_bar);
		holder.acceptProgressBar = (ProgressBar) convertView.findViewById(R.id.common_progress_bar_id);
		
		holder.sendText.setOnLongClickListener(this);
		holder.receiverText.setOnLongClickListener(this);
		holder.senderAvatar.setOnClickListener(this);
		holder.receiverAvatar.setOnClickListener(this);
		return holder;
	}

	@Override
	public void initView(Holder holder, int position, View convertView, ViewGroup parent, ChatMsg chatMsg) {
		if (chatMsg != null) {
			// One row layout serves both sides, aligned right for own messages and left for the
			// contact's, with only one side's avatar and bubble left visible.
			holder.layout.setGravity(Gravity.TOP | (chatMsg.isSelf()? Gravity.RIGHT : Gravity.LEFT));
			
			holder.sendText.setTag(chatMsg);
			holder.receiverText.setTag(chatMsg);
			holder.imageView.setTag(chatMsg);
			holder.senderAvatar.setTag(chatMsg);
			holder.receiverAvatar.setTag(chatMsg);
			
			holder.receiverAvatar.setVisibility(chatMsg.isSelf() ? View.GONE : View.VISIBLE);
			// An image message hides both text bubbles, so a message with an image URL shows only
			// the image layout whatever its content.
			holder.receiverText.setVisibility(chatMsg.isSelf() || !TextUtils.isEmpty(chatMsg.getImageUrl()) ? View.GONE :View.VISIBLE);
			holder.imageLayout.setVisibility(TextUtils.isEmpty(chatMsg.getImageUrl()) ? View.GONE : View.VISIBLE);
			holder.sendText.setVisibility(chatMsg.isSelf() && TextUtils.isEmpty(chatMsg.getImageUrl()) ? View.VISIBLE : View.GONE);
			holder.senderAvatar.setVisibility(chatMsg.isSelf() ? View.VISIBLE : View.GONE);
			
			// Status 2 is set by resend, which is how a retried message gets its spinner back.
			holder.sendProgressBar.setVisibility(chatMsg.getStatus() == 2 ? View.VISIBLE : View.GONE);
			holder.state.setVisibility(chatMsg.isSelf() ? View.VISIBLE : View.GONE);
			// The time header shows on the first row or when this message is more than 60000 ms
			// after the previous one; for example, 45 s apart hides it and 2 minutes apart shows
			// it.
			holder.time.setVisibility(position == 0 || (chatMsg.getShowTime() - ((ChatMsg) getItem(position - 1)).getShowTime() > 1 * 60 * 1000)? View.VISIBLE : View.GONE);
			
			if (chatMsg.isSelf()) {
				imageLoader.displayImage(AppManager.getInstance().getUser_2().getHeadPic(),
						holder.senderAvatar, avatarOptions);
			} else {
				// A null avatar is passed as an empty string so the loader falls back to the
				// default avatar image.
				imageLoader.displayImage(receiver.getAvatar() == null ? "" : receiver.getAvatar(),
						holder.receiverAvatar, avatarOptions);
			}
			if (chatMsg.isSelf()) {
				holder.sendText.setText(FaceResource.changeTextToFace(context, chatMsg.getContent()));
			} else {
				holder.receiverText.setText(FaceResource.changeTextToFace(context, chatMsg.getContent()));
			}
			
			holder.state.setTag(chatMsg);
			// status: -1 undelivered, 0 reached, 1 read, 2 sending, 3 sent
			int colorId = 0;
			if (chatMsg.getStatus() == -1) colorId = R.color.color_chat_undelivered_text;
			else if (chatMsg.getStatus() == 0) colorId = R.color.color_chat_reach_text; 
			else if (chatMsg.getStatus() == 1) colorId = R.color.color_chat_be_read_text;
			else if (chatMsg.getStatus() == 3) colorId = android.R.color.darker_gray;
			else colorId = android.R.color.transparent;
			
			// Only status -1 gets a non-empty label and the undelivered icon; every other status
			// clears both, which matters because recycled rows keep the previous message's state
			// text.
			String str = "";
			if (chatMsg.getStatus() == -1) str = "未送达";
			else if (chatMsg.getStatus() == 0) str = ""; 
			else if (chatMsg.getStatus() == 1) str = "";
			else if (chatMsg.getStatus() == 3) str = "";
			else str = "";
            holder.state.setText(str);
		    holder.state.setTextColor(context.getResources().getColor(colorId));
		    Drawable drawable = context.getResources().getDrawable(R.drawable.undelivered_icon);
		    // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
		    // from its minimum size first.
		    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.state.setCompoundDrawables(chatMsg.getStatus() == -1 ? drawable : null, null, null, null);
			
			holder.time.setText(CusDateFormatter.getFormatterTime2(chatMsg.getShowTime()));
			
			if (!TextUtils.isEmpty(chatMsg.getImageUrl())) {
				holder.imageLayout.setBackgroundResource(chatMsg.isSelf() ? R.drawable.chat_sender_content_bg2 : R.drawable.chat_receiver_content_bg2);
				
				// Tag chain read by the image-loading callbacks: image view to progress bar under
				// common_tag_id, progress bar to the image layout whose height is resized.
				holder.acceptProgressBar.setTag(holder.imageLayout);
				holder.imageView.setTag(R.id.common_tag_id, holder.acceptProgressBar);
				imageLoader.displayImage(chatMsg.getImageUrl().startsWith("file") ? chatMsg.getImageUrl() :
					chatMsg.getImageUrl().replaceAll("^(http://\\w+)(\\.(?i)(?:jpg|png|gif|jpeg|raw|bmp))$", "$1_small$2")
				, holder.imageView, imageOptions, this);
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The one-second delay keeps the pull animation visible before onRefreshComplete ends it.
		listView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.onRefreshComplete();
				
				if (linkedList.size() >= 1) {
					ChatMsg chatMsg = linkedList.get(0);
					// The page is fetched relative to the time of the current first message, so an
					// empty list loads nothing and leaves the refresh mode unchanged.
					List<ChatMsg> tmpList = chatTbHandler.query(receiver.getContactId(), chatMsg.getTime(), pageQuantity);
					if (tmpList.size() < 1) {
						// An empty page disables pulling, so no further refresh is offered for
						// this adapter.
						listView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					
					// Inserting from the last element backwards at index 0 keeps the fetched page
					// in its own order in front of the existing messages.
					for (int i = tmpList.size() - 1; i > -1; i--) {
						linkedList.add(0, tmpList.get(i));
					}
					notifyDataSetChanged();
				}
			}
		}, 1000);
	}

	@Override
	public boolean onLongClick(View v) {
		// Only the two text bubbles and the image carry this listener, and each is tagged with its
		// ChatMsg in initView.
		Object object = v.getTag();
		if (object != null) {
			ChatMsg chatMsg = (ChatMsg)object;
			if (shareWindow == null) {
				shareWindow = new MsgShareWindow(context, this);
			}
			shareWindow.showAtLocation(v, chatMsg);
		}
		
		// Returning true consumes the long click so the view's click does not fire as well.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receiver_avatar_id:
		case R.id.sender_avatar_id:
			// Both avatars are tagged with the row's message, so isSelf picks which profile opens.
			ChatMsg msg = (ChatMsg) v.getTag();
			if (msg.isSelf()) {
				context.startActivity(new Intent(context, UserMainPageActivity.class));
			} else {
				// The title is built as "userName(relateName)" from the shared receiver, since
				// every incoming row belongs to the same contact.
				ReceiverActivity2._startActivity(context, String.format("%1$s(%2$s)", 
						receiver.getUserName(), receiver.getRelateName()), receiver.getAvatar(), receiver.getContactId(), 
						receiver.getPhone(), receiver.isFirstLogin());
			}
			break;
		case R.id.sender_text_send_state_id:
			msg = (ChatMsg) v.getTag();
			
			// Only undelivered messages (status -1) open the resend window; tapping the state of
			// any other message does nothing.
			if (msg != null && msg.getStatus() == -1) {
				if (resendWindow == null) {
					resendWindow = new ResendWindow(context, ChatAdapter.this);
				}
				if (context instanceof Activity) {
					// The window is shown only when the adapter's context is an Activity.
					resendWindow.showAtTop((Activity) context, msg);
				}
			}
			
			break;
		case R.id.image_view_content_id:
			msg = (ChatMsg) v.getTag();
			if (msg != null) {
				// Sets a static flag on ChatActivity before opening the viewer, with the full
				// image URL rather than the reduced one used in the list.
				ChatActivity.isMAGTap = true;
				ImageViewer3._startActivity(context, msg.getImageUrl());
			}
			break;
		}
	}

	@Override
	public void onLoadingStarted(String uri, View view) {
		if (view != null && view.getTag(R.id.common_tag_id) != null) {
			((View) view.getTag(R.id.common_tag_id)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason failReason) {
		if (view != null && view.getTag(R.id.common_tag_id) != null) {
			((View) view.getTag(R.id.common_tag_id)).setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
		
		// Unlike the other callbacks this one assumes the tag chain is present, which initView
		// sets before every displayImage call that passes this listener.
		View viewEmbedded = (View) view.getTag(R.id.common_tag_id);
		viewEmbedded.setVisibility(View.GONE);
		
		// Integer math keeps the image's aspect ratio at a width of padding*130; with padding 2
		// and a 400x300 bitmap the height is 2*130*300/400 = 195, and multiplying before dividing
		// avoids truncating the ratio to zero.
		int height = AppManager.getInstance().getPadding() * 130 * loadedImage.getHeight() / loadedImage.getWidth();
		RelativeLayout imageLayout = (RelativeLayout) viewEmbedded.getTag();
		imageLayout.getLayoutParams().height = height;
		
	}

	@Override
	public void onLoadingCancelled(String uri, View view) {
		if (view != null && view.getTag(R.id.common_tag_id) != null) {
			((View) view.getTag(R.id.common_tag_id)).setVisibility(View.GONE);
		}
	}

	@Override
	public void resend(ChatMsg chatMsg) {
		if (chatMsg != null) {
			// Status 2 is saved to the table before sending, so the spinner shows at once and the
			// row stays in the sending state until updateState or notifySendDone reports an
			// outcome.
			chatMsg.setStatus(2);
			chatTbHandler.update(chatMsg);
			notifyDataSetChanged();
			
			if (TextUtils.isEmpty(chatMsg.getImageUrl())) {
				// The original message time is sent along; later state updates match rows by that
				// time.
				PushUtil2.send(String.valueOf(receiver.getContactId()), chatMsg.getContent(), chatMsg.getTime());
			} else {
				PushUtil2.sendImage(String.valueOf(receiver.getContactId()), chatMsg.getImageUrl(), chatMsg.getTime());
			}
		}
	}
	
	public void addMyMsg(String msg, long time) {
		// Every add method funnels through add, which stores own messages and marks the contact's
		// as read.
		add(new ChatMsg(receiver.getContactId(), msg, time));
	}
	
	public void addOpMsg(String msg, int Id, long time, long pushTime) {
		add(new ChatMsg(receiver.getContactId(), time, pushTime, msg, "", 1, Id, false));
	}
	
	public void addMyImg(String imageUrl, long time) {
		add(new ChatMsg(receiver.getContactId(), (CharSequence) imageUrl, time));
	}
	
	public void addOpImg(CharSequence imageUrl, int Id, long time, long pushTime) {
		add(new ChatMsg(receiver.getContactId(), time, pushTime, "", String.valueOf(imageUrl), 1, Id, false));
	}

	/**
	 * Appends at the newest end, redraws and scrolls to the last row; only own messages are
	 * inserted into the table here.
	 */
	public void add(ChatMsg chatMsg) {
		linkedList.add(chatMsg);
		notifyDataSetChanged();
		
		listView.getRefreshableView().setSelection(linkedList.size() - 1);
		if (chatMsg.isSelf()) {
			chatTbHandler.insert(chatMsg);
		} else {
			//update receiver read state
			updateRead(chatMsg);
		}
	}
	
	/**
	 * Matches by send time and marks every matching message sent (status 3), in memory only.
	 */
	public void notifySendDone(long time) {
		for (ChatMsg chatMsg : linkedList) {
			if (time == chatMsg.getTime()) {
				chatMsg.setStatus(3);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Marks the message read in the table and in memory, then acknowledges it to the sender under
	 * the push id mapped from the contact id.
	 */
	public void updateRead(ChatMsg chatMsg) {
		DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateReadState(chatMsg.getId());
		chatMsg.setStatus(1);
		
		int bUid = DataBaseFactory.getInstance().getRequestDbHelper().getIdMapTable().queryPushId(receiver.getContactId());
		PushUtil2.feedbackRead(chatMsg.getId(), bUid);
	}

	@Override
	public void delete(ChatMsg chatMsg) {
		if (delDialog == null) {
			delDialog = new AlertDialog.Builder(context)
			.setMessage("确认删除聊天记录？")
			.setPositiveButton("删除", this)
			.setNegativeButton("取消", this)
			.create();
		}
		delDialog.show();
		// The positive button is looked up after show() and tagged with this message, so a reused
		// dialog always deletes the one asked for last.
		TextView textView = delDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if (textView != null) {
			textView.setTag(chatMsg);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == AlertDialog.BUTTON_POSITIVE) {
			if (((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE) != null) {
				if (((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).getTag() != null) {
					ChatMsg chatMsg = (ChatMsg) ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).getTag();
					if (chatMsg != null) {
						// Deleting the newest message rewinds the contact summary to the message
						// before it, or to " " and the current time when it was the only one.
						if (chatMsg.getTime() == linkedList.getLast().getTime()) {
							ChatMsg nextMsg = null;
							if (linkedList.size() > 1) nextMsg = linkedList.get(getCount() - 2);
							
							receiver.setContent(nextMsg == null ? " ": linkedList.get(getCount() - 2).getContent());
							receiver.setTime(nextMsg == null ? System.currentTimeMillis() : nextMsg.getTime());
							DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler().update(receiver);
						}
						// The row is removed from the table and then from the list by object
						// identity, followed by a redraw.
						DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().delete(chatMsg);
						linkedList.remove(chatMsg);
						notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Both overloads reload the stored message, by contact and time or by id, and pass it to
	 * updateState(ChatMsg).
	 */
	public void updateState(long time) {
		updateState(chatTbHandler.queryOneByTime(receiver.getContactId(), time));
	}
	
	public void updateState(int id) {
		updateState(chatTbHandler.query(id));
	}
	
	public void updateState(ChatMsg chatMsg) {
		if (chatMsg != null) {
			for (ChatMsg msg : linkedList) {
				// Rows are matched by message time, and only the first match takes the stored
				// status.
				if (msg.getTime() == chatMsg.getTime()) {
					msg.setStatus(chatMsg.getStatus());
					break;
				}
			}
			// The redraw is delayed by one second and still runs when no row matched.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			}, 1000);
		}
	}
}
