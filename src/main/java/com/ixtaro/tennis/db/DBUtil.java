/*
 * Reports whether the local user table has any row; any failure counts as empty.
 */
package com.ixtaro.tennis.db;

import com.garrotor.api.db.DataRow;
import com.garrotor.api.db.DataTable;

import java.util.ArrayList;

public class DBUtil {

	public static boolean isEmptyUserDB() {
		boolean isEmpty = true;
		try {
			// Without a database, table is null, so getRows throws, the exception is caught, and
			// isEmpty stays true.
			DataTable table = DBHelper.queryData("select * from m_user", null);
			ArrayList<DataRow> users = table.getRows();

			System.out.println("------ArrayList------"
					+ users.size());

			if (users.size() > 0) {
				isEmpty = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isEmpty;
	}

}
