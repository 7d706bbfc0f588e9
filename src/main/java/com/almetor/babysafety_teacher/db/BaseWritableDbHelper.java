package com.almetor.babysafety_teacher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's per-user database helpers; their table handlers write through
 * getWritableDatabase().
 */
public abstract class BaseWritableDbHelper extends SQLiteOpenHelper {

    public BaseWritableDbHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Empties every table of this database; the file and the schema stay.
     */
    public abstract void clearAllData();
}
