// Stand-in for the Cocos engine's local storage: the game script's key/value store, kept in an SQLite table.
package org.cocos2dx.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Cocos2dxLocalStorage {
	private static Context context;
	private static SQLiteDatabase db;
	private static String table;

	public static void setContext(Context c) {
		context = c;
	}

	/** Opens (creating if needed) database dbName with a key/value table; reopens on every call. */
	public static boolean init(String dbName, final String tableName) {
		if (db != null) {
			db.close();
		}
		table = tableName;
		db = new SQLiteOpenHelper(context, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (key TEXT PRIMARY KEY, value TEXT)");
		return true;
	}

	/** The stored value, or null when the key was never set. */
	public static String getItem(String key) {
		try (Cursor c = db.rawQuery("SELECT value FROM " + table + " WHERE key = ?", new String[] {key})) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	public static void setItem(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
