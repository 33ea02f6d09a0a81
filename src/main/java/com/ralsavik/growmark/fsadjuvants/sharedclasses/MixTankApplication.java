/*
 * Application subclass that starts crash reporting and analytics at launch. It holds state shared
 * across activities: the current spray log, spray timer values and intervals, a tab index and an
 * activity reference. It also answers three lookups from string-array resources, each map built on
 * first use: a numeric conversion constant, a converted-to unit, and a short form for a unit name.
 * resetVariables clears the spray log and timer part of the state.
 */
package com.ralsavik.growmark.fsadjuvants.sharedclasses;

import android.app.Activity;
import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.spraylog.SprayTimerIntervalData;

import java.util.ArrayList;
import java.util.HashMap;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA configuration listing the fields each crash report includes.
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY", customReportContent = {
		ReportField.REPORT_ID, ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.PACKAGE_NAME, ReportField.FILE_PATH, ReportField.PHONE_MODEL, ReportField.BRAND, ReportField.PRODUCT,
		ReportField.ANDROID_VERSION, ReportField.BUILD, ReportField.TOTAL_MEM_SIZE, ReportField.AVAILABLE_MEM_SIZE, ReportField.CUSTOM_DATA, ReportField.IS_SILENT, ReportField.STACK_TRACE,
		ReportField.INITIAL_CONFIGURATION, ReportField.CRASH_CONFIGURATION, ReportField.DISPLAY, ReportField.USER_COMMENT, ReportField.USER_EMAIL, ReportField.USER_APP_START_DATE,
		ReportField.USER_CRASH_DATE, ReportField.DUMPSYS_MEMINFO, ReportField.DROPBOX, ReportField.LOGCAT, ReportField.DEVICE_ID, ReportField.INSTALLATION_ID, ReportField.DEVICE_FEATURES,
		ReportField.ENVIRONMENT, ReportField.SHARED_PREFERENCES, ReportField.SETTINGS_SYSTEM, ReportField.SETTINGS_SECURE, })
public class MixTankApplication extends Application {
	// Finished and cleared in onTerminate if set.
	public Activity activity;
	public boolean isActivityDestroyed;
	public int tabIndex = 0;
	public SprayLogModel sprayLog;
	public long timerDuration;
	public boolean isTimerRunning;
	public ArrayList<SprayTimerIntervalData> intervals;
	// Static, so the count belongs to the process rather than to this instance.
	public static int numberOfNotification;
	// One hour in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000, equal to
	// ApplicationConstants.MILLISECONDS_IN_AN_HOUR.
	public static final long NOTIFICATION_INTERVAL = 1 * 60 * 60 * 1000;
	public long notificationTimer;
	public static final int NOTIFICATION_ID = 1;
	public boolean isOnSprayTimer;
	// Filled lazily from resource arrays; each map stays null until its getter is first called.
	private HashMap<String, Object> conversionUnits;
	private HashMap<String, Object> convertedToUnits;
	private HashMap<String, Object> unitShortFroms;

	@Override
	public void onCreate() {
		super.onCreate();
		// ACRA is initialised before analytics, so a crash during the analytics setup below is
		// reported.
		ACRA.init(this);
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.init(this, getString(R.string.flurry_analytics_application_key));
		appInstalledForFirstTimeForFlurry();
	}

	private void appInstalledForFirstTimeForFlurry() {

	}

	@Override
	public void onTerminate() {
		if (activity != null) {
			activity.finish();
			activity = null;
		}
		super.onTerminate();
	}

	// Returns the larger of the two timers; on a tie notificationTimer is returned, which holds
	// the same value.
	public long getGreatestTimerDuration() {
		return timerDuration > notificationTimer ? timerDuration : notificationTimer;
	}

	// Clears the spray log, both timers and the intervals, but leaves isTimerRunning,
	// isOnSprayTimer, tabIndex and activity unchanged.
	public void resetVariables() {
		sprayLog = null;
		timerDuration = 0;
		intervals = null;
		notificationTimer = 0;
	}

	// Pairs the two arrays by index, so they must be the same length and order. A shorter
	// short-form array throws ArrayIndexOutOfBoundsException, extra short forms are ignored, and a
	// duplicate unit name keeps its last short form.
	private void createAndSetHashMapOfUnitShortForms() {
		if (unitShortFroms == null) {
			unitShortFroms = new HashMap<String, Object>();
		}
		String[] allUnits = getResources().getStringArray(R.array.unitsForShortForms);
		String[] allUnitShortForms = getResources().getStringArray(R.array.unitShortForms);

		for (int index = 0; index < allUnits.length; index++) {
			unitShortFroms.put(allUnits[index], allUnitShortForms[index]);
		}
	}

	// Parses the stored string on every call; a key with no entry yields null, and
	// Integer.parseInt then throws NumberFormatException, as it does for a non-integer value such
	// as "3.5".
	public int getUnitConstantForKey(String key) {
		if (conversionUnits == null) {
			createAndSetHashMapOfUnitConstants();
		}
		return Integer.parseInt((String) conversionUnits.get(key));
	}

	// Returns null for a key not in conversion_units.
	public String getConvertedToUnitForKey(String key) {
		if (convertedToUnits == null) {
			createAndSetHashMapOfConvertToUnits();
		}
		return (String) convertedToUnits.get(key);
	}

	// Same index pairing as the short-form map: conversion_constants must line up entry for entry
	// with conversion_units.
	private void createAndSetHashMapOfUnitConstants() {
		if (conversionUnits == null) {
			conversionUnits = new HashMap<String, Object>();
		}
		String[] units = getResources().getStringArray(R.array.conversion_units);
		String[] unitConstants = getResources().getStringArray(R.array.conversion_constants);
		for (int index = 0; index < units.length; index++) {
			conversionUnits.put(units[index], unitConstants[index]);
		}
	}

	// Reuses the conversion_units keys, so conversion_units, conversion_constants and
	// converted_to_units must all share one order.
	private void createAndSetHashMapOfConvertToUnits() {
		if (convertedToUnits == null) {
			convertedToUnits = new HashMap<String, Object>();
		}
		String[] units = getResources().getStringArray(R.array.conversion_units);
		String[] unitConstants = getResources().getStringArray(R.array.converted_to_units);
		for (int index = 0; index < units.length; index++) {
			convertedToUnits.put(units[index], unitConstants[index]);
		}
	}

	// Returns null for a key not in unitsForShortForms.
	public String getUnitForKey(String key) {
		if (unitShortFroms == null) {
			createAndSetHashMapOfUnitShortForms();
		}
		return (String) unitShortFroms.get(key);
	}
}
