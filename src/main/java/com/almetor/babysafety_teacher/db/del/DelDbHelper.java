/*
 * Opens a per-user SQLite database that holds one table, del, whose rows pair a numeric type with
 * an item id. It owns the DelTbHandler that reads and writes that table, and clearAllData empties
 * the table through that handler.
 */
package com.almetor.babysafety_teacher.db.del;

import android.database.sqlite.SQLiteDatabase;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;

public class DelDbHelper extends BaseWritableDbHelper {

    public static final int version = 1;

    private DelTbHandler tbHandler = new DelTbHandler(this);

    public DelDbHelper() {
        // With a uid of 42 the file is named 42_del.db, so each logged-in user gets a separate
        // database; the %d pattern needs an integral uid.
        super(AppManager.getInstance(), String.format("%d_del.db", new Object[]{AppManager.getInstance().getUser_2().getUid()}),
                null,
                version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createReadTableSQL = "CREATE TABLE IF NOT EXISTS del(_id INTEGER PRIMARY KEY AUTOINCREMENT , type INTEGER, id INTEGER)";
        sqLiteDatabase.execSQL(createReadTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
        sqLiteDatabase.execSQL("drop table if exists del");
    }

    @Override
    public void clearAllData() {
        tbHandler.deleteAll();
    }

    public DelTbHandler getTbHandler() {
        return tbHandler;
    }
}
