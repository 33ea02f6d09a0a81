// Stand-in for the Facebook SDK v1 Facebook class: a local sign-in service. authorize() opens a
// session at once, dialog() completes with a post id, request() answers a small JSON profile.
package com.ralsavik.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();

		void onLoginFailed();
	}

	private static final String TAG = "Facebook";
	private static final long SESSION_SECONDS = 3600;
	private final String appId;
	private String accessToken;
	private long accessExpires;
	private int postCount;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = "stand-in-token-" + appId;
		accessExpires = System.currentTimeMillis() + SESSION_SECONDS * 1000;
		Log.v(TAG, "authorize: session opened");
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_SECONDS));
		listener.onComplete(values);
	}

	/**
	 * Takes the session from the extras "access_token" and "expires_in" (a time in milliseconds,
	 * 0 for no expiry).
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getStringExtra("access_token") != null) {
			accessToken = data.getStringExtra("access_token");
			accessExpires = data.getLongExtra("expires_in", 0);
		}
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Log.v(TAG, "dialog " + action + ": " + parameters);
		Bundle values = new Bundle();
		values.putString("post_id", appId + "_" + (++postCount));
		listener.onComplete(values);
	}

	/**
	 * "me" gives the signed-in profile; any other path gives the id of a new object.
	 */
	public String request(String graphPath, Bundle parameters) throws IOException {
		if (!isSessionValid()) {
			return "{\"error\":{\"message\":\"No session\"}}";
		}
		if (graphPath.equals("me")) {
			return "{\"id\":\"1\",\"name\":\"Facebook User\"}";
		}
		return "{\"id\":\"" + appId + "_" + (++postCount) + "\"}";
	}

	public String logout(Context context) throws IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}
}
