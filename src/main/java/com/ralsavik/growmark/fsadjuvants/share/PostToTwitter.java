/*
 * Lets the user edit a prefilled message and post it as a status update through an LHTTwitter
 * instance built in onCreate from two key strings. The text field starts with the "message" intent
 * extra, and a watcher refreshes the remaining-character label after every edit. The Done button
 * hides the keyboard and calls updateStatusToTwitter, which shows a blocking progress dialog until
 * the listener answers. On success the activity finishes with result code 5, the value
 * PdfScreen.onActivityResult tests for. On error it shows the text in a toast and stays open.
 * Analytics sessions follow onStart and onStop.
 */
package com.ralsavik.growmark.fsadjuvants.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.twitter.LHTTwitter;
import com.ralsavik.twitter.TwitterApp;

public class PostToTwitter extends Activity {

	/**
	 * Created once per activity instance in onCreate and reused by every post attempt.
	 */
	private LHTTwitter twitter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_to_twitter);

		twitter = new LHTTwitter(this, getString(R.string.twitter_consumer_key),
				getString(R.string.twitter_secret_key));

		EditText editText = (EditText) findViewById(R.id.post_to_twitter_message);
		editText.setText(getIntent().getStringExtra("message"));
		// Only afterTextChanged does work; it sees the final text after each edit, so the counter
		// tracks typing, pasting and deleting alike.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				setNumberOfCharacters(s.toString().length());

			}
		});

		// Initial count for the prefilled text, since setText ran before the watcher was attached
		// and so did not fire it.
		setNumberOfCharacters(editText.getText().toString().length());

	}

	/**
	 * Shows 140 minus the current length, then the localized suffix; the result is not clamped, so
	 * a 150-character message shows -10.
	 */
	private void setNumberOfCharacters(int characters) {
		TextView textView = (TextView) findViewById(R.id.post_to_twitter_characters_left);
		textView.setText((140 - characters) + " " + getString(R.string.post_to_twitter_characters_left));
	}

	/**
	 * Uses the given view's window token to close the keyboard for the window that view belongs
	 * to.
	 */
	private void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void onDoneButtonClick(View view) {
		hideSoftKeyboard(view);
		updateStatusToTwitter(twitter);
	}


	/**
	 * Reads the text from the field at click time, so what is posted is what is on screen, not the
	 * original extra.
	 */
	protected void updateStatusToTwitter(LHTTwitter twitter) {
		EditText editText = (EditText) findViewById(R.id.post_to_twitter_message);
		String message = editText.getText().toString();

		// Indeterminate dialog with no title; it stays up until one of the listener callbacks
		// dismisses it.
		final ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.please_wait), true);

		twitter.updateStatus(message, new TwitterApp.TwDialogListener() {

			@Override
			public void onError(String value) {

				// Failure keeps the activity open with the text intact, so the user can edit and
				// try again.
				Toast.makeText(PostToTwitter.this, value, Toast.LENGTH_SHORT).show();
				dialog.dismiss();

			}

			@Override
			public void onComplete(String value) {

				dialog.dismiss();
				// Result code 5 tells the caller the post succeeded; PdfScreen answers it with a
				// confirmation alert.
				setResult(5);
				PostToTwitter.this.finish();

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start of a session here is paired with the end in onStop.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
