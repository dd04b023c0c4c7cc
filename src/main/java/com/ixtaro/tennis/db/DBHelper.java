/*
 * Manages the app's local SQLite database. The helper part creates four tables when the file is
 * new and rebuilds them when the stored version differs from DB_VERSION. The static methods all
 * share one lazily opened writable database, built from YD8API.mActivity the first time it is
 * needed. Each write method wraps its work in a transaction. Errors are caught and logged instead
 * of thrown, and queryData copies rows into a DataTable and closes the Cursor, so callers never
 * handle a Cursor.
 */
package com.ixtaro.tennis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrotor.api.YD8API;
import com.garrotor.api.db.DataColumn;
import com.garrotor.api.db.DataRow;
import com.garrotor.api.db.DataTable;

import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "yundong8.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on devices that already have the
	 * file.
	 */
	private static final int DB_VERSION = 3;

	/**
	 * Shared connection used by every static method; it stays null until getDataBaseInstance
	 * manages to open it.
	 */
	private static SQLiteDatabase database = null;

	public DBHelper(Context c) {
		super(c, DB_NAME, null, DB_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createUserTable(db);
		createUserPositionTable(db);
		createContractsTable(db);
		createMsgTable(db);
	}

	/**
	 * 创建用户表
	 * 
	 * @param db
	 */
	public void createUserTable(SQLiteDatabase db) {
		// username is the primary key, so inserting a second row with the same username fails and
		// insertData returns -1.
		String _sql = "create table IF NOT EXISTS m_user(" + "username varchar2(20) primary key," + "telphone varchar2(20)," + "nickname varchar2(20)," + "issign varchar2(2)," + "qqflag varchar2(2)," + "weiboflag varchar2(2)," + "weixinflag varchar2(2)," + "usertype varchar2(2)," + "headurl varchar2(100)" + ");";
		db.execSQL(_sql);
	}

	/**
	 * 创建用户位置表
	 * 
	 * @param db
	 */
	public void createUserPositionTable(SQLiteDatabase db) {
		String _sql = "create table IF NOT EXISTS m_position(" + "username varchar2(20) primary key," + "province varchar2(20)," + "city varchar2(20)," + "district varchar2(50)," + "latitude varchar2(20)," + "longitude varchar2(20)," + "accuracy varchar2(10)" + ");";
		db.execSQL(_sql);
	}

	/**
	 * 创建联系人表
	 * 
	 * @param db
	 */
	public void createContractsTable(SQLiteDatabase db) {
		// contractid is autoincrement, so the schema itself does not stop the same username from
		// appearing in several rows.
		String _sql = "create table IF NOT EXISTS m_contracts(" + "contractid integer primary key autoincrement," + "username varchar2(50)," + "nickname varchar2(50)," + "imgurl varchar2(50)," + "type varchar2(5)," + "ishave integer," + "updatetime varchar(50)," + "msgvalue varchar2(100)," + "msgissuccess integer, " + "whose varchar2(50)" + ");";
		db.execSQL(_sql);
	}

	/**
	 * 创建消息表
	 * 
	 * @param db
	 */
	public void createMsgTable(SQLiteDatabase db) {
		// msgid is autoincrement; read state is stored as text in isread rather than as an
		// integer.
		String _sql = "create table IF NOT EXISTS m_message(" + "msgid integer primary key autoincrement," + "author varchar2(30)," + "createtime varchar2(50)," + "msgvalue varchar2(100)," + "issuccess integer," + "aboutuser varchar2(50)," + "headurl varchar2(100)," + "isread varchar2(2)," + "inserttime varchar(50)" + ");";
		db.execSQL(_sql);
	}

	/**
	 * For example, an install at version 2 opened with version 3 drops the three tables listed in
	 * dropTable and recreates them empty. m_position is not dropped, so its rows survive and the
	 * IF NOT EXISTS create leaves that table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion != oldVersion) {
			dropTable(db);
			createUserTable(db);
			createUserPositionTable(db);
			createContractsTable(db);
			createMsgTable(db);
		}
	}

	/**
	 * The statements have no IF EXISTS, so all three tables must already exist or execSQL throws
	 * partway through.
	 */
	public void dropTable(SQLiteDatabase db) {
		String _sql = "drop table m_user;";
		db.execSQL(_sql);
		_sql = "drop table m_contracts;";
		db.execSQL(_sql);
		_sql = "drop table m_message;";
		db.execSQL(_sql);
	}

	/**
	 * Logs and returns null while YD8API.mActivity is null, which is why every caller tests for
	 * null first. Once opened, the same instance is returned even if that activity later changes.
	 */
	private static SQLiteDatabase getDataBaseInstance() {

		if (database == null) {

			if (YD8API.mActivity != null) {
				DBHelper _helper = new DBHelper(YD8API.mActivity);
				database = _helper.getWritableDatabase();
			} else {
				Log.e("DBError", "GlobalCache.ActiveActivity为空，无法获取数据！");
			}

		}
		return database;
	}

	/**
	 * 插入数据操作
	 * 
	 * @param tableName
	 * @param cv
	 * @return long
	 */
	public static synchronized long insertData(String tableName,
			ContentValues cv) {
		// Stays -1 when the database is unavailable or an exception is caught;
		// SQLiteDatabase.insert also returns -1 itself on failure.
		long _result = -1;
		try {
			if (getDataBaseInstance() != null) {
				getDataBaseInstance().beginTransaction();

				_result = getDataBaseInstance().insert(tableName, null, cv);

				// The insert is committed only because setTransactionSuccessful runs before
				// endTransaction; without it the row would be rolled back.
				getDataBaseInstance().setTransactionSuccessful();
				getDataBaseInstance().endTransaction();
			}
		} catch (Exception e) {
			Log.e("Error", "InsertData Error," + "TableName=[ " + tableName
					+ " ]," + "ContentValues=[" + cv.toString() + "]," + "\r\n"
					+ e.toString());
			e.printStackTrace();
		}
		return _result;
	}

	/**
	 * 批量插入数据操作
	 * 
	 * @param tableName
	 * @param cv
	 * @return long
	 */
	public static synchronized long batchInsertData(String tableName,
			List<ContentValues> cv) {
		long _result = -1;
		try {
			if (getDataBaseInstance() != null) {
				// All rows go into one transaction, so they are committed together once the loop
				// has finished.
				getDataBaseInstance().beginTransaction();

				for (ContentValues _cv : cv) {
					_result += getDataBaseInstance().insert(tableName, null, _cv);
				}

				getDataBaseInstance().setTransactionSuccessful();
				getDataBaseInstance().endTransaction();
			}
		} catch (Exception e) {
			Log.e("Error", "InsertData Error," + "TableName=[ " + tableName
					+ " ]," + "ContentValues=[" + cv.toString() + "]," + "\r\n"
					+ e.toString());
			e.printStackTrace();
		}
		return _result;
	}

	/**
	 * 更新数据操作
	 * 
	 * @param tableName
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * @return long
	 */
	public static synchronized long updateData(String tableName,
			ContentValues cv, String whereClause, String[] whereArgs) {
		// On success this holds the number of rows changed; -1 means no database or a caught
		// exception.
		long _result = -1;
		try {
			if (getDataBaseInstance() != null) {
				getDataBaseInstance().beginTransaction();

				_result = getDataBaseInstance().update(tableName, cv, whereClause,
						whereArgs);

				getDataBaseInstance().setTransactionSuccessful();
				getDataBaseInstance().endTransaction();
			}
		} catch (Exception e) {
			Log.e("Error", "UPdateData Error," + "TableName=[ " + tableName
					+ " ]," + "ContentValues=[" + cv.toString() + "],"
					+ "WhereClause=[" + whereClause + "]," + "WhereArgs=["
					+ whereArgs.toString() + "]," + "\r\n" + e.toString());
			e.printStackTrace();
		}
		return _result;
	}

	/**
	 * 删除数据操作
	 * 
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 */
	public static synchronized void deleteData(String tableName,
			String whereClause, String[] whereArgs) {
		try {
			if (getDataBaseInstance() != null) {
				getDataBaseInstance().beginTransaction();

				// Per SQLiteDatabase.delete, a null whereClause removes every row in the table.
				getDataBaseInstance().delete(tableName, whereClause, whereArgs);

				getDataBaseInstance().setTransactionSuccessful();
				getDataBaseInstance().endTransaction();
			}
		} catch (Exception e) {
			Log.e("Error", "DeleteData Error," + "TableName=[ " + tableName
					+ " ]," + "whereClause=[" + whereClause + "]," + "whereArgs=["
					+ whereArgs + "]," + "\r\n" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 查询数据操作<br/>
	 * 查询结果读入 DataTable 后关闭 Cursor
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return DataTable
	 */
	public static synchronized DataTable queryData(String sql,
			String[] selectionArgs) {
		// Stays null when the database is unavailable or rawQuery throws, so callers must check
		// for null before reading rows.
		DataTable _dt = null;
		Cursor _data = null;
		try {

			if (getDataBaseInstance() != null) {

				System.out.println("------Cursor-------");

				_data = getDataBaseInstance().rawQuery(sql, selectionArgs);
				if (_data != null) {
					System.out.println("------Cursor-------" + _data.getCount());
					_dt = new DataTable(_data);
				}
			}

		} catch (Exception e) {
			Log.e("Error", e.toString());
			e.printStackTrace();
		} finally {
			// The finally block closes the Cursor even when building the DataTable throws, so it
			// is never left open.
			if (_data != null) {
				_data.close();
			}
		}
		return _dt;
	}

	/**
	 * 查询数据返回数据是否存在<br/>
	 * 取结果第一行第一列的值判断
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return boolean 存在为true，不存在为false
	 * */
	public static synchronized boolean dataIsExists(String sql,
			String[] selectionArgs) {
		// Calling queryData from this synchronized method works because Java monitors are
		// reentrant on the same class lock. Example: with select count(*), a result of 3 gives
		// true and 0 gives false; a null table or no rows also gives false.
		boolean _isExists = false;
		if (getDataBaseInstance() != null) {
			DataTable _dt = queryData(sql, selectionArgs);
			if (_dt != null && _dt.getRows().size() > 0) {
				if (((DataRow) _dt.getRows()
						.get(0))
						.getInt(((DataColumn) _dt.getColumns().get(0)).getName()) > 0) {
					_isExists = true;
				} else {
					_isExists = false;
				}
			}

		}
		return _isExists;
	}

}
