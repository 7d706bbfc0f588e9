package com.galdavel.aidl;

/** The client calls the push process with this. */
interface ServerAidl {
    void setDebugMode(boolean isDebug);
    void sendMsg(String text, long sTime, String usrId, String title);
    void sendLocImg(String usrId, String fileName, String extName, String path, long sTime);
    void sendRmtImg(String usrId, String remotePath, long sTime);
    void setTags(in List<String> list);
    void feedbackRead(int noticeId, int senderId);
    void feedbackReceive(int noticeId, int senderId);
}
