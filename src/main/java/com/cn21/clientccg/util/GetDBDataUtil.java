/*
 * Stores and reads two SQLite tables through DbHelper: one holds HTTP header settings such as
 * mobile, imsi, app credentials, token, domain and port, and the other holds records of imsi,
 * appId, type, start and last times and a report flag. Every method opens its own writable
 * database from a new DbHelper and closes it before returning, so no connection is shared between
 * calls. saveHttpHeaderToDb and saveRecordToDb clear their table before inserting, and the getters
 * read only the first row of a plain select. Write methods print any exception and return false,
 * while the getters let exceptions propagate to the caller.
 */
package com.cn21.clientccg.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.clientccg.db.DbHelper;
import com.cn21.clientccg.model.HttpHeaderModel;
import com.cn21.clientccg.model.RecordModel;

import java.util.HashMap;
import java.util.Map;

public class GetDBDataUtil {

    /**
     * Table name for the header row; the getters concatenate it straight into their select
     * statements, so it must stay a valid SQL table name.
     */
    public static String DB_HTTP = "httpheader";
    /**
     * Table name for the records, shared by saveRecordToDb, removeRecordFromDb, both record
     * getters and updateRecordToDb.
     */
    public static String DB_RECORD = "netChangeRecord";
    
    /**
     * 保存到数据库 
     */
    public static boolean saveHttpHeaderToDb(Context mContext, HttpHeaderModel http){
        // Starts true and becomes false only on a failed insert or a caught exception.
        boolean bool = true;
        SQLiteDatabase db = null;
        Cursor mcursor = null;

        // The values are built before the try block, so a null http throws NullPointerException to
        // the caller instead of producing false.
        ContentValues cv = new ContentValues();
        cv.put("mobile", http.mobile);
        cv.put("imsi", http.imsi);
        cv.put("appId", http.appId);
        cv.put("appSecret", http.appSecret);
        cv.put("appSign", http.appSign);
        cv.put("token", http.token);
        cv.put("timeStamp", http.timeStamp);
        cv.put("domain", http.domain);
        cv.put("port", http.port);
        cv.put("lastRequestTime", http.lastRequestTime);
        try{
            DbHelper dbHelper = new DbHelper(mContext);
            db = dbHelper.getWritableDatabase();
            // An empty column array and an empty selection select every row; the cursor only tests
            // whether the table already holds a row.
            mcursor = db.query(DB_HTTP, new String[]{}, "", new String[]{}, null, null, null);
            if(mcursor!=null && mcursor.moveToNext()){
                // Passing null deletes every row, because removeHttpDataFromDb adds a where clause
                // only for a non-empty name; it opens and closes its own database while db stays
                // open here.
                removeHttpDataFromDb(mContext, null);
            }
            // SQLiteDatabase.insert returns -1 when it fails, which is turned into false.
            long numone = db.insert(DB_HTTP, null, cv);
            
            if(-1 == numone){
                bool = false;
            }
        } catch(Exception e) {
            e.printStackTrace();
            bool = false;
        } finally{
            // Cursor and database are closed on every path, including after an exception.
            if(mcursor != null){
                mcursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return bool;
    }
    
    /**
     * Deletes the header rows whose accountName matches, or every row when accountName is null or
     * empty, and returns false only when an exception was caught.
     */
    public static boolean removeHttpDataFromDb(Context mContext, String accountName) {
        boolean bool = true;
        SQLiteDatabase db = null;
        Cursor mcursor = null;
        try {
            DbHelper dbHelper = new DbHelper(mContext);
            db = dbHelper.getWritableDatabase();
            mcursor = db.query(DB_HTTP, new String[] {}, "", new String[] {}, null, null, null);
            String whereStr = null;
            String[] whereArr = null;
            // For example, "a" gives a delete with "accountName = ?" bound to "a", while "" leaves
            // whereStr null and clears the whole table.
            if(accountName != null && !"".equals(accountName)){
                whereStr = "accountName = ?";
                whereArr = new String[]{accountName};
            }
            // The delete runs only when the query returned a cursor; the cursor's rows are not
            // read.
            if (mcursor != null) {
                db.delete(DB_HTTP, whereStr, whereArr);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            bool = false;
        }finally{
            if(mcursor != null){
                mcursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return bool;
    }
    

    
    
    /**
     * 获取数据库HTTP Header相关参数
     */
    public static HttpHeaderModel getHttpHeaderInfo(Context mContext) {
        // A null context returns null without opening the database; otherwise the first row, if
        // there is one, becomes a HttpHeaderModel built from the cursor, else null is returned.
        if (mContext != null) {
            HttpHeaderModel http = null;
            DbHelper dbHelper = new DbHelper(mContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from " + DB_HTTP, null);
            if (cursor != null && cursor.moveToNext()) {
                http = new HttpHeaderModel(cursor);
            }
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
            return http;
        }else{
            return null;
        }
    }

    /**
     * 获取HTTP Header指定参数
     */
    public static String getHttpHeaderInfoByName(Context mContext, String name) {
        // A null or empty name, or a null context, returns null without opening the database.
        if (name != null && !"".equals(name) && mContext != null) {
            String result = null;
            DbHelper dbHelper = new DbHelper(mContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from " + DB_HTTP, null);
            if (cursor != null && cursor.moveToNext()) {
                // Reads the named column of the first row as a string; name must be a column of
                // the table, since getColumnIndex gives -1 for an unknown name.
                result = cursor.getString(cursor.getColumnIndex(name));
            }
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
            return result;
        }else{
            return null;
        }
    }
    
    /**
     * 流量记录存入数据库
     */
    public static boolean saveRecordToDb(Context context, RecordModel rec){
        boolean bool = true;
        SQLiteDatabase db = null;
        Cursor mcursor = null;

        // Built before the try block, so a null rec throws to the caller instead of returning
        // false.
        ContentValues cv = new ContentValues();
        cv.put("imsi", rec.imsi);
        cv.put("appId", rec.appId);
        cv.put("type", rec.type);
        cv.put("startTime", rec.startTime);
        cv.put("lastTime", rec.lastTime);
        cv.put("isReport", rec.isReport);
        cv.put("timeStamp", rec.timeStamp);
        
        try{
            DbHelper dbHelper = new DbHelper(context);
            db = dbHelper.getWritableDatabase();
            // Queried only to check whether any record exists yet.
            mcursor = db.query(DB_RECORD, new String[]{}, "", new String[]{}, null, null, null);
            if(mcursor!=null && mcursor.moveToNext()){
                // Clears every record first, so after a successful save the new record is normally
                // the only row.
                removeRecordFromDb(context, null);
            }
            // An insert result of -1 means the row was not written.
            long numone = db.insert(DB_RECORD, null, cv);
            if(-1 == numone){
                bool = false;
            }
        } catch(Exception e) {
            e.printStackTrace();
            bool = false;
        } finally{
            if(mcursor != null){
                mcursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return bool;
    }
    
    /**
     * 删除流量记录
     */
    public static boolean removeRecordFromDb(Context context, String timeStamp){
        boolean bool = true;
        SQLiteDatabase db = null;
        Cursor mcursor = null;
        try {
            DbHelper dbHelper = new DbHelper(context);
            db = dbHelper.getWritableDatabase();
            mcursor = db.query(DB_RECORD, new String[] {}, "", new String[] {}, null, null, null);
            String whereStr = null;
            String[] whereArr = null;
            // Only a non-empty timeStamp narrows the delete; null or "" removes every record,
            // which is how saveRecordToDb empties the table.
            if(timeStamp != null && !"".equals(timeStamp)){
                whereStr = "timeStamp = ?";
                whereArr = new String[]{timeStamp};
            }
            if (mcursor != null) {
                db.delete(DB_RECORD, whereStr, whereArr);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            bool = false;
        }finally{
            if(mcursor != null){
                mcursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return bool;
    }
    /**
     * 获取流量记录数据
     */
    public static RecordModel getRecordInfo(Context mContext) {
        
        // Returns null for a null context or an empty table; otherwise the first row becomes a
        // RecordModel built from the cursor.
        if (mContext != null) {
            RecordModel rec = null;
            DbHelper dbHelper = new DbHelper(mContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from " + DB_RECORD, null);
            if (cursor != null && cursor.moveToNext()) {
                rec = new RecordModel(cursor);
            }
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
            return rec;
        }else{
            return null;
        }
    }
    
    /**
     * 获取流量记录指定参数
     */
    public static String getRecordInfoByName(Context mContext, String name) {
        if (name != null && !"".equals(name) && mContext != null) {
            String result = null;
            DbHelper dbHelper = new DbHelper(mContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from " + DB_RECORD, null);
            if (cursor != null && cursor.moveToNext()) {
                // The name must be a column of the record table; the value comes from the first
                // row only.
                result = cursor.getString(cursor.getColumnIndex(name));
            }
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
            return result;
        }else{
            return null;
        }
    }
    
    
    /**
     * Writes the given column values as a new record and, when that insert fails, updates the rows
     * whose timeStamp equals the value in whereParam instead.
     */
    public static boolean updateRecordToDb(Context context,HashMap<String, String> updateParam,String[] whereParam){
        boolean bool = true;
        SQLiteDatabase db = null;
        Cursor mcursor = null;

        ContentValues cv = new ContentValues();
        // Keys become column names and values are stored as strings; a null map throws before the
        // try block and reaches the caller.
        for(Map.Entry<String, String> param : updateParam.entrySet()){  
            cv.put(param.getKey().toString(), param.getValue());
        }
        
        try{
            DbHelper dbHelper = new DbHelper(context);
            db = dbHelper.getWritableDatabase();

            // insert returns -1 when it fails, for example on a constraint conflict, which sends
            // control to the update branch.
            long numone = db.insert(DB_RECORD, null, cv);
            if(numone<0){
                // whereParam must supply exactly one value for the single placeholder; numone then
                // becomes the count of updated rows.
                numone = db.update(DB_RECORD, cv, "timeStamp = ?", whereParam);
            }
            if(-1 == numone){
                bool = false;
            }
        } catch(Exception e) {
            e.printStackTrace();
            bool = false;
        } finally{
            if(mcursor != null){
                mcursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return bool;
    }
}
