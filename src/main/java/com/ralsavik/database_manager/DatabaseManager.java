/*
 * Keeps one SQLiteDatabase connection behind a process-wide singleton and exposes thin wrappers
 * for insert, query, update, delete, raw SQL and transactions. Callers get the instance from
 * getSharedInstance, then must fill the database field through setDatabaseInWritableMode or
 * copyDataBase before calling any wrapper, since each wrapper dereferences that field.
 * copyDataBase seeds the database file from an asset when none can be opened at the path. A
 * version upgrade seen by the helper is broadcast through UpgradeDetectedObserver instead of being
 * migrated here.
 */
package com.ralsavik.database_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseManager extends SQLiteOpenHelper {

	/**
	 * The helper compares this with the stored user_version when it opens the database through
	 * getWritableDatabase, and calls onUpgrade when the stored value is lower.
	 */
	private static final int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "healthierthymes";
	/**
	 * Holds the first instance created; whichever getSharedInstance overload runs first fixes the
	 * database name for the life of the process.
	 */
	public static DatabaseManager sharedInstance;
	/**
	 * Stays null until setDatabaseInWritableMode, copyDataBase or a successful checkDataBase
	 * assigns it.
	 */
	private SQLiteDatabase database;
	private String databasePath;
	
	private DatabaseManager(Context context,String databaseName) {
		super(context, databaseName, null, DATABASE_VERSION);
	}
	
	private DatabaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public static DatabaseManager getSharedInstance(Context context) 
	{
		if(sharedInstance == null)
		{
			sharedInstance = new DatabaseManager(context);
		}
		return sharedInstance;
	}
	
	/**
	 * Once an instance exists, databaseName is ignored: calling getSharedInstance(ctx) and then
	 * getSharedInstance(ctx, "other") still returns the instance on the default name.
	 */
	public static DatabaseManager getSharedInstance(Context context, String databaseName) 
	{
		if(sharedInstance == null)
		{
			sharedInstance = new DatabaseManager(context,databaseName);
		}
		return sharedInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		Log.d("On Create", "In on create");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Observers receive Boolean true; the schema itself is left unchanged.
		UpgradeDetectedObserver.getSharedInstance().raiseNotification(true);
	}

	
	public void setDatabaseInWritableMode()
	{
		// Opening through the helper is what runs onCreate or onUpgrade.
		database = getWritableDatabase();
	}
	
	
	/**
	 * Returns true only when nothing could be opened at the path and the asset was copied;
	 * otherwise it returns false and database keeps the handle that checkDataBase opened. For
	 * ("app", ".db") it reads asset app.db and writes the database path for name app.
	 */
	public boolean copyDataBase(Context context, String databaseName, String extension) throws IOException{ 
		boolean copied = false;
		InputStream myInput = null;
		OutputStream myOutput = null;
		databasePath = context.getDatabasePath(databaseName).toString();
		if (!checkDataBase(databasePath)) { 
			// Opening through the helper first creates the database file and its directory, so the
			// FileOutputStream below has a path to overwrite. That connection is closed before the
			// file is overwritten.
			this.database = this.getWritableDatabase(); 
			this.close();
			myInput = context.getAssets().open(databaseName + extension );
			myOutput = new FileOutputStream(databasePath);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close(); 
			// This handle is opened directly on the copied file, so the helper's onCreate and
			// onUpgrade do not run for it.
			database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		copied = true;
		}
		return copied;
	}

	
	/**
	 * The opened handle stays in database as a side effect; a failed open is logged and clears it.
	 */
	private boolean checkDataBase(String databasePath)
	{
		try {
			database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		catch (SQLiteException sqle){
			Log.v("Database Error", "Database does't exist yet.", sqle);
			database = null;
		}
		return database != null;
	}
	
	public void createTable(String tableQuery)
	{
		database.execSQL(tableQuery);
	}
	
	public long insertData(String tableName,ContentValues values)
	{
		// Uses CONFLICT_NONE; like the other insert wrappers it returns the new row ID, or -1 on
		// error.
		return insertDataWithConflictNone(tableName, values);
	}

	public long insertDataWithConflictReplace(String tableName,ContentValues values)
	{
		return insertData(tableName, values,SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	public long insertDataWithConflictIgnore(String tableName,ContentValues values)
	{
		return insertData(tableName, values,SQLiteDatabase.CONFLICT_IGNORE);
	}

	public long insertDataWithConflictNone(String tableName,ContentValues values)
	{
		return insertData(tableName, values,SQLiteDatabase.CONFLICT_NONE);
	}
	
	public long insertData(String tableName,ContentValues values,int conflictAlgorithm)
	{
		return database.insertWithOnConflict(tableName, null,values, conflictAlgorithm);
	}
	
	
	public long insertDataOrThrow(String tableName,ContentValues values)
	{
		// Reports failure by throwing SQLException rather than returning -1.
		return database.insertOrThrow(tableName, null, values);
	}
	
	public Cursor getData(String tableName,String selection,String[] selectionArgs, String limitNumber)
	{
		return getData(tableName, selection, selectionArgs, null, limitNumber);
	}
	
	public Cursor getData(String tableName,String selection,String[] selectionArgs,String orderBy, String limitNumber)
	{
		// Null columns selects every column, and distinct is always on; limitNumber is text such
		// as "10", or null for no limit.
		return database.query(true, tableName, null, selection, selectionArgs, null, null, orderBy, limitNumber);
	} 
	
	public Cursor getData(String tableName,String selection,String[] selectionArgs,String orderBy, String limitNumber,boolean isDistinct)
	{
		// Only getData overload that lets the caller turn DISTINCT off.
		return database.query(isDistinct, tableName, null, selection, selectionArgs, null, null, orderBy, limitNumber);
	} 
	
	public int updateData(String tableName,ContentValues values,String whereClause,String[] whereArgs)
	{
		// Returns the number of rows changed; a null whereClause updates every row.
		return database.update(tableName, values, whereClause, whereArgs);
	}
	
	public int deleteData(String tableName,String whereClause,String[] whereArgs)
	{
		// Returns the number of rows deleted; a null whereClause deletes every row.
		return database.delete(tableName, whereClause, whereArgs);
	}
	
	public void executeRawQuery(String query)
	{
		database.execSQL(query);
	}
	
	public Cursor getDataForRawQuery(String query,String[] whereArgs)
	{
		return database.rawQuery(query, whereArgs);
	}
	
	public Cursor getDataForColumns(String tableName,String[] columns,String selection,String[] selectionArgs,String orderBy, String limitNumber)
	{
		return database.query(true, tableName, columns, selection, selectionArgs, null, null, orderBy, limitNumber);
	}
	
	public void updateTable(String tableName,String newColumnName)
	{
		// The new column is always typed int; ("users", "age") runs ALTER TABLE users ADD COLUMN
		// age int.
		database.execSQL("ALTER TABLE "+tableName+" ADD COLUMN "+newColumnName+" int");
	}
	
	public void setDatabaseVersion(int version)
	{
		// Writes the same user_version value that getDatabaseVersion reads back and that the
		// helper compares with DATABASE_VERSION.
		database.execSQL("PRAGMA user_version = "+version);
	}
	
	public int getDatabaseVersion()
	{
		return database.getVersion();
	}
	
	/**
	 * Intended order is startTransaction, the writes, commitTransaction, then stopTransaction;
	 * ending without commitTransaction rolls the writes back.
	 */
	public void startTransaction()
	{
		database.beginTransaction();
	}
	
	public void commitTransaction()
	{
		database.setTransactionSuccessful();
	}
	
	public void stopTransaction()
	{
		database.endTransaction();
	}
}
