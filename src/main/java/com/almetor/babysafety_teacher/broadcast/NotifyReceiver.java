/*
 * Receives a push as JSON text, parses it into PushMsg2 and acknowledges it first. Chat pushes
 * (type 2) are stored through restoreImMsg, and doShow then notifies only when no chat screen is
 * on top. Other pushes go to showNotification, where getPendingIntent checks the read table, bumps
 * the module counter, broadcasts to the badges and builds the screen to open. The notification id
 * is the module code, so each module keeps one notification. The builder and IdMap fields are
 * reused across calls on the same receiver object.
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

import com.galdavel.aidl.PushMsg2;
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

/**
 * Handles a server push (local action "notify", extra "notify" = the push JSON) for a teacher:
 * acknowledges it, stores a chat message (m_type 2) or counts a module item (m_type 1), and
 * posts the notification. L_NotifyReceiver does the same for a leader.
 */
public class NotifyReceiver extends BroadcastReceiver {

    /**
     * Values of PushMsg2's identification for type 1 pushes; they also serve as notification ids
     * and PendingIntent request codes.
     */
    public static final int MODULE_NOTICE_CODE = 1;
    public static final int MODULE_HW_CODE = 2;
    public static final int MODULE_SAFE_INFO_CODE = 3;
    public static final int MODULE_ATT_CODE = 4;
    public static final int MODULE_BLOG_CODE = 5;
    /**
     * Kept apart from the module codes 1 to 5, so chat has its own notification slot.
     */
    public static final int MODULE_IM_CODE = 99;

    /**
     * Created in showNotification before getPendingIntent runs, because getPendingIntent sets the
     * sound and vibrate defaults on it.
     */
    protected NotificationCompat.Builder builder;

    /**
     * Created once per receiver object and refilled for each chat message.
     */
    protected IdMap idMap;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (!"notify".equals(intent.getAction()))
            return;
        String info = intent.getStringExtra("notify");
        LogUtil.d("T_push", String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS ---\n msg: %s", System.currentTimeMillis(), info));
        try {
            PushMsg2 msg = new PushMsg2(new JSONObject(info));
            // The acknowledgement is sent before any processing, so it goes out even if a later
            // step fails.
            PushUtil2.feedBackReceive(msg.getNoticeId(), msg.getbUserId());
            // restoreImMsg stores the message before doShow decides whether to notify.
            if (msg.getTypeId() == 2) {
                restoreImMsg(msg, context);
                doShow(context, msg);
            } else
                showNotification(msg, context);
            // Runs for every push that parses, including ones skipped as already read or shown by
            // an open chat screen.
            AppUtil.ScreenLightOn(context);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("push parse error", "推送文本格式不正确");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e("push parse error", "传输的id 不是整型");
        }
    }

    protected void showNotification(PushMsg2 msg, Context context) {
        if (builder == null)
            builder = new NotificationCompat.Builder(context);
        // A null intent leaves the builder's content intent unchanged.
        try {
            PendingIntent pendingIntent = getPendingIntent(msg, context);
            if (pendingIntent != null)
                builder.setContentIntent(pendingIntent);
        } catch (ReadException e) {
            // already read on this device: counted and shown before
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_small);
        String title = getTitle(msg);
        builder.setTicker(title);
        builder.setContentTitle(title);
        // Empty content is shown as a picture. Each code of ex_ plus exactly three digits in
        // brackets becomes "[表情]", so "ok[ex_005]" reads "ok[表情]".
        builder.setContentText(TextUtils.isEmpty(msg.getContent()) ? "[图片]"
                : msg.getContent().replaceAll("\\[ex_(\\d{3})]", "[表情]"));
        builder.setSmallIcon(R.drawable.app_icon_small);
        builder.setLargeIcon(bitmap);
        builder.setAutoCancel(true);
        // The notify call uses getModuleCode as the id, so a new push of the same module replaces
        // that module's earlier notification, and all chats share id 99.
        builder.setWhen(System.currentTimeMillis());
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(getModuleCode(msg),
                builder.build());
    }

