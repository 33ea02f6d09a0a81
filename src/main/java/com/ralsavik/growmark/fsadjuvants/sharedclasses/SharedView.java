package com.ralsavik.growmark.fsadjuvants.sharedclasses;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsavik.facebook.LHTFacebook;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.twitter.LHTTwitter;
import com.ralsavik.utility.Utility;

import java.util.Date;

/**
 * Builds the rows shared by the spray log screens and the Facebook / Twitter settings page. The
 * handlers named by android:onClick in these layouts must exist on the activity that shows them.
 */
public class SharedView {

	public static View getDateRowWithCurrentDate(Context context) {
		View dateRow = View.inflate(context, R.layout.spray_log_date_row, null);
		TextView dateTextView = (TextView) dateRow.findViewById(R.id.spray_log_date_row_date);
		dateTextView.setText(Utility.convertDateObjectInFormat(new Date(), "MMM dd, yyyy"));
		return dateRow;
	}

	/**
	 * The row's onClick handlers are onLocationNameRowClick (name row) and gpsButtonClicked
	 * (location_pin_view). A null name leaves the field empty for the hint.
	 */
	public static View getLocationRow(Context context, String locationName, String latitude, String longitude) {
		View locationRow = View.inflate(context, R.layout.spray_log_location_section, null);
		TextView locationNameEditText = (TextView) locationRow.findViewById(R.id.spray_log_location_name);
		locationNameEditText.setText(locationName);
		TextView latitudeTextView = (TextView) locationRow.findViewById(R.id.spray_log_location_latitude);
		latitudeTextView.setText(latitude);
		TextView longitudeTextView = (TextView) locationRow.findViewById(R.id.spray_log_location_longitude);
		longitudeTextView.setText(longitude);
		return locationRow;
	}

	/**
	 * The returned view has the id spray_log_weather_view, which callers look up to refill it.
	 */
	public static View getWeatherInfoRow(Context context, String windSpeed, String windDirection, String temperature, String condition) {
		View weatherRow = View.inflate(context, R.layout.spray_log_weather_info_section, null);
		showDataOnView(weatherRow, windSpeed, windDirection, temperature, condition);
		return weatherRow;
	}

	/**
	 * Wind speed and direction share one field, e.g. "9 mph S". A null value shows as blank.
	 */
	public static void showDataOnView(View weatherView, String windSpeed, String windDirection, String temperature, String condition) {
		TextView windSpeedTextView = (TextView) weatherView.findViewById(R.id.spray_log_weather_info_wind_speed);
		windSpeedTextView.setText((getTextOrBlank(windSpeed) + " " + getTextOrBlank(windDirection)).trim());
		TextView temperatureTextView = (TextView) weatherView.findViewById(R.id.spray_log_weather_info_temp);
		temperatureTextView.setText(getTextOrBlank(temperature));
		TextView conditionTextView = (TextView) weatherView.findViewById(R.id.spray_log_weather_info_conditions);
		conditionTextView.setText(getTextOrBlank(condition));
	}

	private static String getTextOrBlank(String text) {
		return text == null ? "" : text;
	}

	/**
	 * The caller sets the click listener on the returned row.
	 */
	public static View getWeatherUpgradeRow(Context context) {
		return View.inflate(context, R.layout.spray_log_weather_upgrade_row, null);
	}

	/**
	 * Settings page for the given site name (Facebook or Twitter): who is signed in, and a button to
	 * sign out. context must be an Activity, because the navigation bar and the progress dialogs need
	 * one.
	 */
	public static View getSettingsView(final Context context, final String siteName) {
		final View settingsView = View.inflate(context, R.layout.facebook_twitter_settings, null);

		TextView rowTextView = (TextView) settingsView.findViewById(R.id.facebook_twitter_setting_row_text);
		rowTextView.setText(siteName);
		Button logoutButton = (Button) settingsView.findViewById(R.id.facebook_twitter_setting_logout_button);

		if (siteName.equals(context.getString(R.string.facebook_twitter_settings_site_name_facebook))) {
			logoutButton.setBackgroundResource(R.drawable.facebook_logout_button_selector);
			final LHTFacebook facebook = LHTFacebook.getSharedInstance(context.getString(R.string.facebook_app_id));
			showLoginStatusOnView(settingsView, siteName, facebook.isUserLogin());
			if (facebook.isUserLogin()) {
				facebook.getUserName(context, new LHTFacebook.FacebookProfileNameListener() {

					@Override
					public void onProfileNameRecievedSucceed(String name) {
						setUserNameOnView(settingsView, name);
					}

					@Override
					public void onProfileNameRecievedFailed() {
					}
				});
			}
			logoutButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					facebook.logout(context, new LHTFacebook.FacebookLogoutListener() {

						@Override
						public void onLogoutResult(boolean isSuccess) {
							if (isSuccess) {
								showLoginStatusOnView(settingsView, siteName, false);
							}
						}
					});
				}
			});
		} else {
			logoutButton.setBackgroundResource(R.drawable.twitter_logout_button_selector);
			final LHTTwitter twitter = new LHTTwitter(context, context.getString(R.string.twitter_consumer_key),
					context.getString(R.string.twitter_secret_key));
			showLoginStatusOnView(settingsView, siteName, twitter.isLogin());
			if (twitter.isLogin()) {
				setUserNameOnView(settingsView, twitter.getUserName());
			}
			logoutButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					twitter.logoutTwitter();
					showLoginStatusOnView(settingsView, siteName, false);
				}
			});
		}
		return settingsView;
	}

	private static void setUserNameOnView(View settingsView, String userName) {
		TextView userNameTextView = (TextView) settingsView.findViewById(R.id.facebook_twitter_setting_user_name);
		userNameTextView.setText(userName);
	}

	/**
	 * Signed in: the site row with the user name and the sign-out button. Signed out: only the page
	 * info saying so.
	 */
	private static void showLoginStatusOnView(View settingsView, String siteName, boolean isLoggedIn) {
		int loggedInVisibility = isLoggedIn ? View.VISIBLE : View.GONE;
		settingsView.findViewById(R.id.facebook_twitter_setting_row_text).setVisibility(loggedInVisibility);
		settingsView.findViewById(R.id.facebook_twitter_setting_user_name).setVisibility(loggedInVisibility);
		settingsView.findViewById(R.id.facebook_twitter_setting_line).setVisibility(loggedInVisibility);
		settingsView.findViewById(R.id.facebook_twitter_setting_logout_button).setVisibility(loggedInVisibility);

		TextView pageInfoTextView = (TextView) settingsView.findViewById(R.id.facebook_twitter_setting_page_info);
		pageInfoTextView.setText(String.format(settingsView.getContext().getString(R.string.facebook_twitter_settings_page_info), siteName));
		pageInfoTextView.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
	}
}
