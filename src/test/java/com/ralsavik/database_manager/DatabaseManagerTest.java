/*
 * Runs DatabaseManager through a first and a later launch. copyDataBase installs the bundled
 * MixTank_DB and returns true the first time; insert, update, read and delete are then checked on
 * MixingOrder. A singleton reset acts as the restart, and copyDataBase must then return false and
 * keep the updated row.
 */
package com.ralsavik.database_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsavik.growmark.fsadjuvants.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	/**
	 * Reads one MixingOrderName by id with a limit of "1". It returns null when no row matches,
	 * and the finally block closes the cursor on both paths.
	 */
	private static String name(DatabaseManager db, long id) {
		Cursor cursor = db.getData("MixingOrder", "MixingOrderID=?", new String[] { "" + id }, "1");
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("MixingOrderName")) : null;
		} finally {
			cursor.close();
		}
	}

	@Test
	public void firstLaunchCopiesTheAssetDatabaseThenCrudWorksAndSurvivesARestart() throws Exception {
		Screens.resetSingletons();
		Context context = RuntimeEnvironment.getApplication();
		// As SplashScreen does on the first launch.
		DatabaseManager db = DatabaseManager.getSharedInstance(context);
		assertTrue(db.copyDataBase(context, "MixTank_DB", ""));
		// Finding all four tables shows the asset file was copied, not an empty database created.
		Cursor tables = db.getDataForRawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('MixingOrder','Product','SprayLog','MixSheet')", null);
		assertEquals(4, tables.getCount());
		tables.close();

		ContentValues values = new ContentValues();
		values.put("MixingOrderName", "Spring mix");
		values.put("CreatedDate", "2024 03 01 - 09:15 AM");
		long id = db.insertData("MixingOrder", values);
		values.put("MixingOrderName", "Spring mix 2");
		// updateData returns the count of changed rows; 1 means the id returned by insertData
		// matched exactly one row.
		assertEquals(1, db.updateData("MixingOrder", values, "MixingOrderID=?", new String[] { "" + id }));
		assertEquals("Spring mix 2", name(db, id));

		// Next launch: nothing is copied over the user's data.
		Screens.resetSingletons();
		db = DatabaseManager.getSharedInstance(context);
		// false because the database file already exists, so the copy is skipped and the updated
		// name survives.
		assertFalse(db.copyDataBase(context, "MixTank_DB", ""));
		assertEquals("Spring mix 2", name(db, id));
		assertEquals(1, db.deleteData("MixingOrder", "MixingOrderID=?", new String[] { "" + id }));
		// After the delete, name() finds no row and returns null.
		assertEquals(null, name(db, id));
	}
}
