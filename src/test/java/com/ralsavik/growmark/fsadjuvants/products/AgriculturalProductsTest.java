/*
 * Opens the products section through drawer row 5 and waits for the product type list to load. It
 * checks that each type name is followed by its two-digit product count, then taps a type and
 * checks the intent that would open ProductCategory.
 */
package com.ralsavik.growmark.fsadjuvants.products;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralsavik.growmark.fsadjuvants.Drawer;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgriculturalProductsTest {

	@Test
	public void productTypesWithCountsOpenTheirProducts() throws Exception {
		SlideMenuActivity menu = Drawer.open();
		Drawer.drawerRow(menu, 5);
		ListView types = (ListView) Drawer.fragment(menu, AgriculturalProducts.class).findViewById(R.id.agricultural_products_listview);
		// The rows arrive after an asynchronous load, so the texts are read only once more than
		// three children exist.
		Screens.waitFor(() -> types.getChildCount() > 3);
		assertEquals(Arrays.asList("Adjuvants", "05", "Crop Protection", "05", "Seed Treatments", "00"), Screens.texts(types));
		Drawer.tap(types, "Crop Protection");
		Intent category = shadowOf(menu).getNextStartedActivity();
		assertEquals(ProductCategory.class.getName(), category.getComponent().getClassName());
		// The type id, name and count all travel as string extras. The count keeps the leading
		// zero it has in the row.
		assertEquals("2", category.getStringExtra("productTypeId"));
		assertEquals("Crop Protection", category.getStringExtra("productTypeName"));
		assertEquals("05", category.getStringExtra("productCount"));
	}
}
