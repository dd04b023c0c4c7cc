/*
 * Copies the rows of a Cursor into memory as DataRow objects keyed by the cursor's column names.
 */
package com.garrotor.api.db;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * 查询结果的内存副本（Cursor 读完即可关闭）
 */
public class DataTable {
	private ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
	private ArrayList<DataRow> rows = new ArrayList<DataRow>();

	public DataTable(Cursor cursor) {
		String[] names = cursor.getColumnNames();
		for (String name : names) {
			columns.add(new DataColumn(name));
		}
		// Reads from the cursor's current position onward, so rows already passed are skipped; the
		// cursor is not closed here.
		while (cursor.moveToNext()) {
			DataRow row = new DataRow();
			for (int i = 0; i < names.length; i++) {
				// Every value is read as a string; SQL NULL stays null in the row.
				row.put(names[i], cursor.getString(i));
			}
			rows.add(row);
		}
	}

	public ArrayList<DataColumn> getColumns() {
		return columns;
	}

	public ArrayList<DataRow> getRows() {
		return rows;
	}
}
