/*
 * Holds one column's name, fixed at construction; DataTable builds one per cursor column.
 */
package com.garrotor.api.db;

/**
 * DataTable 的列
 */
public class DataColumn {
	private String name;

	public DataColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
