/*
 * Maps a value in the bid column to a numeric push id in the pid column, inside the database
 * opened by RequestDBHelper. update acts as an upsert keyed on bid, and queryPushId reads the
 * mapping back.
 */
package com.almetor.babysafety_teacher.db.request;

import android.content.ContentValues;
import android.database.Cursor;

import com.almetor.babysafety_teacher.bean.IdMap;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;
import com.almetor.babysafety_teacher.db.TableHandler;

public class IdMapTable extends TableHandler<IdMap> {

    public final static String TABLE_NAME_ID_MAP = "id_map";

    public final static String colBbaUid = "bid";
    public final static String colPushUid = "pid";

    String[] columns = {colBbaUid, colPushUid};

    protected IdMapTable(BaseWritableDbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public void insert(IdMap idMap) {
        db.insert(TABLE_NAME_ID_MAP, null, getContentValue(idMap));
    }

    @Override
    public void delete(IdMap idMap) {
        //do nothing
    }

    @Override
    public int update(IdMap idMap) {
        // Rewrites every row whose bid matches; when none does, ret is 0 and the mapping is
        // inserted instead, and the caller still gets 0.
        int ret = db.update(TABLE_NAME_ID_MAP, getContentValue(idMap),
                colBbaUid + " = ? ", new String[]{String.valueOf(idMap.getBbaUid())});
        if (ret < 1) {
            insert(idMap);
        }
        return ret;
    }

    @Override
    public ContentValues getContentValue(IdMap idMap) {
        // cv is reused rather than created here; clearing it drops keys left over from an earlier
        // call.
        cv.clear();
        cv.put(colBbaUid, idMap.getBbaUid());
        cv.put(colPushUid, idMap.getPushUid());
        return cv;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME_ID_MAP;
    }

    /**
     * Returns -1 when no row has this bid; LIMIT 1 takes the first match if several rows share it.
     */
    public int queryPushId(int bbaId){
        int id = -1;
        Cursor c = db.query(TABLE_NAME_ID_MAP, columns, colBbaUid + " = ? ",
                new String[]{String.valueOf(bbaId)}, null, null, null, "1");
        if (c != null && c.moveToFirst()){
            id = c.getInt(c.getColumnIndex(colPushUid));
        }
        if (c != null)
            c.close();
        return id;
    }

}
