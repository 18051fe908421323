/*
 * Defines the single history table and creates it when the named database file is first opened.
 * Any version change drops the table and rebuilds it empty, so stored history is lost on upgrade.
 */
package com.evmetix.internet.speed.test.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes the framework call onUpgrade on databases that already exist.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_HISTORYDETAIL = "speedTest";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_DOWNLOAD = "download";
	public static final String COLUMN_UPLOAD = "upload";
	public static final String COLUMN_LATENCY= "latency";

	public static final int REFERRENCEID_COLUMN = 1;
	public static final int ISGROUPDETAIL_COLUMN = 2;
	public static final int BYTEARRAY_COLUMN = 3;

	/**
	 * All measurement columns are text, so download, upload and latency values are kept as the
	 * strings they were given.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_HISTORYDETAIL + "(" +

			COLUMN_ID + " integer primary key autoincrement, " +
			COLUMN_TYPE + " text, " +
			COLUMN_DATE + " text, " +
			COLUMN_DOWNLOAD + " text, " +
			COLUMN_UPLOAD + " text, " +
			COLUMN_LATENCY + " text);";

	public MySQLiteHelper(Context context, String databaseName) {
		super(context, databaseName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// With only a default branch, every old version gets the same drop and rebuild.
		switch (oldVersion) {
		default:
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_HISTORYDETAIL);
			onCreate(db);
		}
	}

}
