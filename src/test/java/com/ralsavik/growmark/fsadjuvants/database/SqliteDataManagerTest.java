/*
 * Tests SqliteDataManager's mixing order and spray log methods on a freshly copied MixTank_DB.
 * order() builds two unsaved orders, and the test inserts them. The list must come back newest
 * first, and one order's products must come back in the order given. Deleting an order that a
 * spray log refers to hides it from the list, yet its name stays readable by id. Deleting an
 * unused order removes it and its products, so both lookups return null and the list ends empty.
 */
package com.ralsavik.growmark.fsadjuvants.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingOrderDataNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteDataManagerTest {

	@Test
	public void mixingOrdersAreListedNewestFirstAndKeptWhileASprayLogUsesThem() throws Exception {
		Screens.resetSingletons();
		Context context = RuntimeEnvironment.getApplication();
		DatabaseManager.getSharedInstance(context).copyDataBase(context, "MixTank_DB", "");
		SqliteDataManager data = SqliteDataManager.getSharedInstance(context);

		MixingOrderDataNew corn = order("Corn", "Jun 01, 2024 - 09:15 AM", 12, 7);
		int cornID = data.insertMixingOrder(context, corn);
		// insertMixingOrder both returns the new id and writes it into the passed object's
		// recipeID.
		assertEquals(cornID, corn.recipeID);
		int soyID = data.insertMixingOrder(context, order("Soy", "Jun 02, 2024 - 08:00 AM", 30));
		// Soy was inserted second and has the later creation text, so it is listed first; names()
		// joins name and creation text for comparison.
		assertEquals(Arrays.asList("Soy Jun 02, 2024 - 08:00 AM", "Corn Jun 01, 2024 - 09:15 AM"), names(data.getAllMixingOrders(context)));
		List<String> products = new ArrayList<String>();
		for (ProductData product : data.getMixingOrderByID(context, cornID).selectedProductArray) {
			products.add(product.productID + " " + product.productName);
		}
		// The products keep the order they were given to order(): 12, then 7.
		assertEquals(Arrays.asList("12 Product 12", "7 Product 7"), products);

		// A mix that a spray log uses leaves the list but can still be read by the log.
		SprayLogModel log = new SprayLogModel();
		log.mixingOrderId = cornID;
		log.date = new Date();
		data.insertSprayLog(context, log);
		// Corn is still referenced by the spray log inserted above.
		data.deleteMixingOrder(context, cornID);
		assertEquals(Arrays.asList("Soy Jun 02, 2024 - 08:00 AM"), names(data.getAllMixingOrders(context)));
		assertEquals("Corn", data.getMixRecipeNameWithId(context, cornID));

		// An unused mix is removed with its products.
		data.deleteMixingOrder(context, soyID);
		assertNull(data.getMixingOrderByID(context, soyID));
		assertNull(data.getAllProductByMixingOrderID(context, soyID));
		assertEquals(0, data.getAllMixingOrders(context).size());
	}

	/**
	 * Builds an unsaved order whose products carry only an id and the name "Product <id>"; with no
	 * ids the product array is empty, not null.
	 */
	private static MixingOrderDataNew order(String name, String created, int... productIDs) {
		MixingOrderDataNew order = new MixingOrderDataNew();
		order.recipeName = name;
		order.mixCreatedDate = created;
		order.selectedProductArray = new ArrayList<ProductData>();
		for (int id : productIDs) {
			ProductData product = new ProductData();
			product.productID = id;
			product.productName = "Product " + id;
			order.selectedProductArray.add(product);
		}
		return order;
	}

	/**
	 * Renders each order as "<name> <created text>" so whole lists can be compared in order.
	 */
	private static List<String> names(List<MixingOrderDataNew> orders) {
		List<String> names = new ArrayList<String>();
		for (MixingOrderDataNew order : orders) {
			names.add(order.recipeName + " " + order.mixCreatedDate);
		}
		return names;
	}
}
