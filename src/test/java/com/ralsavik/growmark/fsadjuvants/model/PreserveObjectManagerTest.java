/*
 * Checks that each lookup, replace and remove on the preserve-object store does no harm when the
 * store holds nothing: the getters give null and the other calls add nothing.
 */
package com.ralsavik.growmark.fsadjuvants.model;

import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.growmark.fsadjuvants.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store of the older app versions' mixes, spray logs and precautions, which the start-up migration empties. */
@RunWith(RobolectricTestRunner.class)
public class PreserveObjectManagerTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Shared instances are reset before the database copy, so this test does not reuse a
		// DatabaseManager left by another test.
		Screens.resetSingletons();
		context = RuntimeEnvironment.getApplication();
		DatabaseManager.getSharedInstance(context).copyDataBase(context, "MixTank_DB", "");
	}

	@Test
	public void findingReplacingAndRemovingInAnEmptyStoreChangeNothing() {
		// Id 1 gives the replace and remove calls a key that matches nothing in the empty store.
		SprayLogData log = new SprayLogData();
		log.sprayLogID = 1;
		MixingOrderData order = new MixingOrderData();
		order.recipeID = 1;
		assertNull(PreserveObjectManager.getSprayLogFromPreserveObjectForSprayLogID(context, 1));
		PreserveObjectManager.replaceSprayLogFromPreserveObject(context, log);
		PreserveObjectManager.removeSprayLogFromPreserveObject(context, 1);
		PreserveObjectManager.replaceMixingOrderFromPreserveObject(context, order);
		PreserveObjectManager.removeMixingOrderFromPreserveObject(context, 1);
		PreserveObjectManager.removeMixingOrderPrecautionFromPreserveObject(context, 1);
		// Null here shows that neither replace call added an entry.
		assertNull(PreserveObjectManager.getSprayLogFromPreserveObject(context));
		assertNull(PreserveObjectManager.getMixingOrderFromPreserveObject(context));
	}
}
