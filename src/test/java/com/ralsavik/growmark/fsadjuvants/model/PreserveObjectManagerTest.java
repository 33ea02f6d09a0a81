package com.ralsavik.growmark.fsadjuvants.model;

import static org.junit.Assert.assertEquals;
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
		Screens.resetSingletons();
		context = RuntimeEnvironment.getApplication();
		DatabaseManager.getSharedInstance(context).copyDataBase(context, "MixTank_DB", "");
	}

	@Test
	public void findingReplacingAndRemovingInAnEmptyStoreChangeNothing() {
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
		assertNull(PreserveObjectManager.getSprayLogFromPreserveObject(context));
		assertNull(PreserveObjectManager.getMixingOrderFromPreserveObject(context));
	}

	@Test
	public void removingAnIdRemovesEveryEntryWithItAndNoOther() throws Exception {
		for (int id : new int[] { 5, 5, 7 }) {
			SprayLogData log = new SprayLogData();
			log.sprayLogID = id;
			PreserveObjectManager.addSprayLogToPreserveObject(context, log);
			MixingOrderData order = new MixingOrderData();
			order.recipeID = id;
			PreserveObjectManager.addMixingOrderToPreserveObject(context, order);
			MixingOrderPrecaution precaution = new MixingOrderPrecaution();
			precaution.recipeID = id;
			PreserveObjectManager.addMixingOrderPrecautionToPreserveObject(context, precaution);
			// Entries are told apart by the millisecond they were stored in.
			Thread.sleep(2);
		}
		PreserveObjectManager.removeSprayLogFromPreserveObject(context, 5);
		PreserveObjectManager.removeMixingOrderFromPreserveObject(context, 5);
		PreserveObjectManager.removeMixingOrderPrecautionFromPreserveObject(context, 5);
		assertEquals(1, PreserveObjectManager.getSprayLogFromPreserveObject(context).length);
		assertEquals(7, PreserveObjectManager.getSprayLogFromPreserveObject(context)[0].sprayLogID);
		assertEquals(1, PreserveObjectManager.getMixingOrderFromPreserveObject(context).length);
		assertEquals(7, PreserveObjectManager.getMixingOrderFromPreserveObject(context)[0].recipeID);
		assertEquals(1, PreserveObjectManager.getMixingOrderPrecautionFromPreserveObject(context).length);
		assertEquals(7, PreserveObjectManager.getMixingOrderPrecautionFromPreserveObject(context)[0].recipeID);
	}
}
