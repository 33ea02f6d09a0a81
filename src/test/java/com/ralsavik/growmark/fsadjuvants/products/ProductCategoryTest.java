/*
 * Starts ProductCategory directly with the extras the product type list would send, and checks the
 * rows it shows and where a tap leads. The Before step runs before each test. The open helper is
 * the single entry point both tests use. A type with products lists them under its name in
 * capitals, while the type whose count is 00 shows only the no-more-products text.
 */
package com.ralsavik.growmark.fsadjuvants.products;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralsavik.growmark.fsadjuvants.Drawer;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.replacementserver.ReplacementServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductCategoryTest {

	@Before
	public void start() {
		// Runs before every test, so screen and singleton state from an earlier test does not
		// carry into the next one.
		ReplacementServer.start();
		Screens.resetSingletons();
	}

	/** ProductCategory as AgriculturalProducts opens it for a row. */
	private static ProductCategory open(String id, String name, String count) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductCategory.class);
		intent.putExtra("productTypeId", id).putExtra("productTypeName", name).putExtra("productCount", count);
		return Robolectric.buildActivity(ProductCategory.class, intent).setup().get();
	}

	@Test
	public void productsOfTheTypeOpenTheirDetails() {
		ProductCategory category = open("1", "Adjuvants", "05");
		ListView products = Drawer.waitForList(category, R.id.products_subcategory_listview);
		// The first text is the heading, the type name upper-cased. The product names follow in
		// list order.
		assertEquals(Arrays.asList("ADJUVANTS", "AquaPrime", "Clearwater AMS", "DriftLess Pro", "Dropmaster", "Anchor Plus"),
				Screens.texts(category.getWindow().getDecorView()));
		Drawer.tap(products, "DriftLess Pro");
		Intent details = shadowOf(category).getNextStartedActivity();
		assertEquals(ProductDetails.class.getName(), details.getComponent().getClassName());
		// The tapped product's id reaches ProductDetails as the string 12, not as an int.
		assertEquals("12", details.getStringExtra("productId"));
	}

	@Test
	public void anEmptyTypeShowsNoProducts() {
		ProductCategory category = open("3", "Seed Treatments", "00");
		// With count 00 the window holds only the heading and the no_more_products string, so no
		// product row is rendered.
		assertEquals(Arrays.asList("SEED TREATMENTS", category.getString(R.string.no_more_products)), Screens.texts(category.getWindow().getDecorView()));
	}
}
