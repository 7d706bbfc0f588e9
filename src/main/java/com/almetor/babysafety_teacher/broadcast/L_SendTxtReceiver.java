package com.almetor.babysafety_teacher.broadcast;

import android.text.TextUtils;

import com.almetor.babysafety_teacher.db.DataBaseFactory;

public class L_SendTxtReceiver extends SendTxtReceiver {


	@Override
	protected void updateReceiver(int opUid, String content,
			long serverTime, long recvTime, boolean add) {
		// Empty content, as from an image send, is stored as the image placeholder so the
		// conversation list never shows a blank preview.
		DataBaseFactory
				.getInstance()
				.getChatDbHelper()
				.getChatReceiverTb()
				.update(opUid,
						TextUtils.isEmpty(content) ? "[图片]" : content,
						serverTime, recvTime, add);

	}
}
