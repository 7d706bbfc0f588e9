/*
 * Lets the user pick a new receiver for an existing chat message and reopen the chat with it.
 * _startActivity loads the message by the old receiver id and send time and passes it as a
 * serializable extra, and initView reads it back and closes the screen if it is absent. Picking a
 * receiver from the list, or from the search dialog that reads the message through getChatMsg,
 * opens ChatActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.SwitchRecvAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

@HandleTitleBar(showBackBtn = true)
public class SwitchReceiverActivity extends BaseFragmentActivity implements
		OnItemClickListener, OnClickListener {

	public static String TAG = SwitchReceiverActivity.class.getSimpleName();

	protected SwitchRecvAdapter adapter;
	protected ChatMsg chatMsg;
	private SeekerFragment fragment;

	public static void _startActivity(Context ctx, int oldReceiverId,
			long time) {
		// If no message matches, a null extra is stored and initView then finishes the screen.
		ChatMsg chatMsg = DataBaseFactory.getInstance().getChatDbHelper()
				.getChatTbHandler().queryOneByTime(oldReceiverId, time);
		ctx.startActivity(new Intent(ctx, SwitchReceiverActivity.class)
				.putExtra(TAG, chatMsg));
	}

	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.receiver_piker_layout);
		findViewById(R.id.seek_text_id).setOnClickListener(this);
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.common_list_view_id);
		adapter = new SwitchRecvAdapter(this, listView);
		listView.setOnItemClickListener(this);
		chatMsg = (ChatMsg) getIntent().getSerializableExtra(TAG);
		if (chatMsg == null) {
			finish();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the pull-to-refresh header takes the first position
		ChatReceiver chatReceiver = adapter.getItem(position - 1);
		ChatActivity._startActivity(this, chatReceiver.getContactId(),
				chatMsg, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	public void onClick(View v) {
		// The dialog fragment is created once and reused for later taps on the search text.
		if (fragment == null) {
			fragment = new SwSeekFragment();
		}
		fragment.show(getSupportFragmentManager().beginTransaction(), "switch");
	}

	/**
	 * SwSeekFragment reads this when it attaches, so it returns whatever initView took from the
	 * intent.
	 */
	public ChatMsg getChatMsg() {
		return chatMsg;
	}

}
