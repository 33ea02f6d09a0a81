/*
 * Wraps a twitter4j client whose REST and OAuth endpoints come from string settings, restores a
 * saved access token when built, and posts status updates once signed in. Sign-in takes two steps
 * on worker threads: authorize fetches a request token, then the web view's callback passes the
 * verifier to processVerifier, which trades it for the access token. Both steps share
 * mRequestToken and mProgressDlg, and every dialog and listener call is posted to the main looper
 * through mHandler. authorize must run before any verifier is processed, because the exchange
 * reads the request token that authorize stored.
 */
package com.ralsavik.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter session over twitter4j. authorize() signs the user in through the OAuth web page in a
 * dialog; the access token, its secret and the user name are kept in SharedPreferences, so later
 * instances post without signing in again. The API and OAuth addresses come from the string
 * settings twitter_api_base_url and twitter_oauth_base_url.
 */
public class TwitterApp {

	/**
	 * Receives the sign-in outcome: the screen name on success, or a short message on failure;
	 * both calls arrive on the main thread.
	 */
	public static interface TwDialogListener {
		public void onComplete(String value);

		public void onError(String value);
	}

	/** The OAuth page redirects here after sign-in; the dialog catches it. */
	public static final String CALLBACK_URL = "twitterapp://connect";
	private static final String TAG = "TwitterApp";
	/**
	 * Name of the private preferences file; resetAccessToken clears every key in it, user name
	 * included.
	 */
	private static final String PREFERENCES = "twitter_session";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String ACCESS_TOKEN_SECRET = "access_token_secret";
	private static final String USER_NAME = "user_name";

	private Context context;
	private Twitter mTwitter;
	/**
	 * Written by the authorize thread and read by processVerifier, so it belongs to the sign-in
	 * that fetched it last.
	 */
	private RequestToken mRequestToken;
	private TwDialogListener mListener;
	private SharedPreferences preferences;
	/**
	 * Holds whichever progress dialog was shown last, so sendError can dismiss it from either
	 * step.
	 */
	private ProgressDialog mProgressDlg;
	private Handler mHandler;
	/**
	 * Kept as a field because authorize builds the sign-in page address from it.
	 */
	private String authorizationBaseURL;

	public TwitterApp(Context context, String consumerKey, String secretKey) {
		this.context = context;
		String oauthBaseURL = context.getString(R.string.twitter_oauth_base_url);
		ConfigurationBuilder configuration = new ConfigurationBuilder();
		configuration.setOAuthConsumerKey(consumerKey);
		configuration.setOAuthConsumerSecret(secretKey);
		configuration.setRestBaseURL(context.getString(R.string.twitter_api_base_url));
		// Endpoint names are appended directly, so the OAuth setting must end with its separator;
		// a base ending in a slash gives the base plus request_token.
		configuration.setOAuthRequestTokenURL(oauthBaseURL + "request_token");
		authorizationBaseURL = oauthBaseURL + "authorize";
		configuration.setOAuthAuthorizationURL(authorizationBaseURL);
		configuration.setOAuthAccessTokenURL(oauthBaseURL + "access_token");
		configuration.setOAuthAuthenticationURL(oauthBaseURL + "authenticate");
		mTwitter = new TwitterFactory(configuration.build()).getInstance();
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		mHandler = new Handler(Looper.getMainLooper());
		// Only the token key is checked; the secret is read as stored.
		if (hasAccessToken()) {
			mTwitter.setOAuthAccessToken(new AccessToken(preferences.getString(ACCESS_TOKEN, null),
					preferences.getString(ACCESS_TOKEN_SECRET, null)));
		}
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		return preferences.getString(ACCESS_TOKEN, null) != null;
	}

	/**
	 * The stored user name, "" when signed out.
	 */
	public String getUsername() {
		return preferences.getString(USER_NAME, "");
	}

	public void resetAccessToken() {
		// commit writes synchronously, so hasAccessToken is false as soon as this returns and
		// updateStatus then throws.
		preferences.edit().clear().commit();
		mTwitter.setOAuthAccessToken(null);
	}

	public void updateStatus(String status) throws TwitterException {
		// Fails before any network use when no token is stored; the post itself runs on the
		// calling thread.
		checkAccessToken();
		mTwitter.updateStatus(status);
	}

	public void updateStatus(StatusUpdate status) throws TwitterException {
		checkAccessToken();
		mTwitter.updateStatus(status);
	}

	/**
	 * Goes by the stored preferences, not by the token set on the client.
	 */
	private void checkAccessToken() throws TwitterException {
		if (!hasAccessToken()) {
			throw new TwitterException("Not signed in to Twitter");
		}
	}

	/**
	 * Gets a request token, shows the authorization page in a dialog and, when the page
	 * redirects to CALLBACK_URL with oauth_verifier, trades it for the access token. The listener
	 * then gets onComplete(user name) or onError(message), on the UI thread.
	 */
	public void authorize() {
		// The dialog is created on the calling thread, so authorize is called from the UI thread.
		mProgressDlg = ProgressDialog.show(context, null, "Initializing ...", true);
		new Thread() {
			@Override
			public void run() {
				try {
					// Passing CALLBACK_URL makes the sign-in page redirect there, where the web
					// view client catches it.
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					// RequestToken.getAuthorizationURL() reads twitter4j's global configuration, not
					// this one, so the address is built from the setting.
					final String authorizationURL = authorizationBaseURL + "?oauth_token=" + mRequestToken.getToken();
					// Dialogs are touched only on the main thread, so the login page is shown
					// through the handler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDlg.dismiss();
							showLoginDialog(authorizationURL);
						}
					});
				} catch (Exception e) {
					// Any exception, checked or not, ends the sign-in through sendError, which
					// also closes the progress dialog.
					Log.e(TAG, "Request token", e);
					sendError("Error getting request token");
				}
			}
		}.start();
	}

	private void showLoginDialog(String authorizationURL) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText("Twitter");
		title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.twitter_icon, 0, 0, 0);
		layout.addView(title);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(CALLBACK_URL)) {
					dialog.dismiss();
					String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					// A callback with no oauth_verifier is treated as the user declining.
					if (verifier == null) {
						sendError("Twitter sign-in was cancelled");
					} else {
						processVerifier(verifier);
					}
					return true;
				}
				return false;
			}
		});
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setContentView(layout);
		dialog.show();
		webView.loadUrl(authorizationURL);
	}

	private void processVerifier(final String verifier) {
		mProgressDlg = ProgressDialog.show(context, null, "Finalizing ...", true);
		new Thread() {
			@Override
			public void run() {
				try {
					// Pairs the request token stored by authorize with the verifier from the
					// redirect.
					AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
					// Saved before the listener runs, so hasAccessToken and getUsername already
					// reflect the new sign-in inside onComplete.
					preferences.edit().putString(ACCESS_TOKEN, accessToken.getToken())
							.putString(ACCESS_TOKEN_SECRET, accessToken.getTokenSecret())
							.putString(USER_NAME, accessToken.getScreenName()).commit();
					final String userName = accessToken.getScreenName();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDlg.dismiss();
							if (mListener != null) {
								mListener.onComplete(userName);
							}
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "Access token", e);
					sendError("Error getting access token");
				}
			}
		}.start();
	}

	/**
	 * Posts to the main thread because most callers are worker threads; with no listener set, the
	 * message is dropped.
	 */
	private void sendError(final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDlg != null) {
					mProgressDlg.dismiss();
				}
				if (mListener != null) {
					mListener.onError(message);
				}
			}
		});
	}
}
