/*
 * Sends a user's name, email, phone number and comments to a feedback web service. A submit tap is
 * debounced, then checked for four non-empty fields and a well-formed email, and only then turned
 * into a POST. The reply arrives through onResponse, which is passed as a string to the shared
 * call helper. A true success flag shows a thank-you dialog whose OK closes the screen; a false
 * flag or unreadable reply shows a failure alert and keeps the typed text. It sets no header from
 * the intent, so it needs no title extra.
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
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.utility.Utility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends Activity {
	
	/**
	 * True for DOUBLE_TAPPING_DURATION after an accepted tap; repeated taps in that window do
	 * nothing. The Handler resets it on the UI thread.
	 */
	private boolean buttonPressed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		setTypeFaceOfViews();
	}
	
	//Change type face of all views
	private void setTypeFaceOfViews()
	{
		EditText editText=(EditText)findViewById(R.id.feedback_name);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
		
		editText=(EditText)findViewById(R.id.feedback_email);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
		
		editText=(EditText)findViewById(R.id.feedback_phone_no);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
		
		editText=(EditText)findViewById(R.id.feedback_comments);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
	}
	
	public void onSubmitClick(View view)
	{
		
		if(!buttonPressed)
		{
			buttonPressed=true;
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				
				public void run() {
					buttonPressed=false;
				}
			}, SharedMethod.DOUBLE_TAPPING_DURATION);
				
			// Both validation failures show their alert inside checkValidityOfData, so a false
			// result simply ends the tap.
			if(checkValidityOfData())
			{
				hitWebseerviceWithFormData();
			}
		}
		
	}

	//Hit webservice with filled data
	private void hitWebseerviceWithFormData()
	{
		// Field text goes in as typed, untrimmed, under the tag names from the FEEDBACK enum.
		HashMap<String, Object> httpRequestBodyParam=new HashMap<String, Object>();
		
		//Get data from all fields and add them to request parameters
		httpRequestBodyParam.put(precisionServiceResponse.FEEDBACK.userName.getTag(), ((EditText)findViewById(R.id.feedback_name)).getText().toString());
		httpRequestBodyParam.put(precisionServiceResponse.FEEDBACK.userEmailId.getTag(), ((EditText)findViewById(R.id.feedback_email)).getText().toString());
		httpRequestBodyParam.put(precisionServiceResponse.FEEDBACK.phoneNo.getTag(), ((EditText)findViewById(R.id.feedback_phone_no)).getText().toString());
		httpRequestBodyParam.put(precisionServiceResponse.FEEDBACK.comment.getTag(), ((EditText)findViewById(R.id.feedback_comments)).getText().toString());
		
		
		// "onResponse" is a string, so renaming that method or changing its public RequestData
		// signature is not caught by the compiler.
		SharedMethod.makeCallToWebService(this, this, "onResponse", httpRequestBodyParam, RequestData.RequestType.REQUEST_TYPE_POST, "sendemailtoclient.php", true);
	}
	//Response after hitting webservice
	public void onResponse(RequestData requestData)
	{
		JSONObject jsonObject;
		
		try
		{
			jsonObject=(JSONObject)requestData.responseData;
			
			// Expected shape: a response array whose first object carries a boolean success. A
			// missing key, an empty array or a wrong type raises JSONException, which is handled
			// below as a failure.
			JSONArray jsonArray=jsonObject.getJSONArray(precisionServiceResponse.FEEDBACK.response.getTag());
			
			// success
			boolean success=jsonArray.getJSONObject(0).getBoolean(precisionServiceResponse.FEEDBACK.success.getTag());
			
			if(success)
				showAlert();
			else
				SharedMethod.showAlert(this, getString(R.string.feedback_popup_request_fail_text), null, 0);
			
		}catch (JSONException e) {
			// A malformed reply, or one without the response array, is logged and shown as a failure.
			e.printStackTrace();
			SharedMethod.showAlert(this, getString(R.string.feedback_popup_request_fail_text), null, 0);
		}
	}
	
	
	//Show alert
	private void showAlert()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.feedback_popup_thank_you_text));
		// Back presses and outside taps cannot close this dialog; OK is the only exit, and it also
		// finishes the activity.
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok_alert_text), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		
		// The message view exists only once the dialog is shown, so the gravity change must follow
		// show().
		AlertDialog alertDialog=builder.show();
		
		//To centre the message text in alert and for that first we find message view from the screen
		TextView msgTextView=(TextView)alertDialog.findViewById(android.R.id.message);
		msgTextView.setGravity(Gravity.CENTER);
	}
	
	//Validate entered data
	private boolean checkValidityOfData()
	{
		if(allDataFilled())
		{
			EditText edittext=(EditText)findViewById(R.id.feedback_email);
			String emailString=edittext.getText().toString();
			
			if(Utility.isEmailValid(emailString))
				return true;
			else
			{
				SharedMethod.showAlert(this, getResources().getString(R.string.feedback_popup_invalid_email), null, 0);
			}	
		}
		else
		{
			SharedMethod.showAlert(this, getResources().getString(R.string.feedback_popup_incomplete_form), null, 0);
		}	
		
		return false;
	}
	
	//Check whether all details filled or not
	private boolean allDataFilled()
	{
		// The nested ifs act as one AND over all four fields. Spaces alone count as filled,
		// because the text is not trimmed.
		if(!(((EditText)findViewById(R.id.feedback_name)).getText().toString().equals("")))
			if(!(((EditText)findViewById(R.id.feedback_comments)).getText().toString().equals("")))
				if(!(((EditText)findViewById(R.id.feedback_email)).getText().toString().equals("")))
					if(!(((EditText)findViewById(R.id.feedback_phone_no)).getText().toString().equals("")))
						return true;
		return false;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Each onStart opens an analytics session that the matching onStop closes, so every visible
	 * period is paired.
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
