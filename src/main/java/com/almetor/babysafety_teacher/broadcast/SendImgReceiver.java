package com.almetor.babysafety_teacher.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galdavel.model.PathMap;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

/**
 * Outcome of a chat image upload (local action "send_image_receiver"): "done" (PathMap) stores
 * the uploaded image's address on the message, whose text is then sent as a chat text; "fail"
 * (the message time) marks the message failed.
 */
public class SendImgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("done")) {
            PathMap pathMap = (PathMap) intent.getSerializableExtra("done");
            if (pathMap != null)
                DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateImageUrl(pathMap.getTime(),
                        pathMap.getLocalUrl(), "http://files.example/".concat(pathMap.getRemoteUrl()));
        } else if (intent.hasExtra("fail")) {
            long time = intent.getLongExtra("fail", -1);
            if (time >= 0) {
                DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().updateFailMsg(time);
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent("sending_im_task_fails").putExtra("sending_im_task_fails", time));
            }
        }
    }
}
