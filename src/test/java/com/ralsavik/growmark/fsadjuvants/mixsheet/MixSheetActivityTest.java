/*
 * Opens the mix sheet screen on a sheet saved by SavedMix and checks what it shows and where its
 * buttons lead. This covers the sizes, the amounts per product, a rename saved on Done and sharing
 * by email. It also covers the choice between creating a spray log and viewing the one already
 * made from this sheet.
 */
package com.ralsavik.growmark.fsadjuvants.mixsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.spraylog.CreateSprayLog;
import com.ralsavik.growmark.fsadjuvants.spraylog.SprayLogDetails;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MixSheetActivityTest {
	private Context context;
	private int mixingOrderId;
	private int mixSheetId;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		mixingOrderId = SavedMix.insert(context);
		// SavedMix.sheet saves North Field Mix Sheet for that order with its three rated products;
		// each test opens the screen on this id.
		mixSheetId = SavedMix.sheet(context, mixingOrderId);
	}

	/** Job 3: the sheet and its amounts per product; rename is saved; share by email; create the spray log. */
	@Test
	public void showsSheetRenamesSharesAndCreatesSprayLog() {
		MixSheetActivity screen = open();
		// The screen opens with an alert, and only its title is checked.
		assertEquals(context.getString(R.string.mix_sheet_alert_title_text),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The heading is the recipe name, not the sheet name.
		assertEquals("North Field", text(screen, R.id.mix_sheet_mix_name));
		assertEquals(Arrays.asList("100", "Acres", "15", "Gallons/Acres", "300", "Gallons"),
				Arrays.asList(text(screen, R.id.field_area_textview), text(screen, R.id.field_area_unit_textview),
						text(screen, R.id.spray_volume_textview), text(screen, R.id.spray_volume_unit_textview),
						text(screen, R.id.tank_size_textview), text(screen, R.id.tank_size_unit_textview)));
		LinearLayout rows = screen.findViewById(R.id.product_view_section_container);
		assertEquals(3, rows.getChildCount());
		// AquaPrime is 2 fl oz per acre, so 100 acres need 200 fl oz, shown as 1 gal 72 fl oz at
		// 128 fl oz to the gallon. A 300-gallon tank at 15 gallons per acre covers 20 acres, so
		// each tank needs 40 fl oz.
		assertEquals(Arrays.asList("AquaPrime", "2 fl oz/acre", "1 gal 72 fl oz", "40 fl oz"), Screens.texts(rows.getChildAt(0)));

		EditText name = screen.findViewById(R.id.mix_sheet_name);
		name.setText("Back Forty");
		// Done on the name field writes the new name to the database at once.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Back Forty", SqliteDataManager.getSharedInstance(context).getMixSheetNameByID(context, mixSheetId));

		screen.findViewById(R.id.rightButton).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// Sharing starts a chooser whose wrapped intent is the SENDTO email, with the renamed
		// sheet as subject and the product amounts in the body.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("Back Forty", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("AquaPrime") && body.contains("1 gal 72 fl oz"));

		// Without a spray log for this sheet only the create button is offered, and it passes on
		// both the mixing order and sheet ids.
		assertEquals(View.GONE, screen.findViewById(R.id.button_view_spray_log_details).getVisibility());
		screen.findViewById(R.id.button_create_spray_log).performClick();
		Intent create = shadowOf(screen).getNextStartedActivity();
		assertEquals(CreateSprayLog.class.getName(), create.getComponent().getClassName());
		assertEquals(mixingOrderId, create.getIntExtra("mixingOrderID", 0));
		assertEquals(mixSheetId, create.getIntExtra("mixSheetID", 0));
	}

	/** Job 3: with a spray log made from the sheet, the sheet offers viewing it instead of creating one. */
	@Test
	public void viewsTheSprayLogMadeFromIt() {
		SprayLogModel log = new SprayLogModel();
		log.locationName = "Home farm";
		log.date = new Date();
		log.mixingOrderId = mixingOrderId;
		// Setting mixSheetId links the log to the sheet, which makes the screen offer viewing it
		// instead of creating one.
		log.mixSheetId = mixSheetId;
		int sprayLogId = SqliteDataManager.getSharedInstance(context).insertSprayLog(context, log);
		MixSheetActivity screen = open();
		assertEquals(View.GONE, screen.findViewById(R.id.button_create_spray_log).getVisibility());
		screen.findViewById(R.id.button_view_spray_log_details).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(SprayLogDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(sprayLogId, details.getIntExtra("sprayLogID", 0));
		// The details screen gets the log's id and the sprayLog flag set to true.
		assertTrue(details.getBooleanExtra("sprayLog", false));
	}

	/**
	 * Builds a new, fully set-up activity for the saved sheet, so each call starts from the stored
	 * state.
	 */
	private MixSheetActivity open() {
		Intent start = new Intent(context, MixSheetActivity.class).putExtra("mixSheetID", mixSheetId);
		return Robolectric.buildActivity(MixSheetActivity.class, start).setup().get();
	}

	private static String text(MixSheetActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
