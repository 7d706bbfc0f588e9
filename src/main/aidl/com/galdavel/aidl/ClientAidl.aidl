package com.galdavel.aidl;

import com.galdavel.aidl.PushMsg2;

/** The push process calls back into the client with this. */
interface ClientAidl {
    void offline();
    void push(String text);
    void failImgTask(long time);
    void failTxtTask(long time);
    void read(int msgId, int state);
    void txtTaskDone(in PushMsg2 msg);
    void imgTaskDone(long time, String localPath, String remotePath);
}
