/*
 * Reads and writes string and int values in the app's private SharedPreferences, by default in the
 * file "login_info" and, through the overloads that take a name, in any named file. Every write
 * runs inside a lock on the class, while reads take no lock. A missing string reads back as ""
 * unless a default is given, a missing int as 0, and the fouce number as "0".
 */
package com.ixtaro.tennis.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	private static String PREFERENCE_LOGON_INFO = "login_info";

	private static String FOUCE_NUM = "fouce_num";

	/**
	 * The value is stored as a string, so callers get "0" rather than null before the first save.
	 */
	public static String getFouceNum(Context context) {
		synchronized (PreferenceUtils.class) {
			SharedPreferences sp = context.getSharedPreferences(
					PREFERENCE_LOGON_INFO, Context.MODE_PRIVATE);
			return sp.getString(FOUCE_NUM, "0");
		}
	}

	public static void saveFouceNum(Context context, String simnum) {
		synchronized (PreferenceUtils.class) {
			SharedPreferences sp = context.getSharedPreferences(
					PREFERENCE_LOGON_INFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(FOUCE_NUM, simnum);
			// commit writes to disk before it returns and its boolean result is ignored. The other
			// writers use apply, which updates memory at once and writes to disk later.
			editor.commit();
		}
	}

	public static void saveValue(Context context, String key, String value) {
		synchronized (PreferenceUtils.class) {
			SharedPreferences sp = context.getSharedPreferences(
					PREFERENCE_LOGON_INFO, Context.MODE_PRIVATE);
			// apply makes the new value visible to the getters at once, even though the disk write
			// finishes later.
			sp.edit().putString(key, value).apply();
		}
	}

	public static void saveIntValue(Context context, String key, int value) {
		synchronized (PreferenceUtils.class) {
			SharedPreferences sp = context.getSharedPreferences(
					PREFERENCE_LOGON_INFO, Context.MODE_PRIVATE);
			sp.edit().putInt(key, value).apply();
		}
	}

	public static String getValue(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_LOGON_INFO,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	public static String getValueWithDefault(Context context, String key,String def) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_LOGON_INFO,
				Context.MODE_PRIVATE);
		return sp.getString(key, def);
	}

	/**
	 * 指明filename
	 * 
	 * @param context
	 * @param name
	 * @param key
	 * @param def
	 * @return
	 */
	public static String getValue(Context context, String name, String key,
			String def) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return sp.getString(key, def);
	}

	/**
	 * 指明filename
	 * 
	 * @param context
	 * @param name
	 * @param key
	 * @return
	 */
	public static String getValue(Context context, String name, String key) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * Reads the key as an int. A key stored as a string by saveValue makes getInt throw
	 * ClassCastException rather than return 0.
	 */
	public static int getIntValue(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_LOGON_INFO,
				Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	public static int getIntValue(Context context, String name, String key) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	/**
	 * Works like saveIntValue(context, key, value) but writes to the file given by name, and pairs
	 * with getIntValue(context, name, key).
	 */
	public static void saveIntValue(Context context, String name, String key,
			int value) {
		synchronized (PreferenceUtils.class) {
			SharedPreferences sp = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			sp.edit().putInt(key, value).apply();
		}
	}
}
