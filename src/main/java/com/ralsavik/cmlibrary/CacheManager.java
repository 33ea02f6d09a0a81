package com.ralsavik.cmlibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Keeps downloaded bytes by key with the date they were stored under, in a database file of its
 * own. Calls come from the UI thread and from download threads, so each one is synchronized.
 */
public class CacheManager extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "cmlibrary_cache";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "cache";
	private static final String KEY = "key";
	private static final String VALUE = "value";
	private static final String LAST_UPDATE = "last_update";
	private static CacheManager sharedInstance;
	private Context context;

	private CacheManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * One instance per application context, so the process's single application gets one.
	 */
	public static synchronized CacheManager getSharedInstance(Context context) {
		if (sharedInstance == null || sharedInstance.context != context.getApplicationContext()) {
			sharedInstance = new CacheManager(context.getApplicationContext());
		}
		return sharedInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + KEY + " TEXT PRIMARY KEY, " + VALUE + " BLOB, " + LAST_UPDATE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	public synchronized String getLastUpdateDateForKey(String key) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { LAST_UPDATE }, KEY + "=?", new String[] { key }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Null when nothing is stored under the key; else "value" holds the bytes and "last_update"
	 * the stored date.
	 */
	public synchronized HashMap<String, Object> getDataForKey(String key) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { VALUE, LAST_UPDATE }, KEY + "=?", new String[] { key }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(VALUE, cursor.getBlob(0));
			map.put(LAST_UPDATE, cursor.getString(1));
			return map;
		} finally {
			cursor.close();
		}
	}

	public synchronized boolean doesDataExistForKey(String key) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { KEY }, KEY + "=?", new String[] { key }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public synchronized void deleteCacheDataForKey(String key) {
		getWritableDatabase().delete(TABLE, KEY + "=?", new String[] { key });
	}

	/**
	 * Replaces whatever was stored under the key.
	 */
	public synchronized void setData(String key, byte[] value, String modifiedDate) {
		ContentValues values = new ContentValues();
		values.put(KEY, key);
		values.put(VALUE, value);
		values.put(LAST_UPDATE, modifiedDate);
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
