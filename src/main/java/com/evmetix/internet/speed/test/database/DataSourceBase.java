/*
 * Stores and reads speed-test history rows in one SQLite table through a helper bound to the given
 * database name. Callers must call open() first, because every method other than close() uses the
 * handle that open() assigns. Rows are written from either a Bundle or a HistoryItem into the same
 * five text columns, and read back as a list of HistoryItem.
 */
package com.evmetix.internet.speed.test.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class DataSourceBase {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private String databaseName;

	DataSourceBase(Context calledContext, String databaseName) {
		this.databaseName = databaseName;
		dbHelper = new MySQLiteHelper(calledContext, this.databaseName);
	}

	/**
	 * Passing null as the where clause removes every row in the table, not just one.
	 */
	public void clearDB() {
		database.delete(MySQLiteHelper.TABLE_HISTORYDETAIL, null, null);
	}

	public void close() {
		dbHelper.close();
	}

	public void delete(String id) {
		database.delete(MySQLiteHelper.TABLE_HISTORYDETAIL, "_id = ?",
				new String[] { id });
	}

	/**
	 * Rows come back newest first, because the autoincrement id grows with each insert. The cursor
	 * indexes 0 to 5 follow the column order of the table's create statement, so adding or
	 * reordering columns there shifts these reads.
	 */
	public ArrayList<HistoryItem> getHistoryList() {
		ArrayList<HistoryItem> list = new ArrayList<HistoryItem>();
		Cursor cursor = database.rawQuery("SELECT * FROM "
				+ MySQLiteHelper.TABLE_HISTORYDETAIL + " ORDER BY "
				+ MySQLiteHelper.COLUMN_ID + " DESC", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		while (!cursor.isAfterLast()) {
			int _id = cursor.getInt(0);
			String type = cursor.getString(1);
			String date = cursor.getString(2);
			String download = cursor.getString(3);
			String upload = cursor.getString(4);
			String latency = cursor.getString(5);
			try {
				HistoryItem item = new HistoryItem();
				item._id = _id;
				item.type = type;
				item.date = date;
				item.download = download;
				item.upload = upload;
				item.latency = latency;
				list.add(item);
				cursor.moveToNext();
			} catch (Exception e) {
			}

		}
		cursor.close();
		return (list);
	}

	public boolean getIsDbOpen() {
		return database.isOpen();
	}

	/**
	 * getWritableDatabase creates the table through the helper's onCreate the first time the
	 * database file is opened.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Reads the keys type, date, download, upload and latency; a missing key gives null from
	 * getString and is stored as NULL.
	 */
	public void save(Bundle data) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_TYPE, data.getString("type"));
		values.put(MySQLiteHelper.COLUMN_DATE, data.getString("date"));
		values.put(MySQLiteHelper.COLUMN_DOWNLOAD, data.getString("download"));
		values.put(MySQLiteHelper.COLUMN_UPLOAD, data.getString("upload"));
		values.put(MySQLiteHelper.COLUMN_LATENCY, data.getString("latency"));
		long insertId = database.insert(MySQLiteHelper.TABLE_HISTORYDETAIL,
				null, values);
		// insert returns the new row id, or -1 on failure, and the result is only logged here.
		Log.d("result", String.valueOf(insertId));
	}

	public void saveItem(HistoryItem item) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_TYPE, item.type);
		values.put(MySQLiteHelper.COLUMN_DATE, item.date);
		values.put(MySQLiteHelper.COLUMN_DOWNLOAD, item.download);
		values.put(MySQLiteHelper.COLUMN_UPLOAD, item.upload);
		values.put(MySQLiteHelper.COLUMN_LATENCY, item.latency);
		long insertId = database.insert(MySQLiteHelper.TABLE_HISTORYDETAIL,
				null, values);
		Log.d("result", String.valueOf(insertId));
	}

}
