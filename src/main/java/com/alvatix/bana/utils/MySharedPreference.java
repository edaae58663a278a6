/*
 * Reads and writes string values in a single app-private preferences file. Writes use commit, so
 * they are written synchronously before save returns.
 */
package com.alvatix.bana.utils;

import android.content.Context;

/**
 * 本地保存的用户信息（userid、level、telephone）。
 */
public class MySharedPreference {

	private static final String NAME = "bana";

	/**
	 * Returns def when the key has never been saved.
	 */
	public static String get(String key, String def, Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
	}

	/** value 为 null 时删除该项 */
	public static void save(String key, String value, Context context) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value)
				.commit();
	}
}
