/*
 * Tests the saved mixes list with two mixes. One is inserted straight into the database, dated
 * three days back. The other is made by picking a herbicide in the tank mixing guide and
 * confirming its mixing order. Setup leaves menu, saved, list and newMix for the tests. tapGroup,
 * action and startedScreen drive the expandable list and read which screen an action started for
 * which mixingOrderID. The tests cover newest-first order, each mix's actions and sharing, delete
 * mode with its confirmation, and the help overlay that locks the drawer.
 */
package com.ralsavik.growmark.fsadjuvants.savedrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ralsavik.growmark.fsadjuvants.Drawer;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingOrderDataNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.growmark.fsadjuvants.tankmixingguide.TankMixingGuide;
import com.ralsavik.replacementserver.ReplacementServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedTankListActivityTest {

	private SlideMenuActivity menu;
	private View saved;
	private ExpandableListView list;
	private String newMix;
	/**
	 * The trailing L makes the product long. Three days is 259,200,000 ms, which would still fit
	 * an int, but 25 days or more would overflow one.
	 */
	private Date springDate = new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);

	/** Mix 1 saved three days ago (stored as MixingOrder stores one), mix 2 made now through the guide. */
	@Before
	public void saveTwoMixes() throws Exception {
		menu = Drawer.open();
		MixingOrderDataNew spring = new MixingOrderDataNew();
		spring.recipeName = "Spring mix";
		// The date is stored as text in this pattern. KK gives hours 0 to 11, and the a marker
		// adds AM or PM, so the text still names one time of day.
		spring.mixCreatedDate = new SimpleDateFormat("MMM dd, yyyy - KK:mm a", Locale.US).format(springDate);
		ProductData product = new ProductData();
		product.productID = 7;
		product.productName = "AquaPrime";
		spring.selectedProductArray = new ArrayList<ProductData>(Arrays.asList(product));
		SqliteDataManager.getSharedInstance(menu).insertMixingOrder(menu, spring);

		Drawer.pick(menu, "Herbicides", null, "Broadleaf 40");
		Drawer.fragment(menu, TankMixingGuide.class).findViewById(R.id.tank_mix_guide_get_mixing_order).performClick();
		// Confirms the dialog that follows Get Mixing Order. The recipe name on the screen that
		// opens is the name the new mix is listed under.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Drawer.settle();
		newMix = ((EditText) Screens.next(menu).findViewById(R.id.mixing_order_recipe_name_editable)).getText().toString();
		// Back returns to the menu. Drawer row 2 then shows the saved mixes fragment, whose list
		// uses the id android.R.id.list.
		Drawer.back();
		Drawer.drawerRow(menu, 2);
		saved = Drawer.fragment(menu, SavedTankListActivity.class);
		list = (ExpandableListView) saved.findViewById(android.R.id.list);
	}

	private void tapGroup(int group) {
		// Groups and children share one flat position space, and getChildAt counts only attached
		// rows. The flat position is therefore shifted by the first visible position before the
		// click.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		Drawer.settle();
	}

	/** Taps an action of the open group's row of actions. */
	private void action(int buttonId) {
		// Every attached row that holds the button is clicked. Only the expanded group's child row
		// is expected to hold it.
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(buttonId) != null)
				list.getChildAt(i).findViewById(buttonId).performClick();
	}

	private String startedScreen() {
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// Consumes the next started intent and returns its short class name, relative to the app
		// package, plus the mixingOrderID extra (0 when absent), for example
		// .spraylog.CreateSprayLog 1.
		return intent.getComponent().getShortClassName() + " " + intent.getIntExtra("mixingOrderID", 0);
	}

	@Test
	public void savedMixesNewestFirstEachWithItsActions() {
		List<String> rows = Screens.texts(list);
		// Row 0 is the new mix and row 1 is its relative save time. Rows 2 and 3 are the spring
		// mix and its absolute date, formatted in a different pattern from the stored one.
		assertEquals(Arrays.asList(newMix, "Spring mix", "Saved on " + new SimpleDateFormat("MMM dd, yyyy 'at' hh:mm a", Locale.US).format(springDate)),
				Arrays.asList(rows.get(0), rows.get(2), rows.get(3)));
		// Reads 0 or 1 depending on whether a minute boundary passed during setup.
		assertTrue(rows.get(1), rows.get(1).matches("Saved [01] minute\\(s\\) ago"));

		tapGroup(0);
		// Opening group 1 collapses group 0. Group 1 is the older Spring mix, stored with
		// mixingOrderID 1.
		tapGroup(1);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));
		action(R.id.create_spray_log_layout);
		assertEquals(".spraylog.CreateSprayLog 1", startedScreen());
		action(R.id.create_mix_sheet_layout);
		assertEquals(".mixsheet.Calculator 1", startedScreen());
		action(R.id.view_mix_details_layout);
		// peek leaves the intent queued so that startedScreen can still consume it on the next
		// line.
		Intent details = shadowOf(menu).peekNextStartedActivity();
		assertEquals(".tankmixingguide.MixingOrder 1", startedScreen());
		assertTrue(details.getBooleanExtra("navigation_key", false));

		ReplacementServer server = ReplacementServer.start();
		// The server handle is reset before sharing, so recipes().get(0) is the upload made by
		// this share.
		server.reset();
		action(R.id.share_this_mix_layout);
		assertEquals(Arrays.asList("Email", "Facebook", "Twitter"), Drawer.popupItems());
		// The uploaded recipe carries the mix's product ids, here AquaPrime's 7.
		assertEquals(Arrays.asList(7), server.recipes().get(0).productIds);
		// the server's id is kept with the mix, so a later share does not upload it again
		assertEquals(server.recipes().get(0).id, SqliteDataManager.getSharedInstance(menu).getMixingOrderByID(menu, 1).recipeIDOnServer);

		saved.findViewById(R.id.add_button).performClick();
		Drawer.settle();
		assertTrue(Drawer.fragment(menu, TankMixingGuide.class).isShown());
		assertFalse(saved.isShown());
	}

	@Test
	public void deleteModeAsksFirstAndOnlyFlagsAMixAMixSheetStillUses() {
		MixSheetData sheet = new MixSheetData();
		sheet.mixSheetName = "North field";
		sheet.mixingOrderId = 1;
		SqliteDataManager.getSharedInstance(menu).insertMixSheet(menu, sheet, false);

		// Delete mode shows the done label. Each cross then asks for confirmation before acting.
		saved.findViewById(R.id.delete_button).performClick();
		Drawer.settle();
		assertEquals(View.VISIBLE, saved.findViewById(R.id.done_textview).getVisibility());
		// With the first mix open, its cross deletes the mix below it (the lower one first).
		tapGroup(0);
		// The loop handles group 1 before group 0. Removing the lower row first leaves the upper
		// row's flat position unchanged when it is looked up next.
		int group = 1;
		for (String mix : new String[] {"Spring mix", newMix}) {
			View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group--)) - list.getFirstVisiblePosition());
			assertEquals(mix, Screens.texts(row).get(0));
			row.findViewById(R.id.cross_button).performClick();
			assertEquals(menu.getString(R.string.delete_mixing_order_alert_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Drawer.settle();
		}
		assertEquals(0, list.getCount());
		assertFalse(saved.findViewById(R.id.delete_button).isEnabled());
		// The list is empty and delete is disabled, yet mix 1 remains in the table with IsDelete
		// 1, because the North field mix sheet refers to it. The new mix, which nothing refers to,
		// leaves no row.
		assertEquals("1,1;", Drawer.query(menu, "select MixingOrderID, IsDelete from MixingOrder"));
	}

	@Test
	public void helpOverlayUntilTheFourthLaunchItsCrossUnlocksTheDrawer() {
		ViewGroup base = (ViewGroup) saved.findViewById(R.id.saved_mixes_base_layout);
		// The overlay is the last child of the base layout. While it is shown the drawer stays
		// locked closed, and its cross both unlocks the drawer and detaches the overlay.
		View overlay = base.getChildAt(base.getChildCount() - 1);
		assertTrue(Screens.texts(overlay).contains(menu.getString(R.string.overlay_text_top)));
		DrawerLayout drawer = (DrawerLayout) menu.findViewById(R.id.drawer_layout);
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(menu.findViewById(R.id.left_drawer)));
		overlay.findViewById(R.id.cross_button).performClick();
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(menu.findViewById(R.id.left_drawer)));
		assertFalse(overlay.isAttachedToWindow());
	}
}
