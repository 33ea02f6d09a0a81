package com.ralsavik.growmark.fsadjuvants.spraylog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.flurry.android.FlurryAgent;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.mixsheet.Calculator;
import com.ralsavik.growmark.fsadjuvants.mixsheet.MixSheetActivity;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedView;
import com.ralsavik.utility.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one spray log and lets the user change its stop time and notes. Opened with "sprayLogID"
 * (MySprayLogs, MixSheetActivity) it loads the log and stores every change with updateSprayLog.
 * Opened from SprayTimer with the unsaved log under "SprayLogModel", it stores nothing and hands
 * the edited log back under the same key with RESULT_OK. The log being shown lives as an extra on
 * this activity's own Intent.
 */
public class SprayLogDetails extends Activity implements KeyboardStateListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spray_log_base);

		SprayLogModel sprayLog = getSprayLogFromIntent();
		// From SprayTimer the result is set at once, so leaving without a change still returns the log.
		setSprayLogToIntent(sprayLog);

		// The scroll view calls back on every resize, so the listener is set before the first one.
		CustomScrollViewForSoftKeyboard scrollView = (CustomScrollViewForSoftKeyboard) findViewById(R.id.spray_log_scroll_view);
		scrollView.setOnKeyboardStateChangeListener(this);

		LinearLayout sectionLayout = (LinearLayout) findViewById(R.id.spray_log_sections_conatiner);

		// date and time
		sectionLayout.addView(View.inflate(this, R.layout.spray_log_date_and_time_section, null));

		// location
		sectionLayout.addView(getLocationRow(sprayLog));

		// weather, when bought or when the log has it
		if (SharedMethod.isUserPurchasedWeatherFeature(this) || sprayLog.temperature != null) {
			sectionLayout.addView(SharedView.getWeatherInfoRow(this, sprayLog.windSpeed, sprayLog.windDirection, sprayLog.temperature, sprayLog.condition));
		}

		// mix sheet: a log with no sheet gets a row to make one, unless the row cannot be opened
		if (sprayLog.mixSheetId > 0 || isMixSheetRowClickable()) {
			sectionLayout.addView(getMixSheetRow());
		}

		// notes
		View notesRow = View.inflate(this, R.layout.spray_log_notes_row, null);
		EditText notesEditText = (EditText) notesRow.findViewById(R.id.spray_log_notes);
		notesEditText.setText(sprayLog.notes);
		sectionLayout.addView(notesRow);

		showDateAndTimeOnView(sprayLog);
		showMixSheetOnRow(sprayLog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A mix sheet made from here (Calculator, EnterUseRates) is linked to the log in the
		// database, so the link is read again; updateSprayLog writes it back with every change.
		if (isMixSheetRowClickable()) {
			SprayLogModel sprayLog = getSprayLogFromIntent();
			sprayLog.mixSheetId = SqliteDataManager.getSharedInstance(this).getSprayLogByID(this, sprayLog.sprayLogID).mixSheetId;
			setSprayLogToIntent(sprayLog);
			showMixSheetOnRow(sprayLog);
		}
	}

	private boolean isOpenedFromSprayTimer() {
		return SprayTimer.class.getSimpleName().equals(getIntent().getStringExtra("activityName"));
	}

	/**
	 * The mix sheet row opens nothing when this screen came from the mix sheet itself ("sprayLog"
	 * true), or from SprayTimer, whose log is not stored yet.
	 */
	private boolean isMixSheetRowClickable() {
		return !getIntent().getBooleanExtra("sprayLog", false) && !isOpenedFromSprayTimer();
	}

	private SprayLogModel getSprayLogFromIntent() {
		SprayLogModel sprayLog = getIntent().getParcelableExtra(SprayLogModel.class.getSimpleName());
		if (sprayLog == null) {
			sprayLog = SqliteDataManager.getSharedInstance(this).getSprayLogByID(this, getIntent().getIntExtra("sprayLogID", 0));
			// As in MySprayLogs, a log without start or stop time runs from its date for its
			// duration.
			if (sprayLog.startTime == null || sprayLog.stopTime == null) {
				Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
				calendar.setTime(sprayLog.date);
				sprayLog.startTime = sprayLog.date;
				calendar.add(Calendar.SECOND, (int) sprayLog.duration);
				sprayLog.stopTime = calendar.getTime();
			}
		}
		return sprayLog;
	}

	private void setSprayLogToIntent(SprayLogModel sprayLog) {
		getIntent().putExtra(SprayLogModel.class.getSimpleName(), sprayLog);
		if (isOpenedFromSprayTimer()) {
			setResult(RESULT_OK, new Intent().putExtra(SprayLogModel.class.getSimpleName(), sprayLog));
		}
	}

	/**
	 * SprayTimer stores its log itself on Done, so from there the change only goes into the result.
	 */
	private void saveSprayLog(SprayLogModel sprayLog) {
		setSprayLogToIntent(sprayLog);
		if (!isOpenedFromSprayTimer()) {
			SqliteDataManager.getSharedInstance(this).updateSprayLog(this, sprayLog);
		}
	}

	private void showDateAndTimeOnView(SprayLogModel sprayLog) {
		setTextOnView(R.id.spray_log_date_and_time_row_date, Utility.convertDateObjectInFormat(sprayLog.date, "MMM dd, yyyy"));
		setTextOnView(R.id.spray_log_date_and_time_start_time, Utility.convertDateObjectInFormat(sprayLog.startTime, "hh:mm:ss a"));
		setTextOnView(R.id.spray_log_date_and_time_stop_time, Utility.convertDateObjectInFormat(sprayLog.stopTime, "hh:mm:ss a"));
		setTextOnView(R.id.spray_log_date_and_time_spray_interval, "" + sprayLog.intervals);
		setTextOnView(R.id.spray_log_date_and_time_spray_duration, Utility.convertSecondsIntoHH_MM_SS(sprayLog.duration));
	}

	private void setTextOnView(int textViewId, String text) {
		TextView textView = (TextView) findViewById(textViewId);
		textView.setText(text);
	}

	/**
	 * Coordinates show as N/A unless both are nonzero, as in the shared text of the log. The name
	 * and coordinates are shown only: the GPS button is hidden and the name cannot be edited.
	 */
	private View getLocationRow(SprayLogModel sprayLog) {
		String latitude = "N/A";
		String longitude = "N/A";
		if (sprayLog.latitude != 0.0 && sprayLog.longitude != 0.0) {
			latitude = "" + sprayLog.latitude;
			longitude = "" + sprayLog.longitude;
		}
		View locationRow = SharedView.getLocationRow(this, sprayLog.locationName, latitude, longitude);
		locationRow.findViewById(R.id.location_pin_view).setVisibility(View.GONE);
		locationRow.findViewById(R.id.spray_log_location_name_row).setClickable(false);
		locationRow.findViewById(R.id.spray_log_location_name).setFocusable(false);
		return locationRow;
	}

	private View getMixSheetRow() {
		View mixSheetRow = View.inflate(this, R.layout.spray_log_mix_sheet_row, null);
		if (!isMixSheetRowClickable()) {
			mixSheetRow.findViewById(R.id.spray_log_mix_sheet_row).setClickable(false);
			mixSheetRow.findViewById(R.id.spray_log_mix_sheet_row_arrow).setVisibility(View.GONE);
		}
		return mixSheetRow;
	}

	private void showMixSheetOnRow(SprayLogModel sprayLog) {
		TextView mixSheetNameTextView = (TextView) findViewById(R.id.spray_log_mix_sheet_name_row);
		// The row is left out for a log with no sheet that cannot make one.
		if (mixSheetNameTextView != null) {
			if (sprayLog.mixSheetId > 0) {
				mixSheetNameTextView.setText(SqliteDataManager.getSharedInstance(this).getMixSheetNameByID(this, sprayLog.mixSheetId));
			} else {
				mixSheetNameTextView.setText(R.string.create_mix_sheet_text);
			}
		}
	}

	/**
	 * Opens the log's mix sheet, or starts making one for the log's mixing order; EnterUseRates then
	 * links the new sheet to this log through "sprayLogID".
	 */
	public void onMixSheetRowClick(View view) {
		SprayLogModel sprayLog = getSprayLogFromIntent();
		Intent intent;
		if (sprayLog.mixSheetId > 0) {
			intent = new Intent(this, MixSheetActivity.class);
			intent.putExtra("mixSheetID", sprayLog.mixSheetId);
			// Hides the sheet's own button back to this screen.
			intent.putExtra("mixSheet", true);
		} else {
			intent = new Intent(this, Calculator.class);
			intent.putExtra("mixingOrderID", sprayLog.mixingOrderId);
			intent.putExtra("sprayLogID", sprayLog.sprayLogID);
		}
		startActivity(intent);
	}

	/**
	 * Picks a new stop time on the stop time's day. It must not be before the last start, nor later
	 * than now. The total duration changes by as much as the stop time moves.
	 */
	public void onEditStopTimeClick(View view) {
		final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		calendar.setTime(getSprayLogFromIntent().stopTime);
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				updateStopTime(calendar.getTime());
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		timePickerDialog.show();
	}

	private void updateStopTime(Date stopTime) {
		SprayLogModel sprayLog = getSprayLogFromIntent();
		Date lastStartTime = sprayLog.lastStartTime != null ? sprayLog.lastStartTime : sprayLog.startTime;
		if (stopTime.before(lastStartTime)) {
			SharedMethod.showAlert(this, getString(R.string.spray_log_time_error_alert_content), getString(R.string.appName),
					R.drawable.popup_alert_icon);
		} else if (stopTime.after(new Date())) {
			SharedMethod.showAlert(this, getString(R.string.spray_log_time_error_alert_content1), getString(R.string.appName),
					R.drawable.popup_alert_icon);
		} else {
			sprayLog.duration += (stopTime.getTime() - sprayLog.stopTime.getTime()) / 1000;
			sprayLog.stopTime = stopTime;
			saveSprayLog(sprayLog);
			showDateAndTimeOnView(sprayLog);
		}
	}

	/**
	 * Only changed notes are stored, so closing the keyboard without typing writes nothing.
	 */
	private void saveNotes() {
		SprayLogModel sprayLog = getSprayLogFromIntent();
		String notes = ((EditText) findViewById(R.id.spray_log_notes)).getText().toString();
		if (!notes.equals(sprayLog.notes == null ? "" : sprayLog.notes)) {
			sprayLog.notes = notes;
			saveSprayLog(sprayLog);
		}
	}

	/**
	 * The notes are the last row: shown above the keyboard while it is open, and stored when it
	 * closes.
	 */
	@Override
	public void keyboardStateChanged(boolean keyboardShown) {
		if (keyboardShown) {
			final ScrollView scrollView = (ScrollView) findViewById(R.id.spray_log_scroll_view);
			scrollView.post(new Runnable() {
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		} else {
			saveNotes();
		}
	}

	/**
	 * Emails the log, with its mix sheet's rates when it has one.
	 */
	public void onShareButtonClick(View view) {
		saveNotes();
		SprayLogModel sprayLog = getSprayLogFromIntent();
		SqliteDataManager dataManager = SqliteDataManager.getSharedInstance(this);
		String recipeName = dataManager.getMixRecipeNameWithId(this, sprayLog.mixingOrderId);
		String sprayLogDetails = SharedMethod.getSprayLogDetails(this, sprayLog, recipeName);
		String emailBody;
		if (sprayLog.mixSheetId > 0) {
			MixSheetData mixSheetData = dataManager.getMixSheetDataByID(this, sprayLog.mixSheetId);
			String mixSheetDetails = SharedMethod.getMixSheetShareDetails(this, mixSheetData, dataManager.getMixSheetProducts(this, sprayLog.mixSheetId),
					recipeName, true);
			emailBody = String.format(getString(R.string.my_spray_logs_emali_body_with_mix_sheet), sprayLogDetails, mixSheetDetails,
					getString(R.string.my_spray_logs_email_footer));
		} else {
			emailBody = String.format(getString(R.string.my_spray_logs_emali_body), sprayLogDetails, getString(R.string.my_spray_logs_email_footer));
		}
		SharedMethod.sendHtmlEmail(this, new String[] {}, getString(R.string.my_spray_logs_emali_subject), Html.fromHtml(emailBody));
	}

	public void onBackButtonClick(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Stored before finishing, so that SprayTimer's result carries the notes too.
		saveNotes();
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
