/*
 * Opens a per-user database named after the uid, such as 42_teacher.db, that holds a request table
 * of cached URL data and an id_map table, and exposes one handler for each. clearAllData empties
 * both tables.
 */
package com.almetor.babysafety_teacher.db.request;

import android.database.sqlite.SQLiteDatabase;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;

public class RequestDBHelper extends BaseWritableDbHelper {

    private static final int DATABASE_VERSION = 2;

    private RequestTbHandler requestTbHandler = new RequestTbHandler(this);
    private IdMapTable idMapTable = new IdMapTable(this);

    public RequestDBHelper() {
        super(AppManager.getInstance(), String.format("%d_teacher.db", AppManager.getInstance().getUser_2().getUid()),
                null,
                DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // url and data are BLOB columns and lookups go through the INTEGER url_hash_code; IF NOT
        // EXISTS makes these statements harmless when the tables already exist.
        String createReceiverTableSQL = "CREATE TABLE IF NOT EXISTS request(_id INTEGER PRIMARY KEY AUTOINCREMENT , url BLOB, data BLOB, url_hash_code INTEGER)";
        String createIdMapTableSQL = "CREATE TABLE IF NOT EXISTS id_map(_id INTEGER PRIMARY KEY AUTOINCREMENT , bid TEXT, pid INTEGER)";
        sqLiteDatabase.execSQL(createReceiverTableSQL);
        sqLiteDatabase.execSQL(createIdMapTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
    }

    @Override
    public void clearAllData() {
        // Clears rows only; the tables stay, so both handlers keep working afterwards.
        requestTbHandler.deleteAll();
        idMapTable.deleteAll();
    }

    public RequestTbHandler getRequestTbHandler() {
        return requestTbHandler;
    }

    public IdMapTable getIdMapTable() {
        return idMapTable;
    }
}
