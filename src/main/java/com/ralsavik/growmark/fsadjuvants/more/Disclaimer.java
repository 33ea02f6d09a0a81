package com.ralsavik.growmark.fsadjuvants.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;

import java.util.Locale;

/**
 * Here the navigation bar's left button is hidden, so this screen offers no on-screen button to
 * leave.
 */
public class Disclaimer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer_layout);
		setNavigationBarText();
		
		//using left button of navigation bar as invisible as it has been added just for the purpose of center alignment of header text view
		findViewById(R.id.leftButton).setVisibility(View.INVISIBLE);
	}
	
	private void setNavigationBarText() {
		NavigationBarControl navigationBarControl = (NavigationBarControl) findViewById(R.id.disclaimer_navbar);
		// The caller must supply a "title" extra, otherwise toUpperCase throws a
		// NullPointerException.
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
