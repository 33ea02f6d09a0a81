/*
 * Shows a static about screen whose header is the launching intent's title extra in upper case. It
 * also opens an analytics session in onStart and closes it in onStop, one per visible period.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import android.app.Activity;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;

import java.util.Locale;

public class AboutUs extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		setNavigationBarText();
	}
	
	private void setNavigationBarText() {
		NavigationBarControl navigationBarControl = (NavigationBarControl) findViewById(R.id.about_us_navbar);
		// The intent must carry a title extra. Locale.US makes the upper-casing the same on every
		// device, so "about us" always becomes "ABOUT US".
		navigationBarControl.setHeaderText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
