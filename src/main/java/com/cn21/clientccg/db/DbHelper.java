package com.cn21.clientccg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * icg本地数据库：代理请求头参数表（httpheader）和网络切换流量记录表（netChangeRecord）
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "clientccg.db";
    private static final int DB_VERSION = 1;

    /**
     * accountName is only matched in the delete helpers of GetDBDataUtil; no insert writes it.
     */
    private static final String CREATE_HTTP_HEADER = "CREATE TABLE IF NOT EXISTS httpheader ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "mobile TEXT, imsi TEXT, appId TEXT, appSecret TEXT, appSign TEXT, "
            + "token TEXT, timeStamp TEXT, domain TEXT, port TEXT, "
            + "lastRequestTime INTEGER, accountName TEXT)";

    /**
     * timeStamp is unique so that GetDBDataUtil.updateRecordToDb, whose insert fails on a known
     * timeStamp, falls back to updating that row.
     */
    private static final String CREATE_RECORD = "CREATE TABLE IF NOT EXISTS netChangeRecord ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "imsi TEXT, appId TEXT, type INTEGER, startTime INTEGER, lastTime INTEGER, "
            + "isReport INTEGER, timeStamp TEXT UNIQUE, accountName TEXT)";

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_HTTP_HEADER);
        db.execSQL(CREATE_RECORD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS httpheader");
        db.execSQL("DROP TABLE IF EXISTS netChangeRecord");
        onCreate(db);
    }
}
