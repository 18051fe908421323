/*
 * Mutable record for one history row, one public field per column.
 */
package com.evmetix.internet.speed.test.database;

public class HistoryItem {

	public int _id;
	public String type;
	public String date;
	public String download;
	public String upload;
	public String latency;
}
