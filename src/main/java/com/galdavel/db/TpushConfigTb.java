/*
 * Wraps the tpush_config_tb table, which stores one user's push configuration. Every update and
 * delete passes a null where clause and so affects all rows, and queryConfig reads only the first
 * row. updateConfig inserts only when its update changed nothing, so writes through this class
 * keep the table at one row. Tags are stored as a JSON string and the registration flag as 1 or 0.
 */
package com.galdavel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdavel.model.Status;
import com.galdavel.util.StringUtil;

import java.util.List;

public class TpushConfigTb {
	private SQLiteDatabase db;
	private static final String TB_NAME = "tpush_config_tb";
	private static final String colUid = "uid"; // 用户的UID
	private static final String colUsrTag = "usr_tag"; // 用户的标签
	private static final String colUsrName = "usr_name"; // 用户的校内名称
	private static final String colAppKey = "app_key"; // 用户所在的应用包名
	private static final String colTags = "tags"; // 用户的标签列表（JSON）
	private static final String colDeviceId = "device_id"; // 用户的设备ID
	private static final String colRegTag = "reg_tag"; // 用户注冊是否成功的标记位。
	private static final String colSchoolId = "school_id"; // 开放平台的校园ID
	private static final String colGroupId = "group_id"; // 开放平台的群组ID

	public TpushConfigTb(SQLiteDatabase db) {
		this.db = db;
	}

	public static String getDDL() {
		// Builds the CREATE TABLE IF NOT EXISTS statement that TpushConfigDb.onCreate runs; the
		// column names come from the constants above.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TB_NAME);
		sb.append("(");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT , ");
		sb.append(colUid);
		sb.append(" INTEGER, ");
		sb.append(colUsrTag);
		sb.append(" TEXT, ");
		sb.append(colUsrName);
		sb.append(" TEXT, ");
		sb.append(colAppKey);
		sb.append(" TEXT, ");
		sb.append(colTags);
		sb.append(" TEXT, ");
		sb.append(colDeviceId);
		sb.append(" TEXT, ");
		sb.append(colRegTag);
		sb.append(" INTEGER, ");
		sb.append(colSchoolId);
		sb.append(" INTEGER, ");
		sb.append(colGroupId);
		sb.append(" INTEGER");
		sb.append(")");
		return sb.toString();
	}

	public void updateConfig(Status status) {
		// Update-or-insert: the update touches every row, and if it changes none because the table
		// is empty, the same values are inserted as the first row.
		int updateCount =  db.update(TB_NAME, getContentValue(status), null, null);
		if (updateCount <= 0) {
			db.insert(TB_NAME, null, getContentValue(status));
		}
	}

	public void updateRegTag(boolean flag) {
		ContentValues cv = new ContentValues();
		// Booleans are stored as 1 or 0, and queryConfig reads any nonzero value back as true.
		cv.put(colRegTag, (flag ? 1 : 0));
		db.update(TB_NAME, cv, null, null);
	}
	
	public void updateTag(List<String> list) {
		ContentValues cv=  new ContentValues();
		// StringUtil serialises the list to JSON under the "tag" key, the same form
		// getContentValue writes.
		cv.put(colTags, StringUtil.translList2Json(list, "tag"));
		db.update(TB_NAME, cv, null, null);
	}
	
	/**
	 * Like the other single-column updates, this changes only rows that already exist; on an empty
	 * table it writes nothing.
	 */
	public void updateUid(int uid) {
		ContentValues cv = new ContentValues();
		cv.put(colUid, uid);
		db.update(TB_NAME, cv, null, null);
	}
	
	public Status queryConfig() {
		Status status = null;
		// Returns null when the table is empty; otherwise only the first row is read and any
		// further rows are ignored. Columns are looked up by name, so their order in the DDL does
		// not matter.
		Cursor cursor = db.query(TB_NAME, null, null, null, null, null, null);
		if (cursor.moveToNext()) {
			int uid = cursor.getInt(cursor.getColumnIndex(colUid));
			String usrTag = cursor.getString(cursor.getColumnIndex(colUsrTag));
			String usrName = cursor.getString(cursor.getColumnIndex(colUsrName));
			String appKey = cursor.getString(cursor.getColumnIndex(colAppKey));
			String tags = cursor.getString(cursor.getColumnIndex(colTags));
			String deviceId = cursor.getString(cursor.getColumnIndex(colDeviceId));
			boolean regTag = cursor.getInt(cursor.getColumnIndex(colRegTag)) == 0 ? false : true;
			int schoolId = cursor.getInt(cursor.getColumnIndex(colSchoolId));
			int groupId = cursor.getInt(cursor.getColumnIndex(colGroupId));
			status = new Status(uid, usrTag, usrName, appKey, tags, deviceId, regTag, schoolId, groupId);
		}
		// The cursor is closed on both paths, whether or not a row was found, before returning.
		cursor.close();
		return status;
	}
	
	/**
	 * Removes every row, so queryConfig returns null until updateConfig inserts again.
	 */
	public void delete() {
		db.delete(TB_NAME, null, null);
	}

	/**
	 * Maps every Status field to its column; updateConfig uses these values for both its update
	 * and its insert.
	 */
	public ContentValues getContentValue(Status status) {
		ContentValues cv = new ContentValues();
		cv.put(colUid, status.getUid());
		cv.put(colUsrTag, status.getUsrTag());
		cv.put(colUsrName, status.getUsrName());
		cv.put(colAppKey, status.getAppKey());
		cv.put(colTags, StringUtil.translList2Json(status.getTags(), "tag"));
		cv.put(colDeviceId, status.getDeviceId());
		cv.put(colRegTag, status.isRegTag() ? 1 : 0);
		cv.put(colSchoolId, status.getSchoolId());
		cv.put(colGroupId, status.getGroupId());
		return cv;
	}

}
