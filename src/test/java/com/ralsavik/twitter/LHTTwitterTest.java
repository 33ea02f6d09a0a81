/*
 * Runs Twitter sign-in and a status update end to end against ReplacementServer. The test reads
 * the authorize page that the sign-in dialog's WebView was sent to and pulls the Authorize link
 * out of its HTML. It then hands that link to the dialog's WebViewClient as if the user had tapped
 * it. The listener appends every onComplete or onError value in arrival order, so the first entry
 * must be the signed-in user name and the second the post confirmation. After that the server must
 * hold exactly one tweet.
 */
package com.ralsavik.twitter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.replacementserver.ReplacementServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LHTTwitterTest {

	/**
	 * Depth-first walk of the view tree: returns the view itself if it is a WebView, otherwise the
	 * first WebView found among its children in index order, or null when there is none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void signInThroughTheDialogThenTheTweetReachesTheServer() throws Exception {
		// Starts the shared server if it is not yet running and clears earlier submissions, so the
		// final tweets() list can only hold this test's post.
		ReplacementServer.start().reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> results = new ArrayList<String>();
		TwitterApp.TwDialogListener listener = new TwitterApp.TwDialogListener() {
			@Override
			public void onComplete(String value) {
				results.add(value);
			}

			@Override
			public void onError(String value) {
				results.add("error " + value);
			}
		};
		LHTTwitter twitter = new LHTTwitter(activity, activity.getString(R.string.twitter_consumer_key), activity.getString(R.string.twitter_secret_key));
		twitter.loginToTwitter(listener);

		// The sign-in dialog's WebView opens the authorize page; the user taps "Authorize app",
		// which leads to the callback URL that the dialog catches.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView webView = findWebView(dialog.getWindow().getDecorView());
		String page;
		try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The href is HTML-escaped in the page, so &amp; is turned back into & before the URL is
		// handed to the client; if the pattern finds no match, group(1) throws and the test fails
		// there.
		Matcher allow = Pattern.compile("id=\"allow\" href=\"([^\"]+)\"").matcher(page);
		allow.find();
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, allow.group(1).replace("&amp;", "&"));
		Screens.waitFor(() -> results.size() == 1);
		assertEquals("fsuser", results.get(0));

		twitter.updateStatus("Tank mix ready", listener);
		Screens.waitFor(() -> results.size() == 2);
		assertEquals("Successfully Posted!", results.get(1));
		assertEquals(Arrays.asList("Tank mix ready"), ReplacementServer.start().tweets());
	}
}
