/*
 * Exercises the product-rates screen, which builds one row per product of the saved mix and takes
 * the unit and area or volume from list popups. It refuses to save while any row is incomplete.
 * Once every row is complete, it saves a named mix sheet with its products and starts the sheet
 * screen. A second test covers how the quantity text is tidied under a decimal-comma locale.
 * Popups are answered through SavedMix.choose, which taps the list row whose texts contain the
 * wanted word.
 */
package com.ralsavik.growmark.fsadjuvants.mixsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnterUseRatesTest {
	private Context context;
	private int mixingOrderId;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		mixingOrderId = SavedMix.insert(context);
	}

	/**
	 * Job 2: a row per product in formulation order; units from the popup, Percent fixing per 100 gallons;
	 * an incomplete row is refused, a complete sheet is saved with its products and linked to its spray log.
	 */
	@Test
	public void savesCompleteRatesAsMixSheetOfTheSprayLog() {
		SprayLogModel log = new SprayLogModel();
		log.locationName = "Home farm";
		log.date = new Date();
		log.mixingOrderId = mixingOrderId;
		// The spray log is tied to the same mixing order and its id is passed as sprayLogID, which
		// lets the saved sheet be linked back to it further down.
		int sprayLogId = SqliteDataManager.getSharedInstance(context).insertSprayLog(context, log);
		// Sizes are 100 Acres, 15 Gallons/Acres and a 300-gallon tank; the sheet has no name yet,
		// and the screen gives it one on save.
		MixSheetData sheet = SavedMix.unsavedSheet(mixingOrderId);
		Intent start = new Intent(context, EnterUseRates.class).putExtra("sprayLogID", sprayLogId)
				.putExtra("mixingOrderID", mixingOrderId).putExtra(MixSheetData.class.getSimpleName(), sheet);
		EnterUseRates screen = Robolectric.buildActivity(EnterUseRates.class, start).setup().get();

		// The heading shows the mixing order's recipe name.
		assertEquals("North Field", ((TextView) screen.findViewById(R.id.tank_mix_name_textview)).getText().toString());
		LinearLayout rows = screen.findViewById(R.id.enter_use_rates_sections_conatiner);
		assertEquals(3, rows.getChildCount());
		// Rows follow formulation order 1, 2, 6 rather than the order the products were saved in,
		// where DriftLess Pro came first, and each name carries its position.
		assertEquals("1. AquaPrime", text(rows.getChildAt(0), R.id.product_name_view));
		assertEquals("2. Leafshield", text(rows.getChildAt(1), R.id.product_name_view));
		assertEquals("3. DriftLess Pro", text(rows.getChildAt(2), R.id.product_name_view));

		fill(rows.getChildAt(0), "2", "Fluid Ounces", "Acres");
		fill(rows.getChildAt(1), "1.5", "Percent", null);
		// Picking Percent fixes the area or volume to per 100 of the sheet's spray volume unit,
		// here Gallons, and disables that choice.
		assertEquals("Per 100 Gallons", text(rows.getChildAt(1), R.id.select_area_volume_textview));
		assertFalse(rows.getChildAt(1).findViewById(R.id.select_area_volume_textview).isEnabled());
		// This row is left without an area or volume, so the first save has to be refused.
		fill(rows.getChildAt(2), "8.255", "Pints", null);

		screen.findViewById(R.id.save_use_rate_button).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.feedback_popup_incomplete_form), shadowOf(alert).getMessage().toString());
		// No activity starts while the form is incomplete; the alert is closed before the missing
		// choice is made.
		assertNull(shadowOf(screen).getNextStartedActivity());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		rows.getChildAt(2).findViewById(R.id.select_area_volume_textview).performClick();
		SavedMix.choose(ShadowDialog.getLatestDialog(), "Per 100 Gallons");
		screen.findViewById(R.id.save_use_rate_button).performClick();

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MixSheetActivity.class.getName(), next.getComponent().getClassName());
		// The new sheet's id travels as mixSheetID.
		int mixSheetId = next.getIntExtra("mixSheetID", 0);
		assertTrue(screen.isFinishing());
		SqliteDataManager data = SqliteDataManager.getSharedInstance(context);
		MixSheetData saved = data.getMixSheetDataByID(context, mixSheetId);
		// The sheet is named from the recipe name plus Mix Sheet and keeps the sizes and units it
		// was opened with.
		assertEquals("North Field Mix Sheet", saved.mixSheetName);
		assertEquals(100, saved.fieldSize, 0);
		assertEquals("Gallons", saved.tankSizeUnit);
		// The spray log passed in now points to the new sheet.
		assertEquals(mixSheetId, data.getSprayLogByID(context, sprayLogId).mixSheetId);
		ArrayList<ProductData> products = data.getMixSheetProducts(context, mixSheetId);
		assertEquals(3, products.size());
		for (ProductData product : products) {
			// Ids match SavedMix: 12 is DriftLess Pro, whose 8.255 is stored rounded to 8.26; 30
			// is Leafshield with Percent; the remaining one is AquaPrime.
			if (product.productID == 12) {
				assertEquals(8.26, product.rates.quantity, 0);
				assertEquals("Pints", product.rates.unit);
				assertEquals("Per 100 Gallons", product.rates.areaVolume);
			} else if (product.productID == 30) {
				assertEquals("Percent", product.rates.unit);
			} else {
				assertEquals("Fluid Ounces", product.rates.unit);
				assertEquals("Acres", product.rates.areaVolume);
			}
		}
	}

	/**
	 * The quantity is tidied on the keyboard's Done, with a decimal point also where the language writes a
	 * comma; a lone decimal point counts as no quantity when saving.
	 */
	@Test
	public void tidiesQuantityAndRefusesALoneDecimalPoint() {
		// A German default locale writes decimals with a comma, yet the quantity must still come
		// out with a point.
		Locale.setDefault(Locale.GERMANY);
		// A minimal sheet with only the mixing order and a Liters spray volume, and no spray log
		// id, is enough to open the screen.
		MixSheetData sheet = new MixSheetData();
		sheet.mixingOrderId = mixingOrderId;
		sheet.sprayVolumeUnit = "Liters";
		Intent start = new Intent(context, EnterUseRates.class).putExtra("mixingOrderID", mixingOrderId)
				.putExtra(MixSheetData.class.getSimpleName(), sheet);
		EnterUseRates screen = Robolectric.buildActivity(EnterUseRates.class, start).setup().get();
		LinearLayout rows = screen.findViewById(R.id.enter_use_rates_sections_conatiner);
		EditText quantity = rows.getChildAt(0).findViewById(R.id.enter_quantity_edittext);
		quantity.setText("2.5");
		quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Done formats the quantity to two decimals. A second Done leaves it unchanged, and a
		// whole value such as 3.0 loses its decimals.
		assertEquals("2.50", quantity.getText().toString());
		quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("2.50", quantity.getText().toString());
		quantity.setText("3.0");
		quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("3", quantity.getText().toString());

		// With a lone point and Percent, the area or volume fills in as Per 100 Liters and the
		// other two rows are complete, so the quantity is the only gap.
		fill(rows.getChildAt(0), ".", "Percent", null);
		assertEquals("Per 100 Liters", text(rows.getChildAt(0), R.id.select_area_volume_textview));
		fill(rows.getChildAt(1), "1", "Percent", null);
		fill(rows.getChildAt(2), "1", "Percent", null);
		screen.findViewById(R.id.save_use_rate_button).performClick();
		assertEquals(context.getString(R.string.feedback_popup_incomplete_form),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The default locale is JVM-wide, so it is set back to US for the tests that follow.
		Locale.setDefault(Locale.US);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the quantity, then opens the unit popup and taps the named unit. A null area or volume
	 * leaves that choice alone, as for Percent or for a row meant to stay incomplete.
	 */
	private static void fill(View row, String quantity, String unit, String areaVolume) {
		((EditText) row.findViewById(R.id.enter_quantity_edittext)).setText(quantity);
		row.findViewById(R.id.select_unit_textview).performClick();
		SavedMix.choose(ShadowDialog.getLatestDialog(), unit);
		if (areaVolume != null) {
			row.findViewById(R.id.select_area_volume_textview).performClick();
			SavedMix.choose(ShadowDialog.getLatestDialog(), areaVolume);
		}
	}
}
