/*
 * Checks the Facebook and Twitter settings screens opened from the More list. Each test signs in
 * first, opens the settings row and checks the shown user name. It then taps log out and checks
 * that the name is hidden and the library reports no login. For Twitter, the sign-in page in a
 * dialog's WebView is fetched and its first link is handed to the WebViewClient, as a user's tap
 * would be.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavik.facebook.LHTFacebook;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.twitter.LHTTwitter;
import com.ralsavik.twitter.TwitterApp;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Gives the text only while the view is VISIBLE; INVISIBLE and GONE both read as "(hidden)". A
	 * visible view must be a TextView.
	 */
	private static String shown(Activity settings, int id) {
		View view = settings.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "(hidden)";
	}

	@Test
	public void facebookSettingsShowTheSignedInUserAndLogOut() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		// The listener ignores the outcome; the test waits for the name on the settings screen
		// instead.
		LHTFacebook.getSharedInstance(menu.getString(R.string.facebook_app_id)).loginToFacebook(menu, new LHTFacebook.FacebookLoginListener() {
			public void onLoginSucceed() {
			}

			public void onLoginFailed() {
			}
		});
		MoreRows.tapRow(menu, "Facebook Settings");
		final Settings settings = Screens.next(menu);
		// The user name fills in after the screen opens, so the test polls for it.
		Screens.waitFor(() -> "Facebook User".equals(shown(settings, R.id.facebook_twitter_setting_user_name)));
		assertEquals("FACEBOOK SETTINGS", shown(settings, R.id.headerText));

		settings.findViewById(R.id.facebook_twitter_setting_logout_button).performClick();
		// The info text appears once logout has finished, which is the point at which to check the
		// name.
		Screens.waitFor(() -> settings.findViewById(R.id.facebook_twitter_setting_page_info).getVisibility() == View.VISIBLE);
		assertEquals("(hidden)", shown(settings, R.id.facebook_twitter_setting_user_name));
		assertEquals(false, LHTFacebook.getSharedInstance(null).isUserLogin());
	}

	@Test
	public void twitterSettingsShowTheSignedInUserAndLogOut() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		signInToTwitter(menu);
		MoreRows.tapRow(menu, "Twitter Settings");
		Settings settings = Screens.next(menu);
		assertEquals("TWITTER SETTINGS", shown(settings, R.id.headerText));
		assertEquals("fsuser", shown(settings, R.id.facebook_twitter_setting_user_name));

		settings.findViewById(R.id.facebook_twitter_setting_logout_button).performClick();
		// The Twitter logout hides the name with no wait needed.
		assertEquals("(hidden)", shown(settings, R.id.facebook_twitter_setting_user_name));
		assertEquals(false, new LHTTwitter(menu, "", "").isLogin());
	}

	/** Signs in through the app's Twitter sign-in page, answering it as the user would. */
	private static void signInToTwitter(Activity activity) throws Exception {
		// A one-element array lets the anonymous listener hand its value back to this method.
		final String[] result = new String[1];
		new LHTTwitter(activity, activity.getString(R.string.twitter_consumer_key), activity.getString(R.string.twitter_secret_key))
				.loginToTwitter(new TwitterApp.TwDialogListener() {
					public void onComplete(String value) {
						result[0] = value;
					}

					public void onError(String value) {
						result[0] = "error: " + value;
					}
				});
		// Waits until the latest dialog has content and a WebView somewhere in its view tree.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
				&& findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
		WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		String html;
		// The page is read straight from the URL the WebView last loaded, because the test WebView
		// does not render it.
		try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher allow = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		// The first href in the page is taken as the link to follow.
		allow.find();
		// The HTML escape &amp; is turned back into & before the link goes to the client, as a tap
		// on it would.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, allow.group(1).replace("&amp;", "&"));
		Screens.waitFor(() -> result[0] != null);
		// "fsuser" is the value that the completed sign-in passed to onComplete.
		assertEquals("fsuser", result[0]);
	}

	/**
	 * Searches depth first and gives the first WebView found in child order, or null when there is
	 * none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
