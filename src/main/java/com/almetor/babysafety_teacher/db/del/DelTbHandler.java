/*
 * Records (type, id) pairs in the del table and answers which ids of a type are recorded, or
 * whether one pair is. Callers go through insert(type, id), query and delete(id, type), all
 * working on the inherited db taken from the helper passed in.
 */
package com.almetor.babysafety_teacher.db.del;

import android.content.ContentValues;
import android.database.Cursor;

import com.almetor.babysafety_teacher.bean.Id2;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;
import com.almetor.babysafety_teacher.db.TableHandler;

import java.util.HashSet;
import java.util.Set;

public class DelTbHandler extends TableHandler<Id2> {

    public static final String TB_NAME = "del";
    public static final String TYPE = "type";
    public static final String ID = "id";

    /**
     * These codes fill the type column; INFO_TAG is 0 here while ReadTbHandler's INFO_TAG is 5, so
     * a value only has meaning within its own table.
     */
    public static final int INFO_TAG = 0;
    public static final int HW_DEL_ITEM = 1;
    public static final int NOTICE_DEL_ITEM = 2;
    public static final int SMS_DEL_ITEM = 3;

    private String[] columns = {ID, TYPE};

    protected DelTbHandler(BaseWritableDbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public void insert(Id2 data) {
        // Removes any row with this type and id first, so each (type, id) pair keeps at most one row.
        delete(data.getId(), data.getType());
        db.insert(TB_NAME, null, getContentValue(data));
    }

    @Override
    public void delete(Id2 data) {
        // Matches on id alone, so rows of every type that share this id are removed.
        db.delete(TB_NAME, ID + " = ? ", new String[]{String.valueOf(data.getId())});
    }

    @Override
    public int update(Id2 data) {
        return db.delete(TB_NAME, TYPE + " = ? and " + ID + " = ?",
                new String[]{String.valueOf(data.getType()), String.valueOf(data.getId())});
    }

    @Override
    public ContentValues getContentValue(Id2 data) {
        ContentValues cv = new ContentValues();
        cv.put(ID, data.getId());
        cv.put(TYPE, data.getType());
        return cv;
    }

    @Override
    public String getTableName() {
        return TB_NAME;
    }

    /**
     * Collects the id column of every row with this type; an empty set means none is recorded, and
     * repeated ids collapse into one entry in the HashSet.
     */
    public Set<Integer> query(int type){
        Set<Integer> set = new HashSet<>();
        Cursor cursor = db.query(TB_NAME, columns, TYPE + " = ? ", new String[]{String.valueOf(type)}, null, null, null);
        if (cursor != null){
            while (cursor.moveToNext()){
                set.add(cursor.getInt(cursor.getColumnIndex(ID)));
            }
        }
        if (cursor != null)
            cursor.close();
        return set;
    }

    public boolean query(int type, int id) {
        boolean status = false;
        Cursor cursor = db.query(TB_NAME, columns, TYPE + " = ? and " + ID + " = ? ",
                new String[]{String.valueOf(type), String.valueOf(id)}, null, null, null);
        // One matching row is enough to return true; only existence is checked, not how many rows
        // match.
        if (cursor != null && cursor.moveToFirst()) {
            status = true;
        }
        if (cursor != null)
            cursor.close();
        return status;
    }

    /**
     * Takes type first, but Id2 is built with id first and delete takes (id, type), so swapping
     * arguments stores a different pair.
     */
    public void insert(int type, int id) {
        insert(new Id2(id, type));
    }

    public void delete(int id, int type) {
        db.delete(TB_NAME, TYPE + " = ? and " + ID + " = ?",
                new String[]{String.valueOf(type),String.valueOf(id)});
    }

}
