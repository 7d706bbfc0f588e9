/*
 * Receives the push layer's callbacks, overriding the ClientBinder methods, and turns each one
 * into a logout, a chat-table update or a local broadcast inside this process. The broadcast
 * actions "notify", "send_image_receiver" and "send_text_receiver" are the ones
 * BbaClientService.onCreate registers receivers for. Success and failure of an upload share one
 * action and are told apart only by the extra key.
 */
package com.almetor.babysafety_teacher.push;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.galdavel.aidl.PushMsg2;
import com.galdavel.binder.ClientBinder;
import com.galdavel.model.PathMap;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.util.AppUtil;

public class BbaBinder extends ClientBinder {

	public BbaBinder(Context context) {
		super(context);
	}

	@Override
	public void offline() throws RemoteException {
		AppUtil.logout();
	}

	@Override
	public void push(String text) throws RemoteException {
		// Both the action and the extra key are "notify", and the receiver that gets it is picked
		// by user role in BbaClientService.onCreate.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("notify").putExtra("notify", text));
	}

	@Override
	public void failImgTask(long time) throws RemoteException {
		// A failure carries the long under "fail", while imgTaskDone uses "done" on the same
		// action.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("send_image_receiver").putExtra("fail", time));
	}

	@Override
	public void failTxtTask(long time) throws RemoteException {
		// A failure is keyed "send_text_fail", while txtTaskDone uses "send_text_done" on the same
		// action.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("send_text_receiver").putExtra("send_text_fail", time));
	}

	@Override
	public void read(int msgId, int state) throws RemoteException {
		// State 3 marks the message read and state 2 marks it reached. Any other value leaves the
		// database untouched.
		switch (state) {
		case 3:
			DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateReadState(msgId);
			break;
		case 2:
			DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateReachState(msgId);
			break;
		}
		// The broadcast goes out for every state, after any database write, so listeners that
		// re-query the chat table already see the new state.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_state_change_tag_teacher").putExtra("message_state_change_tag_teacher", msgId));
	}

	@Override
	public void txtTaskDone(PushMsg2 msg) throws RemoteException {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("send_text_receiver").putExtra("send_text_done", msg));
	}

	@Override
	public void imgTaskDone(long time, String localPath, String remotePath) throws RemoteException {
		// Time and both paths are bundled into one PathMap so a single "done" extra carries them.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("send_image_receiver").putExtra("done", new PathMap(time, localPath, remotePath)));
	}

}
