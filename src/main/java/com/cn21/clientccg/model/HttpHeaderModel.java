package com.cn21.clientccg.model;

import android.database.Cursor;

/**
 * httpheader表的一行：获取代理时使用的身份参数和得到的代理信息
 */
public class HttpHeaderModel {

    public String mobile;
    public String imsi;
    public String appId;
    public String appSecret;
    public String appSign;
    public String token;
    public String timeStamp;
    public String domain;
    public String port;
    /** 最后一次请求的时间（毫秒） */
    public long lastRequestTime;

    public HttpHeaderModel() {
    }

    /**
     * 从当前游标行读取
     */
    public HttpHeaderModel(Cursor cursor) {
        mobile = cursor.getString(cursor.getColumnIndex("mobile"));
        imsi = cursor.getString(cursor.getColumnIndex("imsi"));
        appId = cursor.getString(cursor.getColumnIndex("appId"));
        appSecret = cursor.getString(cursor.getColumnIndex("appSecret"));
        appSign = cursor.getString(cursor.getColumnIndex("appSign"));
        token = cursor.getString(cursor.getColumnIndex("token"));
        timeStamp = cursor.getString(cursor.getColumnIndex("timeStamp"));
        domain = cursor.getString(cursor.getColumnIndex("domain"));
        port = cursor.getString(cursor.getColumnIndex("port"));
        lastRequestTime = cursor.getLong(cursor.getColumnIndex("lastRequestTime"));
    }
}
