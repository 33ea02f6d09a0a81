/*
 * Activity that shows the xml_control layout and offers two public click handlers, each of which
 * only writes a verbose log entry under the tag Click.
 */
package com.ralsavik.control.navbar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralsavik.control.navbar.R;

public class Test extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_control);
	}

	/**
	 * Public, void and taking a single View, which is the signature a click handler named from
	 * layout XML must have.
	 */
	public void leftButtonClicked(View v)
	{
	Log.v("Click", "leftClicked");
	}
	
	public void rightButtonClicked(View v)
	{
	Log.v("Click", "rightClicked");
	}
}
