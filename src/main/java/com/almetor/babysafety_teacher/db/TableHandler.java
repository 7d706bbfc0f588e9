package com.almetor.babysafety_teacher.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Reads and writes the rows of one table of a helper's database. The database is opened when the
 * handler is built; once the helper is closed (DataBaseFactory.closeDB) every call throws
 * IllegalStateException.
 */
public abstract class TableHandler<E> {

    protected SQLiteDatabase db;

    /**
     * A shared instance for getContentValue to clear and refill.
     */
    protected ContentValues cv = new ContentValues();

    protected TableHandler(BaseWritableDbHelper helper) {
        db = helper.getWritableDatabase();
    }

    public abstract void insert(E e);

    public abstract void delete(E e);

    public abstract int update(E e);

    public abstract ContentValues getContentValue(E e);

    public abstract String getTableName();

    public void deleteAll() {
        db.delete(getTableName(), null, null);
    }

    /**
     * Stores every item in one transaction: update(e) first, insert(e) when no row was updated. A
     * null list does nothing. Meant for handlers whose update() only updates (IdMapTable and
     * RequestTbHandler insert inside update() already).
     */
    public void add(List<E> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (E e : list) {
                if (update(e) < 1) {
                    insert(e);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
