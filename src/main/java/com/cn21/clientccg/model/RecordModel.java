package com.cn21.clientccg.model;

import android.database.Cursor;

/**
 * netChangeRecord表的一行：一段网络状态（类型、起止时间）及是否已上报
 */
public class RecordModel {

    public String imsi;
    public String appId;
    /** 网络类型，ConnectivityManager.TYPE_* */
    public int type;
    /** 开始时间（毫秒） */
    public long startTime;
    /** 最后时间（毫秒） */
    public long lastTime;
    public boolean isReport;
    public String timeStamp;

    public RecordModel() {
    }

    /**
     * 从当前游标行读取
     */
    public RecordModel(Cursor cursor) {
        imsi = cursor.getString(cursor.getColumnIndex("imsi"));
        appId = cursor.getString(cursor.getColumnIndex("appId"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
        startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        lastTime = cursor.getLong(cursor.getColumnIndex("lastTime"));
        isReport = cursor.getInt(cursor.getColumnIndex("isReport")) != 0;
        timeStamp = cursor.getString(cursor.getColumnIndex("timeStamp"));
    }
}
