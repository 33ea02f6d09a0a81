/*
 * Shows the weather upgrade screen and drives it through two paths. When the weather feature is
 * already purchased, it inserts a weather row, requests a GPS fix and fills the row from a weather
 * service. Otherwise the button leads the user through GPS consent, then a location fix, then an
 * in-app purchase. The activity registers with three shared billing observables in onCreate and
 * unregisters in onDestroy, and update() routes their events. The latitude and longitude strings
 * are the shared state that links the location step to the purchase and weather steps.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.trivialdrivesample.LHTInAppPurchase;
import com.ralsavik.android.trivialdrivesample.util.IabResult;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.model.SprayLogData;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.ApplicationConstants;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedView;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.growmark.fsadjuvants.spraylog.CreateSprayLog;
import com.ralsavik.inapppurcahse.events.BillingServiceInitialSetupCompleteObserver;
import com.ralsavik.inapppurcahse.events.PurchaseFailedObserver;
import com.ralsavik.inapppurcahse.events.PurchaseSuccessfulObserver;
import com.ralsavik.utility.GpsUtility;
import com.ralsavik.utility.GpsUtilityLocationUpdater;
import com.ralsavik.utility.Utility;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class WeatherIntegrationActivity extends Activity implements GpsUtilityLocationUpdater, Observer
{

	/**
	 * Decimal strings from the last GPS fix, written only in getUpdatedLocation. An empty string
	 * means no fix yet, and callers check for that before parsing.
	 */
	private String latitude = "", longitude = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_integration_layout);
		
		// Registered before any purchase can start so that billing events from the shared
		// singletons reach update(); onDestroy unregisters so the singletons stop calling a
		// destroyed activity.
		addObserver();
		
		if (SharedMethod.isUserPurchasedWeatherFeature(this)) 
		{
			LinearLayout sectionContainer = (LinearLayout) findViewById(R.id.weather_integration_linearlayout);
			// Inserted at index 1; onInAppPurchaseSuccessful replaces the row at this same
			// position.
			sectionContainer.addView(SharedView.getWeatherInfoRow(this, null, null, null, null), 1);
			// Because the purchase check passed, getUpdatedLocation will request weather for the
			// fix instead of starting a purchase.
			getLocationFromGPS();
			
			hideWeatherimageView();
			changeUpgradeButtonToCreateSprayLogButton();
		}
		else
		{
			//log into flurry
			SharedMethod.logWeatherIntoFlurry(ApplicationConstants.SCREEN_TYPE, ApplicationConstants.WEATHER_INTEGRATION);
		}
	}
	
	private void addObserver()
	{
		BillingServiceInitialSetupCompleteObserver.getSharedInstance().addObserver(this);
		PurchaseFailedObserver.getSharedInstance().addObserver(this);
		PurchaseSuccessfulObserver.getSharedInstance().addObserver(this);
	}
	
	private void removeObserver()
	{
		BillingServiceInitialSetupCompleteObserver.getSharedInstance().deleteObserver(this);
		PurchaseFailedObserver.getSharedInstance().deleteObserver(this);
		PurchaseSuccessfulObserver.getSharedInstance().deleteObserver(this);
	}

	private void hideWeatherimageView()
	{
		ImageView imageview = (ImageView) findViewById(R.id.weather_imageview);
		imageview.setVisibility(View.GONE);
	}
	
	private void changeUpgradeButtonToCreateSprayLogButton()
	{
		TextView textview = (TextView) findViewById(R.id.upgrade_button);
		textview.setText(getString(R.string.create_spray_log));
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		removeObserver();
	}
	
	/**
	 * Click handler for the upgrade button. Each click advances at most one step for an
	 * unpurchased user: with consent but no fix, a click only requests location, and
	 * getUpdatedLocation then starts the purchase itself.
	 */
	public void onButtonClicked(View view)
	{
		if (SharedMethod.isUserPurchasedWeatherFeature(this)) 
		{
			Intent intent = new Intent(this, SlideMenuActivity.class);
			// SINGLE_TOP with CLEAR_TOP reuses an existing SlideMenuActivity and drops the
			// activities above it, instead of stacking a new menu.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			//first set tab Index
			SharedMethod.getMixtankApplicationObject(this).tabIndex = 4;
			startActivity(intent);
		}
		else
		{
			// show GPS alerts
			if (checkForGPSFunctionality()) 
			{
				if (viewHasLatLogValues())
				{
					//start inAppPurchase
					startInAppPurchasing();
				}
				else if(checkForGPSProvider(true))
				{
					// If checkForGPSProvider returns false it has already shown its own alert, and
					// this click ends there.
					getLocationFromGPS();
				}
			}
			else
			{
				showGpsAlert();
			}
		}
	}
	
	/**
	 * Non-cancelable consent dialog. Both buttons store the choice under CreateSprayLog's simple
	 * name, the same key that checkForGPSFunctionality reads.
	 */
	private void showGpsAlert()
	{
		// show alert
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.spray_log_gps_alert_title));
		alertDialog.setMessage(getString(R.string.spray_log_gps_alert_msg));
		alertDialog.setIcon(R.drawable.popup_title_icon);
		alertDialog.setCancelable(false);
		
		alertDialog.setButton(getString(R.string.ok_alert_text), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// Location is requested only if the device has a location feature and the provider
				// is enabled, but consent is saved as allowed either way.
				if(checkForGPSProvider(true))
				{
					getLocationFromGPS();
				}
				dialog.dismiss();
				SharedMethod.setGPSAllowed(WeatherIntegrationActivity.this, true, CreateSprayLog.class.getSimpleName());
				
			}
		});
		
		// Storing false means the next click finds no consent and shows this dialog again.
		alertDialog.setButton2(getString(R.string.spray_log_gps_alert_dont_allow), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				SharedMethod.setGPSAllowed(WeatherIntegrationActivity.this, false, CreateSprayLog.class.getSimpleName());
			}
		});
		
		alertDialog.show();	
	}
	
	/**
	 * Passes this activity, which implements GpsUtilityLocationUpdater, so the fix comes back
	 * through getUpdatedLocation.
	 */
	private void getLocationFromGPS()
	{
		GpsUtility gpsUtility = new GpsUtility(this);
		gpsUtility.setRequestForLocationUpdates();
	}
	
	/**
	 * Returns true only when the location feature exists and the provider is enabled. A missing
	 * feature alerts only when the flag is set, while a disabled provider always alerts. Every
	 * caller here passes true.
	 */
	private boolean checkForGPSProvider(boolean showAlertForLocationFeatureNotAvailable)
	{
		boolean canUserUseGPS = false;
		GpsUtility gpsUtility = new GpsUtility(this);
		
		if (!Utility.isLocationFeatureExist(this))
		{
			if (showAlertForLocationFeatureNotAvailable)
			{
				showAlertForLocationFeatureNotExist();
			}
		}
		else if (gpsUtility.isProviderEnabled())
		{
			canUserUseGPS = true;	
		}
		else
		{
			showProviderEnabledAlert();
		}
		return canUserUseGPS;
	}
	
	private void showProviderEnabledAlert()
	{
		// show alert
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.spray_log_location_alert_title));
		alertDialog.setMessage(getString(R.string.spray_log_location_alert_msg));
		alertDialog.setIcon(R.drawable.popup_title_icon);
		alertDialog.setCancelable(false);
		
		alertDialog.setButton(getString(R.string.ok_alert_text), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		
		alertDialog.show();
	}
	
	private void showAlertForLocationFeatureNotExist() 
	{
		SharedMethod.showAlert(WeatherIntegrationActivity.this,
				getString(R.string.alert_msg_for_location_feature_not_available) , null, 0);
	}

	private boolean checkForGPSFunctionality()
	{
		return SharedMethod.isGPSAllowed(this, CreateSprayLog.class.getSimpleName());
	}
	
	/**
	 * False until the first fix arrives, because both fields start as empty strings.
	 */
	private boolean viewHasLatLogValues()
	{
		return (!latitude.equals("") && !longitude.equals(""));
	}
	
	/**
	 * If billing is not ready, this only runs setup. The setup-complete event then reaches
	 * update(), which calls this method again to launch the purchase, so a purchase can take two
	 * passes.
	 */
	protected void startInAppPurchasing() 
	{
		if(!LHTInAppPurchase.getSharedInstance(getString(R.string.in_app_purchase_api_key), this).isInAppPurchaseReady() )
		{
			LHTInAppPurchase.getSharedInstance(getString(R.string.in_app_purchase_api_key), this).setUpInAppPurchase();
		}
		else
		{
			LHTInAppPurchase.getSharedInstance(getString(R.string.in_app_purchase_api_key), 
					this).purchase(this , ApplicationConstants.PRODUCT_ID_WEATHER_UPGRADE);
		}
	}

	/**
	 * Runs on a success event or on an already-purchased failure. It records the purchase, then
	 * rebuilds the screen into the purchased state that onCreate produces.
	 */
	private void onInAppPurchaseSuccessful()
	{
		SharedMethod.setUserInAppPurchased(this, true);
		LinearLayout sectionContainer = (LinearLayout) findViewById(R.id.weather_integration_linearlayout);
		//replace an existing weather row instead of adding a second one
		if (sectionContainer.getChildCount() == 3) 
		{
			sectionContainer.removeViewAt(1);
		}
		sectionContainer.addView(SharedView.getWeatherInfoRow(this, null, null, null, null), 1);
		hideWeatherimageView();
		changeUpgradeButtonToCreateSprayLogButton();
		
		// Uses the coordinates stored by the fix that led to this purchase, joined as
		// "latitude,longitude".
		SharedMethod.callToWeatherAPIForAccessToken(this, true, "onWeatherAPIResponse",
				latitude+","+longitude);
	}
	
	public void onAccessTokenFailure(RequestData requestData) 
	{
	}
	
	/**
	 * Reads the token along the nested path oauth20, then access_token, then token. The reply
	 * handler is named by the string "onWeatherAPIResponse", which matches the public method
	 * below.
	 */
	public void onWeatherAPIAccessTokenResponse(RequestData requestData) 
	{
		if(requestData.responseData!=null)
		{
		JSONObject JsonResponseData = (JSONObject) requestData.responseData;
		JSONObject objJSONObjectroot = SharedMethod.getJSONObjectFromJSONObjectAtKey(JsonResponseData, precisionServiceResponse.WEATHER_API.oauth20.getTag());
		JSONObject access_token = SharedMethod.getJSONObjectFromJSONObjectAtKey(objJSONObjectroot, precisionServiceResponse.WEATHER_API.access_token.getTag());
		String tokenValue = SharedMethod.getStringFromJSONObjectAtKey(access_token, precisionServiceResponse.WEATHER_API.token.getTag());
		
		// This guard keeps Double.parseDouble in getHashMapForWebServiceCall from receiving an
		// empty string, which would throw NumberFormatException.
		if(!latitude.equals("") && !longitude.equals(""))
			SharedMethod.callToWeatherAPI(this , getHashMapForWebServiceCall(tokenValue),
					"onWeatherAPIResponse", true);
		}
	}

	/**
	 * Appends units to the raw values: for example, a temperature of "72" becomes "72 " plus the
	 * fahrenheit string, and a wind speed of "8" becomes "8 mph". Condition and wind direction
	 * codes are turned into text by SQLite lookups. A null response leaves the view unchanged.
	 */
	public void onWeatherAPIResponse(RequestData requestData) 
	{
		SprayLogData sprayLogData;

		if (requestData.responseData != null) 
		{
			JSONObject JsonResponseData = (JSONObject) requestData.responseData;
			sprayLogData = new SprayLogData();
			sprayLogData.temperature = Utility.getStringFromJSONObjectAtKey(JsonResponseData, precisionServiceResponse.WEATHER_API.temperature.getTag())+ " " + getString(R.string.fahrenheit);
			sprayLogData.windSpeed = Utility.getStringFromJSONObjectAtKey(JsonResponseData, precisionServiceResponse.WEATHER_API.windSpeed.getTag())+ " mph";
			
			String condition = Utility.getStringFromJSONObjectAtKey(JsonResponseData, precisionServiceResponse.WEATHER_API.iconCode.getTag());
			
			// A literal "null" string skips the lookup and leaves condition unset.
			if(!condition.equals("null"))
			{
				sprayLogData.condition = getWeatherConditionForCode(condition);
			}
			
			// Reuses the condition variable for the wind direction value. There is no "null" check
			// here, so the raw value always goes to the lookup.
			condition = Utility.getStringFromJSONObjectAtKey(JsonResponseData, precisionServiceResponse.WEATHER_API.windDirection.getTag());
			sprayLogData.windDirection = getWindDirectionForValue(condition);

			updateWeatherInfoToView(sprayLogData);
		}
	}
	
	private String getWeatherConditionForCode(String code)
	{
		return SqliteDataManager.getSharedInstance(this).getWeatherConditionForCode(this, code);
	}
	
	private String getWindDirectionForValue(String windDirection)
	{
		return SqliteDataManager.getSharedInstance(this).getWindDirectionStringForDirectionValue(this, windDirection);
	}
	
	/**
	 * Parses the stored strings, rounds each value, and joins them in latitude,longitude order for
	 * the location parameter. All other parameters except the token are fixed tag values.
	 */
	private HashMap<String, Object> getHashMapForWebServiceCall(String accessToken)
	{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		
		double lat = Utility.roundToOneDecimalPlace(Double.parseDouble(latitude));
		double log = Utility.roundToOneDecimalPlace(Double.parseDouble(longitude));
	
		hashMap.put(precisionServiceResponse.WEATHER_API.location.getTag() , lat+","+log);
		hashMap.put(precisionServiceResponse.WEATHER_API.locationtype.getTag() , precisionServiceResponse.WEATHER_API.latitudelongitude.getTag());
		hashMap.put(precisionServiceResponse.WEATHER_API.units.getTag() , precisionServiceResponse.WEATHER_API.english.getTag());
		hashMap.put(precisionServiceResponse.WEATHER_API.cultureinfo.getTag() , precisionServiceResponse.WEATHER_API.en_en.getTag());
		hashMap.put(precisionServiceResponse.WEATHER_API.verbose.getTag() , precisionServiceResponse.WEATHER_API.true_key.getTag());
		hashMap.put(precisionServiceResponse.WEATHER_API.access_token.getTag() , accessToken);
		
		return hashMap ;
	}
	
	private void updateWeatherInfoToView(SprayLogData sprayLogData)
	{
		View weatherView = findViewById(R.id.spray_log_weather_view);
		// The argument order is windSpeed, windDirection, temperature, condition.
		SharedView.showDataOnView(weatherView, sprayLogData.windSpeed, sprayLogData.windDirection, 
				sprayLogData.temperature, sprayLogData.condition);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The billing helper gets first chance at every activity result; only results it does not
		// handle go to the superclass.
		if (!LHTInAppPurchase.getSharedInstance(getString(R.string.in_app_purchase_api_key), this).getObject().handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			Log.d("TAG", "onActivityResult handled by mhelper..");
		}
	}

	@Override
	public void getUpdatedLocation(double latitude, double longitude) 
	{
		// String concatenation turns each double into text, for example 40.4823 becomes "40.4823".
		// The values are stored before branching so that later purchase and token steps can read
		// them.
		this.latitude = latitude + "";
		this.longitude = longitude + "";
		
		// For an unpurchased user, a fix triggers the purchase, which finishes the chain that
		// onButtonClicked started.
		if (SharedMethod.isUserPurchasedWeatherFeature(this)) 
		{
			SharedMethod.callToWeatherAPIForAccessToken(this, true, "onWeatherAPIResponse",
					this.latitude+","+this.longitude);
		}
		else
			startInAppPurchasing();
			
	}

	@Override
	public void update(Observable observable, Object object) 
	{
		// All three singletons call this one method, so the branch is chosen by the type of the
		// observable.
		if (observable instanceof BillingServiceInitialSetupCompleteObserver) 
		{
			startInAppPurchasing();
		}
		else if(observable instanceof PurchaseSuccessfulObserver)
		{
			onInAppPurchaseSuccessful();
		}
		else if (observable instanceof PurchaseFailedObserver) 
		{
			// The failure payload is a map, and its result value is keyed by IabResult's simple
			// name.
			HashMap<String, Object> informationMapReponse = (HashMap<String, Object>) object;
			
			// The result is compared as the string "7" and treated as already purchased: a toast
			// is shown and the success path runs. Any other value shows the generic
			// purchase-failed alert.
			if (informationMapReponse.get(IabResult.class.getSimpleName()).equals("7")) 
			{
				Toast.makeText(this, R.string.spray_log_inapp_already_purchased, Toast.LENGTH_LONG).show();
				onInAppPurchaseSuccessful();
			}
			else
			{
				SharedMethod.showAlert(this, getString(R.string.spray_log_purchase_failed_msg), null, 0);
			}
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Each analytics session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
}
