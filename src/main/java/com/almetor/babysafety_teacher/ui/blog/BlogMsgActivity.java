/*
 * Activity that lists blog messages and offers a clear action in the title bar. Tapping the right
 * text shows a confirmation dialog, which is built once and reused. The positive button runs
 * ClearMsgReq, and onParseSuccess then empties the adapter and shows a toast. Opening the screen
 * cancels notification id 5, and each pause resets the blog comment counter.
 */
package com.almetor.babysafety_teacher.ui.blog;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.adapter.BlogMsgAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.BlogMsgReq;
import com.almetor.babysafety_teacher.request.ClearMsgReq;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_blog_msg_list, showRightText = R.string.text_common_clear)
public class BlogMsgActivity extends BaseNetworkActivity implements
		View.OnClickListener, OnParseObserver<Void>, OnFailSessionObserver, DialogInterface.OnClickListener {

	private BlogMsgAdapter adapter;
	private ClearMsgReq clearReq;
	private AlertDialog clearDialog;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.commen_blog_list_layout);

		findViewById(R.id.right_text_id).setOnClickListener(this);
		adapter = new BlogMsgAdapter(new BlogMsgReq(), (PullToRefreshListView) findViewById(R.id.common_list_view_id), this);
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5);

	}

	@Override
	protected void onPause() {
		super.onPause();
		getApp().getNumConf().resetBlogCmt();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_id:// 清空消息
			if (clearDialog == null)
				clearDialog = new AlertDialog.Builder(this).setMessage("确认清除所有消息？").setPositiveButton("清除", this)
						.setNegativeButton("取消", this).create();
			clearDialog.show();
			break;
		}
	}

	@Override
	public void onParseSuccess(Void t) {
		adapter.clear();
		displayToast("已清空全部消息");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0x86 with RESULT_OK refreshes the message list.
		if (requestCode == 0x86 && resultCode == RESULT_OK)
			adapter.refreshPage();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Either button closes the dialog, but only the positive one clears. The request is
		// constructed on the first confirmation with this activity as observer, and later
		// confirmations restart it.
		dialog.dismiss();
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (clearReq == null)
				clearReq = new ClearMsgReq(this, this, this);
			else
				clearReq.startRequest();
		default:
			break;
		}
	}
}
