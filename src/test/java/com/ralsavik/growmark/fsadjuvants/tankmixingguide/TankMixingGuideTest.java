/*
 * Robolectric tests of the tank mixing guide fragment inside the drawer activity. They cover its
 * category rows and picks/limit counts, the screens each row opens, edit mode with a cross per
 * product, clear, and the mixing-order question after a rotation. @Before opens the drawer and
 * keeps its row container, and tapCategory indexes into that container.
 */
package com.ralsavik.growmark.fsadjuvants.tankmixingguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsavik.growmark.fsadjuvants.Drawer;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TankMixingGuideTest {

	private SlideMenuActivity menu;
	private LinearLayout rows;

	@Before
	public void openGuide() throws Exception {
		menu = Drawer.open();
		rows = Drawer.guideRows(menu);
	}

	private void tapCategory(int index) {
		rows.getChildAt(index).findViewById(R.id.tank_mix_guide_category_layout).performClick();
	}

	@Test
	public void categoriesOpenTheirProductScreens() {
		// Rows show name and picks/limit, so the limits are Adjuvants 3, Herbicides 2, Fungicides
		// 1 and Insecticides 2.
		assertEquals(Arrays.asList("Adjuvants", "0/3", "Herbicides", "0/2", "Fungicides", "0/1", "Insecticides", "0/2"), Screens.texts(rows));
		// With nothing picked, the mixing order button stays disabled.
		assertFalse(Drawer.fragment(menu, TankMixingGuide.class).findViewById(R.id.tank_mix_guide_get_mixing_order).isEnabled());
		tapCategory(0);
		// Recreated, as after a rotation, before its subcategories arrived: it asks for them again.
		SelectProductCategory subcategories = Robolectric.buildActivity(SelectProductCategory.class, shadowOf(menu).getNextStartedActivity())
				.setup(new Bundle()).get();
		// setup(new Bundle()) gives onCreate a saved state, as it would have after a rotation.
		ListView list = Drawer.waitForList(subcategories, R.id.agricultural_products_layout_listview);
		// Water Conditioners and Drift Control have an image in place of the name
		assertEquals(Arrays.asList("Defoamers"), Screens.texts(list));
		// Row 1, Water Conditioners, shows its image view instead of a text.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.subcategory_layout_row_category_image).getVisibility());
		tapCategory(1);
		// Herbicides skips the subcategory screen and opens the product list directly.
		assertEquals(SelectFavoriteProductActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editModeCrossRemovesItsRowsProductAndClearEmptiesThePicks() {
		Drawer.pick(menu, "Adjuvants", "Drift Control", "Anchor Plus", "DriftLess Pro", "Dropmaster");
		View guide = Drawer.fragment(menu, TankMixingGuide.class);
		View edit = guide.findViewById(R.id.rightButton);
		edit.performClick();
		LinearLayout adjuvants = (LinearLayout) rows.getChildAt(0).findViewById(R.id.tank_mix_guide_category_layout);
		// Three Drift Control picks fill Adjuvants to 3/3, and edit mode lists each pick under the
		// row.
		assertEquals(Arrays.asList("Adjuvants", "3/3", "Anchor Plus", "DriftLess Pro", "Dropmaster"), Screens.texts(adjuvants));
		adjuvants.getChildAt(1).findViewById(R.id.crossButton).performClick();
		// Child 1 is the first product. After the first cross removes it, the next product moves
		// up into child 1, so Anchor Plus and DriftLess Pro go and Dropmaster stays.
		adjuvants.getChildAt(1).findViewById(R.id.crossButton).performClick();
		// leaving and entering edit mode lists the picks again
		edit.performClick();
		edit.performClick();
		// The count drops to 1/3.
		assertEquals(Arrays.asList("Adjuvants", "1/3", "Dropmaster"), Screens.texts(adjuvants));

		guide.findViewById(R.id.tank_mix_guide_clear).performClick();
		assertEquals(Arrays.asList("Adjuvants", "0/3", "Herbicides", "0/2", "Fungicides", "0/1", "Insecticides", "0/2"), Screens.texts(rows));
		assertFalse(guide.findViewById(R.id.tank_mix_guide_get_mixing_order).isEnabled());
		// Clear sets every count back to 0 and disables both the mixing order and edit buttons.
		assertFalse(edit.isEnabled());
	}

	@Test
	public void theMixingOrderQuestionIsAskedAgainAfterARotation() {
		Drawer.pick(menu, "Herbicides", null, "Broadleaf 40");
		Drawer.fragment(menu, TankMixingGuide.class).findViewById(R.id.tank_mix_guide_get_mixing_order).performClick();
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		SlideMenuActivity rotated = Drawer.controller.recreate().get();
		AlertDialog askedAgain = ShadowAlertDialog.getLatestAlertDialog();
		// recreate() builds a new activity. The dialog showing afterwards is a new instance, so
		// the question was asked again and not carried over.
		assertNotSame(asked, askedAgain);
		assertTrue(askedAgain.isShowing());
		askedAgain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Drawer.settle();
		// Confirming on the new activity starts MixingOrder from that activity.
		assertEquals(MixingOrder.class.getName(), shadowOf(rotated).getNextStartedActivity().getComponent().getClassName());
	}
}
