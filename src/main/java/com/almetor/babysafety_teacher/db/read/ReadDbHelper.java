/*
 * Opens a per-user SQLite database with a single read table of (type, id) pairs and hands out the
 * ReadTbHandler bound to it; clearAllData deletes every row through that handler.
 */
package com.almetor.babysafety_teacher.db.read;

import android.database.sqlite.SQLiteDatabase;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;

public class ReadDbHelper extends BaseWritableDbHelper {

    public static final int version = 1;

    private ReadTbHandler tbHandler = new ReadTbHandler(this);

    public ReadDbHelper() {
        // A uid of 7 gives the file 7_read.db, which keeps each user's records apart; the uid must
        // be integral for %d.
        super(AppManager.getInstance(), String.format("%d_read.db", AppManager.getInstance().getUser_2().getUid()),
                null,
                version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createReadTableSQL = "CREATE TABLE IF NOT EXISTS read(_id INTEGER PRIMARY KEY AUTOINCREMENT , type INTEGER, id INTEGER)";
        sqLiteDatabase.execSQL(createReadTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
        sqLiteDatabase.execSQL("drop table if exists read");
    }

    @Override
    public void clearAllData() {
        tbHandler.deleteAll();
    }

    public ReadTbHandler getTbHandler() {
        return tbHandler;
    }
}
