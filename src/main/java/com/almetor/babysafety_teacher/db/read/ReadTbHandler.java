/*
 * Keeps (type, id) pairs in the read table, with type taken from the *_TAG codes, and answers
 * whether a given item of a kind is recorded. Each queryRead* helper fixes the type and calls
 * query(type, id). insert(type, id) builds an Id2 and goes through insert(Id2), which deletes any
 * matching pair before adding it.
 */
package com.almetor.babysafety_teacher.db.read;

import android.content.ContentValues;
import android.database.Cursor;

import com.almetor.babysafety_teacher.bean.Id2;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;
import com.almetor.babysafety_teacher.db.TableHandler;

import java.util.HashSet;
import java.util.Set;

public class ReadTbHandler extends TableHandler<Id2> {

    public static final String TB_NAME = "read";
    public static final String TYPE = "type";
    public static final String ID = "id";

    /**
     * Values stored in the type column; BLOG_TAG has no queryRead* helper, so it is checked
     * through query(BLOG_TAG, id).
     */
    public static final int NOTICE_TAG = 0;
    public static final int HW_TAG = 1;
    public static final int FOOD_TAG = 2;
    public static final int SMS_TAG = 3;
    public static final int BLOG_TAG = 4;
    public static final int INFO_TAG = 5;

    private String[] columns = {ID, TYPE};

    protected ReadTbHandler(BaseWritableDbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public void insert(Id2 data) {
        // Clears the row with this type and id before inserting, so each (type, id) pair is
        // stored once.
        delete(data.getId(), data.getType());
        db.insert(TB_NAME, null, getContentValue(data));
    }

    @Override
    public void delete(Id2 data) {
        // Only the id is matched, so rows of all types that have this id are deleted.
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
     * Returns the ids recorded under one type. For example, HW_TAG with rows (1, 10) and (1, 12)
     * gives {10, 12}, and a type with no rows gives an empty set.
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
        Cursor c = db.query(TB_NAME, columns, TYPE + " = ? and " + ID + " = ? ",
                new String[]{String.valueOf(type), String.valueOf(id)}, null, null, null);
        // moveToFirst succeeds only when at least one row matches, and that is all this method
        // checks.
        if (c != null && c.moveToFirst()){
            status = true;
        }
        if (c != null)
            c.close();
        return status;
    }

    /**
     * Each wrapper only fixes the type code, so queryReadHw(12) is the same as query(HW_TAG, 12).
     */
    public boolean queryReadNt(int noticeId) {
        return query(NOTICE_TAG, noticeId);
    }

    public boolean queryReadHw(int hwId){
        return query(HW_TAG, hwId);
    }

    public boolean queryReadFood(int foodId){
        return query(FOOD_TAG, foodId);
    }

    public boolean queryReadSms(int smsId){
        return query(SMS_TAG, smsId);
    }

    public boolean queryReadInfo(int infoId){
        return query(INFO_TAG, infoId);
    }

    /**
     * Takes type first, while Id2 and delete(id, type) take id first; mixing up the orders stores
     * the wrong pair.
     */
    public void insert(int type, int id) {
        insert(new Id2(id, type));
    }

    public void delete(int id, int type) {
        db.delete(TB_NAME, TYPE + " = ? and " + ID + " = ?",
                new String[]{String.valueOf(type),String.valueOf(id)});
    }

}
