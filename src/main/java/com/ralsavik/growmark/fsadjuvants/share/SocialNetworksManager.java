package com.ralsavik.growmark.fsadjuvants.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ralsavik.facebook.DialogError;
import com.ralsavik.facebook.Facebook;
import com.ralsavik.facebook.FacebookError;
import com.ralsavik.facebook.LHTFacebook;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.twitter.LHTTwitter;
import com.ralsavik.twitter.TwitterApp;

/**
 * Posts a link to Facebook or Twitter, signing the user in first when needed. The context must be
 * an Activity: the Facebook dialogs need one, and PostToTwitter answers it with result code 5.
 */
public class SocialNetworksManager {

	public static final int POST_TO_TWITTER_REQUEST_CODE = 1001;

	/**
	 * Opens the feed dialog with the bundle's name, link and caption.
	 */
	public static void postToFacebook(final Context context, Bundle bundle) {
		LHTFacebook.getSharedInstance(context.getString(R.string.facebook_app_id)).postToFacebook(context, bundle,
				new Facebook.DialogListener() {

					@Override
					public void onComplete(Bundle values) {
						SharedMethod.showAlert(context, context.getString(R.string.facebook_post_message), null, 0);
					}

					@Override
					public void onFacebookError(FacebookError e) {
					}

					@Override
					public void onError(DialogError e) {
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onLoginFailed() {
					}
				});
	}

	/**
	 * Opens PostToTwitter with the message to edit and post; a user not signed in signs in first.
	 */
	public static void postToTwitter(final Context context, final String message) {
		LHTTwitter twitter = new LHTTwitter(context, context.getString(R.string.twitter_consumer_key),
				context.getString(R.string.twitter_secret_key));
		if (twitter.isLogin()) {
			startPostToTwitter(context, message);
		} else {
			twitter.loginToTwitter(new TwitterApp.TwDialogListener() {

				@Override
				public void onComplete(String value) {
					startPostToTwitter(context, message);
				}

				@Override
				public void onError(String value) {
					Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static void startPostToTwitter(Context context, String message) {
		Intent intent = new Intent(context, PostToTwitter.class);
		intent.putExtra("message", message);
		((Activity) context).startActivityForResult(intent, POST_TO_TWITTER_REQUEST_CODE);
	}
}
