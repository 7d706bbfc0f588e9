/*
 * Shows a one-to-one chat with a single receiver in a pull-to-refresh list. It loads the newest
 * page of messages from the chat table at start and older pages on each pull. Every row uses one
 * layout whose parts are shown or hidden by sender, image URL and status. Row views carry their
 * ChatMsg as a tag, so the click, long-click, resend and delete handlers can find the message from
 * the view. Adding, deleting and status changes update the in-memory list and the database
 * together, then redraw the list.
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
import com.almetor.babysafety_teacher.bean.ChatReceiver2;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.db.chat.ChatTbHandler;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ChatActivity;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ReceiverActivity2;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;
import com.almetor.babysafety_teacher.ui.user.UserMainPageActivity;
import com.almetor.babysafety_teacher.ui.window.MsgShareWindow;
import com.almetor.babysafety_teacher.ui.window.ResendWindow;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

import java.util.LinkedList;
import java.util.List;

public class L_ChatAdapter extends BaseCusAdapter<ChatMsg, L_ChatAdapter.Holder>
		implements View.OnLongClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnClickListener, ImageLoadingListener, ResendListener,
		MsgShareWindow.deleteListener, android.content.DialogInterface.OnClickListener {
	/**
	 * Cached row views filled by initView; tags set here link each view back to its message or to
	 * another view.
	 */
	static class Holder {
		TextView time;
		ImageView receiverAvatar;
		TextView receiverText;
		LinearLayout layout;
		TextView state;
		ImageView imageView;
		TextView sendText;
		RelativeLayout imageLayout;
		ImageView senderAvatar;
		ProgressBar sendProgressBar;
		ProgressBar acceptProgressBar;
	}

	/**
	 * Contact whose messages are shown; its user id keys every database query and push send, and
	 * its summary content and times are rewritten when the newest message is deleted.
	 */
	private ChatReceiver2 receiver;
	/**
	 * Same list object as dataList, so changes here are what the base adapter renders; new
	 * messages are appended and older pages are prepended.
	 */
	private LinkedList<ChatMsg> linkedList;
	private MsgShareWindow shareWindow;
	private ResendWindow resendWindow;
	private ChatTbHandler chatTbHandler;
	private ImageLoader imageLoader;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions imageOptions;
	private PullToRefreshListView listView;
	/**
	 * Messages per database page, used for the first load and for each pull-to-refresh.
	 */
	public static final int pageQuantity = 10;
	/**
	 * Created on the first delete and reused; the message to delete is carried on its positive
	 * button's tag.
	 */
	private AlertDialog delDialog;

	public L_ChatAdapter(Context context, PullToRefreshListView listView,
			ChatReceiver2 receiver) {
		super(context);
		this.linkedList = new LinkedList<ChatMsg>();
		this.dataList = linkedList;
		this.receiver = receiver;
		imageLoader = ImageLoader.getInstance();
		// Avatars start from the app's default loader options and fall back to the default avatar
		// while loading and on failure.
		avatarOptions = new DisplayImageOptions.Builder()
				.cloneFrom(AppManager.getInstance().getDefLoaderOp())
				.showImageOnFail(R.drawable.default_avatar2)
				.showImageOnLoading(R.drawable.default_avatar2)
				.displayer(new SimpleBitmapDisplayer()).build();
		// Chat images use RGB_565 and power-of-two sampling to cut memory, and are cached in
		// memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_loading_bg1_medium)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnFail(R.drawable.default_loading_bg1_medium)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(false)
				.showImageOnLoading(R.drawable.default_loading_bg1_medium)
				.cacheInMemory(true).cacheOnDisk(true).build();

		listView.setOnRefreshListener(this);
		this.listView = listView;
		chatTbHandler = DataBaseFactory.getInstance().getChatDbHelper()
				.getChatTbHandler();
		// The newest page is loaded before the adapter is attached, so the first render already
		// has messages.
		linkedList.addAll(chatTbHandler.queryLatest(receiver.getUserId(),
				pageQuantity));
		listView.setAdapter(this);
		// A zero-colour drawable makes the row selector transparent.
		listView.getRefreshableView().setSelector(new ColorDrawable(0));

		// status 1: message already read
		for (ChatMsg msg : linkedList) {
			// Any incoming message not yet read is marked read in the database and reported back
			// by push as soon as the chat opens.
			if (!msg.isSelf() && msg.getStatus() != 1) {
				updateRead(msg);
			}
		}
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.chat_item_layout,
				null);
	}

	@Override
	public Holder initHolder(View v) {
		Holder holder = new Holder();
		holder.layout = (LinearLayout) v.findViewById(R.id.chat_item_layout_id);
		holder.imageLayout = (RelativeLayout) v
				.findViewById(R.id.image_layout_id);
		holder.time = (TextView) v.findViewById(R.id.common_time_text_id);
		holder.receiverAvatar = (ImageView) v
				.findViewById(R.id.receiver_avatar_id);
		holder.receiverText = (TextView) v
				.findViewById(R.id.receiver_send_text_id);
		holder.state = (TextView) v
				.findViewById(R.id.sender_text_send_state_id);
		holder.state.setOnClickListener(this);
		holder.imageView = (ImageView) v.findViewById(R.id.image_view_content_id);
		holder.imageView.setOnClickListener(this);
		holder.imageView.setOnLongClickListener(this);
		holder.sendText = (TextView) v.findViewById(R.id.sender_send_text_id);
		holder.senderAvatar = (ImageView) v.findViewById(R.id.sender_avatar_id);
		holder.sendProgressBar = (ProgressBar) v
				.findViewById(R.id.im_sending_progress_bar);
		holder.acceptProgressBar = (ProgressBar) v
				.findViewById(R.id.common_progress_bar_id);
		holder.sendText.setOnLongClickListener(this);
		holder.receiverText.setOnLongClickListener(this);
		holder.senderAvatar.setOnClickListener(this);
		holder.receiverAvatar.setOnClickListener(this);
		return holder;
	}

	@Override
	public void initView(Holder holder, int position, View convertView,
			ViewGroup parent, ChatMsg chatMsg) {
		if (chatMsg != null) {
			// Own messages align right and incoming ones left; the message is tagged onto each
			// clickable view so the handlers read it from the view.
			holder.layout.setGravity(Gravity.TOP
					| (chatMsg.isSelf() ? Gravity.RIGHT : Gravity.LEFT));
			holder.sendText.setTag(chatMsg);
			holder.receiverText.setTag(chatMsg);
			holder.imageView.setTag(chatMsg);
			holder.senderAvatar.setTag(chatMsg);
			holder.receiverAvatar.setTag(chatMsg);
			holder.receiverAvatar
					.setVisibility(chatMsg.isSelf() ? View.GONE
							: View.VISIBLE);
			// The left text bubble appears only for incoming text and the right one only for own
			// text; a non-empty image URL hides both and shows the image block instead.
			holder.receiverText.setVisibility(chatMsg.isSelf() || !TextUtils
							.isEmpty(chatMsg.getImageUrl()) ? View.GONE
					: View.VISIBLE);
			holder.imageLayout.setVisibility(TextUtils.isEmpty(chatMsg
					.getImageUrl()) ? View.GONE : View.VISIBLE);
			holder.sendText.setVisibility(chatMsg.isSelf()
					&& TextUtils.isEmpty(chatMsg.getImageUrl()) ? View.VISIBLE
					: View.GONE);
			holder.senderAvatar
					.setVisibility(chatMsg.isSelf() ? View.VISIBLE
							: View.GONE);
			// The sending spinner appears only for status 2, which resend sets.
			holder.sendProgressBar
					.setVisibility(chatMsg.getStatus() == 2 ? View.VISIBLE
							: View.GONE);
			holder.state.setVisibility(chatMsg.isSelf() ? View.VISIBLE
					: View.GONE);
			// A time header shows on the first row, or when more than 60 000 ms passed since the
			// previous row's show time. For example, 10:00:00 then 10:00:45 hides it, while
			// 10:02:00 shows it.
			holder.time
					.setVisibility(position == 0
							|| (chatMsg.getShowTime() - getItem(
									position - 1).getShowTime()) > 60 * 1000 ? View.VISIBLE
							: View.GONE);

			if (chatMsg.isSelf()) {
				imageLoader.displayImage(AppManager.getInstance().getUser_2()
						.getHeadPic(), holder.senderAvatar, avatarOptions);
			} else {
				imageLoader.displayImage(receiver.getAvatar() == null ? ""
						: receiver.getAvatar(), holder.receiverAvatar,
						avatarOptions);
			}

			if (chatMsg.isSelf()) {
				holder.sendText.setText(FaceResource.changeTextToFace(context,
						chatMsg.getContent()));
			} else {
				holder.receiverText.setText(FaceResource.changeTextToFace(
						context, chatMsg.getContent()));
			}

			holder.state.setTag(chatMsg);
			// status: -1 undelivered, 0 delivered, 1 read, 3 send done
			int colorId = chatMsg.getStatus() == -1 ? R.color.color_chat_undelivered_text
					: chatMsg.getStatus() == 0 ? R.color.color_chat_reach_text
							: chatMsg.getStatus() == 1 ? R.color.color_chat_be_read_text
									: chatMsg.getStatus() == 3 ? android.R.color.darker_gray
											: android.R.color.transparent;
            // Only undelivered (-1) gets a label; every other status leaves the state text empty,
            // and any status outside the listed ones gets a transparent colour.
            String state = chatMsg.getStatus()==-1 ? "未送达":
                    chatMsg.getStatus()==0?"":
                            chatMsg.getStatus()==1?"":
                                    chatMsg.getStatus()==3?"":"";

			holder.state.setText(state);
			holder.state.setTextColor(context.getResources().getColor(colorId));
			Drawable dra = context.getResources().getDrawable(
					R.drawable.undelivered_icon);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size; the icon appears only for undelivered messages.
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			holder.state
					.setCompoundDrawables(
							chatMsg.getStatus() == -1 ? dra
									: null, null, null, null);
			holder.time.setText(CusDateFormatter.getFormatterTime2(chatMsg
					.getShowTime()));

			if (!TextUtils.isEmpty(chatMsg.getImageUrl())) {
				holder.imageLayout
						.setBackgroundResource(chatMsg.isSelf() ? R.drawable.chat_sender_content_bg2
								: R.drawable.chat_receiver_content_bg2);
				// The progress bar points to the image layout and the image view points to the
				// progress bar, so the loading callbacks can reach both from the image view alone.
				holder.acceptProgressBar.setTag(holder.imageLayout);
				holder.imageView.setTag(R.id.common_tag_id,
						holder.acceptProgressBar);
				imageLoader
						.displayImage(
								chatMsg.getImageUrl().startsWith("file") ? chatMsg
										.getImageUrl()
										: chatMsg
												.getImageUrl()
												.replaceAll(
														"^(http://\\w+)(\\.(?i)(?:jpg|png|gif|jpeg|raw|bmp))$",
														"$1_small$2"),
								holder.imageView, imageOptions, this);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// After a one-second delay the refresh ends and the page older than the first loaded
		// message's time is fetched; with an empty list there is no anchor, so nothing loads.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
				if (linkedList.size() >= 1) {
					ChatMsg chatMsg = linkedList.get(0);
					List<ChatMsg> list = chatTbHandler.query(
							receiver.getUserId(), chatMsg.getTime(),
							pageQuantity);
					if (list.size() < 1) {
						// No older messages remain, so pulling is turned off; nothing in this
						// adapter turns it back on.
						listView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					// Inserting from the page's last element down to its first, each at index 0,
					// keeps the page in its returned order ahead of the existing messages.
					for (int i = list.size() - 1; i > -1; i--) {
						linkedList.add(0, list.get(i));
					}
					notifyDataSetChanged();
				}
			}

		}, 1000);
	}

	@Override
	public boolean onLongClick(View v) {
		ChatMsg chatMsg = (ChatMsg) v.getTag();
		if (chatMsg != null) {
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
		case R.id.sender_avatar_id:
		case R.id.receiver_avatar_id:
			ChatMsg chatMsg = (ChatMsg) v.getTag();
			// The own avatar opens the user's own page. The other avatar opens the receiver's page
			// titled name(relateName), passing true when the receiver is not logged in.
			if (chatMsg.isSelf()) {
				context.startActivity(new Intent(context, UserMainPageActivity.class));
			}else {
                L_ReceiverActivity2._startActivity(context, String.format("%1$s(%2$s)",
                                receiver.getName(),receiver.getRelateName()),
                        receiver.getAvatar(), receiver.getUserId(), receiver.getPhone(),
                        !receiver.isLogin() ? true : false);
            }
			break;
		case R.id.sender_text_send_state_id:
			ChatMsg msg = (ChatMsg) v.getTag();
			// Only an undelivered message offers resend, and only when the context is an Activity,
			// which the window needs in order to show.
			if (msg != null && msg.getStatus() == -1) {
				if (resendWindow == null) {
					resendWindow = new ResendWindow(context, this);
				}
				if (context instanceof Activity) {
					resendWindow.showAtTop((Activity) context, msg);
				}
			}
			break;
		case R.id.image_view_content_id:
			ChatMsg chatMsg2 = (ChatMsg) v.getTag();
			if (chatMsg2 != null) {
				L_ChatActivity.isMAGTap = true;
                ImageViewer3._startActivity(context, chatMsg2.getImageUrl());
            }
			break;

		default:
			break;
		}
	}

	@Override
	public void resend(ChatMsg chatMsg) {
		if (chatMsg != null) {
			// Status 2 shows the row's spinner and is stored before re-sending. Text and images go
			// through different push calls, and each passes the message time, which notifySendDone
			// and updateState later use to find the message.
			chatMsg.setStatus(2);
			chatTbHandler.update(chatMsg);
			notifyDataSetChanged();
			if (TextUtils.isEmpty(chatMsg.getImageUrl())) {
				PushUtil2.send(String.valueOf(receiver.getUserId()),
						chatMsg.getContent(), chatMsg.getTime());
			} else {
				PushUtil2.sendImage(String.valueOf(receiver.getUserId()),
						chatMsg.getImageUrl(), chatMsg.getTime());
			}
		}
	}

	@Override
	public void delete(ChatMsg chatMsg) {
		if (delDialog == null) {
			delDialog = new AlertDialog.Builder(context).setMessage("确认删除聊天记录？")
					.setPositiveButton("删除", this)
					.setNegativeButton("取消", this).create();
		}
		// The tag is set after show because an AlertDialog creates its buttons only when shown;
		// before that, getButton returns null.
		delDialog.show();
		TextView delBtn = delDialog
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
		if (delBtn != null) {
			delBtn.setTag(chatMsg);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog closes for any button, but only the positive button with a tagged message
		// deletes.
		dialog.dismiss();
		if (which == android.content.DialogInterface.BUTTON_POSITIVE
				&& ((AlertDialog) dialog)
						.getButton(android.content.DialogInterface.BUTTON_POSITIVE) != null
				&& ((AlertDialog) dialog)
						.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
						.getTag() != null) {
			ChatMsg chatMsg = (ChatMsg) ((AlertDialog) dialog)
					.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
					.getTag();
			if (chatMsg != null) {
				// If the deleted message is the newest (matched by time), the receiver's summary
				// takes the content and times of the message before it. When it was the only
				// message, the summary gets a blank content and the current time.
				if (chatMsg.getTime() == linkedList.getLast().getTime()) {
					ChatMsg last2Msg = linkedList.size() > 1 ? linkedList
							.get(getCount() - 2) : null;
					receiver.setContent(last2Msg == null ? " " : linkedList
							.get(getCount() - 2).getContent());
					receiver.setLocTime(last2Msg == null ? System
							.currentTimeMillis() : last2Msg.getTime());
					receiver.setServerTime(last2Msg == null ? System
							.currentTimeMillis() : last2Msg.getShowTime());
					DataBaseFactory.getInstance().getChatDbHelper()
							.getChatReceiverTb().update(receiver);
				}
				// Removal from the database and the list comes after the summary update, which
				// still needs the neighbouring message in the list.
				DataBaseFactory.getInstance().getChatDbHelper()
						.getChatTbHandler().delete(chatMsg);
				linkedList.remove(chatMsg);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The image view's common tag holds its progress bar, set in initView; the bar is shown
		// while loading and hidden on failure or cancel.
		if (view != null && view.getTag(R.id.common_tag_id) != null) {
			((View) view.getTag(R.id.common_tag_id))
					.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (view != null && view.getTag(R.id.common_tag_id) != null) {
			((View) view.getTag(R.id.common_tag_id)).setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		// Hides the spinner and gives the image layout a width of padding times 130 at the image's
		// aspect ratio, using integer division. With padding 2 and a 400x300 image, the width is
		// 260 and the height is 260*300/400 = 195. Only the height is written to the layout
		// params.
		View progressbar = (View) view.getTag(R.id.common_tag_id);
		progressbar.setVisibility(View.GONE);
		int width = AppManager.getInstance().getPadding()
				* 130;
		int height = width * loadedImage.getHeight() / loadedImage.getWidth();
		RelativeLayout layout = (RelativeLayout) progressbar.getTag();
		layout.getLayoutParams().height = height;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		if (view != null && view.getTag(R.id.common_tag_id) != null) {
			((View) view.getTag(R.id.common_tag_id)).setVisibility(View.GONE);
		}
	}

	/**
	 * Own text message; add saves it to the database.
	 */
	public void addMyMsg(String content, long time) {
		add(new ChatMsg(receiver.getUserId(), content, time));
	}

	/**
	 * Incoming text and image messages carry the server id and send time; add marks them read
	 * rather than inserting them.
	 */
	public void addOpMsg(String content, int id, long time, long sendTime) {
		add(new ChatMsg(receiver.getUserId(), time, sendTime, content, "",
				1, id, false));
	}

	/**
	 * Own image from a local path; the CharSequence cast picks a different ChatMsg constructor
	 * than addMyMsg's String one.
	 */
	public void addMyImg(String imgPath, long time) {
		add(new ChatMsg(receiver.getUserId(), (CharSequence) imgPath, time));
	}

	public void addOpImg(CharSequence imgUrl, int id, long time, long sendTime) {
		add(new ChatMsg(receiver.getUserId(), time, sendTime, "",
				String.valueOf(imgUrl), 1, id, false));
	}

	/**
	 * Appends the message, redraws, and scrolls to the new last row. It then stores own messages
	 * or marks incoming ones read; incoming messages are not inserted here.
	 */
	public void add(ChatMsg chatMsg) {
		linkedList.add(chatMsg);
		notifyDataSetChanged();
		listView.getRefreshableView().setSelection(linkedList.size() - 1);
		if (chatMsg.isSelf()) {
			chatTbHandler.insert(chatMsg);
		} else {
			updateRead(chatMsg);
		}
	}

	/**
	 * Sets send done (3) on every loaded message whose time equals the sent time; nothing changes
	 * when none matches.
	 */
	public void notifySendDone(long time) {
		for (ChatMsg msg : linkedList) {
			if (time == msg.getTime()) {
				msg.setStatus(3);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Marks the message read by id, in the database and in memory, then reports the read to the
	 * receiver's push id from the id map table.
	 */
	public void updateRead(ChatMsg chatMsg) {
		DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler()
				.updateReadState(chatMsg.getId());
		chatMsg.setStatus(1);
		int bUid = DataBaseFactory.getInstance().getRequestDbHelper()
				.getIdMapTable().queryPushId(receiver.getUserId());
		PushUtil2.feedbackRead(chatMsg.getId(), bUid);
	}

	/**
	 * Reloads a message from the database by its time or id and copies its stored status onto the
	 * loaded copy; a null lookup changes nothing.
	 */
	public void updateState(long time) {
		ChatMsg chatMsg = chatTbHandler.queryOneByTime(receiver.getUserId(),
				time);
		updateState(chatMsg);
	}

	public void updateState(int id) {
		ChatMsg chatMsg = chatTbHandler.query(id);
		updateState(chatMsg);
	}

	/**
	 * Only the first loaded message with the same time is updated, and the redraw waits one
	 * second.
	 */
	public void updateState(final ChatMsg chatMsg) {
		if (chatMsg != null) {
            for (ChatMsg msgItem : linkedList) {
                if (msgItem.getTime() == chatMsg.getTime()) {
                    msgItem.setStatus(chatMsg.getStatus());
                    break;
                }
            }
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 1000);
        }
	}

}
