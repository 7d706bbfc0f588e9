/*
 * Caches request data per URL in the request table, keyed by the URL's hash code rather than its
 * text. update overwrites the row with a matching hash code, or inserts one if there is none.
 * getQueryData and getQueryData2 read an entry back by hashing the URL the caller passes.
 */
package com.almetor.babysafety_teacher.db.request;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.almetor.babysafety_teacher.bean.Request;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;
import com.almetor.babysafety_teacher.db.TableHandler;

public class RequestTbHandler extends TableHandler<Request> {

    public final static String TABLE_NAME_REQUEST = "request";

    public final static String colUrl = "url";
    public final static String colData = "data";
    public final static String colHashCode = "url_hash_code";

    private String[] columns = {colUrl, colData, colHashCode};

    public RequestTbHandler(BaseWritableDbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public void insert(Request data) {
        db.insert(TABLE_NAME_REQUEST, null, getContentValue(data));
    }

    @Override
    public void delete(Request data) {
        // do nothing
    }

    @Override
    public int update(Request data) {
        // Returns the number of rows changed before any insert, so a newly added entry reports 0.
        int ret = db.update(TABLE_NAME_REQUEST, getContentValue(data),
                colHashCode + " = ?", new String[]{String.valueOf(data.getHashCode())});
        if (ret < 1) {
            insert(data);
        }
        return ret;
    }

    @Override
    public ContentValues getContentValue(Request data) {
        // cv is reused, so it is cleared first to keep keys from a previous call out of this row.
        cv.clear();
        cv.put(colUrl, data.getUrl());
        cv.put(colData, data.getData());
        cv.put(colHashCode, data.getHashCode());
        return cv;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME_REQUEST;
    }


    public Request getQueryData(String url) {
        if (TextUtils.isEmpty(url)){
               return null;
        }
        // Trimming before hashing means " a " and "a" find the same row, since only url.hashCode()
        // is compared, passed as its decimal string.
        url = url.trim();
        Request result = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME_REQUEST, columns,
                    colHashCode + " = ?", new String[]{String.valueOf(url.hashCode())}, null, null, null, "1");
            // LIMIT 1 leaves at most one row; if none matched, result stays null.
            if (cursor.moveToFirst()) {
                result = new Request(cursor.getBlob(cursor.getColumnIndex(colUrl)),
                        cursor.getBlob(cursor.getColumnIndex(colData)));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    public String getQueryData2(String url){
        Request request = getQueryData(url);
        // A missing entry, including one for an empty or null url, comes back as "" instead of
        // null.
        return request == null ? "" : request.getData();
    }
}
