package com.ralsavik.growmark.fsadjuvants.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Read-only access to the weather database, shipped as an asset of the same name. It is kept apart
 * from DatabaseManager, whose single instance holds MixTank_DB.
 */
public class WeatherDBManager {

    private static WeatherDBManager sharedInstance;
    private final Context context;
    private final String databaseName;
    private SQLiteDatabase database;

    private WeatherDBManager(Context context, String databaseName) {
        this.context = context.getApplicationContext();
        this.databaseName = databaseName;
    }

    /**
     * Only the first call builds the instance; later calls return it whatever name they pass.
     */
    public static WeatherDBManager getSharedInstance(Context context, String databaseName) {
        if (sharedInstance == null) {
            sharedInstance = new WeatherDBManager(context, databaseName);
        }
        return sharedInstance;
    }

    /**
     * Copies the asset into the databases folder when no copy is there yet, then opens the copy.
     * Returns true only when the asset was copied.
     */
    public synchronized boolean copyDataBase(Context context) throws IOException {
        boolean isCopied = false;
        File databaseFile = context.getDatabasePath(databaseName);
        if (!databaseFile.exists()) {
            databaseFile.getParentFile().mkdirs();
            InputStream myInput = context.getAssets().open(databaseName);
            OutputStream myOutput = new FileOutputStream(databaseFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            isCopied = true;
        }
        if (database == null) {
            database = SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }
        return isCopied;
    }

    /**
     * Always a distinct query over all columns. The database is copied and opened on first use,
     * so this also works when the splash screen did not run in this process.
     */
    public Cursor getData(String tableName, String selection, String[] selectionArgs, String orderBy, String limitNumber) {
        if (database == null) {
            try {
                copyDataBase(context);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot copy " + databaseName + " from assets", e);
            }
        }
        return database.query(true, tableName, null, selection, selectionArgs, null, null, orderBy, limitNumber);
    }
}
