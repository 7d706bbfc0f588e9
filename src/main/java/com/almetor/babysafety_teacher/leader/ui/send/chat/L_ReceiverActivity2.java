/*
 * Receiver screen whose only change to ReceiverActivity2 is where chats open. Two static helpers
 * launch it: one takes the receiver's fields directly and puts them into the intent as extras, the
 * other looks the receiver up in the local chat database by contact id first.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.ui.send.chat.ReceiverActivity2;

/**
 * 
 * 只是重写了starChatActivity方法，在此方法里跳转到L_ChatActivity
 * 
 */
public class L_ReceiverActivity2 extends ReceiverActivity2 {

	public static void _startActivity(Context context, String userName,
			String avatar, int contactId, String phone, boolean isFirstLogin) {
		// The extra keys "name", "avatar", "uid", "phone" and "first_login" are the ones this
		// screen is started with.
		Intent intent = new Intent(context, L_ReceiverActivity2.class);
		intent.putExtra("name", userName);
		intent.putExtra("avatar", avatar);
		intent.putExtra("uid", contactId);
		intent.putExtra("phone", phone);
		intent.putExtra("first_login", isFirstLogin);
		context.startActivity(intent);
	}

	public static void _startActivity(Context context, int contactId) {
		ChatReceiver chatReceiver = DataBaseFactory.getInstance()
				.getChatDbHelper().getReceiverTbHandler()
				.queryReceiver(contactId);
		// When no receiver row exists for the id, only a short toast is shown and no screen is
		// started.
		if (chatReceiver == null) {
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		} else {
			_startActivity(context, chatReceiver.getUserName(),
					chatReceiver.getAvatar(), chatReceiver.getContactId(),
					chatReceiver.getPhone(), chatReceiver.isFirstLogin());
		}
	}

	/**
	 * Opens L_ChatActivity for the chosen receiver instead of the parent's chat screen.
	 */
	@Override
	protected void starChatActivity(int receiverId) {
		L_ChatActivity._startActivity(L_ReceiverActivity2.this, receiverId);
	}
}
