// Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent): logs what it is given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Every method only writes a verbose log line, whereas the real agent records sessions and events
 * and sends them to Flurry's analytics service.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void init(Context context, String apiKey) {
		Log.v(TAG, "init " + apiKey);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.v(TAG, "onStartSession " + context.getClass().getSimpleName() + " " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.v(TAG, "onEndSession " + context.getClass().getSimpleName());
	}

	public static void setLogEnabled(boolean enabled) {
		Log.v(TAG, "setLogEnabled " + enabled);
	}

	public static void setLogEvents(boolean enabled) {
		Log.v(TAG, "setLogEvents " + enabled);
	}

	public static void setLogLevel(int level) {
		Log.v(TAG, "setLogLevel " + level);
	}

	public static void logEvent(String eventName) {
		Log.v(TAG, "logEvent " + eventName);
	}

	public static void logEvent(String eventName, boolean timed) {
		Log.v(TAG, "logEvent " + eventName + " timed=" + timed);
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		Log.v(TAG, "logEvent " + eventName + " " + parameters);
	}
}
