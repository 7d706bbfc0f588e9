/*
 * Keeps one process-wide SQLite helper for tpush_config.db. It opens a writable connection when
 * constructed and hands out the table wrapper built on that connection.
 */
package com.galdavel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TpushConfigDb extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String DB_NAME = "tpush_config.db";
	private static TpushConfigDb config_db;
	private SQLiteDatabase db;
	private TpushConfigTb config_tb;

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context passed
	 * first is the one kept.
	 */
	public synchronized static TpushConfigDb getInStance(Context context) {
		if (config_db == null)
			config_db = new TpushConfigDb(context);
		return config_db;
	}

	private TpushConfigDb(Context context) {
		super(context, DB_NAME, null, VERSION);
		// Opening the database here runs onCreate on first use, so the table exists before
		// TpushConfigTb is handed out.
		db = getWritableDatabase();
		config_tb = new TpushConfigTb(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TpushConfigTb.getDDL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
	}

	public void closeDb() {
		db.close();
		// Clearing the singleton makes the next getInStance open a fresh connection instead of
		// returning the closed one.
		config_db = null;
	}

	public TpushConfigTb getTpushConfigTb() {
		return config_tb;
	}

}
