/*
 * Runnable that moves a ListView to its last row by selecting Integer.MAX_VALUE, a position past
 * any real row; it needs a non-null list.
 */
package com.almetor.babysafety_teacher.task;

import android.widget.ListView;

/**
 * 显示最后一条聊天记录
 *
 */
public class ShowLastChatMsgTask implements Runnable {
	private ListView listView;

	public ShowLastChatMsgTask(ListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.setSelection(Integer.MAX_VALUE);
	}
}
