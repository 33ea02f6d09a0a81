/*
 * Shows a shared document in a WebView and offers to share it by email, Facebook or Twitter. The
 * Share parcel from the intent supplies the header text, the document URL, appended to a base URL
 * string resource, and the email subject and body. The share button starts disabled and is enabled
 * only when the page finishes with no load error reported. Taps on share are debounced with a
 * timer. A Twitter post that returns result code 5 triggers a confirmation alert.
 */
package com.ralsavik.growmark.fsadjuvants.sharedclasses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.model.Share;
import com.ralsavik.growmark.fsadjuvants.share.SocialNetworksManager;
import com.ralsavik.listviewinpopup.LHTListViewInPopup;

public class PdfScreen extends Activity {

	ProgressDialog dialog;
	private LHTListViewInPopup builder;
	/**
	 * True during the debounce window after a share tap; a posted Runnable clears it after
	 * SharedMethod.DOUBLE_TAPPING_DURATION milliseconds.
	 */
	private boolean buttonPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_screen);

		// Disabled before loading, so sharing is not possible until the page has loaded.
		setShareEnabled(false);

		NavigationBarControl header = (NavigationBarControl) findViewById(R.id.pdf_screen_navbar);
		// Requires a Share parcel in the intent under its simple class name; without it sharemodel
		// is null and reading headerText throws NullPointerException.
		Share sharemodel = getIntent().getParcelableExtra(Share.class.getSimpleName());
		header.setHeaderText(sharemodel.headerText);
		loadPfdInWebView();
	}

	private void setShareEnabled(boolean enabled) {
		Button shareButton = (Button) findViewById(R.id.rightButton);
		shareButton.setEnabled(enabled);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 5 is the result code PostToTwitter sets after a successful status update.
		if (resultCode == 5) {
			SharedMethod.showAlert(this, getString(R.string.twitter_post_message), null, 0);
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadPfdInWebView() {
		String URL = getCompletePdfUrl();
		if (URL != null) {
			loadWebView(URL);
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void loadWebView(String URL) {
		final ProgressDialog progressDialog = new ProgressDialog(this);

		WebView webView = (WebView) findViewById(R.id.pdf_screen_webview);
		webView.setWebViewClient(new WebViewClient() {
			// Set by onReceivedError and read in onPageFinished; each load gets a new client, so
			// it starts false, and once set it stays true for later pages in that client.
			private boolean failed;

			@Override
			public void onPageFinished(WebView view, String url) {

				// Checked so that a repeated onPageFinished callback does not dismiss the dialog a
				// second time.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A page that failed to load is not shared.
				setShareEnabled(!failed);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Recorded so the onPageFinished that follows an error leaves sharing off.
				failed = true;
				setShareEnabled(false);
			}

		});

		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		// Not cancelable, so it stays up until onPageFinished dismisses it.
		progressDialog.show();

		webView.loadUrl(URL);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// On API 21 and up, built-in zoom is turned on with its on-screen buttons hidden, leaving
		// pinch zoom.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
		}
	}

	private String getCompletePdfUrl() {
		Share share = getIntent().getParcelableExtra(Share.class.getSimpleName());
		// The document URL is appended to the base string as is, with no encoding; a null
		// share.url becomes the text "null".
		return getString(R.string.pdf_screen_google_docs_base_url) + share.url;
	}

	/**
	 * A second tap within DOUBLE_TAPPING_DURATION is ignored, so a burst of taps opens only one
	 * popup.
	 */
	public void shareButtonClicked(View view) {
		if (!buttonPressed) {
			buttonPressed = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					buttonPressed = false;
				}
			}, SharedMethod.DOUBLE_TAPPING_DURATION);
			openShareMenu();
		}
	}

	private void openShareMenu() {
		// A new popup is built per tap; the field keeps it so the item listener can dismiss it.
		builder = new LHTListViewInPopup(this);
		builder.setTitle(R.string.share_title);
		builder.setIcon(R.drawable.popup_title_icon);
		// Icons and texts are matched by index, and the switch below relies on this order: 0
		// email, 1 Facebook, 2 Twitter.
		int[] icons = { R.drawable.email_icon, R.drawable.facebook_share_icon, R.drawable.twitter_share_icon };
		String[] texts = { getString(R.string.share_email), getString(R.string.share_facebook), getString(R.string.share_twitter) };
		builder.setCustomItems(this, icons, texts, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Share share = getIntent().getParcelableExtra(Share.class.getSimpleName());

				switch (position) {
				case 0:
					// Empty recipient array, so the user enters the address in the mail app.
					SharedMethod.sendHtmlEmail(PdfScreen.this, new String[] {}, share.emailSubject, Html.fromHtml(share.emailBody));
					break;
				case 1:
					// Facebook gets a bundle built from the document URL; Twitter below gets the
					// URL alone.
					Bundle bundle = SharedMethod.getBundleForWallPost(PdfScreen.this, share.url);
					SocialNetworksManager.postToFacebook(PdfScreen.this, bundle);
					break;
				case 2:
					SocialNetworksManager.postToTwitter(PdfScreen.this, share.url);
					break;
				}
				// Runs for every position, including any the switch does not handle.
				builder.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * WebViewClient that loads links in the same view, turns sharing off on errors, and turns it
	 * on only from the second onPageFinished call onward.
	 */
	private class InsideWebViewClient extends WebViewClient {
		/**
		 * The first onPageFinished only sets this; sharing is enabled on the second and later
		 * calls.
		 */
		boolean pageFinishedCallSecondTime = false;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Handle links in the same html document
			view.loadUrl(url);
			// Returning true means the WebView does not load the URL itself; the loadUrl call
			// above does it in this view.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			setShareEnabled(false);
			if (dialog != null) {
				dialog.dismiss();
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (pageFinishedCallSecondTime) {
				setShareEnabled(true);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			pageFinishedCallSecondTime = true;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each session opened here is paired with the end in onStop.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
