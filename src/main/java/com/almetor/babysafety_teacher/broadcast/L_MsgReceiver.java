package com.almetor.babysafety_teacher.broadcast;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galdavel.model.PushMsg;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.bean.IdMap;
import com.almetor.babysafety_teacher.bean.Information;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.exception.ReadException;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ChatActivity;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ChatMainActivity;
import com.almetor.babysafety_teacher.leader.ui.send.homework.L_HWDetActivity;
import com.almetor.babysafety_teacher.leader.ui.send.notice.L_NoticeDetActivity;
import com.almetor.babysafety_teacher.ui.blog.BlogMsgActivity;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher.AttDetActivity;
import com.almetor.babysafety_teacher.ui.info.detail.InfoDetActivity;
import com.almetor.babysafety_teacher.util.AppUtil;
import com.almetor.babysafety_teacher.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class L_MsgReceiver extends MsgReceiver {


	/**
	 * Returns null for any type other than 1 or 2, for an unknown identification, or when the
	 * params are not valid JSON. ReadException means the item is already marked read locally, and
	 * it is thrown before any counter is bumped or broadcast sent.
	 */
	@Override@SuppressWarnings("deprecation")
	protected PendingIntent getPendingIntent(PushMsg msg, Context context)
			throws ReadException {
		PendingIntent pendingIntent = null;
		// Chat honours the user's vibrate and sound settings; with both off, the defaults are 0.
		if (msg.getTypeId() == 2) {// chat
			int def = 0;
			if (AppManager.getInstance().getConfig().isVibrator())
				def = def | Notification.DEFAULT_VIBRATE;
			if (AppManager.getInstance().getConfig().isSound())
				def = def | Notification.DEFAULT_SOUND;
			builder.setDefaults(def);
			// getModuleCode gives the request code, and FLAG_UPDATE_CURRENT replaces the extras of
			// an earlier pending intent with the same code. The alias must be numeric or parseInt
			// throws.
			pendingIntent = PendingIntent.getActivity(
					context,
					getModuleCode(msg),
					new Intent(context, L_ChatActivity.class)
							.putExtra(L_ChatActivity.TAG,
									Integer.parseInt(msg.getbUsrAlias()))
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.setAction(Intent.ACTION_MAIN)
							.addCategory(Intent.CATEGORY_LAUNCHER),
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (msg.getTypeId() == 1) {
			try {
				// If receive a notify, behavior set vibrator and sound by
				// system
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
				// Params arrive with single quotes, which are swapped for double quotes so
				// JSONObject can parse them.
				JSONObject jo = new JSONObject(msg.getParams().replaceAll("'",
						"\""));
				int id = -1;
				Intent router = null;
				switch (msg.getIdentification()) {
				case 1:// notice
					id = jo.has("id") ? jo.getInt("id") : -1;
					// An id missing from the params is looked up as -1.
					if (DataBaseFactory.getInstance().getReadDbHelper()
							.getTbHandler().queryReadNt(id))
						throw new ReadException();
					AppManager.getInstance().getNumConf().addNoticeNum();
					router = new Intent(context, L_NoticeDetActivity.class)
							.putExtra(L_NoticeDetActivity.TAG, id);
					LocalBroadcastManager
							.getInstance(context)
							.sendBroadcast(
									new Intent(
											"push_call_back_teacher"));
					break;
				case 2:// homework
					id = jo.has("id") ? jo.getInt("id") : -1;
					if (DataBaseFactory.getInstance().getReadDbHelper()
							.getTbHandler().queryReadHw(id))
						throw new ReadException();
					AppManager.getInstance().getNumConf().addHwNum();
					router = new Intent(context, L_HWDetActivity.class).putExtra(
							L_HWDetActivity.TAG, id);
					LocalBroadcastManager
							.getInstance(context)
							.sendBroadcast(
									new Intent(
											"push_call_back_teacher"));
					break;
				case 3:// information
					Information info = new Information(jo);
					if (DataBaseFactory.getInstance().getReadDbHelper()
							.getTbHandler().queryReadInfo(info.getId()))
						throw new ReadException();
					AppManager.getInstance().getNumConf().addInfoNum();
					router = new Intent(context, InfoDetActivity.class)
							.putExtra("information_detail", info);
					LocalBroadcastManager.getInstance(context).sendBroadcast(
							new Intent("info_call_back_teacher"));
					break;
				// Attendance has no read check, so every push raises the count.
				case 4:// attendance
					id = jo.has("id") ? jo.getInt("id") : -1;
					AppManager.getInstance().getNumConf().addAttNum();
					router = new Intent(context, AttDetActivity.class)
							.putExtra(AttDetActivity.TAG, id);
					LocalBroadcastManager.getInstance(context).sendBroadcast(
							new Intent("info_call_back_teacher"));
					break;
				case 5:// blog
					AppManager.getInstance().getNumConf().addBlogCmt();
					LocalBroadcastManager.getInstance(context).sendBroadcast(
							new Intent("info_call_back_teacher"));
					router = new Intent(context, BlogMsgActivity.class);
					break;
				}
				// unknown identifications get no notification target
				if (router != null)
					pendingIntent = PendingIntent.getActivity(context, getModuleCode(msg),
							router.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
									.setAction(Intent.ACTION_MAIN)
									.addCategory(Intent.CATEGORY_LAUNCHER), PendingIntent.FLAG_UPDATE_CURRENT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return pendingIntent;
	}

	@Override
	protected void restoreImMsg(PushMsg msg, Context context) {
		LogUtil.d("T_push", "receive broadcast to restore and show data of opposite");
		if (msg != null) {
			// A null alias maps to -1; a non-numeric one throws NumberFormatException.
			int opUid = msg.getbUsrAlias() == null ? -1 : Integer.parseInt(msg
					.getbUsrAlias());
			// Non-empty params mean an image message, so the text content is replaced by the image
			// placeholder.
			String img = TextUtils.isEmpty(msg.getParams()) ? "" : "http://files.example/"
					+ msg.getParams();
			String content = !TextUtils.isEmpty(img) ? "[图片]"
					: (msg.getContent() == null ? "" : msg.getContent());
			ChatMsg cMsg = new ChatMsg(opUid, msg.getRecvTime(),
					msg.getServerTime(), content, img, 0,
					msg.getNoticeId(), false);
			// The message is stored before the conversation row and the id mapping are updated,
			// and only then is the UI broadcast sent.
			DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler()
					.insert(cMsg);
			updateReceiver(opUid, content, msg.getServerTime(),
					msg.getRecvTime(), true);

			// idMap is reused across calls, so each message overwrites its previous values.
			if (idMap == null)
				idMap = new IdMap();
			idMap.setBbaUid(opUid);
			idMap.setPushUid(msg.getbUserId());
			DataBaseFactory.getInstance().getRequestDbHelper().getIdMapTable()
					.update(idMap);

			LocalBroadcastManager
					.getInstance(context)
					.sendBroadcast(
							new Intent("message_call_back_teacher")
									.putExtra(
											"message_call_back_teacher",
											cMsg));
		}
	}

	@Override
	protected void updateReceiver(int opUid, String content,
			long serverTime, long recvTime, boolean add) {
		// Empty content is stored as the image placeholder in the conversation list.
		DataBaseFactory
				.getInstance()
				.getChatDbHelper()
				.getChatReceiverTb()
				.update(opUid,
						TextUtils.isEmpty(content) ? "[图片]" : content,
						serverTime, recvTime, add);

	}

	@Override
	protected void doShow(Context context, PushMsg msg) {
		// No notification is shown while either chat screen is on top.
		if(!AppUtil.isTopActivity(L_ChatMainActivity.class.getName(), context)
				&& !AppUtil.isTopActivity(L_ChatActivity.class.getName(), context)) {
			showNotification(msg, context);
		}
	}


	

	
}
