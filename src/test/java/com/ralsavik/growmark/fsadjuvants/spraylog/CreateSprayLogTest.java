/*
 * Drives the spray log creation screen through two paths: an unpaid user who accepts the GPS
 * alert, gets a fix, fails to buy the weather upgrade and then starts spraying, and a paid user
 * whose fix brings weather readings onto the screen. setUp stores a mix and a sheet for it. It
 * also makes location available so that simulateLocation can answer the screen's request. Each
 * test builds the activity from an intent carrying the mix ids, then acts on its views and
 * dialogs, idling the main looper so posted work runs before each assertion.
 */
package com.ralsavik.growmark.fsadjuvants.spraylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.mixsheet.SavedMix;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.MixTankApplication;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.replacementserver.ReplacementServer;
import com.ralsavik.utility.Utility;

import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateSprayLogTest {
	/**
	 * The application object, which the first test casts to MixTankApplication to read the shared
	 * timer flag.
	 */
	private Application context;
	private int mixingOrderId;
	private int mixSheetId;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The returned mixing order id is what the screen looks up, and its stored name is the
		// "North Field" read back from the mix name row.
		mixingOrderId = SavedMix.insert(context);
		mixSheetId = SavedMix.sheet(context, mixingOrderId);
		// The permission, the location feature and an enabled GPS provider are all set so that a
		// GPS location request can be made and later answered by simulateLocation.
		shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/**
	 * Job 5: mix name, date, location from a GPS fix after the consent alert, the upgrade row whose purchase
	 * fails with the unpaid stand-in; Start Spraying needs a location name, then opens the Spray Timer.
	 */
	@Test
	public void locatesOffersUpgradeAndStartsSpraying() {
		// The screen reads the extras "mixingOrderID" and "mixSheetID"; both ids come back out in
		// the log handed to the timer.
		Intent start = new Intent(context, CreateSprayLog.class).putExtra("mixingOrderID", mixingOrderId).putExtra("mixSheetID", mixSheetId);
		// setup() runs the activity through create, start and resume, so its rows are filled
		// before the first assertion.
		CreateSprayLog screen = Robolectric.buildActivity(CreateSprayLog.class, start).setup().get();
		assertEquals("North Field", ((TextView) screen.findViewById(R.id.spray_log_mix_name_row_mix_name)).getText().toString());
		assertEquals(Utility.convertDateObjectInFormat(new Date(), "MMM dd, yyyy"),
				((TextView) screen.findViewById(R.id.spray_log_date_row_date)).getText().toString());
		// Until a fix arrives the latitude shows "N/A".
		assertEquals("N/A", ((TextView) screen.findViewById(R.id.spray_log_location_latitude)).getText().toString());
		// Unpaid, the screen shows the upgrade row and no weather view; the paid test checks that
		// the upgrade row is gone.
		assertNotNull(screen.findViewById(R.id.spray_log_weather_upgrade_row));
		assertNull(screen.findViewById(R.id.spray_log_weather_view));

		// The GPS consent alert appears on launch here; the second test sets the GPS-allowed flag
		// before building the screen, so it needs no click.
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.spray_log_gps_alert_title), shadowOf(gps).getTitle().toString());
		// Accepting the alert and idling lets the screen begin listening for location before the
		// fix is sent.
		gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.59);
		fix.setLongitude(-93.62);
		shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// The fix's coordinates are shown as plain decimal text, 41.59 and -93.62.
		assertEquals("41.59", ((TextView) screen.findViewById(R.id.spray_log_location_latitude)).getText().toString());
		assertEquals("-93.62", ((TextView) screen.findViewById(R.id.spray_log_location_longitude)).getText().toString());

		// The upgrade row opens a dialog whose bottom view starts the purchase; the purchase
		// fails, so the failure alert shows and the upgrade row stays.
		screen.findViewById(R.id.spray_log_weather_upgrade_row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weather_upgrade_alert_view_bottom).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.spray_log_purchase_failed_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNotNull(screen.findViewById(R.id.spray_log_weather_upgrade_row));

		View startSpraying = startSprayingButton(screen);
		startSpraying.performClick();
		// With the location name empty, Start Spraying shows the name error alert and starts
		// nothing.
		assertEquals(context.getString(R.string.spray_log_name_error_popup_content),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((EditText) screen.findViewById(R.id.spray_log_location_name)).setText("Des Moines east");
		startSpraying.performClick();
		// The timer intent carries the SprayLogModel under its simple class name, holding the
		// typed name, the fix's latitude and both ids, and the shared running flag is set.
		Intent timer = shadowOf(screen).getNextStartedActivity();
		assertEquals(SprayTimer.class.getName(), timer.getComponent().getClassName());
		SprayLogModel log = timer.getParcelableExtra(SprayLogModel.class.getSimpleName());
		assertEquals("Des Moines east", log.locationName);
		assertEquals(41.59, log.latitude, 0);
		assertEquals(mixingOrderId, log.mixingOrderId);
		assertEquals(mixSheetId, log.mixSheetId);
		assertTrue(((MixTankApplication) context).isTimerRunning);
	}

	/** Job 7: with weather paid, the GPS fix fetches the nearest station's observation and shows it. */
	@Test
	public void showsWeatherOfTheFixWhenPaid() {
		// The server is started and the purchase and GPS flags are set before the screen is built,
		// so the screen takes the paid path and skips the consent alert.
		ReplacementServer.start();
		SharedMethod.setUserInAppPurchased(context, true);
		SharedMethod.setGPSAllowed(context, true, CreateSprayLog.class.getSimpleName());
		// Only the mixing order id is passed here; no sheet id is needed for the weather path.
		Intent start = new Intent(context, CreateSprayLog.class).putExtra("mixingOrderID", mixingOrderId);
		final CreateSprayLog screen = Robolectric.buildActivity(CreateSprayLog.class, start).setup().get();
		assertNull(screen.findViewById(R.id.spray_log_weather_upgrade_row));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.47);
		fix.setLongitude(-89.01);
		shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
		// The weather arrives after the fix without a fixed delay, so the test polls until the
		// temperature text is filled.
		Screens.waitFor(() -> ((TextView) screen.findViewById(R.id.spray_log_weather_info_temp)).getText().length() > 0);
		assertEquals("72 \u00b0F", ((TextView) screen.findViewById(R.id.spray_log_weather_info_temp)).getText().toString());
		// Wind speed and direction are shown together, as in "9 mph S".
		assertEquals("9 mph S", ((TextView) screen.findViewById(R.id.spray_log_weather_info_wind_speed)).getText().toString());
		assertEquals("Mostly Sunny", ((TextView) screen.findViewById(R.id.spray_log_weather_info_conditions)).getText().toString());
		// The screen keeps its current log as an extra on its own intent, so the fetched wind
		// direction is read from there.
		SprayLogModel log = screen.getIntent().getParcelableExtra(SprayLogModel.class.getSimpleName());
		assertEquals("S", log.windDirection);
		assertEquals(40.47, log.latitude, 0);
	}

	/** The button under the rows (onStartSprayingButtonClicked; its image carries the words). */
	private static View startSprayingButton(CreateSprayLog screen) {
		// The button is taken as the last child of the root layout, so a view added below it would
		// change what this returns.
		LinearLayout root = screen.findViewById(R.id.create_spray_log_layout);
		return root.getChildAt(root.getChildCount() - 1);
	}
}
