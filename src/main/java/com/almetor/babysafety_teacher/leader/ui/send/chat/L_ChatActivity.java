/*
 * Runs a one-to-one chat screen with a single receiver, whose id comes in the launch intent and is
 * looked up in the chat receiver table. The screen closes if no receiver is found. initView
 * registers a local broadcast receiver for four actions, wires the views and can send a message
 * passed in the intent. Sent text and images go into the adapter, update the receiver row's
 * preview and times, and are pushed through PushUtil2. One container below the input holds either
 * the face panel or the image panel. Clicks, touches, list scrolling and Back toggle that panel
 * together with the soft keyboard.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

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
import com.almetor.babysafety_teacher.adapter.FaceAdapter;
import com.almetor.babysafety_teacher.adapter.L_ChatAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.bean.ChatReceiver2;
import com.almetor.babysafety_teacher.broadcast.UnreadReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.db.chat.ChatReceiverTb;
import com.almetor.babysafety_teacher.fragment.EmptyFragment;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.singleton.FaceResource;
import com.almetor.babysafety_teacher.task.ShowLastChatMsgTask;
import com.almetor.babysafety_teacher.task.ShowSoftInputTask;
import com.almetor.babysafety_teacher.ui.send.chat.FaceFragment;
import com.almetor.babysafety_teacher.ui.send.chat.ImgFragment;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.util.AppUtil;
import com.almetor.babysafety_teacher.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

@HandleTitleBar(showBackBtn = true)
public class L_ChatActivity extends BaseTouchActivity implements
		View.OnClickListener, FaceAdapter.OnFaceItemClickListener,
		AbsListView.OnScrollListener, View.OnTouchListener {
	/**
	 * onClick compares the CharSequence length against this limit: 256 characters are sent, while
	 * 257 raise a toast and nothing is sent.
	 */
	public static final int MAX_WORDS_COUNT = 256;
	/**
	 * TAG is the intent extra key for the receiver's user id, and MSG_TAG is the key for a ChatMsg
	 * to send as soon as the screen opens.
	 */
	public static final String TAG = L_ChatActivity.class.getSimpleName();
	public static final String MSG_TAG = L_ChatActivity.class.getName();
	/**
	 * When true, the next onResume skips scrolling to the last message; onResume always resets it
	 * to false.
	 */
	public static boolean isMAGTap = false;

	/**
	 * These two tags go to showFragment and are mapped back to fragments by getFragment.
	 */
	public final String face_tag = "face";
	public final String take_photo_tag = "take_photo";
	/**
	 * Handles the four actions registered in initView; each one routes a message or state update
	 * to the adapter.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("message_call_back_teacher".equals(action)) {
				if (getApp().getConfig().isVibrator())
					AppUtil.makeVibrator(L_ChatActivity.this);
				if (getApp().getConfig().isSound())
					AppUtil.makeSound(L_ChatActivity.this);
				ChatMsg msg = (ChatMsg) intent
						.getSerializableExtra("message_call_back_teacher");
				// A message from another user only refreshes the back button's unread text; a
				// message from the open receiver is marked read and appended.
				if (msg == null || msg.getbUid() != receiver.getUserId()) {
					UnreadReceiver.updateTextView(tvBack, "返回");
				} else {
					receiverTbHandler.clearUnread(receiver.getUserId());
					adapter.add(msg);
				}
			} else if ("T_push_msg_intent_body_tag".equals(action)) {
				// The completed ChatMsg is read under the "message_call_back_teacher" key even
				// though the action name is different.
				ChatMsg msg = (ChatMsg) intent
						.getSerializableExtra("message_call_back_teacher");
				// 消息发送完成
				if (msg != null && msg.getbUid() == receiver.getUserId()) {
					// A sent message is identified by its timestamp, the same value sendMsg passes
					// to the adapter and to the push.
					adapter.notifySendDone(msg.getTime());
				}
			} else if ("message_state_change_tag_teacher".equals(action)) {
				int indicate = intent.getIntExtra(
						"message_state_change_tag_teacher", -1);
				// The default -1 means the extra was missing, so the update is skipped.
				if (indicate >= 0) {
					adapter.updateState(indicate);
				}
			} else if ("sending_im_task_fails".equals(action)) {
				long resendTime = intent.getLongExtra(
						"sending_im_task_fails", -1);
				if (resendTime >= 0)
					adapter.updateState(resendTime);
			}
		}
	};
	private L_ChatAdapter adapter;
	private ChatReceiverTb receiverTbHandler;
	private PullToRefreshListView listView;
	private EditText editText;
	/**
	 * A reusable DEL key-down event; a face panel delete tap sends it to the edit text to remove
	 * one character.
	 */
	private KeyEvent event;
	private ShowSoftInputTask showSoftInputTask;
	private ShowLastChatMsgTask showLastChatMsgRun;
	/**
	 * Hosts the face or image fragment; its visibility together with the selected state of the two
	 * buttons records which panel is open.
	 */
	private View container;
	private TextView tvBack;

	private TextView faceTextView;
	private TextView addIconTv; // 图片
	private TextView sendText;
	private BadgeView badgeView;
	private ChatReceiver2 receiver;
	private ImgFragment imgFragment;

	/**
	 * This overload adds the caller's flags, while the single-id overload replaces all flags with
	 * FLAG_ACTIVITY_CLEAR_TOP and passes no message.
	 */
	public static void _startActivity(Context context, int teacherId,
			ChatMsg msg, int flag) {
		context.startActivity(new Intent(context, L_ChatActivity.class)
				.putExtra(TAG, teacherId).putExtra(MSG_TAG, msg).addFlags(flag));
	}

	public static void _startActivity(Context context, int teacherId, ChatMsg msg) {
		context.startActivity(new Intent(context, L_ChatActivity.class)
				.putExtra(TAG, teacherId).putExtra(MSG_TAG, msg));
	}

	public static void _startActivity(Context context, int teacherId) {
		context.startActivity(new Intent(context, L_ChatActivity.class)
				.putExtra(TAG, teacherId).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.chat_activity_layout);
        // The receiver is registered before the lookup that may call finish, so the unregister in
        // onDestroy always has a matching registration.
        IntentFilter filter = new IntentFilter("message_call_back_teacher");
		filter.addAction("T_push_msg_intent_body_tag");
        filter.addAction("message_state_change_tag_teacher");
        filter.addAction("sending_im_task_fails");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				broadcastReceiver, filter);
		// A missing extra yields -1; if the query returns null or an id below zero, a toast is
		// shown and the activity finishes.
		int receiverId = getIntent().getIntExtra(TAG, -1);
		LogUtil.d(String.format("L---------input teacher_chat_id %d", receiverId));
		receiver = DataBaseFactory.getInstance().getChatDbHelper()
				.getChatReceiverTb().queryReceiver(receiverId);
		if (receiver == null || receiver.getUserId() < 0) {
            LogUtil.d(String.format("L------------seek_teacher_chat_id %d", receiver == null?-2:receiver.getUserId()));
			displayToast("暂无该用户，请刷新用户列表");
			finish();
			return;
		}
		receiverTbHandler = DataBaseFactory.getInstance().getChatDbHelper()
				.getChatReceiverTb();
		receiverTbHandler.clearUnread(receiver.getUserId());
		event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		TextView title = (TextView) findViewById(R.id.text_title_id);
		// A null name gives an empty title; otherwise a non-empty relate name is appended in
		// parentheses, so name "A" with relate name "B" shows "A(B)".
		title.setText(receiver.getName() == null ? "" : receiver.getName()
				.concat(TextUtils.isEmpty(receiver.getRelateName()) ? ""
						: String.format("(%s)", receiver.getRelateName())));
		listView = (PullToRefreshListView) findViewById(R.id.common_list_view_id);
		ILoadingLayout loading = listView.getLoadingLayoutProxy();
		loading.setPullLabel("加载更多");
		loading.setReleaseLabel("放开以加载更多");
		loading.setTextTypeface(Typeface.DEFAULT);
		adapter = new L_ChatAdapter(this, listView, receiver);
		listView.setOnScrollListener(this);
		// The list gets the id common_id so onTouch can tell it apart from the edit text.
		listView.getRefreshableView().setId(R.id.common_id);
		listView.getRefreshableView().setOnTouchListener(this);
		faceTextView = (TextView) findViewById(R.id.face_text_id);
		faceTextView.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.common_edit_text_id);
		editText.setOnTouchListener(this);
		badgeView = new BadgeView(this, findViewById(R.id.cancel_btn));
        addIconTv = (TextView) findViewById(R.id.add_img_icon_idd);
		addIconTv.setOnClickListener(this);
		sendText = (TextView) findViewById(R.id.common_send_id);
		sendText.setOnClickListener(this);
		container = findViewById(R.id.common_container_layout_id);
		container.setVisibility(View.GONE);
		showLastChatMsgRun = new ShowLastChatMsgTask(listView.getRefreshableView());
		showSoftInputTask = new ShowSoftInputTask(editText);
		tvBack = (TextView) findViewById(R.id.cancel_btn);
		// Checking savedInstanceState sends a forwarded message only on first creation, not again
		// after a recreate; a non-empty image URL picks the image path.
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
		// Scrolls to the newest message 50 ms after resuming, unless isMAGTap asked to skip it
		// this once.
		if (!isMAGTap) {
			listView.postDelayed(showLastChatMsgRun, 50L);
		}
		UnreadReceiver.updateTextView(tvBack, "返回");
		isMAGTap = false;
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Marks this receiver's messages read whenever the screen leaves the foreground.
        receiverTbHandler.clearUnread(receiver.getUserId());
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Empty text or text over MAX_WORDS_COUNT shows a toast and stops; otherwise the text is
		// sent, the input is cleared and the list scrolls to the end.
		case R.id.common_send_id:
			CharSequence content = editText.getText();
			if (TextUtils.isEmpty(content)) {
				displayToast(getString(R.string.text_disallowed_empty_content));
				return;
			}
			if (content.length() > MAX_WORDS_COUNT) {
				displayToast(getString(R.string.text_max_content));
				return;
			}
			sendMsg(content.toString());
			editText.setText("");
			view.postDelayed(showLastChatMsgRun, 50L);
			break;
		case R.id.face_text_id:
			// If the panel is hidden, the keyboard is hidden and the face panel opens. If the
			// panel is visible but the face button is not selected, the image panel is swapped for
			// faces. If faces are already showing, the panel closes and the keyboard reopens after
			// 100 ms.
			switch (container.getVisibility()) {
			case View.GONE:
				InputMethodManager imm0 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm0.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				showFragment(container.getId(), face_tag);
				container.setVisibility(View.VISIBLE);
				view.setSelected(true);
				break;
			case View.VISIBLE:
				if (!view.isSelected()) {
					InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					showFragment(container.getId(), face_tag);
				} else {
					view.postDelayed(showSoftInputTask, 100L);
				}
				// The flip decides visibility: face selected and open becomes unselected with the
				// container GONE.
				view.setSelected(!view.isSelected());
				container.setVisibility(view.isSelected() ? View.VISIBLE
						: View.GONE);
				break;
			}
			view.postDelayed(showLastChatMsgRun, 300L);
			// Only one of the two panel buttons is kept selected at a time.
			addIconTv.setSelected(false);
			break;
		// Always opens the image panel, even if faces were showing, and moves the selection to
		// this button.
		case R.id.add_img_icon_idd:
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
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
		// Only ACTION_DOWN is handled, and false is returned so the touched view still receives
		// its normal touch handling.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			switch (view.getId()) {
			case R.id.common_id:
				if (container.getVisibility() != View.GONE) {
					container.setVisibility(View.GONE);
				}
				InputMethodManager imm0 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm0.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			// The panel hides at once, the keyboard follows after 200 ms and the scroll to the end
			// after 300 ms.
			case R.id.common_edit_text_id:
				container.setVisibility(View.GONE);
				view.postDelayed(showSoftInputTask, 200L);
				view.postDelayed(showLastChatMsgRun, 300L);
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(boolean isLast, String tag) {
		if (!isLast) {
			FaceResource.changeTextToFace(this, editText, tag);
		} else {
			editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
		// When the user starts dragging the list, the panel and the keyboard are dismissed.
		if (i == SCROLL_STATE_TOUCH_SCROLL) {
			if (container.getVisibility() != View.GONE) {
				container.setVisibility(View.GONE);
			}
			InputMethodManager imm0 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm0.hideSoftInputFromWindow(absListView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i2, int i3) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera path is the one stored in imgFragment; a path whose file does not exist is
		// silently skipped, and only a missing fragment or empty path raises a toast.
		case 100: // 相机拍照获取图片
			if (imgFragment != null
					&& !TextUtils.isEmpty(imgFragment.getCamPhotoPath())) {
				File file = new File(imgFragment.getCamPhotoPath());
				if (file.exists()) {
					sendImg(imgFragment.getCamPhotoPath());
				}
			} else {
				displayToast(getString(R.string.fail_to_get_image_src));
			}
			break;
		case 101:// 本地图片获取
			// Each selected local file is sent as its own image message.
			if (resultCode == RESULT_OK) {
				ArrayList<String> fileNames = data
						.getStringArrayListExtra("image_fetch_tag");
				if (fileNames != null) {
					for (String filename : fileNames) {
						sendImg(filename);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open panel and clears both button selections; only a second press
		// leaves the screen.
		if (container.getVisibility() == View.VISIBLE) {
			container.setVisibility(View.GONE);
			faceTextView.setSelected(false);
			addIconTv.setSelected(false);
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected Fragment getFragment(String fragment_tag) {
		// The ImgFragment is kept in imgFragment so onActivityResult can read its camera photo
		// path.
		return face_tag.equals(fragment_tag) ? new FaceFragment(this)
				: take_photo_tag.equals(fragment_tag) ? (imgFragment = new ImgFragment())
						: new EmptyFragment();
	}

	/**
	 * One timestamp serves as the adapter entry, the receiver row's local and server time, and the
	 * push; the send-done broadcast matches on it.
	 */
	private void sendMsg(String content) {
		long time = System.currentTimeMillis();
		adapter.addMyMsg(content,time);

		receiver.setContent(content);
        receiver.setLocTime(time);
        receiver.setServerTime(time);
		DataBaseFactory.getInstance().getChatDbHelper().getChatReceiverTb()
				.update(receiver);
        PushUtil2.send(String.valueOf(receiver.getUserId()),content,time,getApp().getUser_2().getUserName());
	}

	private void sendImg(String imageSrc) {
		long time = System.currentTimeMillis();
		// The extension check ignores case, so "a.JPG" passes and "a.webp" gets the invalid-image
		// toast.
		if (imageSrc.matches("^.+\\.(?i)(jpg|png|gif|jpeg|raw|bmp)$"))
        {
            PushUtil2.sendImage(String.valueOf(receiver.getUserId()), imageSrc, time);
			adapter.addMyImg(
					imageSrc.matches("^(?:http://|file://).+$") ? imageSrc
							: "file://".concat(imageSrc), time);
			receiver.setContent("[图片]");
            receiver.setLocTime(time);
            receiver.setServerTime(time);
			DataBaseFactory.getInstance().getChatDbHelper()
					.getChatReceiverTb().update(receiver);
		}else {
			displayToast("无效图片");
		}
	}
}
