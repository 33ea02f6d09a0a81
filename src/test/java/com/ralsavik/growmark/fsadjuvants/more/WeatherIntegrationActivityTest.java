/*
 * Drives the weather-upgrade screen from the More list through its GPS and purchase flow. location
 * sets the permission, the location feature and the GPS provider state; fix delivers a GPS
 * location; answer reads and presses the latest alert. An unpaid user is asked for GPS consent,
 * then either asked to turn on location or told the feature is missing, and the purchase fails
 * after a fix. A paid user sees the weather at the fix and can jump to the spray-log page in the
 * menu.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.growmark.fsadjuvants.spraylog.MySprayLogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherIntegrationActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The fine-location permission is granted on every call; only the location feature and the GPS
	 * provider switch vary.
	 */
	private void location(boolean feature, boolean providerOn) {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, feature);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, providerOn);
	}

	private void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix is stamped with the current time, so it is a fresh reading.
		location.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the registered listeners, and idling runs whatever
		// they post.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the shown alert with the given button and gives its title and message. */
	private static String answer(int button) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The title and ": " are added only when the title is not empty, giving "Title: message".
		String text = (shadowOf(alert).getTitle().length() > 0 ? shadowOf(alert).getTitle() + ": " : "") + shadowOf(alert).getMessage();
		// Resetting before the click means a later getLatestAlertDialog can only return an alert
		// shown after this one, which the waitFor in the first test relies on.
		ShadowAlertDialog.reset();
		alert.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return text;
	}

	private static WeatherIntegrationActivity openWeather(SlideMenuActivity menu) {
		MoreRows.tapRow(menu, "Weather Integration");
		return Screens.next(menu);
	}

	@Test
	public void unpaidUpgradeAsksForGpsTakesAFixAndThePurchaseFails() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		location(true, true);
		WeatherIntegrationActivity weather = openWeather(menu);
		assertEquals(View.VISIBLE, weather.findViewById(R.id.weather_imageview).getVisibility());
		assertEquals("Upgrade to Weather Info", ((TextView) weather.findViewById(R.id.upgrade_button)).getText().toString());

		weather.findViewById(R.id.upgrade_button).performClick();
		// The first alert asks for GPS consent; pressing positive records it, as the next line
		// checks.
		assertTrue(answer(DialogInterface.BUTTON_POSITIVE).startsWith(weather.getString(R.string.spray_log_gps_alert_title)));
		assertTrue(SharedMethod.isGPSAllowed(weather, "CreateSprayLog"));
		fix(40.48, -88.99);
		// The wait covers the time between the fix at 40.48, -88.99 and the purchase-result alert.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(weather.getString(R.string.spray_log_purchase_failed_msg), answer(DialogInterface.BUTTON_POSITIVE));
		assertFalse(SharedMethod.isUserPurchasedWeatherFeature(weather));
	}

	@Test
	public void upgradeStopsWithoutConsentProviderOrLocationFeature() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		location(true, false);
		WeatherIntegrationActivity weather = openWeather(menu);
		View button = weather.findViewById(R.id.upgrade_button);

		button.performClick();
		// Declining consent leaves GPS not allowed under the "CreateSprayLog" key.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(SharedMethod.isGPSAllowed(weather, "CreateSprayLog"));

		button.performClick();
		// The second tap asks again, and accepting with the provider off brings up the
		// location-settings alert, which is answered next.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(weather.getString(R.string.spray_log_location_alert_title) + ": " + weather.getString(R.string.spray_log_location_alert_msg),
				answer(DialogInterface.BUTTON_POSITIVE));

		// With the feature off, the provider setting no longer matters and the feature-missing
		// alert is shown.
		location(false, true);
		button.performClick();
		assertEquals(weather.getString(R.string.alert_msg_for_location_feature_not_available), answer(DialogInterface.BUTTON_POSITIVE));
		// Consent still holds from the second tap.
		assertTrue(SharedMethod.isGPSAllowed(weather, "CreateSprayLog"));
	}

	@Test
	public void paidShowsTheWeatherAtTheFixAndOpensMySprayLogs() throws Exception {
		ActivityController<SlideMenuActivity> menu = MoreRows.openMore();
		// The purchase is marked before the screen opens, so the screen starts in its paid state.
		SharedMethod.setUserInAppPurchased(app, true);
		location(true, true);
		final WeatherIntegrationActivity weather = openWeather(menu.get());
		fix(40.48, -88.99);
		// The weather text arrives after the fix, so the test waits for a non-empty temperature.
		Screens.waitFor(() -> ((TextView) weather.findViewById(R.id.spray_log_weather_info_temp)).length() > 0);
		assertEquals("72 °F", ((TextView) weather.findViewById(R.id.spray_log_weather_info_temp)).getText().toString());
		assertEquals("9 mph S", ((TextView) weather.findViewById(R.id.spray_log_weather_info_wind_speed)).getText().toString());
		assertEquals("Mostly Sunny", ((TextView) weather.findViewById(R.id.spray_log_weather_info_conditions)).getText().toString());
		// In the paid state the upgrade image is gone and the button leads to spray logs instead.
		assertEquals(View.GONE, weather.findViewById(R.id.weather_imageview).getVisibility());

		TextView button = (TextView) weather.findViewById(R.id.upgrade_button);
		assertEquals("Create Spray Log", button.getText().toString());
		button.performClick();
		Intent intent = shadowOf(weather).getNextStartedActivity();
		assertEquals(SlideMenuActivity.class.getName(), intent.getComponent().getClassName());
		// The flags must be exactly these two and no others.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
		// CLEAR_TOP with SINGLE_TOP brings the paused menu back with the new intent.
		menu.pause().newIntent(intent).resume();
		// Idling runs the fragment change that the new intent triggers.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.get().getSupportFragmentManager().findFragmentByTag(MySprayLogs.class.getSimpleName()).isHidden());
		// The spray-log fragment is shown, and the More fragment is kept but hidden.
		assertTrue(menu.get().getSupportFragmentManager().findFragmentByTag(More.class.getSimpleName()).isHidden());
	}
}
