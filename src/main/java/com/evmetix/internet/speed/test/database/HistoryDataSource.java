/*
 * Binds the base data source to the history database file name and exposes its delete and save
 * operations under history-specific names, adding no logic of its own.
 */
package com.evmetix.internet.speed.test.database;

import android.content.Context;
import android.os.Bundle;

public class HistoryDataSource extends DataSourceBase {
	private static final String DATABASE_NAME = "NetSpeedHistory.db";

	public HistoryDataSource(Context calledContext) {
		super(calledContext, DATABASE_NAME);
	}

	public void deleteHistory(String id) {
		this.delete(id);
	}

	public void saveHistory(Bundle data) {
		this.save(data);
	}

	public void saveHistoryItem(HistoryItem item) {
		this.saveItem(item);
	}
}
