/*
 * Handles app-wide broadcasts about the push channel and in-app chat. It records delivery results
 * of sent chat messages, reach and read receipts, uploaded image URLs and send failures in the
 * chat database, and logs the user out on the offline action. It also turns raw push JSON into
 * stored chat messages or system notifications. Most branches of onReceive write to the database
 * first and then send a local broadcast so that open screens can refresh. Incoming pushes are
 * acknowledged through PushUtil2, then routed by type id: type 2 goes through restoreImMsg and
 * doShow, and every other type goes straight to showNotification, which uses getPendingIntent for
 * the tap target and getModuleCode as the notification id.
 */
package com.almetor.babysafety_teacher.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.galdavel.model.MsgState;
import com.galdavel.model.PathMap;
import com.galdavel.model.PushMsg;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.bean.IdMap;
import com.almetor.babysafety_teacher.bean.Information;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.exception.ReadException;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.ui.blog.BlogMsgActivity;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher.AttDetActivity;
import com.almetor.babysafety_teacher.ui.info.detail.InfoDetActivity;
import com.almetor.babysafety_teacher.ui.send.chat.ChatActivity;
import com.almetor.babysafety_teacher.ui.send.chat.ChatMainActivity;
import com.almetor.babysafety_teacher.ui.send.homework.HWDetActivity;
import com.almetor.babysafety_teacher.ui.send.notice.NoticeDetActivity;
import com.almetor.babysafety_teacher.util.AppUtil;
import com.almetor.babysafety_teacher.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MsgReceiver extends BroadcastReceiver {

    public static final String TAG = MsgReceiver.class.getSimpleName();

    /**
     * Module codes are the values a type-1 push carries in its identification field; getModuleCode
     * also uses them as notification ids and PendingIntent request codes, so each module keeps a
     * single notification that the next push of that module replaces.
     */
    public static final int MODULE_NOTICE_CODE = 1;
    public static final int MODULE_HW_CODE = 2;
    public static final int MODULE_ATT_CODE = 4;
    /**
     * Chat uses 99, outside the 1 to 5 module range, so a chat notification never shares an id
     * with a module notification.
     */
    public static final int MODULE_IM_CODE = 99;
    public static final int MODULE_SAFE_INFO_CODE = 3;
    public static final int MODULE_BLOG_CODE = 5;

    /**
     * Created lazily on the first notification and then reused, so any setting a later call does
     * not overwrite, such as the defaults or the content intent, carries over from the previous
     * notification.
     */
    protected NotificationCompat.Builder builder;

    /**
     * Reused across incoming chat messages; restoreImMsg overwrites both of its ids each time
     * before saving it.
     */
    protected IdMap idMap;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Confirms a chat message this user sent: it marks the stored row as sent and rebroadcasts
        // it, and it does not insert a new row.
        if ("T_push_msg_intent_tag".equals(action)) {
            if (intent.hasExtra("callback_im_msg_tag")) {
                LogUtil.d("T_push", "receive broadcast to restore and show data of yours");

                PushMsg msg = (PushMsg) intent.getSerializableExtra("callback_im_msg_tag");
                if (msg != null) {
                    int target;
                    // The alias is the chat partner's id as text, for example "42" gives target
                    // 42; a missing alias gives -1, and a non-numeric one throws
                    // NumberFormatException, which this branch does not catch.
                    if (msg.getbUsrAlias() == null)
                        target = -1;
                    else
                        target = Integer.parseInt(msg.getbUsrAlias());

                    // A non-empty params value is taken as an image path, so params "a.jpg"
                    // becomes the file-server prefix followed by "a.jpg".
                    String picture = TextUtils.isEmpty(msg.getParams()) ? "" : "http://files.example/" + msg.getParams();

                    // Any message with an image gets the image placeholder text as its content,
                    // even if it also carries text; otherwise a null content becomes an empty
                    // string.
                    String content = !TextUtils.isEmpty(picture) ? "[图片]" :
                                    msg.getContent() == null ? "" : msg.getContent();

                    // The message is built with state 3 and the flag true, where restoreImMsg uses
                    // 0 and false for messages received from the other side.
                    ChatMsg chatMsg = new ChatMsg(target, msg.getRecvTime(), msg.getServerTime(),
                            content, picture, 3, msg.getNoticeId(), true);

                    // The sent row is found by partner id and local receive time, and it is tied
                    // to the server's notice id.
                    DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateSentState(target, msg.getRecvTime(),
                        msg.getNoticeId());

                    // The false flag here, against true in restoreImMsg, marks this as the user's
                    // own message when the conversation entry is updated.
                    updateReceiver(target, msg.getContent(), msg.getServerTime(), msg.getRecvTime(), false);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent("T_push_msg_intent_body_tag").putExtra("message_call_back_teacher", chatMsg));
                }
            }
        } else if ("callback_im_msg_read_tag".equals(action)) {
            if (intent.hasExtra("callback_im_msg_read_tag")) {
                MsgState msgState = (MsgState) intent.getSerializableExtra("callback_im_msg_read_tag");
                if (msgState != null) {
                    // Code 2 marks the message as reached and 3 as read; any other code changes
                    // nothing in the database, but the state-change broadcast below still goes
                    // out.
                    switch (msgState.getStateCode()) {
                        case 2:
                            DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateReachState(msgState.getMsgId());
                            break;
                        case 3:
                            DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateReadState(msgState.getMsgId());
                            break;
                    }
                    LocalBroadcastManager.getInstance(context).
                            sendBroadcast(new Intent("message_state_change_tag_teacher").
                                    putExtra("message_state_change_tag_teacher", msgState.getMsgId()));
                }
            }
        } else if ("T_push_msg_intent_body_tag".equals(action)) {
            if (intent.hasExtra("T_push_msg_intent_body_tag")) {
                PathMap pathMap = (PathMap) intent.getSerializableExtra("T_push_msg_intent_body_tag");
                // The row is matched by time and local image path, and the remote path is stored
                // with the file-server prefix already joined on, so readers get a full URL.
                DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateImageUrl(pathMap.getTime(),
                    pathMap.getLocalUrl(), "http://files.example/".concat(pathMap.getRemoteUrl()));
            }
        } else if ("send_fail_tag".equals(action)) {
            // The text extra is checked first, so if both extras are present only the text time is
            // handled; both kinds mark the row failed in the same way.
            if (intent.hasExtra("send_text_fail_tag")) {
                // A missing extra yields -1, which fails the time check, so nothing is updated or
                // broadcast.
                long time = intent.getLongExtra("send_text_fail_tag", -1);
                if (time >= 0) {
                    DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateFailMsg(time);
                    LocalBroadcastManager.getInstance(context).
                            sendBroadcast(new Intent("sending_im_task_fails").putExtra("sending_im_task_fails", time));
                }
            } else if (intent.hasExtra("send_image_fail_tag")) {
                long time = intent.getLongExtra("send_image_fail_tag", -1);
                if (time >= 0) {
                    DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateFailMsg(time);
                    LocalBroadcastManager.getInstance(context).
                            sendBroadcast(new Intent("sending_im_task_fails").putExtra("sending_im_task_fails", time));
                }
            }
        } else if ("offline".equals(action)) {
            // Logs out as soon as the push channel reports this client as offline; no other state
            // here is touched.
            AppUtil.logout();
        } else if ("push_info_tag".equals(action)) {

            String info = intent.getStringExtra("push_info_tag");
            // The inner format turns the current time into a "year-month-day hour:minute:second"
            // stamp, which is logged ahead of the raw push text.
            String log = String.format("%1s ---\n msg: %2s", String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS", System.currentTimeMillis()), info);
            LogUtil.d("T_push", log);

            try {
                JSONObject object = new JSONObject(info);
                PushMsg pushMsg = new PushMsg(object);
                // The receipt is sent before routing, so it goes out even if a later step in this
                // branch throws.
                PushUtil2.feedBackReceive(pushMsg.getNoticeId(), pushMsg.getbUserId());
                // Type 2 is a chat message, so it is stored and shown only when no chat screen is
                // in front; every other type becomes a plain notification.
                if (pushMsg.getTypeId() == 2) {
                    LogUtil.d("T_push", "send broadcast to restore and show data");
                    restoreImMsg(pushMsg, context);
                    doShow(context, pushMsg);
                } else
                    showNotification(pushMsg, context);

                // Reached only when parsing and routing finish without one of the two caught
                // exceptions.
                AppUtil.ScreenLightOn(context);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("push parse error", "推送文本格式不正确");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e("push parse error", "传输的id 不是整型");
            }
        }
    }

    /**
     * Builds and posts one notification for the push; nothing is posted when getPendingIntent
     * throws ReadException, which it does for an item already marked read.
     */
    protected void showNotification(PushMsg message, Context context) {
        if (builder == null) builder = new NotificationCompat.Builder(context);
        try {
            PendingIntent t = getPendingIntent(message, context);
            // A null result, from an unknown type or module or a JSON error, skips this call, so
            // the builder keeps the intent set by an earlier notification.
            if (t != null)
                builder.setContentIntent(t);
        } catch (ReadException e) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_small);

        String title = getTitle(message);

        builder.setTicker(title);
        builder.setContentTitle(title);
        // Empty content shows the image placeholder; otherwise each emoticon code of the form [ex_
        // and three digits, such as "hi[ex_012]", is replaced with the emoticon placeholder.
        builder.setContentText(
            TextUtils.isEmpty(message.getContent()) ? "[图片]" : message.getContent().replaceAll("\\[ex_(\\d{3})]", "[表情]"));
        builder.setSmallIcon(R.drawable.app_icon_small);
        builder.setLargeIcon(bitmap);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.build().flags |= Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).
                                       notify(getModuleCode(message), builder.build());
    }

    /**
     * Returns the activity to open when the notification is tapped, and also sets the builder's
     * sound and vibration defaults and bumps the per-module unread counters as side effects.
     * Returns null when the type or module is not handled or the params are not valid JSON.
     */
    protected PendingIntent getPendingIntent(PushMsg message, Context context) throws ReadException {
        PendingIntent result = null;
        if (message.getTypeId() == 2) {
            // For chat, sound and vibration each follow the user's settings; for example sound on
            // and vibration off gives DEFAULT_SOUND alone.
            builder.setDefaults((AppManager.getInstance().getConfig().isSound() ? Notification.DEFAULT_SOUND : 0)
                    | (AppManager.getInstance().getConfig().isVibrator() ? Notification.DEFAULT_VIBRATE : 0));
            // The partner id is parsed again from the alias, so a null alias here throws
            // NumberFormatException, which onReceive catches.
            result = PendingIntent.getActivity(context, getModuleCode(message),
                (new Intent(context, ChatActivity.class)).putExtra(ChatActivity.TAG, Integer
                    .parseInt(message.getbUsrAlias())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (message.getTypeId() == 1) {
            try {
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                // The params JSON may arrive with single quotes, so {'id':7} is rewritten to
                // {"id":7} before parsing.
                JSONObject object = new JSONObject(message.getParams().replaceAll("'", "\""));
                switch (message.getIdentification()) {
                    case MODULE_SAFE_INFO_CODE:
                        Information infomation = new Information(object);
                        // An item already marked read throws before the counter is bumped, so
                        // repeat pushes neither count twice nor notify.
                        if (DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().queryReadInfo(infomation.getId()))
                            throw new ReadException();
                        AppManager.getInstance().getNumConf().addInfoNum();
                        result = PendingIntent
                            .getActivity(
                                context,
                                getModuleCode(message),
                                (new Intent(context, InfoDetActivity.class)).putExtra("information_detail", infomation)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN)
                                    .addCategory(Intent.CATEGORY_LAUNCHER),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("info_call_back_teacher"));
                        break;
                    case MODULE_NOTICE_CODE:
                        // A push with no id passes -1, both to the read check and to the detail
                        // screen.
                        int noticeId = -1;
                        if (object.has("id"))
                            noticeId = object.getInt("id");
                        if (DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().queryReadNt(noticeId))
                            throw new ReadException();
                        AppManager.getInstance().getNumConf().addNoticeNum();
                        result = PendingIntent
                            .getActivity(
                                context,
                                getModuleCode(message),
                                (new Intent(context, NoticeDetActivity.class)).putExtra(NoticeDetActivity.TAG, noticeId)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN)
                                    .addCategory(Intent.CATEGORY_LAUNCHER),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("push_call_back_teacher"));
                        break;
                    case MODULE_HW_CODE:
                        int hmw = -1;
                        if (object.has("id"))
                            hmw = object.getInt("id");
                        if (DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().queryReadHw(hmw))
                            throw new ReadException();
                        AppManager.getInstance().getNumConf().addHwNum();
                        result = PendingIntent
                            .getActivity(
                                context,
                                getModuleCode(message), (new Intent(context, HWDetActivity.class)).putExtra(HWDetActivity.TAG, hmw)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN)
                                    .addCategory(Intent.CATEGORY_LAUNCHER),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("push_call_back_teacher"));
                        break;
                    // Attendance has no read check, so every attendance push bumps the counter and
                    // notifies.
                    case MODULE_ATT_CODE:
                        int atd = -1;
                        if (object.has("id")) {
                            atd = object.getInt("id");
                        }
                        AppManager.getInstance().getNumConf().addAttNum();
                        result = PendingIntent.getActivity(context, getModuleCode(message),
                                (new Intent(context, AttDetActivity.class)).putExtra(AttDetActivity.TAG,atd)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN)
                                    .addCategory(Intent.CATEGORY_LAUNCHER),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("info_call_back_teacher"));
                        break;
                    // The blog intent carries no item id; it only opens the comment list.
                    case MODULE_BLOG_CODE :
                        AppManager.getInstance().getNumConf().addBlogCmt();
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("info_call_back_teacher"));
                        result = PendingIntent.getActivity(context,getModuleCode(message),
                                (new Intent(context, BlogMsgActivity.class))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_MAIN)
                                    .addCategory(Intent.CATEGORY_LAUNCHER),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Only chat titles have emoticon codes replaced; every module and unknown type uses the raw
     * push title, whatever branch the switch takes.
     */
    protected String getTitle(PushMsg message) {
        String title;
        if (message.getTypeId() == 2) {
            title = message.getTitle().replaceAll("\\[ex_(\\d{3})]", "[表情]");
        } else if (message.getTypeId() == 1) {
            switch (message.getIdentification()) {
                case MODULE_SAFE_INFO_CODE:
                    title = message.getTitle();
                    break;
                case MODULE_NOTICE_CODE:
                    title = message.getTitle();
                    break;
                case MODULE_HW_CODE:
                    title = message.getTitle();
                    break;
                default:
                    title = message.getTitle();
                    break;
            }
        } else
            title = message.getTitle();
        return title;
    }

    // type 2 is an instant message, type 1 a module notification identified by its module code
    protected int getModuleCode(PushMsg message) {
        // Any other type gives -1, which is then used as both the notification id and the request
        // code.
        return message.getTypeId() == 2 ? MODULE_IM_CODE
                : message.getTypeId() == 1 ? message.getIdentification() : -1;
    }

    /**
     * Stores a message received from a chat partner, updates that partner's conversation entry,
     * records which push user id belongs to the partner, and tells open chat screens about the new
     * message.
     */
    protected void restoreImMsg(PushMsg msg, Context context) {
        LogUtil.d("T_push", "receive broadcast to restore and show data of opposite");

        if (msg != null) {
            int target;
            if (msg.getbUsrAlias() == null)
                target = -1;
            else
                target = Integer.parseInt(msg.getbUsrAlias());

            String picture = TextUtils.isEmpty(msg.getParams()) ? "" : "http://files.example/" + msg.getParams();

            String content = !TextUtils.isEmpty(picture) ? "[图片]" :
                    msg.getContent() == null ? "" : msg.getContent();

            ChatMsg chatMsg = new ChatMsg(target, msg.getRecvTime(), msg.getServerTime(),
                    content, picture, 0, msg.getNoticeId(), false);

            DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().insert(chatMsg);
            // Unlike the send confirmation in onReceive, this passes the placeholder-aware content
            // and the true flag.
            updateReceiver(target, content, msg.getServerTime(), msg.getRecvTime(), true);

            if (idMap == null) idMap = new IdMap();
            idMap.setBbaUid(target);
            idMap.setPushUid(msg.getbUserId());

            // Saves the pairing of the partner's id with the sender's push user id.
            DataBaseFactory.getInstance().getRequestDbHelper().getIdMapTable().update(idMap);
            LocalBroadcastManager.getInstance(context).
                sendBroadcast(new Intent("message_call_back_teacher").putExtra("message_call_back_teacher", chatMsg));
        }
    }

    /**
     * Updates the conversation list entry for one partner with the latest content and times; the
     * flag is true for received messages and false for confirmed sent ones.
     */
    protected void updateReceiver(int target, String content, long time, long localTime, boolean inc) {
        DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler()
                .update(target, content, time, localTime, inc);
    }

    protected void doShow(Context context, PushMsg pushMsg) {
        // The notification is skipped when either chat screen is in the foreground, since the
        // local broadcast sent by restoreImMsg already delivers the message there.
        if (!AppUtil.isTopActivity(ChatMainActivity.class.getName(), context) && !AppUtil.isTopActivity(ChatActivity.class.getName(), context))
            showNotification(pushMsg, context);
    }
}
