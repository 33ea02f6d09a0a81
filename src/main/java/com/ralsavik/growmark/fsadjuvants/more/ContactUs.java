package com.ralsavik.growmark.fsadjuvants.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.more.maps.MapActivity;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;

import java.util.Locale;

public class ContactUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_layout);
		setNavigationBarText();

		/*
		 * Adding rows to baselayout As we have to simply show a list of two
		 * text views of field name and field value.Also some of the valuse are
		 * link and some are not so we can perofrm this task in this manner.
		 */
		final String[] fieldTextArray = getResources().getStringArray(
				R.array.contact_us_field_name);
		// The two arrays are paired by index. The value array needs at least as many entries as
		// the name array, or the loop throws ArrayIndexOutOfBoundsException.
		final String[] fieldValueArray = getResources().getStringArray(
				R.array.contact_us_field_value);
		LinearLayout baseLayout = (LinearLayout) findViewById(R.id.contact_us_baselayout);
		for (int i = 0; i < fieldTextArray.length; i++) {
			final View view = View.inflate(this, R.layout.contact_us_layout_row, null);
			/*
			 * If we are going to add last row in base layout then we have to set
			 * bottom corner rounded
			 */
			if (i == fieldTextArray.length - 1)
				view.setBackgroundResource(R.drawable.bottom_rounded_corner_contact_us);

			TextView name_textview = (TextView) view.findViewById(R.id.contact_us_field_name);
			name_textview.setText(fieldTextArray[i]);

			TextView value_textview = (TextView) view.findViewById(R.id.contact_us_field_value);
			
			/*
			 * If field is not supposed to perform any action for as email,facebook and any web link then just simply add te text 
			 * else add auto linkify mask and linkclickable property of textview to true
			 */
			if (!fieldTextArray[i].equals("Zip")	&& !fieldTextArray[i].equals("Fax")) {
				// Only labels that are exactly "Zip" or "Fax" skip linkification. The match is
				// case-sensitive against the resource strings, so renaming either label turns it
				// into a link.
				value_textview.setAutoLinkMask(Linkify.ALL);
				value_textview.setLinksClickable(true);
			}
			value_textview.setText(fieldValueArray[i]);
			// Index i + 1 keeps rows in array order after the first child. The layout must already
			// hold at least one child, or addView throws for index 1.
			baseLayout.addView(view, i + 1);
		}

	}

	// setting navigation bar text
	private void setNavigationBarText() {
		NavigationBarControl navbar = (NavigationBarControl) findViewById(R.id.contact_us_navbar);
		navbar.setHeaderText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
	}

	public void onMapItClick(View view) {
		try {

			// A NoClassDefFoundError while opening the map tells the user the feature is
			// unavailable. Any other exception is only logged.
			Intent intent = new Intent(this, MapActivity.class);
			startActivity(intent);
		} 
		catch(NoClassDefFoundError noClassDefFoundError)
		{
			SharedMethod.showAlert(this, getString(R.string.alert_msg_for_google_map_feature_not_available), null, 0);
		}
		catch (Exception e) {
			Log.v("MapClicked", e.toString());
		}
		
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
