package com.almetor.babysafety_teacher.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galdavel.aidl.PushMsg2;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.util.LogUtil;

/**
 * Outcome of a chat text sent through the push channel (local action "send_text_receiver"):
 * "send_text_done" (PushMsg2 of the server's ack) marks the message sent, "send_text_fail" (the
 * message time) marks it failed. L_SendTxtReceiver keeps the leader's conversation list.
 */
public class SendTxtReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("send_text_done")) {
            PushMsg2 msg = intent.getParcelableExtra("send_text_done");
            if (msg == null)
                return;
            LogUtil.d("T_push", "receive broadcast to restore and show data of yours");
            int target = TextUtils.isEmpty(msg.getbUsrAlias()) ? -1 : Integer.parseInt(msg.getbUsrAlias());
            String picture = TextUtils.isEmpty(msg.getParams()) ? "" : "http://files.example/" + msg.getParams();
            String content = !TextUtils.isEmpty(picture) ? "[图片]" : msg.getContent() == null ? "" : msg.getContent();
            ChatMsg chatMsg = new ChatMsg(target, msg.getRecvTime(), msg.getServerTime(), content, picture, 3,
                    msg.getNoticeId(), true);

            DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateSentState(target,
                    msg.getRecvTime(), msg.getNoticeId());
            updateReceiver(target, msg.getContent(), msg.getServerTime(), msg.getRecvTime(), false);

            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("T_push_msg_intent_body_tag").putExtra("message_call_back_teacher", chatMsg));
        } else if (intent.hasExtra("send_text_fail")) {
            long time = intent.getLongExtra("send_text_fail", -1);
            if (time >= 0) {
                DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateFailMsg(time);
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent("sending_im_task_fails").putExtra("sending_im_task_fails", time));
            }
        }
    }

    /**
     * The conversation's last message; a sent message does not count as unread.
     */
    protected void updateReceiver(int opUid, String content, long serverTime, long recvTime, boolean add) {
        DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler()
                .update(opUid, content, serverTime, recvTime, add);
    }
}
