/*
 * Exercises the spray log details screen in two modes chosen by the activityName extra. Opened
 * from My Spray Logs with a stored log id, it writes edits to the database, and its mix sheet row
 * links to sheets. Opened from the Spray Timer with the log itself as an extra, it returns the
 * edited log as the activity result and stores nothing. setUp builds a 30-minute log starting
 * yesterday at 10:00 with location and weather filled in. setStopTime and text let each test
 * change the stop time and read the start, stop and duration fields.
 */
package com.ralsavik.growmark.fsadjuvants.spraylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.mixsheet.Calculator;
import com.ralsavik.growmark.fsadjuvants.mixsheet.MixSheetActivity;
import com.ralsavik.growmark.fsadjuvants.mixsheet.SavedMix;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SprayLogDetailsTest {
	private Context context;
	private int mixingOrderId;
	private SprayLogModel log;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		mixingOrderId = SavedMix.insert(context);
		// Yesterday at exactly 10:00:00.000, so the start prints as "10:00:00 AM" and whole-minute
		// stop times give round durations.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 10);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		log = new SprayLogModel();
		log.locationName = "Home farm";
		log.date = calendar.getTime();
		log.startTime = calendar.getTime();
		log.lastStartTime = calendar.getTime();
		// 1800 s later is 10:30, shown as "10:30:00 AM" with a duration of "00:30:00".
		log.stopTime = new Date(calendar.getTimeInMillis() + 1800 * 1000);
		log.duration = 1800;
		log.intervals = 1;
		log.latitude = 40.48;
		log.longitude = -88.99;
		log.temperature = "72 \u00b0F";
		log.windSpeed = "9 mph";
		log.windDirection = "S";
		log.condition = "Mostly Sunny";
		log.mixingOrderId = mixingOrderId;
	}

	/**
	 * Job 9 (from My Spray Logs): shows the log; a new stop time and notes are saved; the mix sheet row starts
	 * a sheet from the Calculator, then opens the sheet linked to the log; share by email.
	 */
	@Test
	public void showsEditsAndSavesStoredLog() throws Exception {
		// Stored first, because in this mode the screen loads the log by its id.
		int sprayLogId = SqliteDataManager.getSharedInstance(context).insertSprayLog(context, log);
		Intent start = new Intent(context, SprayLogDetails.class).putExtra("sprayLogID", sprayLogId).putExtra("activityName", "MySprayLogs");
		ActivityController<SprayLogDetails> controller = Robolectric.buildActivity(SprayLogDetails.class, start).setup();
		SprayLogDetails screen = controller.get();
		assertEquals("10:00:00 AM", text(screen, R.id.spray_log_date_and_time_start_time));
		assertEquals("10:30:00 AM", text(screen, R.id.spray_log_date_and_time_stop_time));
		assertEquals("00:30:00", text(screen, R.id.spray_log_date_and_time_spray_duration));
		assertEquals("Home farm", text(screen, R.id.spray_log_location_name));
		assertEquals("40.48", text(screen, R.id.spray_log_location_latitude));
		assertEquals("72 \u00b0F", text(screen, R.id.spray_log_weather_info_temp));
		assertEquals("9 mph S", text(screen, R.id.spray_log_weather_info_wind_speed));
		// With no mix sheet linked, the row shows the create-mix-sheet text.
		assertEquals(context.getString(R.string.create_mix_sheet_text), text(screen, R.id.spray_log_mix_sheet_name_row));

		// A stop time of 11:00 is measured from the 10:00 start: 3600 s, shown as "01:00:00".
		setStopTime(screen, 11, 0);
		assertEquals("11:00:00 AM", text(screen, R.id.spray_log_date_and_time_stop_time));
		assertEquals("01:00:00", text(screen, R.id.spray_log_date_and_time_spray_duration));
		((EditText) screen.findViewById(R.id.spray_log_notes)).setText("Light drift to the east");
		// The right button saves the log and then shares it; the started activity wraps the SENDTO
		// email intent in EXTRA_INTENT.
		screen.findViewById(R.id.rightButton).performClick();
		Intent email = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Home farm") && body.contains("Light drift to the east"));
		// Reading the row back shows that the right button stored the new 3600 s duration and the
		// notes.
		SprayLogModel saved = SqliteDataManager.getSharedInstance(context).getSprayLogByID(context, sprayLogId);
		assertEquals(3600, saved.duration);
		assertEquals("Light drift to the east", saved.notes);

		// Without a linked sheet, the row opens the Calculator with both the log id and the mixing
		// order id.
		screen.findViewById(R.id.spray_log_mix_sheet_row).performClick();
		Intent calculator = shadowOf(screen).getNextStartedActivity();
		assertEquals(Calculator.class.getName(), calculator.getComponent().getClassName());
		assertEquals(sprayLogId, calculator.getIntExtra("sprayLogID", 0));
		assertEquals(mixingOrderId, calculator.getIntExtra("mixingOrderID", 0));
		// EnterUseRates saves the sheet and links it to the log; coming back shows it.
		int mixSheetId = SavedMix.sheet(context, mixingOrderId);
		SqliteDataManager.getSharedInstance(context).updateMixSheetIDInSprayLog(context, mixSheetId, sprayLogId);
		// Pausing and resuming makes the screen show the newly linked sheet, named from the mix as
		// "North Field Mix Sheet".
		controller.pause().resume();
		assertEquals("North Field Mix Sheet", text(screen, R.id.spray_log_mix_sheet_name_row));
		// Once a sheet is linked, the row opens that sheet in MixSheetActivity, with the mixSheet
		// flag set.
		screen.findViewById(R.id.spray_log_mix_sheet_row).performClick();
		Intent sheet = shadowOf(screen).getNextStartedActivity();
		assertEquals(MixSheetActivity.class.getName(), sheet.getComponent().getClassName());
		assertEquals(mixSheetId, sheet.getIntExtra("mixSheetID", 0));
		assertTrue(sheet.getBooleanExtra("mixSheet", false));
	}

	/** Job 9 (from the Spray Timer): the edited, unsaved log goes back to the timer and nothing is stored. */
	@Test
	public void handsEditedLogBackToSprayTimer() throws Exception {
		// In timer mode the log travels as a Parcelable under its simple class name and has no
		// stored id.
		Intent start = new Intent(context, SprayLogDetails.class).putExtra(SprayLogModel.class.getSimpleName(), log)
				.putExtra("activityName", "SprayTimer");
		SprayLogDetails screen = Robolectric.buildActivity(SprayLogDetails.class, start).setup().get();
		// The mix sheet row is absent in timer mode.
		assertNull(screen.findViewById(R.id.spray_log_mix_sheet_row));
		// 10:45 is 2700 s after the 10:00 start.
		setStopTime(screen, 10, 45);
		((EditText) screen.findViewById(R.id.spray_log_notes)).setText("Nozzles checked");
		// Going back returns RESULT_OK with the edited log: stop time equal to start plus 2700 s,
		// and the new notes.
		screen.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		SprayLogModel back = shadowOf(screen).getResultIntent().getParcelableExtra(SprayLogModel.class.getSimpleName());
		assertEquals(2700, back.duration);
		assertEquals(log.startTime.getTime() + 2700 * 1000, back.stopTime.getTime());
		assertEquals("Nozzles checked", back.notes);
		// getAllSprayLogs gives null, not an empty list, when nothing is stored.
		assertNull(SqliteDataManager.getSharedInstance(context).getAllSprayLogs(context));
	}

	/** A stop time before the last start is refused with its alert and not stored. */
	@Test
	public void refusesStopTimeBeforeTheLastStart() throws Exception {
		// The last start moves to 10:10, so a 10:05 stop falls before it and must be refused.
		log.lastStartTime = new Date(log.startTime.getTime() + 600 * 1000);
		int sprayLogId = SqliteDataManager.getSharedInstance(context).insertSprayLog(context, log);
		Intent start = new Intent(context, SprayLogDetails.class).putExtra("sprayLogID", sprayLogId).putExtra("activityName", "MySprayLogs");
		SprayLogDetails screen = Robolectric.buildActivity(SprayLogDetails.class, start).setup().get();
		setStopTime(screen, 10, 5);
		assertEquals(context.getString(R.string.spray_log_time_error_alert_content),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refused time changes neither the shown stop time nor the stored 1800 s duration.
		assertEquals("10:30:00 AM", text(screen, R.id.spray_log_date_and_time_stop_time));
		assertEquals(1800, SqliteDataManager.getSharedInstance(context).getSprayLogByID(context, sprayLogId).duration);
	}

	private static void setStopTime(SprayLogDetails screen, int hour, int minute) {
		// Tapping the edit view opens a TimePickerDialog, found as the latest dialog.
		screen.findViewById(R.id.spray_log_date_and_time_stop_time_edit_view).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work the picker's confirm posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(SprayLogDetails screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
