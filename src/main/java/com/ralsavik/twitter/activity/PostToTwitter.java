/*
 * Shows a screen for posting a status: it displays the account name, fills the status field from
 * the launching intent's "message" extra, and posts the field's text when the done button is
 * pressed. The LHTTwitter instance built in onCreate is captured by the click listener and handed
 * to updateStatusToTwitter, whose callback decides whether the screen closes.
 */
package com.ralsavik.twitter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavik.twitter.LHTTwitter;
import com.ralsavik.twitter.R;
import com.ralsavik.twitter.TwitterApp;

/**
 * 
 * This class will help to post any message to twitter.
 * 
 */
public class PostToTwitter extends Activity{

	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String SECRET_KEY = "YOUR_CONSUMER_SECRET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_to_twitter_layout);
		// Built once per onCreate and shared by the username lookup and every later post from this
		// screen.
		final LHTTwitter twitter = new LHTTwitter(this, 
					CONSUMER_KEY, SECRET_KEY);
		
		TextView usernameTextView = (TextView) findViewById(R.id.username);
		usernameTextView.setText(twitter.getUserName());
		
		
		EditText editText = (EditText) findViewById(R.id.status);
		editText.setText(getIntent().getStringExtra("message"));
		
		Button doneButton = (Button) findViewById(R.id.done);
		doneButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				updateStatusToTwitter(twitter);
			}
		});
		
		
	}
	
	/**
	 * Posts the text of the status field and closes the screen on success.
	 */
	protected void updateStatusToTwitter(LHTTwitter twitter) {
		EditText editText = (EditText) findViewById(R.id.status);
		// The field is read at click time, so any edits made to the prefilled message are what
		// gets posted.
		String message = editText.getText().toString();
		twitter.updateStatus(message, new TwitterApp.TwDialogListener() {
			
			@Override
			public void onError(String value) {
				// On error the screen stays open with the text intact, so the user can press done
				// again.
				Toast.makeText(PostToTwitter.this, value, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String value) {
				Log.v("Post Success", value);
				// Closing only here means the screen is dismissed after a reported success and
				// never after an error.
				finish();
			}
		});
	}
}
