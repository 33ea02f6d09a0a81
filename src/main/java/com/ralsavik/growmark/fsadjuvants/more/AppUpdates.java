/*
 * Collects first name, last name, email and company on a sign-up form and posts them to a web
 * service. A submit tap passes a short debounce, then validation (all four fields non-empty, then
 * the email format), and only then builds the request. The reply comes back through onResponse,
 * which is named as a string to the shared call helper. A success reply shows a dialog whose OK
 * closes the screen; a failed or unreadable reply shows an alert and leaves the entered text in
 * place. Analytics sessions open in onStart and close in onStop.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.utility.Utility;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdates extends Activity {
	
	/**
	 * Debounce flag, true from an accepted submit tap until DOUBLE_TAPPING_DURATION has passed, so
	 * taps in that window are ignored. It is only touched on the UI thread, because the Handler
	 * posts back to the thread that created it.
	 */
	private boolean buttonPressed;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_updates);
		setNavigationBarText();
		setTypeFaceOfViews();
	}
	
	//Change type face of all views
	private void setTypeFaceOfViews()
	{
		EditText editText=(EditText)findViewById(R.id.app_updates_email_address);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
		
		editText=(EditText)findViewById(R.id.app_updates_first_name);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
		
		editText=(EditText)findViewById(R.id.app_updates_last_name);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
		
		editText=(EditText)findViewById(R.id.app_updates_company);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
	}
	
	//Setting navigation bar text
	private void setNavigationBarText()
	{
		NavigationBarControl navbar=(NavigationBarControl)findViewById(R.id.app_updates_navbar);
		navbar.setHeaderText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
	}
	
	@Override
	public void onBackPressed()	{
		super.onBackPressed();
		finish();
	}
	
	//On submit button click
	public void onSubmitClick(View view) {
		
		// The flag is cleared by the timer, not by the request finishing, so a tap after the delay
		// can submit again.
		if(!buttonPressed)
		{
			buttonPressed=true;
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				
				public void run() {
					buttonPressed=false;
				}
			}, SharedMethod.DOUBLE_TAPPING_DURATION);
				
			// On failure, checkValidityOfData has already shown its own alert, so nothing else is
			// needed here.
			if(checkValidityOfData())
			{
				//Hit web with entered data
				hitWebseerviceWithFormData();
			}
		}

	}
	
	//Validate entered data
	private boolean checkValidityOfData() {
		
		//Check whether form is completed or not
		if(allDataFilled())
		{
			// Reached only when every field is non-empty, so an empty form gets the
			// incomplete-form message rather than the invalid-email one.
			EditText edittext=(EditText)findViewById(R.id.app_updates_email_address);
			String emailString=edittext.getText().toString();
			
			// Check whether email is valid or not
			if(Utility.isEmailValid(emailString))
				return true;
			else
				SharedMethod.showAlert(this, getResources().getString(R.string.app_updates_popup_invalid_email), null, 0);
		}
		else
			SharedMethod.showAlert(this, getResources().getString(R.string.app_updates_popup_incomplete_form), null, 0);
		
		return false;
	}
	
	//Hit webservice with filled data
	private void hitWebseerviceWithFormData() {
		
		// Keys come from the service tag enum, so they match the names the request uses. Values
		// are the raw field text, with no trimming.
		HashMap<String, Object> httpRequestBodyParam=new HashMap<String, Object>();
		
		//Get data from all fields and add them to request parameters
		httpRequestBodyParam.put(precisionServiceResponse.APP_UPDATES.firstName.getTag(), ((EditText)findViewById(R.id.app_updates_first_name)).getText().toString());
		httpRequestBodyParam.put(precisionServiceResponse.APP_UPDATES.lastName.getTag(), ((EditText)findViewById(R.id.app_updates_last_name)).getText().toString());
		httpRequestBodyParam.put(precisionServiceResponse.APP_UPDATES.userEmailId.getTag(), ((EditText)findViewById(R.id.app_updates_email_address)).getText().toString());
		httpRequestBodyParam.put(precisionServiceResponse.APP_UPDATES.company.getTag(), ((EditText)findViewById(R.id.app_updates_company)).getText().toString());
		
		
		// The callback is passed as the string "onResponse", so the compiler does not link it to
		// the method below. Keep that method public, with this exact name and a RequestData
		// parameter.
		SharedMethod.makeCallToWebService(this, this, "onResponse", httpRequestBodyParam, RequestData.RequestType.REQUEST_TYPE_POST, "getAppUpdates.php", true);
	}
	//Response after hitting webservice
	public void onResponse(RequestData requestData)
	{
		JSONObject jsonObject;
		
		try
		{
			jsonObject=(JSONObject)requestData.responseData;
			
			// The reply is read with the FEEDBACK tags, the same shape the feedback form parses: a
			// response array whose first object holds a boolean success.
			JSONArray jsonArray=jsonObject.getJSONArray(precisionServiceResponse.FEEDBACK.response.getTag());
			
			// success
			boolean success=jsonArray.getJSONObject(0).getBoolean(precisionServiceResponse.FEEDBACK.success.getTag());
			
			if(success)
				showAlert();
			else
				SharedMethod.showAlert(this, getString(R.string.app_updates_failure), null, 0);
			
		}catch (JSONException e) {
			// A malformed reply, or one without the response array, is logged and shown as a failure.
			e.printStackTrace();
			SharedMethod.showAlert(this, getString(R.string.app_updates_failure), null, 0);
		}
	}
	
	
	//Show alert
	private void showAlert()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.app_updates_success));
		// Back presses and outside taps cannot close this dialog; the only way out is OK, which
		// also finishes the activity.
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok_alert_text), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		
		// The message view can be looked up only after show(), so the centring has to come after
		// this call.
		AlertDialog alertDialog=builder.show();
		
		//To centre the message text in alert and for that first we find message view from the screen
		TextView msgTextView=(TextView)alertDialog.findViewById(android.R.id.message);
		msgTextView.setGravity(Gravity.CENTER);
	}
	
	
	//Check whether all details filled or not
	private boolean allDataFilled()
	{
		// The nested ifs act as one AND: true only when all four fields are non-empty.
		// Whitespace-only text counts as filled, because nothing is trimmed.
		if(!(((EditText)findViewById(R.id.app_updates_first_name)).getText().toString().equals("")))
			if(!(((EditText)findViewById(R.id.app_updates_email_address)).getText().toString().equals("")))
				if(!(((EditText)findViewById(R.id.app_updates_last_name)).getText().toString().equals("")))	
					if(!(((EditText)findViewById(R.id.app_updates_company)).getText().toString().equals("")))	
						return true;
		
		return false;
	}
	
	/**
	 * Each onStart opens an analytics session keyed by the app's analytics key resource, and the
	 * matching onStop closes it.
	 */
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
