package com.ralsavik.growmark.fsadjuvants.spraylog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.savedrecipe.SavedTankListActivity;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.MixTankApplication;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.stopwatchcontrol.LHTStopWatch;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class SprayTimer extends Activity {

	private boolean buttonPressed;
	private Date lastStartTime;
	private boolean isBackKeyPressed;
	private ArrayList<SprayTimerIntervalData> sprayTimerIntervalDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spray_timer);

		MixTankApplication application = (MixTankApplication) getApplication();
		// Intervals are rebuilt from application.intervals here, before onResume calls
		// resetVariables on the same object.
		reloadPreviouslyCreatedIntervals(application.intervals);
		sprayTimerIntervalDataList = application.intervals;

		// Make a call to web service
		SharedMethod.isUserPurchasedWeatherFeature(this);

		// Set name in navigation bar
		setNavigationBarText(getSprayLogFromIntent(getIntent()).locationName);

		// Set today's date
		setTodaysDate(getSprayLogFromIntent(getIntent()).date);

		// When the timer is not running, the chronometer base is moved back so that it shows this
		// duration as already elapsed.
		long timerDuration = application.getGreatestTimerDuration();

		if (application.isTimerRunning) {
			startTimer(timerDuration);
		} else {
			Chronometer chronometer = (Chronometer) findViewById(R.id.stop_watch_chronometer);
			chronometer
					.setBase(SystemClock.elapsedRealtime() - timerDuration);
		}

		application.isOnSprayTimer = true;

	}

	/**
	 * Re-loads previously created intervals with have not been saved spray log
	 * on this Spray Timer activity
	 * 
	 * @param sprayTimerIntervalDataList
	 *            - Intervals data
	 */
	private void reloadPreviouslyCreatedIntervals(
			ArrayList<SprayTimerIntervalData> sprayTimerIntervalDataList) {
		if (sprayTimerIntervalDataList != null) {
			// Walks oldest to newest because every row is inserted at the top, so rows end up in
			// the same newest-first order as the list. For [C, B, A], A is added and stopped, then
			// B is added and stopped, then C is added.
			for (int i = sprayTimerIntervalDataList.size() - 1; i >= 0; i--) {
				addNewRowForSprayTimeWithStartTime(sprayTimerIntervalDataList
						.get(i).startTime);

				// Only the newest interval (index 0) gets no stop time, and its start becomes
				// lastStartTime so that the next stop is measured from it.
				if (i != 0) {
					updateStopTimeOnSprayTime(sprayTimerIntervalDataList.get(i).stopTime);
				} else {
					lastStartTime = sprayTimerIntervalDataList.get(i).startTime;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		MixTankApplication application = (MixTankApplication) getApplication();
		application.isOnSprayTimer = false;
		application.resetVariables();
		super.onDestroy();
	}

	public void onWeatherAPIAccessTokenResponse(RequestData requestData) {
		// Without response data the spray log is left as it was.
		if (requestData.responseData != null) {
			JSONObject jsonObject = (JSONObject) requestData.responseData;

			JSONObject oauth20JsonObject = SharedMethod
					.getJSONObjectFromJSONObjectAtKey(
							jsonObject,
							precisionServiceResponse.WEATHER_API.oauth20
									.getTag());

			JSONObject accessTokenJsonObject = SharedMethod
					.getJSONObjectFromJSONObjectAtKey(
							oauth20JsonObject,
							precisionServiceResponse.WEATHER_API.access_token
									.getTag());

			String accessToken = SharedMethod.getStringFromJSONObjectAtKey(
					accessTokenJsonObject,
					precisionServiceResponse.WEATHER_API.token.getTag());

			// The string must match the name of onWeatherAPIResponse in this class.
			SharedMethod.callToWeatherAPI(this,
					getHashMapForWebServiceCall(accessToken),
					"onWeatherAPIResponse", false);
		}
	}

	public void onWeatherAPIResponse(RequestData requestData) {
		if (requestData.responseData != null) {
			JSONObject jsonObject = (JSONObject) requestData.responseData;

			SprayLogModel sprayLog = getSprayLogFromIntent(getIntent());

			sprayLog.temperature = Utility.getStringFromJSONObjectAtKey(
					jsonObject,
					precisionServiceResponse.WEATHER_API.temperature.getTag())
					+ getString(R.string.fahrenheit);

			sprayLog.windSpeed = Utility.getStringFromJSONObjectAtKey(
					jsonObject,
					precisionServiceResponse.WEATHER_API.windSpeedAvg.getTag())
					+ " mph";

			String code = Utility
					.getStringFromJSONObjectAtKey(
							jsonObject,
							precisionServiceResponse.WEATHER_API.iconCode
									.getTag());
			// The condition is left unchanged when the code comes back as the text "null".
			if (!code.equals("null")) {
				sprayLog.condition = getWeatherConditionForCode(code);
			}

			String windDirection = Utility.getStringFromJSONObjectAtKey(
					jsonObject,
					precisionServiceResponse.WEATHER_API.windDirection.getTag());
			sprayLog.windDirection = getWindDirectionForValue(windDirection);

			setSprayLogObjectToIntent(sprayLog);
		}
	}

	private String getWeatherConditionForCode(String code) {
		return SqliteDataManager.getSharedInstance(this)
				.getWeatherConditionForCode(this, code);
	}

	private String getWindDirectionForValue(String windDirection) {
		return SqliteDataManager.getSharedInstance(this)
				.getWindDirectionStringForDirectionValue(this, windDirection);
	}

	private HashMap<String, Object> getHashMapForWebServiceCall(
			String accessToken) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		SprayLogModel sprayLogData = getSprayLogFromIntent(getIntent());

		// Coordinates are sent with one decimal. 41.8781, -87.6298 is sent as "41.9,-87.6".
		double latitude = Utility.roundToOneDecimalPlace(sprayLogData.latitude);
		double longitude = Utility
				.roundToOneDecimalPlace(sprayLogData.longitude);

		hashMap.put(
				precisionServiceResponse.WEATHER_API.location.getTag(),
				String.valueOf(latitude) + ","
						+ String.valueOf(longitude));
		hashMap.put(
				precisionServiceResponse.WEATHER_API.locationtype.getTag(),
				precisionServiceResponse.WEATHER_API.latitudelongitude.getTag());
		hashMap.put(precisionServiceResponse.WEATHER_API.units.getTag(),
				precisionServiceResponse.WEATHER_API.english.getTag());
		hashMap.put(
				precisionServiceResponse.WEATHER_API.cultureinfo.getTag(),
				precisionServiceResponse.WEATHER_API.en_en.getTag());
		hashMap.put(precisionServiceResponse.WEATHER_API.verbose.getTag(),
				precisionServiceResponse.WEATHER_API.true_key.getTag());
		hashMap.put(precisionServiceResponse.WEATHER_API.access_token.getTag(),
				accessToken);

		return hashMap;
	}

	private void setViewSprayLogDetailsButtonEnabled(boolean enable) {
		Button viewSprayLogDetailsButton = (Button) findViewById(R.id.spray_timer_view_spray_log_details_button);
		viewSprayLogDetailsButton.setEnabled(enable);
	}

	/**
	 * Starts spray log timer
	 * 
	 * @param duration
	 */
	private void startTimer(long duration) {
		LHTStopWatch stopWatch = (LHTStopWatch) findViewById(R.id.spray_timer_stop_watch);
		// Zero starts a fresh count, and any other value resumes from that duration.
		if (duration != 0) {
			stopWatch.startTimerWithBaseTime(duration, this);
		} else {
			stopWatch.startTimer(this);
		}
	}

	/**
	 * Stops spray log timer
	 */
	private void stopTimer() {
		LHTStopWatch stopWatch = (LHTStopWatch) findViewById(R.id.spray_timer_stop_watch);
		stopWatch.stopTimer(this);
	}

	/**
	 * Returns spray log object from intent
	 * 
	 * @param intent
	 * 
	 * @return
	 */
	private SprayLogModel getSprayLogFromIntent(Intent intent) {
		SprayLogModel sprayLog = intent
				.getParcelableExtra(SprayLogModel.class.getSimpleName());
		return sprayLog;
	}

	/**
	 * Sets today's date in text view
	 * 
	 * @param date
	 *            - Date for spray log
	 */
	private void setTodaysDate(Date date) {
		TextView dateDisplayTextView = (TextView) findViewById(R.id.spray_timer_date_textview);
		dateDisplayTextView.setText(Utility.convertDateObjectInFormat(date,
				"MMM dd, yyyy"));
	}

	/**
	 * Sets title in navigation bar
	 * 
	 * @param title
	 *            - Title for navigation bar
	 */
	private void setNavigationBarText(String title) {
		NavigationBarControl navBar = (NavigationBarControl) findViewById(R.id.spray_timer_navbar);
		navBar.setHeaderText(title);
	}

	/**
	 * Called when user clicks on start spray log button
	 */
	public void startButtonClicked(long startDuration) {
		// Get current spray log object from intent
		SprayLogModel sprayLog = getSprayLogFromIntent(getIntent());

		Date currentTime = getCurrentDateAndTime();

		// The log start is set only on the first start. Later starts only open new intervals.
		if (sprayLog.startTime == null) {
			sprayLog.startTime = currentTime;
		}

		SprayTimerIntervalData intervalData = new SprayTimerIntervalData();
		intervalData.startTime = currentTime;

		// Add new interval into the list
		addSprayIntervalDataInList(intervalData);

		setSprayLogObjectToIntent(sprayLog);

		lastStartTime = currentTime;

		addNewRowForSprayTimeWithStartTime(currentTime);

		// Details and Done stay disabled while an interval is open, and stop re-enables them.
		setViewSprayLogDetailsButtonEnabled(false);

		setDoneButtonEnabled(false);

		MixTankApplication application = (MixTankApplication) getApplication();
		application.isTimerRunning = true;

	}

	/**
	 * Sets spray log to intent
	 * 
	 * @param sprayLog
	 */
	private void setSprayLogObjectToIntent(SprayLogModel sprayLog) {
		// The intent extra serves as the current log state. Every change is written back so that
		// later getSprayLogFromIntent calls see it.
		getIntent().putExtra(SprayLogModel.class.getSimpleName(), sprayLog);
	}

	/**
	 * Called when user clicks on stop spray log button
	 */
	public void stopButtonClicked(long stopDuration) {
		// Get spray log object from intent
		SprayLogModel sprayLog = getSprayLogFromIntent(getIntent());

		// Set stop time when the chronometer was stopped
		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		calendar.setTime(lastStartTime);
		// The stop time is the last start plus stopDuration in seconds. A start at 10:00:00 with
		// stopDuration 95 gives 10:01:35.
		calendar.add(Calendar.SECOND, (int) stopDuration);

		sprayLog.lastStartTime = lastStartTime;
		sprayLog.stopTime = calendar.getTime();

		sprayLog.duration += stopDuration;

		sprayLog.intervals++;

		setSprayLogObjectToIntent(sprayLog);

		// Get interval data from array list which is located at position 0
		SprayTimerIntervalData intervalData = getSprayIntervalDataFromList(0);
		intervalData.stopTime = sprayLog.stopTime;

		intervalData.duration = stopDuration;

		// Update interval data in array list
		updateSprayIntervalDataInList(intervalData);

		updateStopTimeOnSprayTime(sprayLog.stopTime);

		setViewSprayLogDetailsButtonEnabled(true);

		setDoneButtonEnabled(true);

		MixTankApplication application = (MixTankApplication) getApplication();
		application.isTimerRunning = false;

	}

	/**
	 * Updates an already added interval in a list
	 * 
	 * @param intervalData
	 */
	private void updateSprayIntervalDataInList(SprayTimerIntervalData intervalData) {
		// The interval is removed and reinserted at 0, so its position is kept and rows and list
		// stay aligned.
		sprayTimerIntervalDataList.remove(0);
		addSprayIntervalDataInList(intervalData);
	}

	/**
	 * Appends a spray timer interval at position 0 in the list
	 * 
	 * @param intervalData
	 */
	private void addSprayIntervalDataInList(SprayTimerIntervalData intervalData) {
		if (sprayTimerIntervalDataList == null) {
			sprayTimerIntervalDataList = new ArrayList<SprayTimerIntervalData>();
		}
		// Newest-first, matching row insertion at layout index 0. Row index and list index must
		// stay equal because deletion uses one for the other.
		sprayTimerIntervalDataList.add(0, intervalData);
	}

	/**
	 * Removes a spray timer interval at position index in the list
	 * 
	 * @param index
	 */
	private void removeSprayIntervalDataFromList(int index) {
		sprayTimerIntervalDataList.remove(index);
	}

	/**
	 * Returns a spray timer interval at position index from the list
	 * 
	 * @param index
	 * @return
	 */
	private SprayTimerIntervalData getSprayIntervalDataFromList(int index) {
		// Returns null for a missing list or an index past the end.
		return sprayTimerIntervalDataList != null && sprayTimerIntervalDataList.size() > index ? sprayTimerIntervalDataList
				.get(index) : null;
	}

	/**
	 * Enables/Disables done button
	 * 
	 * @param enable
	 *            - If true then done button is enabled else, disabled
	 */
	private void setDoneButtonEnabled(boolean enable) {
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setEnabled(enable);
	}

	/**
	 * Returns date object containing current date and time of system
	 * 
	 * @return
	 */
	private Date getCurrentDateAndTime() {
		return new Date();
	}

	/**
	 * Adds new row for display spray time
	 */
	private void addNewRowForSprayTimeWithStartTime(Date startTime) {
		View sprayTimerSingleRow = View.inflate(this, R.layout.spray_timer_row,
				null);

		TextView startTimeTextView = (TextView) sprayTimerSingleRow
				.findViewById(R.id.spray_timer_start_time);
		startTimeTextView.setText(Utility.convertDateObjectInFormat(startTime,
				"hh:mm:ss a"));

		LinearLayout startStopTimeLinearLayout = (LinearLayout) findViewById(R.id.spray_timer_start_stop_time);
		startStopTimeLinearLayout.addView(sprayTimerSingleRow, 0);
		setLongClickListener(sprayTimerSingleRow);
	}

	/**
	 * Sets long click listener on single view spray log
	 * 
	 * @param view
	 */
	public void setLongClickListener(View view) {
		view.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View view) {
				LinearLayout startStopTimeLinearLayout = (LinearLayout) view
						.getParent();
				final int childPositionInParent = startStopTimeLinearLayout
						.indexOfChild(view);

				if (childPositionInParent > -1) {

					// The top row is the open interval while the stopwatch runs. It has no stop
					// time or duration yet, so it cannot be deleted.
					if (childPositionInParent == 0) {
						LHTStopWatch stopWatch = (LHTStopWatch) findViewById(R.id.spray_timer_stop_watch);
						if (stopWatch.isTimerRunning()) {
							return false;
						}
					}

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SprayTimer.this);
					alertDialogBuilder
							.setTitle(getString(R.string.spray_timer_popup_title));
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setIcon(R.drawable.popup_title_icon);
					// Any item chosen deletes the row. The item index is not used.
					alertDialogBuilder.setItems(R.array.spray_timer_popup_items,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									/**
									 * Layout rows and list items share the
									 * same positions, so the row position is
									 * used to delete the interval.
									 */

									deleteThisInterval(childPositionInParent);

									dialog.dismiss();
								}
							});
					alertDialogBuilder.show();
				}
				return false;
			}

		});
	}

	/**
	 * Deletes an interval from saved log
	 * 
	 * @param positionToDelete
	 *            - Spray timer interval which needs to be deleted
	 */
	private void deleteThisInterval(int positionToDelete) {
		// Remove spray timer row from layout
		LinearLayout startStopTimeLinearLayout = (LinearLayout) findViewById(R.id.spray_timer_start_stop_time);

		// Get interval data which needs to be deleted
		SprayTimerIntervalData intervalDataObjectToDelete = getSprayIntervalDataFromList(positionToDelete);

		// The data is read before removal, and view and list are removed at the same index to keep
		// them aligned.
		startStopTimeLinearLayout.removeViewAt(positionToDelete);

		// Remove spray timer interval data from array list
		removeSprayIntervalDataFromList(positionToDelete);

		// Get current spray log object from intent
		SprayLogModel sprayLog = getSprayLogFromIntent(getIntent());

		// Reduce spray log duration by spray timer interval duration
		sprayLog.duration -= intervalDataObjectToDelete.duration;

		// Reduce one spray timer interval from spray log
		sprayLog.intervals--;

		// Must run after both removals because it reads the new child count.
		resetStartAndStopTime(positionToDelete, sprayLog);

		setSprayLogObjectToIntent(sprayLog);

		// With no intervals left there is nothing to view or save.
		if (sprayLog.intervals == 0) {
			setDoneButtonEnabled(false);
			setViewSprayLogDetailsButtonEnabled(false);
		}
	}

	/**
	 * Resets spray log start date and time along with spray log stop date and
	 * time
	 * 
	 * @param positionToDelete
	 *            - Spray timer interval which needs to be deleted
	 * @param sprayLog
	 */
	private void resetStartAndStopTime(int positionToDelete,
			SprayLogModel sprayLog) {
		// Get first spray timer interval from array list
		if (sprayTimerIntervalDataList.size() > 0) {
			// Get interval data from array list which is located at position 0
			SprayTimerIntervalData lastSprayTimerIntervalData = sprayTimerIntervalDataList
					.get(0);

			// The newest remaining interval supplies the last start and stop times.
			sprayLog.lastStartTime = lastSprayTimerIntervalData.startTime;
			sprayLog.stopTime = lastSprayTimerIntervalData.stopTime;

			LinearLayout startStopTimeLinearLayout = (LinearLayout) findViewById(R.id.spray_timer_start_stop_time);

			// After removal the last child index is the last list index, the oldest interval,
			// whose start becomes the log start. Example: three rows left gives index 2.
			SprayTimerIntervalData firstSprayTimerIntervalData = sprayTimerIntervalDataList
					.get(startStopTimeLinearLayout.getChildCount() - 1);

			sprayLog.startTime = firstSprayTimerIntervalData.startTime;
		} else {
			// Once every interval is deleted, the log has no times.
			sprayLog.lastStartTime = null;
			sprayLog.stopTime = null;
			sprayLog.startTime = null;
		}
	}

	/**
	 * Updates stop time on existing spray timer row
	 * 
	 * @param stopTime
	 */
	private void updateStopTimeOnSprayTime(Date stopTime) {
		LinearLayout startStopTimeLinearLayout = (LinearLayout) findViewById(R.id.spray_timer_start_stop_time);
		// Always updates the top row, the newest interval.
		View sprayTimerSingleRow = startStopTimeLinearLayout.getChildAt(0);

		TextView stopTimeTextView = (TextView) sprayTimerSingleRow
				.findViewById(R.id.spray_timer_stop_time);
		stopTimeTextView.setText(Utility.convertDateObjectInFormat(stopTime,
				"hh:mm:ss a"));
	}

	/**
	 * Called when Cancel button is clicked
	 * 
	 * @param view
	 */
	public void onCancelClick(View view) {
		// Prevents stacking a second alert until Yes or No clears the flag.
		if (!buttonPressed) {
			buttonPressed = true;
			isBackKeyPressed = false;
			showAlert();
		}
	}

	/**
	 * Relaunches saved mixing order
	 */
	private void launchSavedMixingOrderActivity() {
		Intent intent = new Intent(this, SlideMenuActivity.class);
		intent.putExtra(SprayLogModel.class.getSimpleName(),
				getSprayLogFromIntent(getIntent()));
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		MixTankApplication application = SharedMethod
				.getMixtankApplicationObject(this);
		application.tabIndex = 2;

		startActivity(intent);
		// Clears the shared timer state before finishing so that it is not restored later.
		application.resetVariables();
		finish();
	}

	/**
	 * Called when done button is clicked
	 * 
	 * @param view
	 */
	public void onDoneClick(View view) {
		SharedMethod.logEventToFlurry("SPRAY_LOG_CREATED_V2");
		// The stopwatch is stopped before the log is stored and the app moves to tab 4.
		stopTimer();
		SqliteDataManager.getSharedInstance(this).insertSprayLog(this,
				getSprayLogFromIntent(getIntent()));

		Intent intent = new Intent(this, SlideMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		MixTankApplication application = SharedMethod
				.getMixtankApplicationObject(this);
		application.tabIndex = 4;

		startActivity(intent);
		application.resetVariables();
		finish();
	}

	/**
	 * Called when view details button is clicked
	 * 
	 * @param view
	 */
	public void onViewSprayLogDetailsClicked(View view) {
		Intent intent = new Intent(this, SprayLogDetails.class);
		intent.putExtra(SprayLogModel.class.getSimpleName(),
				getSprayLogFromIntent(getIntent()));
		intent.putExtra("activityName", SprayTimer.class.getSimpleName());
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result means details returned nothing, so the user is sent to the saved tank list
		// instead.
		if (data == null) {
			// No result data returned, so take user back to saved tank list.
			Intent intent = new Intent(this, SlideMenuActivity.class);
			MixTankApplication application = (MixTankApplication) getApplication();
			application.tabIndex = 2;
			// The flag is consumed so that only one return reorders the list to the front instead
			// of clearing the stack above it.
			if (application.isActivityDestroyed) {
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				application.isActivityDestroyed = false;
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			startActivity(intent);
		} else {
			// Request code 1 matches onViewSprayLogDetailsClicked. Details may change the stop
			// time, so the top row is refreshed.
			if (requestCode == 1) {
				SprayLogModel sprayLog = getSprayLogFromIntent(data);
				setSprayLogObjectToIntent(sprayLog);
				updateStopTimeOnSprayTime(sprayLog.stopTime);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first back press shows the alert. Repeats from a held key go to default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			isBackKeyPressed = true;
			showAlert();
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Shows alert
	 */
	private void showAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				SprayTimer.this);
		alertDialogBuilder.setTitle(R.string.spray_log_time_error_alert_title);
		alertDialogBuilder.setMessage(R.string.spray_timer_alert_message);
		alertDialogBuilder.setIcon(R.drawable.popup_alert_icon);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(getString(R.string.yes_alert_text),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						buttonPressed = false;
						stopTimer();
						dialog.dismiss();
						// Back just closes this screen, while Cancel returns to the mixing order
						// on tab 1.
						if (isBackKeyPressed) {
							MixTankApplication application = (MixTankApplication) getApplication();
							application.resetVariables();
							finish();
						} else {
							launchSavedMixingOrderActivity();
						}
					}
				});

		alertDialogBuilder.setNegativeButton(getString(R.string.no_alert_text),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						buttonPressed = false;
						dialog.dismiss();
					}
				});
		alertDialogBuilder.show();
	}

	@Override
	protected void onPause() {
		super.onPause();

		LHTStopWatch stopWatch = (LHTStopWatch) findViewById(R.id.spray_timer_stop_watch);
		long duration = stopWatch.getCurrentDuration(this);
		// Log, duration and intervals are saved in the application on every pause so that onCreate
		// can restore them.
		setApplicationVariables(duration);

		// The notification and hourly alarm run only while the stopwatch is counting.
		if (stopWatch.isTimerRunning()) {
			startNotificationService();
			startAlarmManager();
		}
	}

	@Override
	protected void onResume() {
		LHTStopWatch stopWatch = (LHTStopWatch) findViewById(R.id.spray_timer_stop_watch);
		// Undoes what onPause started, then clears the saved state now that this screen is showing
		// again.
		if (stopWatch.isTimerRunning()) {
			stopAlarmManager();
			stopNotificationService();
		}
		MixTankApplication application = (MixTankApplication) getApplication();
		application.resetVariables();
		super.onResume();
	}

	/**
	 * Starts alarm manager for spray timer notification service
	 */
	private void startAlarmManager() {
		Intent intent = new Intent(this, NotificationReciever.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, 0);

		// schedule to receive an alert every one hour
		long firstTime = SystemClock.elapsedRealtime();
		// First alert one hour from now, then every 3,600,000 ms (one hour). It can wake the
		// device.
		firstTime += MixTankApplication.NOTIFICATION_INTERVAL;

		// schedule the alarm
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				MixTankApplication.NOTIFICATION_INTERVAL, pendingIntent);
	}

	/**
	 * Stops alarm manager for spray timer notification service
	 */
	private void stopAlarmManager() {
		Intent intent = new Intent(this, NotificationReciever.class);
		// Built with the same request code and intent as in startAlarmManager so that cancel
		// matches that alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pendingIntent);

		NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Also clears notification id 1.
		nMgr.cancel(MixTankApplication.NOTIFICATION_ID);
	}

	/**
	 * Starts notification service
	 */
	private void startNotificationService() {
		Intent serviceIntent = new Intent(this, NotificationService.class);
		startService(serviceIntent);
	}

	/**
	 * Stops notification service
	 */
	private void stopNotificationService() {
		Intent serviceIntent = new Intent(this, NotificationService.class);
		stopService(serviceIntent);
	}

	private void setApplicationVariables(long duration) {
		MixTankApplication application = (MixTankApplication) getApplication();
		application.sprayLog = getSprayLogFromIntent(getIntent());
		application.timerDuration = duration;
		application.intervals = sprayTimerIntervalDataList;
		application.notificationTimer = duration;
	}

	@Override
	protected void onStop() {
		// Paired with onStartSession in onStart.
		FlurryAgent.onEndSession(this);
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,
				getString(R.string.flurry_analytics_application_key));
	}

}
