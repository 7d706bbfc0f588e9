/*
 * Lets the user resend an existing chat message to a different receiver. _startActivity loads the
 * message from the local database by old receiver id and send time and passes it in the intent
 * under TAG. initView builds the receiver list and reads that message back, and tapping a row
 * opens L_ChatActivity for the new receiver together with the message. The search button opens a
 * L_SwSeekFragment dialog, and getChatMsg exposes the same message to other code.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.L_SwitchRecvAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.bean.ChatReceiver2;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

/**
 * 
 * 转换收件人activity
 * 
 */
@HandleTitleBar(showBackBtn = true)
public class L_SwitchReceiverActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static String TAG = L_SwitchReceiverActivity.class.getSimpleName();

	protected L_SwitchRecvAdapter adapter;
	protected ChatMsg chatMsg;

	/**
	 * 跳转方法
	 * 
	 * @param context
	 * @param oldReceiverId 先前收件人id
	 * @param time 短信发送时间，用于查找ChatMsg
	 */
	public static void _startActivity(Context context, int oldReceiverId,
			long time) {
		// If no message matches the id and time, null is put as the extra and initView then
		// finishes the screen.
		ChatMsg chatMsg = DataBaseFactory.getInstance().getChatDbHelper()
				.getChatTbHandler().queryOneByTime(oldReceiverId, time);
		context.startActivity(new Intent(context,
				L_SwitchReceiverActivity.class).putExtra(TAG, chatMsg));
	}

	/**
	 * 点击某个收件人时，跳转到L_ChatActivity
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is used one lower as the adapter index, so tapping position 1 reads
		// item 0.
		ChatReceiver2 receiver = adapter.getItem(position - 1);
		// FLAG_ACTIVITY_CLEAR_TOP makes an existing L_ChatActivity in the back stack come forward
		// with the activities above it closed, instead of stacking a new copy.
		L_ChatActivity._startActivity(this, receiver.getUserId(), chatMsg,
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		setContentView(R.layout.receiver_piker_layout);

		findViewById(R.id.seek_text_id).setOnClickListener(this);
		PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.common_list_view_id);
		adapter = new L_SwitchRecvAdapter(this, list);
		list.setOnItemClickListener(this);

		// finish() does not return early, so the list and adapter set up above already exist when
		// the screen closes for a missing message.
		chatMsg = (ChatMsg) getIntent().getSerializableExtra(TAG);
		if (chatMsg == null) {
			finish();
		}

	}

	/*
	 * 点击按钮显示SwSeekFragment
	 */
	private SeekerFragment fragment;

	@Override
	public void onClick(View v) {
		// The search fragment is created once and reused on later taps, each time shown with the
		// tag "switch".
		if (fragment == null) {
			fragment = new L_SwSeekFragment();
		}
		fragment.show(getSupportFragmentManager().beginTransaction(), "switch");

	}

	public ChatMsg getChatMsg() {
		return chatMsg;
	}

}
