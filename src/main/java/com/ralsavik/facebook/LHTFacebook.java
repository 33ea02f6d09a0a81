/*
 * Wraps a single Facebook session object, built from the app ID passed to the first
 * getSharedInstance call, and reports login, profile name and logout results through the caller's
 * listener interfaces. postToFacebook authorizes first when no valid session exists, then opens
 * the feed dialog. Profile name lookup and logout each run in an AsyncTask that shows a progress
 * dialog before the work and removes it before calling the listener. Login and the feed dialog
 * cast the given Context to Activity, so they need an Activity.
 */
package com.ralsavik.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONObject;

public class LHTFacebook {

	/**
	 * Created once; the appID passed to later getSharedInstance calls is ignored.
	 */
	private static LHTFacebook lhtFacebook;
	private Facebook mFacebook;

	public static interface FacebookLoginListener {
		public void onLoginSucceed();

		public void onLoginFailed();
	}

	public static interface FacebookProfileNameListener {
		public void onProfileNameRecievedSucceed(String name);

		public void onProfileNameRecievedFailed();
	}

	public static interface FacebookLogoutListener {
		public void onLogoutResult(boolean isSuccess);
	}

	private LHTFacebook(String appID) {
		mFacebook = new Facebook(appID);
	}

	public static LHTFacebook getSharedInstance(String appID) {
		if (lhtFacebook == null) {
			lhtFacebook = new LHTFacebook(appID);
		}
		return lhtFacebook;
	}

	/**
	 * Dialog action passed to mFacebook.dialog for every post.
	 */
	private final String DIALOG_METHOD = "feed";

	public void postToFacebook(final Context context, final Bundle bundle,
			final Facebook.DialogListener listener) {
		if (isUserLogin()) {
			mFacebook.dialog(context, DIALOG_METHOD, bundle, listener);
		} else {
			// After a successful login, onComplete opens the feed dialog with the same bundle and
			// caller listener; on error, cancel or failed login the caller's listener is never
			// called, because those callbacks are empty.
			Facebook.DialogListener dialogListener = new Facebook.DialogListener() {

				@Override
				public void onFacebookError(FacebookError e) {
				}

				@Override
				public void onError(DialogError e) {
				}

				@Override
				public void onComplete(Bundle values) {
					mFacebook.dialog(context, DIALOG_METHOD, bundle, listener);
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onLoginFailed() {
				}
			};
			// Asks for an empty permission list.
			mFacebook.authorize((Activity) context, new String[] {},
					-1, dialogListener);
		}
	}

	public void publishPhoto(byte[] data, String messageToPost,
			AsyncFacebookRunner.RequestListener listener) {
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		Bundle params = new Bundle();
		params.putByteArray("source", data);
		params.putString("message", messageToPost);
		// Sends a POST to me/photos with the image bytes under source and the caption under
		// message; the result is reported to listener.
		mAsyncRunner.request("me/photos", params, "POST", listener, null);
	}

	public boolean isUserLogin() {
		return mFacebook.isSessionValid();
	}

	public void loginToFacebook(Context context,
			final FacebookLoginListener listener) {
		// Each failure path (Facebook error, dialog error, cancel, failed login) ends in
		// onLoginFailed.
		Facebook.DialogListener dialogListener = new Facebook.DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
				listener.onLoginFailed();
			}

			@Override
			public void onError(DialogError e) {
				listener.onLoginFailed();
			}

			@Override
			public void onComplete(Bundle values) {
				// Passes the session's access token and expiry to authorizeCallback before
				// reporting success.
				Intent i = new Intent();
				i.putExtra("access_token", mFacebook.getAccessToken());
				i.putExtra("expires_in", mFacebook.getAccessExpires());
				mFacebook.authorizeCallback(-1, -1, i);
				listener.onLoginSucceed();

			}

			@Override
			public void onCancel() {
				listener.onLoginFailed();
			}

			@Override
			public void onLoginFailed() {
				listener.onLoginFailed();
			}
		};

		mFacebook.authorize((Activity) context, new String[] {},
				-1, dialogListener);
	}

	public void logout(Context context, FacebookLogoutListener listener) {
		new LogoutUser(context, listener).execute();
	}

	public void getUserName(Context context,
			FacebookProfileNameListener listener) {
		new GetFacebookUserName(context, listener).execute();
	}

	private class GetFacebookUserName extends AsyncTask<Void, Void, String> {

		private Context context;
		private FacebookProfileNameListener listener;
		private ProgressDialog dialog;

		public GetFacebookUserName(Context context,
				FacebookProfileNameListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			// Showing progress dialog
			
			try{
				dialog = new ProgressDialog(context);
				dialog.setMessage("Please Wait...");
				dialog.show();
			}catch (Exception e) {
				
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Requests the me object with the current token and reads its name field; any
			// exception leaves name empty.
			Bundle bundle = new Bundle();
			bundle.putString("access_token", mFacebook.getAccessToken());
			String name = "";
			try {
				String stringJSON = mFacebook.request("me", bundle);
				name = new JSONObject(stringJSON).getString("name");
			} catch (Exception e) {

				e.printStackTrace();
			}
			return name;
		}

		@Override
		protected void onPostExecute(String name) {
			// Hiding the progress dialog
			try {
				dialog.dismiss();

				// An empty name stands for failure, so a lookup that threw reports
				// onProfileNameRecievedFailed.
				if (name.equals("")) {
					listener.onProfileNameRecievedFailed();
				} else {
					listener.onProfileNameRecievedSucceed(name);
				}
			} catch (Exception e) {

			}
			super.onPostExecute(name);
		}
	}

	private class LogoutUser extends AsyncTask<Void, Void, Boolean> {

		private Context context;
		private FacebookLogoutListener listener;
		private ProgressDialog dialog;

		public LogoutUser(Context context, FacebookLogoutListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			// Showing progress dialog
			try{
				dialog = new ProgressDialog(context);
				dialog.setMessage("Please Wait...");
				dialog.show();
			}catch (Exception e) {
				
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Becomes true only if mFacebook.logout returns without throwing.
			boolean result = false;
			try {
				mFacebook.logout(context);
				result = true;

			} catch (Exception e) {
				e.printStackTrace();

			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Hiding the progress dialog
			try{
				// The dialog is dismissed before the listener runs; there is none when creating it
				// failed.
				if (dialog != null)
					dialog.dismiss();
				listener.onLogoutResult(result);
			}catch (Exception e) {
				
			}
			super.onPostExecute(result);
		}
	}

}
