/*
 * Runs one chat screen. initView registers for four local broadcasts, loads the contact row
 * (closing at once when there is none), wires the list, the edit box and the face and image
 * panels, and may send a forwarded message. Outgoing text and pictures take the same path: the
 * current time in milliseconds becomes the local id, the adapter shows the message, the
 * conversation row's summary is rewritten, and PushUtil2 sends it. Later broadcasts carry that
 * time back to mark the message sent or failed. The receiver field doubles as the flag that the
 * screen is valid.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseTouchActivity;
import com.almetor.babysafety_teacher.adapter.ChatAdapter;
import com.almetor.babysafety_teacher.adapter.FaceAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.broadcast.UnreadReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.db.chat.ReceiverTbHandler;
import com.almetor.babysafety_teacher.fragment.EmptyFragment;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.task.ShowLastChatMsgTask;
import com.almetor.babysafety_teacher.task.ShowSoftInputTask;
import com.almetor.babysafety_teacher.util.AppUtil;
import com.almetor.babysafety_teacher.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The teacher's chat with one contact, looked up by the contact id passed under TAG: text with
 * faces and pictures go out through the push channel, live messages and delivery states come in
 * by local broadcasts while the screen is open. A ChatMsg passed under MSG_TAG (a forwarded
 * message) is sent on opening.
 */
