/*
 * Bridges the app's local broadcasts and the push AIDL interface. Outgoing requests from PushUtil2
 * arrive with action ACTION_TAG and an int code, and the anonymous receiver maps each code to one
 * getAidl() call. Results from BbaBinder come back as local broadcasts, and onCreate registers
 * receivers for them, choosing the notify and text receivers by whether the current user is a
 * teacher. All four receivers live only between onCreate and onDestroy, so a broadcast sent
 * outside that window reaches no receiver here.
 */
package com.almetor.babysafety_teacher.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.galdavel.service.ClientService;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.broadcast.L_NotifyReceiver;
import com.almetor.babysafety_teacher.broadcast.L_SendTxtReceiver;
import com.almetor.babysafety_teacher.broadcast.NotifyReceiver;
import com.almetor.babysafety_teacher.broadcast.SendImgReceiver;
import com.almetor.babysafety_teacher.broadcast.SendTxtReceiver;

import java.util.List;

public class BbaClientService extends ClientService<BbaBinder> {

	/**
	 * This is the only action the dispatch receiver filters on, and ACTION_CODE names the int
	 * extra that selects its branch.
	 */
	public static final String ACTION_TAG = "bba_multi_process_communicate_tag";
	public static final String TITLE_TAG = "title";
	public static final String RECEIVER_ID_TAG = "receiver_id";
	public static final String CONTENT_TAG = "content";
	public static final String TIME_TAG = "time";
	public static final String ACTION_CODE = "bba_multi_process_communicate_code";
	/**
	 * Codes 0 to 5 select the switch branches. NONE_CODE is the fallback when a feedback id extra
	 * is absent.
	 */
	public static final int SEND_MSG_CODE = 0;
	public static final int SEND_LOCAL_IMG_CODE = 1;
	public static final int SEND_REMOTE_IMG_CODE = 2;
	public static final int SEND_TAGS_CEDE = 3;
	public static final int SEND_READ_FEEDBACK_CODE = 4;
	public static final int SEND_RECEIVE_FEEDBACK_CODE = 5;
	public static final int NONE_CODE = -1;
	public static final String IMAGE_NAME_TAG = "image_file_name";
	public static final String IMAGE_EXT_TAG = "image_file_extend_name";
	public static final String IMAGE_TAG = "image";
	public static final String REGISTER_TAGS_TAG = "register_tags";
	public static final String FEEDBACK_MSG_ID_TAG = "feedback_read_id";
	public static final String FEEDBACK_SENDER_ID_TAG = "feedback_sender_id";

	/**
	 * Reads the extras under the same keys PushUtil2 writes them with and forwards them unchanged
	 * to the AIDL.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				String content;
				long time;
				String receiverId;
				String title;
				String img_ext;
				String img_name;
				String img_path;
				// A missing code yields -1, and like any unknown code it matches no case, so
				// nothing is sent.
				switch (intent.getIntExtra(ACTION_CODE, -1)) {
				case SEND_MSG_CODE:
					content = intent.getStringExtra(CONTENT_TAG);
					// A missing time extra becomes 0.
					time = intent.getLongExtra(TIME_TAG, 0);
					receiverId = intent.getStringExtra(RECEIVER_ID_TAG);
					title = intent.getStringExtra(TITLE_TAG);
					getAidl().sendMsg(content, time, receiverId, title);
					break;
				case SEND_LOCAL_IMG_CODE:
					receiverId = intent.getStringExtra(RECEIVER_ID_TAG);
					img_name = intent.getStringExtra(IMAGE_NAME_TAG);
					img_ext = intent.getStringExtra(IMAGE_EXT_TAG);
					img_path = intent.getStringExtra(IMAGE_TAG);
					time = intent.getLongExtra(TIME_TAG, 0);
					getAidl().sendLocImg(receiverId, img_name, img_ext, img_path, time);
					break;
				case SEND_REMOTE_IMG_CODE:
					receiverId = intent.getStringExtra(RECEIVER_ID_TAG);
					img_path = intent.getStringExtra(IMAGE_TAG);
					time = intent.getLongExtra(TIME_TAG, 0);
					getAidl().sendRmtImg(receiverId, img_path, time);
					break;
				case SEND_TAGS_CEDE:
					List<String> tags = intent.getStringArrayListExtra(REGISTER_TAGS_TAG);
					getAidl().setTags(tags);
					break;
				case SEND_READ_FEEDBACK_CODE:
					int feedbackMsgId =intent.getIntExtra(FEEDBACK_MSG_ID_TAG, NONE_CODE);
					int channelId = intent.getIntExtra(FEEDBACK_SENDER_ID_TAG, NONE_CODE);
					// Both ids must be non-negative. A missing extra gives NONE_CODE (-1), so
					// message id 42 sent without a sender id is dropped without a call.
					if (feedbackMsgId >=0 && channelId >= 0) {
						getAidl().feedbackRead(feedbackMsgId, channelId);
					} 
					break;
				case SEND_RECEIVE_FEEDBACK_CODE:
					feedbackMsgId =intent.getIntExtra(FEEDBACK_MSG_ID_TAG, NONE_CODE);
					channelId = intent.getIntExtra(FEEDBACK_SENDER_ID_TAG, NONE_CODE);
					if (feedbackMsgId >=0 && channelId >= 0) {
						getAidl().feedbackReceive(feedbackMsgId, channelId);
					} 
					break;
				}

			} catch (RemoteException e) {
				// A RemoteException from any branch ends up here. The request is only printed and
				// is not retried.
				e.printStackTrace();
			}
		}
	};

	@Override
	protected BbaBinder getClientBinder(Context context) {
		// Hook that supplies the binder whose callbacks produce the result broadcasts handled by
		// the receivers registered below.
		return new BbaBinder(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppManager app = AppManager.getInstance();
		// The user must be non-null here, since isTeacher is called on it next.
		User user = app.getUser_2();
		// The role is read once, so a later role change does not swap the receivers until the
		// service is created again.
		boolean isTeacher = user.isTeacher();

		IntentFilter c_f = new IntentFilter(ACTION_TAG);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, c_f);

		IntentFilter n_f = new IntentFilter("notify");
		notifyReceiver = isTeacher ? new NotifyReceiver() : new L_NotifyReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, n_f);

		IntentFilter i_f = new IntentFilter("send_image_receiver");
		// The image receiver is the same class for both roles.
		imgTaskReceiver = new SendImgReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(imgTaskReceiver, i_f);

		IntentFilter t_f = new IntentFilter("send_text_receiver");
		txtTaskReceiver = isTeacher ? new SendTxtReceiver() : new L_SendTxtReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(txtTaskReceiver, t_f);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each unregister pairs with one registration in onCreate, using the same stored
		// instances.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(imgTaskReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(txtTaskReceiver);
	}

	/**
	 * These are set in onCreate and kept so onDestroy can unregister the exact objects that were
	 * registered.
	 */
	private BroadcastReceiver notifyReceiver;
	private BroadcastReceiver imgTaskReceiver;
	private BroadcastReceiver txtTaskReceiver;

	/**
	 * Overwrites the action of the caller's intent and adds the code. It sends through the
	 * application-wide AppManager context, so it can be called from anywhere.
	 */
	public static void sendClientBroadCast(Intent intent, int code) {
		intent.setAction(ACTION_TAG);
		intent.putExtra(ACTION_CODE, code);
		LocalBroadcastManager.getInstance(AppManager.getInstance()).sendBroadcast(intent);
	}

}
