/*
 * Stores one row's values as strings keyed by column name, filled by DataTable through the
 * package-private put.
 */
package com.garrotor.api.db;

import java.util.HashMap;

/**
 * DataTable 的一行，按列名取值
 */
public class DataRow {
	private HashMap<String, String> values = new HashMap<String, String>();

	void put(String column, String value) {
		values.put(column, value);
	}

	public String getString(String column) {
		return values.get(column);
	}

	/** 与 Cursor.getInt 一样，NULL 值为 0 */
	public int getInt(String column) {
		String value = values.get(column);
		// A non-numeric value makes parseInt throw NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}
}