@HandleTitleBar(showBackBtn = true)
public class ChatActivity extends BaseTouchActivity implements View.OnClickListener,
		FaceAdapter.OnFaceItemClickListener, AbsListView.OnScrollListener, View.OnTouchListener {
	/**
	 * Upper limit on the characters of typed text. It is checked only on send, so exactly 256
	 * characters still go out.
	 */
	public static final int MAX_WORDS_COUNT = 256;
	public static final String TAG = ChatActivity.class.getSimpleName();
	/**
	 * Extra key for a forwarded ChatMsg. getName includes the package, so it never equals TAG,
	 * which is the extra key for the contact id.
	 */
	public static final String MSG_TAG = ChatActivity.class.getName();
	/**
	 * Set before the image viewer opens; the next onResume then keeps the scroll position, and
	 * clears it.
	 */
	public static boolean isMAGTap = false;

	/**
	 * Tags passed to showFragment; getFragment maps them back to the face panel or the image
	 * panel.
	 */
	public final String face_tag = "face";
	public final String take_photo_tag = "take_photo";

	/**
	 * Registered in initView, unregistered in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing to update once the screen closed for an unknown contact.
			if (receiver == null)
				return;
			String action = intent.getAction();
			// A message for this user: vibrate and play a sound as the settings allow, then either
			// show the message or count it as unread.
			if ("message_call_back_teacher".equals(action)) {
				if (getApp().getConfig().isVibrator())
					AppUtil.makeVibrator(ChatActivity.this);
				if (getApp().getConfig().isSound())
					AppUtil.makeSound(ChatActivity.this);
				ChatMsg msg = (ChatMsg) intent.getSerializableExtra("message_call_back_teacher");
				// Messages of other contacts only change the unread count on the back button.
				if (msg == null || msg.getbUid() != receiver.getContactId()) {
					UnreadReceiver.updateTextView(tvBack, "返回");
				} else {
					// Shown live, so it does not count as unread.
					clearUnread();
					adapter.add(msg);
				}
			} else if ("T_push_msg_intent_body_tag".equals(action)) {
				ChatMsg msg = (ChatMsg) intent.getSerializableExtra("message_call_back_teacher");
				// The time is the local id the message was sent with.
				if (msg != null && msg.getbUid() == receiver.getContactId()) {
					adapter.notifySendDone(msg.getTime());
				}
			} else if ("message_state_change_tag_teacher".equals(action)) {
				// -1 is the default for a missing extra, so only non-negative state values reach
				// the adapter.
				int indicate = intent.getIntExtra("message_state_change_tag_teacher", -1);
				if (indicate >= 0) {
					adapter.updateState(indicate);
				}
			} else if ("sending_im_task_fails".equals(action)) {
				// updateState is overloaded. The state change above passes an int, while this
				// failure passes the long send time, the same local id that sendMsg used.
				long resendTime = intent.getLongExtra("sending_im_task_fails", -1);
				if (resendTime >= 0)
					adapter.updateState(resendTime);
			}
		}
	};

	private ChatAdapter adapter;
	private ReceiverTbHandler receiverTbHandler;
	private PullToRefreshListView listView;
	private EditText editText;
	private KeyEvent event;
	private ShowSoftInputTask showSoftInputTask;
	private ShowLastChatMsgTask showLastChatMsgRun;
	private View container;
	private TextView tvBack;
	private TextView faceTextView;
	private TextView addIconTv;
	private ChatReceiver receiver;
	/**
	 * Set only when getFragment builds the image panel. It stays null until that panel has been
	 * shown, and onActivityResult reads the camera photo path from it.
	 */
	private ImgFragment imgFragment;

	/**
	 * Adds flags to the intent (SwitchReceiverActivity / SwSeekFragment pass CLEAR_TOP).
	 */
	public static void _startActivity(Context context, int contactId, ChatMsg msg, int flag) {
		context.startActivity(new Intent(context, ChatActivity.class).putExtra(TAG, contactId)
				.putExtra(MSG_TAG, msg).addFlags(flag));
	}

	public static void _startActivity(Context context, int contactId, ChatMsg msg) {
		context.startActivity(new Intent(context, ChatActivity.class).putExtra(TAG, contactId)
				.putExtra(MSG_TAG, msg));
	}

	/**
	 * Always uses CLEAR_TOP, so when a chat screen is already in the task, the screens above it
	 * close instead of a new one being stacked.
	 */
	public static void _startActivity(Context context, int contactId) {
		context.startActivity(new Intent(context, ChatActivity.class).putExtra(TAG, contactId)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.chat_activity_layout);
		// Registered before the contact check, so an early finish still leaves a registration,
		// which onDestroy then removes.
		IntentFilter filter = new IntentFilter("message_call_back_teacher");
		filter.addAction("T_push_msg_intent_body_tag");
		filter.addAction("message_state_change_tag_teacher");
		filter.addAction("sending_im_task_fails");
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

		// -1 when the extra is missing. The check below closes the screen unless a row with a
		// non-negative contact id comes back.
		int contactId = getIntent().getIntExtra(TAG, -1);
		LogUtil.d(String.format("input teacher_chat_id %d", contactId));
		receiverTbHandler = DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler();
		receiver = receiverTbHandler.queryReceiver(contactId);
		if (receiver == null || receiver.getContactId() < 0) {
			// Nulled so that onResume, onPause and the broadcast receiver, which all check it,
			// return early.
			receiver = null;
			displayToast("暂无该用户，请刷新用户列表");
			finish();
			return;
		}
		clearUnread();
		// One reusable DEL key event: the delete cell of the face panel acts as backspace.
		event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		TextView title = (TextView) findViewById(R.id.text_title_id);
		// With no user name the title is empty, even if a relation name exists. Otherwise it is
		// the name, followed by the relation in brackets when one is present, giving
		// "Name(Relation)".
		title.setText(receiver.getUserName() == null ? "" : receiver.getUserName()
				.concat(TextUtils.isEmpty(receiver.getRelateName()) ? "" : String.format("(%s)", receiver.getRelateName())));
		listView = (PullToRefreshListView) findViewById(R.id.common_list_view_id);
		ILoadingLayout loading = listView.getLoadingLayoutProxy();
		loading.setPullLabel("加载更多");
		loading.setReleaseLabel("放开以加载更多");
		loading.setTextTypeface(Typeface.DEFAULT);
		adapter = new ChatAdapter(this, listView, receiver);
		listView.setOnScrollListener(this);
		// The inner list gets its own id so onTouch tells list touches from edit-text touches.
		listView.getRefreshableView().setId(R.id.common_id);
		listView.getRefreshableView().setOnTouchListener(this);
		faceTextView = (TextView) findViewById(R.id.face_text_id);
		faceTextView.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.common_edit_text_id);
		editText.setOnTouchListener(this);
		addIconTv = (TextView) findViewById(R.id.add_img_icon_idd);
		addIconTv.setOnClickListener(this);
		findViewById(R.id.common_send_id).setOnClickListener(this);
		container = findViewById(R.id.common_container_layout_id);
		container.setVisibility(View.GONE);
		// Both runnables are single instances that the click, touch and resume handlers post with
		// different delays.
		showLastChatMsgRun = new ShowLastChatMsgTask(listView.getRefreshableView());
		showSoftInputTask = new ShowSoftInputTask(editText);
		tvBack = (TextView) findViewById(R.id.cancel_btn);
		// A forwarded message goes out at once: as a picture when it has an image, else as text.
		if (savedInstanceState == null && getIntent().hasExtra(MSG_TAG)) {
			ChatMsg msg = (ChatMsg) getIntent().getSerializableExtra(MSG_TAG);
			if (msg != null) {
				if (TextUtils.isEmpty(msg.getImageUrl())) {
					sendMsg(msg.getContent());
				} else {
					sendImg(msg.getImageUrl());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (receiver == null)
			return;
		if (!isMAGTap) {
			// Lets the list lay out before it jumps to the last message.
			listView.postDelayed(showLastChatMsgRun, 50L);
		}
		UnreadReceiver.updateTextView(tvBack, "返回");
		// Cleared on every resume, so only the one return from the image viewer skips the jump to
		// the last message.
		isMAGTap = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Messages that came in while the screen was open were read here.
		if (receiver != null)
			clearUnread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_send_id:
			CharSequence content = editText.getText();
			if (TextUtils.isEmpty(content)) {
				displayToast(getString(R.string.text_disallowed_empty_content));
				return;
			}
			// Longer text is refused, never cut.
			if (content.length() > MAX_WORDS_COUNT) {
				displayToast(getString(R.string.text_max_content));
				return;
			}
			sendMsg(content.toString());
			// The box is cleared only after a successful send. The 50 ms delay lets the new row
			// lay out before the list jumps to it.
			editText.setText("");
			view.postDelayed(showLastChatMsgRun, 50L);
			break;
		case R.id.face_text_id:
			// The face panel toggles; opening it hides the keyboard, closing it brings the
			// keyboard back.
			switch (container.getVisibility()) {
			case View.GONE:
				hideSoftInput(view);
				showFragment(container.getId(), face_tag);
				container.setVisibility(View.VISIBLE);
				view.setSelected(true);
				break;
			case View.VISIBLE:
				// The image panel is showing: switch to faces instead of closing.
				if (!view.isSelected()) {
					hideSoftInput(view);
					showFragment(container.getId(), face_tag);
				} else {
					view.postDelayed(showSoftInputTask, 100L);
				}
				// The face icon's selected state records which panel fills the open container.
				// With faces open, a tap posts the keyboard, deselects the icon and hides the
				// container. With the image panel open, a tap shows faces, selects the icon and
				// keeps the container visible.
				view.setSelected(!view.isSelected());
				container.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
				break;
			}
			// Posted in every branch, so the last message stays in view once the panel or keyboard
			// has changed the height. The image icon is deselected because the container now shows
			// faces or is closed.
			view.postDelayed(showLastChatMsgRun, 300L);
			addIconTv.setSelected(false);
			break;
		case R.id.add_img_icon_idd:
			// Always opens the image panel, even when it is already shown, and moves the selection
			// from the face icon to this icon.
			hideSoftInput(view);
			container.setVisibility(View.VISIBLE);
			showFragment(container.getId(), take_photo_tag);
			view.postDelayed(showLastChatMsgRun, 300L);
			view.setSelected(true);
			faceTextView.setSelected(false);
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only the first touch-down acts; moves and ups pass through.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			switch (view.getId()) {
			case R.id.common_id:
				if (container.getVisibility() != View.GONE) {
					container.setVisibility(View.GONE);
				}
				hideSoftInput(view);
				break;
			case R.id.common_edit_text_id:
				container.setVisibility(View.GONE);
				// The keyboard comes back after 200 ms, and the jump to the end follows at 300 ms,
				// once the layout has shrunk for it.
				view.postDelayed(showSoftInputTask, 200L);
				view.postDelayed(showLastChatMsgRun, 300L);
				break;
			}
		}
		// The list and the edit text keep their own touch handling.
		return false;
	}

	@Override
	public void onClick(boolean isLast, String tag) {
		// The last cell of a face page deletes one character; any other inserts its face.
		if (!isLast) {
			FaceResource.changeTextToFace(this, editText, tag);
		} else {
			// The delete cell feeds the shared DEL event straight to the edit box, which handles
			// it like a keyboard backspace.
			editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Dragging the list puts the panel and the keyboard away.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			if (container.getVisibility() != View.GONE) {
				container.setVisibility(View.GONE);
			}
			hideSoftInput(absListView);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera result code is never checked. A photo is sent only if the panel recorded a
		// path and a file exists there.
		case 100: // 相机拍照获取图片
			// A cancelled shot leaves no file behind.
			if (imgFragment != null && !TextUtils.isEmpty(imgFragment.getCamPhotoPath())) {
				File file = new File(imgFragment.getCamPhotoPath());
				if (file.exists()) {
					sendImg(imgFragment.getCamPhotoPath());
				}
			} else {
				// Reached when the image panel was never built or holds no photo path.
				displayToast(getString(R.string.fail_to_get_image_src));
			}
			break;
		case 101:// 本地图片获取
			if (resultCode == RESULT_OK && data != null) {
				// Each chosen path goes through sendImg on its own, with its own time and its own
				// extension check.
				ArrayList<String> fileNames = data.getStringArrayListExtra("image_fetch_tag");
				if (fileNames != null) {
					for (String filename : fileNames) {
						sendImg(filename);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open face or image panel.
		if (container != null && container.getVisibility() == View.VISIBLE) {
			container.setVisibility(View.GONE);
			faceTextView.setSelected(false);
			addIconTv.setSelected(false);
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected Fragment getFragment(String fragment_tag) {
		// Builds the panel for a tag. Building the image panel also stores it in imgFragment, and
		// any unknown tag gets an empty fragment.
		return face_tag.equals(fragment_tag) ? new FaceFragment(this)
				: take_photo_tag.equals(fragment_tag) ? (imgFragment = new ImgFragment()) : new EmptyFragment();
	}

	private void hideSoftInput(View view) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Sets the contact's unread count back to 0 in the conversation table. The row is read again so
	 * a newer summary written by the push receiver is kept.
	 */
	private void clearUnread() {
		ChatReceiver row = receiverTbHandler.queryReceiver(receiver.getContactId());
		if (row != null && row.getMsgCount() != 0) {
			row.setMsgCount(0);
			receiverTbHandler.update(row);
		}
		// The in-memory copy is zeroed as well, because updateSummary writes this whole object
		// back to the table.
		receiver.setMsgCount(0);
	}

	/**
	 * The conversation row shows the last message sent.
	 */
	private void updateSummary(String content, long time) {
		receiver.setContent(content);
		// Both the local time and the sort time take the send time, so the conversation moves to
		// its new place in the list.
		receiver.setLocTime(time);
		receiver.setTime(time);
		receiver.setMsgCount(0);
		receiverTbHandler.update(receiver);
	}

	private void sendMsg(String content) {
		// The time is the message's local id: the send-done and failure broadcasts carry it back.
		long time = System.currentTimeMillis();
		// The order is show, store the summary, then push. The push gets the same time, so the
		// send-done and failure broadcasts find the row.
		adapter.addMyMsg(content, time);
		updateSummary(content, time);
		PushUtil2.send(String.valueOf(receiver.getContactId()), content, time, getApp().getUser_2().getUserName());
	}

	private void sendImg(String imageSrc) {
		long time = System.currentTimeMillis();
		// Only these picture types, in any case; anything else is refused.
		if (imageSrc.matches("^.+\\.(?i)(jpg|png|gif|jpeg|raw|bmp)$")) {
			PushUtil2.sendImage(String.valueOf(receiver.getContactId()), imageSrc, time);
			adapter.addMyImg(imageSrc.matches("^(?:http://|file://).+$") ? imageSrc : "file://".concat(imageSrc), time);
			updateSummary("[图片]", time);
		} else {
			displayToast("无效图片");
		}
	}
}
