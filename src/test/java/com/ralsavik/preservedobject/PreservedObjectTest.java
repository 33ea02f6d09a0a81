/*
 * Robolectric test of PreservedObject, which stores values by key in the preserveobject table of
 * the copied MixTank_DB database. Each entry is a Parcel that holds one string, and texts reads
 * those strings back. Index arguments count from 1, and entries come back ordered by time_stamp.
 */
package com.ralsavik.preservedobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;

import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.growmark.fsadjuvants.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreservedObjectTest {

	private static Parcel parcel(String text) {
		Parcel parcel = Parcel.obtain();
		parcel.writeString(text);
		return parcel;
	}

	private static List<String> texts(Object[] parcels) {
		List<String> texts = new ArrayList<String>();
		for (Object parcel : parcels) {
			texts.add(((Parcel) parcel).readString());
		}
		return texts;
	}

	@Test
	public void addGetUpdateRemoveByOneBasedIndex() throws Exception {
		Screens.resetSingletons();
		Context context = RuntimeEnvironment.getApplication();
		// Singletons are reset and the database copied fresh, so rows from other tests cannot show
		// up.
		DatabaseManager.getSharedInstance(context).copyDataBase(context, "MixTank_DB", "");

		// As PreserveObjectManager uses it: a fresh store per call, every entry a Parcel.
		for (String log : new String[] { "log 1", "log 2", "log 3" }) {
			PreservedObject store = new PreservedObject(context);
			// Set for each store, because every entry here is a Parcel.
			store.isParceable = true;
			store.addObjectForKey(parcel(log), "SprayLogData");
			// Rows are told apart by the millisecond they were stored in; the user's saves are further apart.
			Thread.sleep(2);
		}
		PreservedObject store = new PreservedObject(context);
		store.isParceable = true;
		store.addObjectForKey(parcel("favourites"), "FavoriteProduct");
		// Only SprayLogData rows come back, in the order they were stored.
		assertEquals(Arrays.asList("log 1", "log 2", "log 3"), texts(store.getDataForKey("SprayLogData")));

		store.updateObjectForKeyAtIndex(parcel("log 2 edited"), "SprayLogData", 2);
		assertEquals("log 2 edited", ((Parcel) store.getObjectForKeyAtIndex("SprayLogData", 2)).readString());
		store.removeObjectForKeyAtIndex("SprayLogData", 1);
		// Index 2 edited log 2, and removing index 1 dropped log 1.
		assertEquals(Arrays.asList("log 2 edited", "log 3"), texts(store.getDataForKey("SprayLogData")));

		store.removeAllObjectsForKey("SprayLogData");
		// Once a key has no rows, getDataForKey returns null, not an empty array.
		assertNull(store.getDataForKey("SprayLogData"));
		assertEquals(Arrays.asList("favourites"), texts(store.getDataForKey("FavoriteProduct")));

		// A row of another key stored in the same millisecond is neither changed nor removed with it.
		for (String key : new String[] { "SprayLogData", "FavoriteProduct" }) {
			ContentValues row = new ContentValues();
			row.put("key", key);
			row.put("value", parcel(key + " at 1000").marshall());
			row.put("time_stamp", 1000L);
			// Inserted straight into the table, two rows for different keys sharing time_stamp
			// 1000.
			DatabaseManager.getSharedInstance(context).insertData("preserveobject", row);
		}
		store.updateObjectForKeyAtIndex(parcel("log edited"), "SprayLogData", 1);
		store.removeObjectForKeyAtIndex("SprayLogData", 1);
		assertNull(store.getDataForKey("SprayLogData"));
		// Update and remove at index 1 touched only SprayLogData. FavoriteProduct keeps both rows,
		// and its row at 1000 comes first because it is older than the stored one.
		assertEquals(Arrays.asList("FavoriteProduct at 1000", "favourites"), texts(store.getDataForKey("FavoriteProduct")));
	}
}
