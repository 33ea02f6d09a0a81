/*
 * Robolectric tests of the product pickers that the tank mixing guide rows open: the subcategory
 * list, and the product list with its limit, favourites and search. rows() returns the guide's
 * category rows, where 0 is Adjuvants, 1 Herbicides and 2 Fungicides. Picks travel back up by
 * hand. Each picker's result intent is passed to the screen that started it, using the intent that
 * started the picker, from products to subcategories to the guide.
 */
package com.ralsavik.growmark.fsadjuvants.tankmixingguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsavik.growmark.fsadjuvants.Drawer;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.model.PreserveObjectManager;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectFavoriteProductActivityTest {

	private SlideMenuActivity menu;

	@Before
	public void openGuide() throws Exception {
		menu = Drawer.open();
	}

	private LinearLayout rows() {
		return Drawer.guideRows(menu);
	}

	@Test
	public void picksAndFavouritesGoBackToTheGuide() {
		rows().getChildAt(2).findViewById(R.id.tank_mix_guide_category_layout).performClick();
		// Peeked, not taken, and kept so that the subcategory result can be paired with it further
		// down.
		Intent toSubcategories = shadowOf(menu).peekNextStartedActivity();
		SelectProductCategory subcategories = Screens.next(menu);
		ListView subList = Drawer.waitForList(subcategories, R.id.agricultural_products_layout_listview);
		Drawer.tap(subList, "Foliar Fungicides");
		Intent toProducts = shadowOf(subcategories).peekNextStartedActivity();
		SelectFavoriteProductActivity products = Screens.next(subcategories);
		ListView all = Drawer.waitForList(products, R.id.all_product_listview);
		// UITypeId "1": one header, the subcategory's name, and no search box
		assertEquals(Arrays.asList("Foliar Fungicides", "★", "Leafshield", "★", "Mildew Stop"), Screens.texts(all));
		// The done button stays disabled until a product is ticked.
		assertFalse(products.findViewById(R.id.rightButton).isEnabled());

		// Fungicides allow one product
		Drawer.tap(all, "Leafshield");
		assertTrue(products.findViewById(R.id.rightButton).isEnabled());
		Drawer.tap(all, "Mildew Stop");
		// A second tick would exceed Fungicides' limit of one, so the error dialog comes up
		// instead.
		assertEquals(products.getString(R.string.select_product_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Drawer.row(all, "Mildew Stop").findViewById(R.id.favourite).performClick();
		// The star stores the product through PreserveObjectManager, so Mildew Stop becomes the
		// first saved favourite.
		assertEquals("Mildew Stop", PreserveObjectManager.getAllFavoriteProducts(products).products.get(0).productName);
		products.findViewById(R.id.my_favorites_id).performClick();
		ListView favourites = Drawer.waitForList(products, R.id.my_favourite_product_listview);
		assertEquals(Arrays.asList("★", "Mildew Stop"), Screens.texts(favourites));
		products.findViewById(R.id.all_products_id).performClick();
		Drawer.row(all, "Mildew Stop").findViewById(R.id.favourite).performClick();
		// Unstarring the only favourite leaves nothing stored, and the getter then returns null
		// rather than an empty list.
		assertNull(PreserveObjectManager.getAllFavoriteProducts(products));

		products.findViewById(R.id.rightButton).performClick();
		// The product screen's result intent is delivered to subcategories with RESULT_OK, under
		// the intent that started the product screen.
		shadowOf(subcategories).receiveResult(toProducts, Activity.RESULT_OK, shadowOf(products).getResultIntent());
		Drawer.settle();
		// The subcategory row now shows its pick count, 1.
		assertEquals(Arrays.asList("Foliar Fungicides", "1"), Screens.texts(subList));
		subcategories.onBackPressed();
		// Going back sets the subcategories result, which reaches the guide in the same way.
		shadowOf(menu).receiveResult(toSubcategories, Activity.RESULT_OK, shadowOf(subcategories).getResultIntent());
		// 1/1 means one pick out of the one Fungicides allows.
		assertEquals(Arrays.asList("Fungicides", "1/1"), Screens.texts(rows().getChildAt(2)));
		View guide = Drawer.fragment(menu, TankMixingGuide.class);
		for (int button : new int[] {R.id.tank_mix_guide_get_mixing_order, R.id.tank_mix_guide_clear, R.id.rightButton})
			assertTrue(guide.findViewById(button).isEnabled());
	}

	@Test
	public void productsOfACategoryComeInLetterSectionsWithSearch() {
		rows().getChildAt(1).findViewById(R.id.tank_mix_guide_category_layout).performClick();
		SelectFavoriteProductActivity products = Screens.next(menu);
		ListView all = Drawer.waitForList(products, R.id.all_product_listview);
		// Herbicides has no subcategory, so its list shows a Cancel row, then letter headers B and
		// G, each followed by a star and a name.
		assertEquals(Arrays.asList("Cancel", "B", "★", "Broadleaf 40", "G", "★", "Grassout EC"), Screens.texts(all));
		((EditText) all.findViewById(R.id.editText)).setText("gr");
		// Filtering does not finish at once, so the test waits for the filtered count before it
		// reads the texts.
		Screens.waitFor(() -> all.getAdapter().getCount() == 2);
		Drawer.settle();
		assertEquals(Arrays.asList("gr", "Cancel", "Search Result", "★", "Grassout EC"), Screens.texts(all));
	}

	@Test
	public void limitLeavesRoomForPicksOfOtherSubcategoriesAndEarlierPicksComeTicked() {
		// Two Water Conditioners picks count against the Adjuvants total before Drift Control
		// opens.
		Drawer.pick(menu, "Adjuvants", "Water Conditioners", "AquaPrime", "Clearwater AMS");
		rows().getChildAt(0).findViewById(R.id.tank_mix_guide_category_layout).performClick();
		SelectProductCategory subcategories = Screens.next(menu);
		ListView subList = Drawer.waitForList(subcategories, R.id.agricultural_products_layout_listview);
		Drawer.tap(subList, "Drift Control");
		SelectFavoriteProductActivity drift = Screens.next(subcategories);
		ListView driftList = Drawer.waitForList(drift, R.id.all_product_listview);
		Drawer.tap(driftList, "Anchor Plus");
		Drawer.tap(driftList, "Dropmaster");
		// Adjuvants allows 3 (0/3 in TankMixingGuideTest). The 2 earlier picks plus Anchor Plus
		// make 3, so Dropmaster is refused even though Drift Control holds only one pick.
		assertEquals(drift.getString(R.string.select_product_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Drawer.tap(subList, "Water Conditioners");
		SelectFavoriteProductActivity water = Screens.next(subcategories);
		ListView waterList = Drawer.waitForList(water, R.id.all_product_listview);
		// Products picked earlier come back already ticked when their subcategory is opened again.
		for (String product : new String[] {"AquaPrime", "Clearwater AMS"})
			assertEquals(View.VISIBLE, Drawer.row(waterList, product).findViewById(R.id.select_product_checkmark).getVisibility());
	}
}