    /**
     * The screen the notification opens. Bumps the module's counter and tells the badges; throws
     * ReadException, before counting, for an item already read here. Null for other types, an
     * unknown module, or params that are not JSON.
     */
    protected PendingIntent getPendingIntent(PushMsg2 msg, Context context) throws ReadException {
        Intent router = null;
        if (msg.getTypeId() == 2) {
            // Follows the user's settings: with sound on and vibrate off, this gives DEFAULT_SOUND
            // | 0.
            builder.setDefaults((AppManager.getInstance().getConfig().isSound() ? Notification.DEFAULT_SOUND : 0)
                    | (AppManager.getInstance().getConfig().isVibrator() ? Notification.DEFAULT_VIBRATE : 0));
            // The alias is the chat partner's id, parsed to an int for the chat screen.
            router = new Intent(context, ChatActivity.class).putExtra(ChatActivity.TAG,
                    Integer.parseInt(msg.getbUsrAlias()));
        } else if (msg.getTypeId() == 1) {
            try {
                // Module pushes always ring and vibrate, whatever the settings say.
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                // params come with single quotes, e.g. {'id':12}
                JSONObject object = new JSONObject(msg.getParams().replaceAll("'", "\""));
                // -1 when params carry no id.
                int id = object.has("id") ? object.getInt("id") : -1;
                // An identification outside the cases leaves router null, so no counter changes
                // and no intent is built.
                switch (msg.getIdentification()) {
                    case MODULE_NOTICE_CODE:
                        // The read check comes before the counter, so an item already read here is
                        // neither counted nor notified.
                        if (DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().queryReadNt(id))
                            throw new ReadException();
                        // The counter is raised before the broadcast, so listeners read the new
                        // count.
                        AppManager.getInstance().getNumConf().addNoticeNum();
                        router = new Intent(context, NoticeDetActivity.class).putExtra(NoticeDetActivity.TAG, id);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("push_call_back_teacher"));
                        break;
                    case MODULE_HW_CODE:
                        if (DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().queryReadHw(id))
                            throw new ReadException();
                        AppManager.getInstance().getNumConf().addHwNum();
                        router = new Intent(context, HWDetActivity.class).putExtra(HWDetActivity.TAG, id);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("push_call_back_teacher"));
                        break;
                    case MODULE_SAFE_INFO_CODE:
                        // The whole params object becomes the Information, which is handed to the
                        // detail screen as a Parcelable extra.
                        Information information = new Information(object);
                        if (DataBaseFactory.getInstance().getReadDbHelper().getTbHandler()
                                .queryReadInfo(information.getId()))
                            throw new ReadException();
                        AppManager.getInstance().getNumConf().addInfoNum();
                        router = new Intent(context, InfoDetActivity.class).putExtra("information_detail", information);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("info_call_back_teacher"));
                        break;
                    // Attendance and blog have no read check, so every push of theirs is counted.
                    case MODULE_ATT_CODE:
                        AppManager.getInstance().getNumConf().addAttNum();
                        router = new Intent(context, AttDetActivity.class).putExtra(AttDetActivity.TAG, id);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("info_call_back_teacher"));
                        break;
                    case MODULE_BLOG_CODE:
                        AppManager.getInstance().getNumConf().addBlogCmt();
                        router = new Intent(context, BlogMsgActivity.class);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("info_call_back_teacher"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (router == null)
            return null;
        // The request code is the module code, and FLAG_UPDATE_CURRENT replaces the extras of an
        // existing intent with the same code. NEW_TASK lets the screen start from outside any
        // activity.
        return PendingIntent.getActivity(context, getModuleCode(msg), router.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected String getTitle(PushMsg2 msg) {
        // Emoticon codes are replaced only in chat titles; module titles are shown as sent.
        return msg.getTypeId() == 2 ? msg.getTitle().replaceAll("\\[ex_(\\d{3})]", "[表情]") : msg.getTitle();
    }

    /**
     * Notification id and request code: 99 for chat, the module for a module push, else -1.
     */
    protected int getModuleCode(PushMsg2 msg) {
        // For example, type 1 with identification 3 gives 3, type 2 gives 99, and type 5 gives -1.
        return msg.getTypeId() == 2 ? MODULE_IM_CODE : msg.getTypeId() == 1 ? msg.getIdentification() : -1;
    }

    /**
     * Stores a received chat message, bumps its conversation's unread count, records the sender's
     * push id, and tells the chat screens ("message_call_back_teacher").
     */
    protected void restoreImMsg(PushMsg2 msg, Context context) {
        if (msg == null)
            return;
        // A null alias gives -1; an alias that is not a number throws, and onReceive catches it.
        int target = msg.getbUsrAlias() == null ? -1 : Integer.parseInt(msg.getbUsrAlias());
        // Non-empty params mark a picture message and are appended to a fixed prefix to form the
        // picture address; the text content is then replaced by "[图片]".
        String picture = TextUtils.isEmpty(msg.getParams()) ? "" : "http://files.example/" + msg.getParams();
        String content = !TextUtils.isEmpty(picture) ? "[图片]" : msg.getContent() == null ? "" : msg.getContent();
        ChatMsg chatMsg = new ChatMsg(target, msg.getRecvTime(), msg.getServerTime(), content, picture, 0,
                msg.getNoticeId(), false);
        // The message is stored before the conversation update and the broadcast, so listeners can
        // find it.
        DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().insert(chatMsg);
        // inc true raises the conversation's unread count.
        updateReceiver(target, content, msg.getServerTime(), msg.getRecvTime(), true);

        if (idMap == null)
            idMap = new IdMap();
        // Records which push user id belongs to this sender.
        idMap.setBbaUid(target);
        idMap.setPushUid(msg.getbUserId());
        DataBaseFactory.getInstance().getRequestDbHelper().getIdMapTable().update(idMap);

        // The broadcast carries the stored message itself as an extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("message_call_back_teacher").putExtra("message_call_back_teacher", chatMsg));
    }

    protected void updateReceiver(int uid, String content, long serverTime, long recvTime, boolean inc) {
        // Delegates the conversation row update to the chat database's receiver table.
        DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler()
                .update(uid, content, serverTime, recvTime, inc);
    }

    /**
     * No notification while a chat screen is on top: it shows the message itself.
     */
    protected void doShow(Context context, PushMsg2 msg) {
        // Either chat screen on top suppresses the notification; the message is already stored and
        // broadcast.
        if (!AppUtil.isTopActivity(ChatMainActivity.class.getName(), context)
                && !AppUtil.isTopActivity(ChatActivity.class.getName(), context))
            showNotification(msg, context);
    }
}
