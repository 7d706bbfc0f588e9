/*
 * Turns Handler messages into a typed callback: handleMessage unpacks what and obj and passes them
 * on together with the message.
 */
package com.galdavel.util.http;

import android.os.Handler;
import android.os.Message;

/**
 * 网络请求结果回调。It is a Handler, so results posted by a worker thread are handled on the
 * thread that created it: msg.what is the action, msg.obj the response text (null on failure).
 */
public abstract class DataCallBack extends Handler {

    @Override
    public void handleMessage(Message msg) {
        // The cast needs obj to be a String or null; UploadThread posts exactly that.
        handlerData(msg, msg.what, (String) msg.obj);
    }

    public abstract void handlerData(Message msg, int action, String data);
}
