package com.ralsavik.growmark.fsadjuvants.spraylog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.trivialdrivesample.LHTInAppPurchase;
import com.ralsavik.android.trivialdrivesample.util.IabResult;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.ApplicationConstants;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.MixTankApplication;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedView;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.growmark.fsadjuvants.tankmixingguide.MixingOrder;
import com.ralsavik.inapppurcahse.events.BillingServiceInitialSetupCompleteObserver;
import com.ralsavik.inapppurcahse.events.PurchaseFailedObserver;
import com.ralsavik.inapppurcahse.events.PurchaseSuccessfulObserver;
import com.ralsavik.utility.GpsUtility;
import com.ralsavik.utility.GpsUtilityLocationUpdater;
import com.ralsavik.utility.Utility;

import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Screen for starting a spray log. The SprayLogModel being edited lives as a Parcelable extra on
 * this activity's own Intent. Every change is written back with setSprayLogDataModelObjectInIntent
 * so later reads see it.
 */
public class CreateSprayLog extends Activity implements GpsUtilityLocationUpdater, Observer
{
	private double lati;
	private double longi;
	private boolean weatherUpgardeRowClicked;
	private boolean buttonPressed;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_spray_log_base);

		// adding observers for in-app purchase
		addObserver();

		// On a fresh start with no model extra, this builds a new model from the "mixingOrderID"
		// and "mixSheetID" extras.
		SprayLogModel sprayLogData = getSprayLogDataModelObjectFromIntent();
		// mix recipe name
		showMixNameOnRow(SqliteDataManager.getSharedInstance(this).getMixRecipeNameWithId(this, sprayLogData.mixingOrderId));

		// adding sections on conatiner
		LinearLayout sectionLayout = (LinearLayout) findViewById(R.id.create_spray_log_sections_conatiner);

		// date
		sectionLayout.addView(SharedView.getDateRowWithCurrentDate(this));

		// location
		sectionLayout.addView(SharedView.getLocationRow(this, null, "N/A", "N/A"));

		// if app is running first time. This work id done to show alert for GPS
		if (SharedMethod.isAppRunningFirstTime(this, CreateSprayLog.class.getSimpleName()))
		{
			// With no location hardware, GPS is stored as allowed so later runs take the else
			// branch. There, checkForGPSProvider(false) returns false without showing another
			// alert.
			if (!Utility.isLocationFeatureExist(this))
			{
				showAlertForLocationFeatureNotExist();
				SharedMethod.setGPSAllowed(this, true, CreateSprayLog.class.getSimpleName());
			}
			else if (!SharedMethod.isGPSAllowed(this, CreateSprayLog.class.getSimpleName()))
			{
				showGpsAlert();
			}
			else
			{
				getLocationFromGPS();
			}
		}
		else
		{
			if (checkForGPSFunctionality())
			{
				if (checkForGPSProvider(false))
				{
					getLocationFromGPS();
				}
			}
		}

		/*
		 * Temperature, Wind Speed and Wind Direction stay empty until GPS gets us the latitude and longitude, then the Weather API can be called to get this
		 * information.
		 */
		addViewForWeatherIntegration();
		// The date is stamped and written back only after the weather row is added, so the model
		// carries the creation time.
		sprayLogData.date = new Date();
		setSprayLogDataModelObjectInIntent(sprayLogData);
	}

	private void addObserver()
	{
		// we need to know, when we have successfully connect to the billing service server
		BillingServiceInitialSetupCompleteObserver.getSharedInstance().addObserver(this);
		// we need to know, when purchase fails
		PurchaseFailedObserver.getSharedInstance().addObserver(this);
		// we need to know, when purchase is successful
		PurchaseSuccessfulObserver.getSharedInstance().addObserver(this);
	}

	private void removeObserver()
	{
		// we no longer want to know, when we have successfully connect to the billing service server
		BillingServiceInitialSetupCompleteObserver.getSharedInstance().deleteObserver(this);
		// we no longer want to know, when purchase fails
		PurchaseFailedObserver.getSharedInstance().deleteObserver(this);
		// we no longer want to know, when purchase is successful
		PurchaseSuccessfulObserver.getSharedInstance().deleteObserver(this);
	}

	private void showAlertForLocationFeatureNotExist()
	{
		String msg = getString(R.string.alert_msg_for_location_feature_not_available);
		SharedMethod.showAlert(this, msg, null, 0);
	}

	public void onLocationNameRowClick(View v)
	{
		EditText editTextLocationName = (EditText) findViewById(R.id.spray_log_location_name);

		Utility.transferFocusToEditTextFromView(v, editTextLocationName, this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The observers are shared singletons. Removing this activity stops purchase events from
		// reaching a destroyed screen.
		removeObserver();
	}

	// this is used to add sub view, telling that app needs to be upgraded
	// then user can use weather feature
	private void addViewForWeatherIntegration()
	{
		LinearLayout sectionLayout = (LinearLayout) findViewById(R.id.create_spray_log_sections_conatiner);

		if (SharedMethod.isUserPurchasedWeatherFeature(this))
		{
			sectionLayout.addView(SharedView.getWeatherInfoRow(this, null, null, null, null));
		}
		else
		{
			// if app is not upgraded
			View v = SharedView.getWeatherUpgradeRow(this);
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onWeatherUpgradeRowClicked(v);
				}
			});
			sectionLayout.addView(v);
		}
	}

	// checks whether the user allowed GPS for this screen
	private boolean checkForGPSFunctionality()
	{
		return SharedMethod.isGPSAllowed(this, CreateSprayLog.class.getSimpleName());
	}

	/**
	 * flag only controls the missing-hardware alert. The "provider disabled" alert is shown
	 * whenever hardware exists but the provider is off.
	 */
	private boolean checkForGPSProvider(boolean flag)
	{
		boolean canReturn = false;
		GpsUtility gpsUtility = new GpsUtility(CreateSprayLog.this);
		// if current device has functionality then we check is in on or not
		if (Utility.isLocationFeatureExist(this))
		{
			// if GPS is on
			if (gpsUtility.isProviderEnabled())
			{
				canReturn = true;
			}
			else
			{
				showProviderEnabledAlert();
			}
		}
		else
		{
			if (flag)
			{
				showAlertForLocationFeatureNotExist();// hardware doesn't have feature
			}
		}
		return canReturn;
	}

	private void showProviderEnabledAlert()
	{
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(getString(R.string.spray_log_location_alert_title));
		alert.setMessage(getString(R.string.spray_log_location_alert_msg));
		alert.setIcon(R.drawable.popup_title_icon);
		alert.setCancelable(false);
		alert.setButton(getString(R.string.ok_alert_text), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});
		alert.show();
	}

	private void showMixNameOnRow(String mixRecipeName)
	{
		TextView textViewMixName = (TextView) findViewById(R.id.spray_log_mix_name_row_mix_name);
		textViewMixName.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
		textViewMixName.setText(mixRecipeName);
	}

	/**
	 * Allow stores GPS as allowed even when the provider check fails. Don't Allow stores it as not
	 * allowed and clears the pending weather-row request.
	 */
	private void showGpsAlert()
	{
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(getString(R.string.spray_log_gps_alert_title));
		alert.setMessage(getString(R.string.spray_log_gps_alert_msg));
		alert.setIcon(R.drawable.popup_title_icon);
		alert.setCancelable(false);
		alert.setButton(getString(R.string.ok_alert_text), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (checkForGPSProvider(true))
				{
					getLocationFromGPS();
				}
				else
				{
					// With no location coming, the popup must not appear later from
					// getUpdatedLocation.
					weatherUpgardeRowClicked = false;
				}
				dialog.dismiss();
				SharedMethod.setGPSAllowed(CreateSprayLog.this, true, CreateSprayLog.class.getSimpleName());
			}
		});
		alert.setButton2(getString(R.string.spray_log_gps_alert_dont_allow), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				weatherUpgardeRowClicked = false;
				dialog.dismiss();
				SharedMethod.setGPSAllowed(CreateSprayLog.this, false, CreateSprayLog.class.getSimpleName());
			}
		});
		// Showing Alert Message
		alert.show();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// we need to get data on resume because user may change mix recipe
		SprayLogModel sprayLogData = getSprayLogDataModelObjectFromIntent();
		showMixNameOnRow(SqliteDataManager.getSharedInstance(this).getMixRecipeNameWithId(this, sprayLogData.mixingOrderId));
	}

	private void getLocationFromGPS()
	{
		GpsUtility gpsUtility = new GpsUtility(CreateSprayLog.this);
		gpsUtility.setRequestForLocationUpdates();
	}

	public void onMixNameRowClicked(View view)
	{
		Intent intent = new Intent(this, MixingOrder.class);
		SprayLogModel sprayLogData = getSprayLogDataModelObjectFromIntent();
		intent.putExtra("mixingOrderID", sprayLogData.mixingOrderId);
		startActivity(intent);
	}

	private void setSprayLogDataModelObjectInIntent(SprayLogModel sprayLogDataModel)
	{
		getIntent().putExtra(SprayLogModel.class.getSimpleName(), sprayLogDataModel);
	}

	private SprayLogModel getSprayLogDataModelObjectFromIntent()
	{
		// Returns a new default model, with ids 0 when the extras are absent, rather than null.
		SprayLogModel sprayLogDataModel = getIntent().getParcelableExtra(SprayLogModel.class.getSimpleName());
		if (sprayLogDataModel == null)
		{
			sprayLogDataModel = new SprayLogModel();
			sprayLogDataModel.mixingOrderId = getIntent().getIntExtra("mixingOrderID", 0);
			sprayLogDataModel.mixSheetId = getIntent().getIntExtra("mixSheetID", 0);
		}
		return sprayLogDataModel;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Saves the current model so it survives recreation.
		outState.putParcelable(SprayLogModel.class.getSimpleName(), getSprayLogDataModelObjectFromIntent());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// This runs after onCreate, so the saved model replaces the one onCreate just wrote,
		// including its date.
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null)
		{
			SprayLogModel sprayLogDataModel = savedInstanceState.getParcelable(SprayLogModel.class.getSimpleName());
			getIntent().putExtra(SprayLogModel.class.getSimpleName(), sprayLogDataModel);
		}
	}

	/**
	 * With GPS allowed and coordinates already shown, the upgrade popup opens at once. Otherwise
	 * location is requested first and the popup waits for getUpdatedLocation.
	 */
	public void onWeatherUpgradeRowClicked(View v)
	{
		if (checkForGPSFunctionality())
		{
			// if got lat log value in view then don't call

			if (viewHasLatLogValues() == false)
			{
				// if GPS is on
				if (checkForGPSProvider(true))
				{
					// this boolean is used in getUpdatedLocation when GPS returns lat long values
					weatherUpgardeRowClicked = true;
					getLocationFromGPS();
				}
			}
			else
			{
				showWeatherIntegrationPopup();
			}
		}
		else
		{
			weatherUpgardeRowClicked = true;
			showGpsAlert();// showing alert to enable GPS
		}
	}

	/**
	 * True only when both fields no longer hold the "N/A" placeholder text.
	 */
	private boolean viewHasLatLogValues()
	{
		boolean canReturn = false;
		TextView textViewLatitude = (TextView) findViewById(R.id.spray_log_location_latitude);
		TextView textViewLongitude = (TextView) findViewById(R.id.spray_log_location_longitude);
		if ((!textViewLatitude.getText().toString().equals("N/A")) && (!textViewLongitude.getText().toString().equals("N/A")))
		{
			canReturn = true;
		}
		return canReturn;
	}

	private void showWeatherIntegrationPopup()
	{
		// buttonPressed is shared with onStartSprayingButtonClicked. While the popup is open, the
		// start button is ignored. Within 1000 ms of a start press, the popup is ignored.
		if (!buttonPressed)
		{
			buttonPressed = true;
			try
			{
				final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
				dialog.setContentView(R.layout.weather_upgrade_alert_view);
				dialog.setCancelable(false);

				Button buttonCross = (Button) dialog.findViewById(R.id.weather_upgrade_alert_view_close_button);
				buttonCross.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View actionPerformed)
					{
						buttonPressed = false;
						dialog.dismiss();
					}
				});

				Button mainUpgradeButton = (Button) dialog.findViewById(R.id.weather_upgrade_alert_view_bottom);
				mainUpgradeButton.setTypeface(SharedMethod.getHelveticaCondensedTypeFace(this));
				mainUpgradeButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View actionPerformed)
					{
						buttonPressed = false;
						dialog.dismiss();
						startInAppPurchasing();
					}
				});
				dialog.show();

				SharedMethod.logWeatherIntoFlurry("SCREEN_TYPE", "CREATE_SPRAY_LOG");
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * If billing is not ready, only setup runs here. The
	 * BillingServiceInitialSetupCompleteObserver event then calls this again, and the purchase
	 * starts.
	 */
	protected void startInAppPurchasing()
	{
		// if purchase is not ready then I'm setting it again
		if (LHTInAppPurchase.getSharedInstance(getString(R.string.in_app_purchase_api_key), this).isInAppPurchaseReady() == false)
		{
			LHTInAppPurchase.getSharedInstance(getString(R.string.in_app_purchase_api_key), this).setUpInAppPurchase();
		}
		else
		{
			LHTInAppPurchase.getSharedInstance(getString(R.string.in_app_purchase_api_key), this).purchase(CreateSprayLog.this,
					ApplicationConstants.PRODUCT_ID_WEATHER_UPGRADE);
		}
	}

	private void inAppPurchaseSuccessful()
	{
		SharedMethod.setUserInAppPurchased(this, true);
		LinearLayout sectionLayout = (LinearLayout) findViewById(R.id.create_spray_log_sections_conatiner);
		// Assumes the upgrade row is the container's last child, as added in onCreate.
		sectionLayout.removeViewAt(sectionLayout.getChildCount() - 1);
		sectionLayout.addView(SharedView.getWeatherInfoRow(this, null, null, null, null));
		// Uses the raw coordinates from the last location fix. They stay 0,0 if no fix has
		// arrived.
		SharedMethod.callToWeatherAPIForAccessToken(CreateSprayLog.this, true, "onWeatherAPIResponse", lati + "," + longi);
	}

	/**
	 * Public so it can be reached by name. Walks oauth20, then access_token, then token to get the
	 * token string.
	 */
	public void onWeatherAPIAccessTokenResponse(RequestData requestData)
	{
		if (requestData.responseData != null)
		{
			JSONObject responseJsonObject = (JSONObject) requestData.responseData;
			String oauth20Key = precisionServiceResponse.WEATHER_API.oauth20.getTag();
			responseJsonObject = SharedMethod.getJSONObjectFromJSONObjectAtKey(responseJsonObject, oauth20Key);

			String accessTokenKey = precisionServiceResponse.WEATHER_API.access_token.getTag();
			responseJsonObject = SharedMethod.getJSONObjectFromJSONObjectAtKey(responseJsonObject, accessTokenKey);

			String tokenKey = precisionServiceResponse.WEATHER_API.token.getTag();
			String accessTokenValue = SharedMethod.getStringFromJSONObjectAtKey(responseJsonObject, tokenKey);

			// "onWeatherAPIResponse" names the callback method as a string, so renaming that
			// method breaks the call.
			SharedMethod.callToWeatherAPI(this, getHashMapForWebServiceCall(accessTokenValue), "onWeatherAPIResponse", true);
		}
	}

	/**
	 * Public callback looked up by its name. It fills the weather fields of the stored model and
	 * then redraws the weather row.
	 */
	public void onWeatherAPIResponse(RequestData requestData)
	{
		if (requestData.responseData != null)
		{
			JSONObject responseJsonObject = (JSONObject) requestData.responseData;
			SprayLogModel sprayLogData = getSprayLogDataModelObjectFromIntent();
			// Units come from the appended labels, not from the response. A missing value is still
			// given its unit suffix.
			sprayLogData.temperature = Utility.getStringFromJSONObjectAtKey(responseJsonObject, precisionServiceResponse.WEATHER_API.temperature.getTag())
					+ " " + getString(R.string.fahrenheit);

			sprayLogData.windSpeed = Utility.getStringFromJSONObjectAtKey(responseJsonObject, precisionServiceResponse.WEATHER_API.windSpeed.getTag()) + " "
					+ "mph";

			String iconCodeKey = precisionServiceResponse.WEATHER_API.iconCode.getTag();
			String iconCodeValue = Utility.getStringFromJSONObjectAtKey(responseJsonObject, iconCodeKey);

			/*
			 * check for icon code, if it is null then don't assign the condition, as we do not have value so the existing value would be displayed in view
			 */
			if (!iconCodeValue.equals("null"))
			{
				// here we need to fetch the weather condition description from SQLite in device
				sprayLogData.condition = getWeatherConditionForCode(iconCodeValue);
			}

			// here we are getting direction value for wind
			String windDirectionKey = precisionServiceResponse.WEATHER_API.windDirection.getTag();
			String windDirectionValue = Utility.getStringFromJSONObjectAtKey(responseJsonObject, windDirectionKey);
			// The raw direction value is turned into display text through the device SQLite table.
			sprayLogData.windDirection = getWindDirectionForValue(windDirectionValue);

			setSprayLogDataModelObjectInIntent(sprayLogData);
			updateWeatherInfoToView(sprayLogData);
		}
	}

	// here we need to fetch the weather condition description from SQLite in device
	private String getWeatherConditionForCode(String conditionCode)
	{
		return SqliteDataManager.getSharedInstance(this).getWeatherConditionForCode(this, conditionCode);
	}

	// here we are getting string for wind direction value
	private String getWindDirectionForValue(String conditionValue)
	{
		return SqliteDataManager.getSharedInstance(this).getWindDirectionStringForDirectionValue(this, conditionValue);
	}

	/**
	 * Uses the coordinates stored in the model, each passed through roundToOneDecimalPlace, joined
	 * as "lat,lng".
	 */
	private HashMap<String, Object> getHashMapForWebServiceCall(String accessToken)
	{
		HashMap<String, Object> dataForWebServiceCall = new HashMap<String, Object>();

		SprayLogModel sprayLogData = getSprayLogDataModelObjectFromIntent();
		double lat = Utility.roundToOneDecimalPlace(sprayLogData.latitude);
		double lng = Utility.roundToOneDecimalPlace(sprayLogData.longitude);
		String latLngString = lat + "," + lng;

		dataForWebServiceCall.put(precisionServiceResponse.WEATHER_API.location.getTag(), latLngString);
		dataForWebServiceCall.put(precisionServiceResponse.WEATHER_API.locationtype.getTag(), precisionServiceResponse.WEATHER_API.latitudelongitude.getTag());
		dataForWebServiceCall.put(precisionServiceResponse.WEATHER_API.units.getTag(), precisionServiceResponse.WEATHER_API.english.getTag());
		dataForWebServiceCall.put(precisionServiceResponse.WEATHER_API.cultureinfo.getTag(), precisionServiceResponse.WEATHER_API.en_en.getTag());
		dataForWebServiceCall.put(precisionServiceResponse.WEATHER_API.verbose.getTag(), precisionServiceResponse.WEATHER_API.true_key.getTag());
		dataForWebServiceCall.put(precisionServiceResponse.WEATHER_API.access_token.getTag(), accessToken);

		return dataForWebServiceCall;
	}

	private void updateWeatherInfoToView(SprayLogModel sprayLogData)
	{
		View weatherInfoRow = findViewById(R.id.spray_log_weather_view);
		SharedView.showDataOnView(weatherInfoRow, sprayLogData.windSpeed, sprayLogData.windDirection, sprayLogData.temperature, sprayLogData.condition);
	}

	/**
	 * Clears any pending weather-row request so this location fix does not open the upgrade popup.
	 */
	public void gpsButtonClicked(View v)
	{
		weatherUpgardeRowClicked = false;
		if (checkForGPSFunctionality())
		{
			// if GPS is on
			if (checkForGPSProvider(true))
			{
				getLocationFromGPS();
			}
		}
		else
		{
			showGpsAlert();
		}
	}

	public void onStartSprayingButtonClicked(View view)
	{
		if (!buttonPressed)
		{
			buttonPressed = true;
			// Releases the debounce after 1000 ms so a quick double tap cannot start two timers.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					buttonPressed = false;
				}
			}, SharedMethod.DOUBLE_TAPPING_DURATION);

			// checking if location name field is not empty or not
			EditText editTextLocationName = (EditText) CreateSprayLog.this.findViewById(R.id.spray_log_location_name);
			// A name made only of spaces counts as empty. A non-empty name is saved untrimmed.
			if (editTextLocationName.getText().toString().trim().equals(""))
			{
				SharedMethod.showAlert(this, getString(R.string.spray_log_name_error_popup_content), getString(R.string.appName),
						R.drawable.popup_alert_icon);
			}
			else
			{
				// The name must be stored before the model is copied into the SprayTimer intent.
				saveLocationNameInSprayLogModel(editTextLocationName);
				Intent intent = new Intent(CreateSprayLog.this, SprayTimer.class);
				intent.putExtra(SprayLogModel.class.getSimpleName(), getSprayLogDataModelObjectFromIntent());
				MixTankApplication mixTankApplication = (MixTankApplication) getApplication();
				mixTankApplication.isTimerRunning = true;
				mixTankApplication.resetVariables();
				startActivity(intent);
			}
		}
	}

	private void saveLocationNameInSprayLogModel(EditText editTextLocationName)
	{
		SprayLogModel sprayLogData = getSprayLogDataModelObjectFromIntent();
		sprayLogData.locationName = editTextLocationName.getText().toString();
		setSprayLogDataModelObjectInIntent(sprayLogData);
	}

	/**
	 * Called for each location update. It updates the shown coordinates and the model, then either
	 * fetches weather (if purchased) or opens the upgrade popup once if the user asked for it.
	 */
	@Override
	public void getUpdatedLocation(double latitude, double longitude)
	{
		lati = latitude;
		longi = longitude;

		// location name row
		TextView textViewLatitude = (TextView) findViewById(R.id.spray_log_location_latitude);
		textViewLatitude.setText("" + latitude);
		TextView textViewLongitude = (TextView) findViewById(R.id.spray_log_location_longitude);
		textViewLongitude.setText("" + longitude);

		// weather row
		SprayLogModel sprayLogData = getSprayLogDataModelObjectFromIntent();
		sprayLogData.latitude = latitude;
		sprayLogData.longitude = longitude;
		setSprayLogDataModelObjectInIntent(sprayLogData);
		if (SharedMethod.isUserPurchasedWeatherFeature(this))
		{
			SharedMethod.callToWeatherAPIForAccessToken(CreateSprayLog.this, true, "onWeatherAPIResponse", lati + "," + longi);
		}
		else
		{
			// in case, we clicked on weather row when we did't get lat-lon yet.
			if (weatherUpgardeRowClicked)
			{
				showWeatherIntegrationPopup();
				// we just want to show alert, we don't want to show alert every time when we get location
				weatherUpgardeRowClicked = false;
			}
		}
	}

	// added for flurry analytics
	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
	}

	// added for flurry analytics
	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Pass on the activity result to the helper for handling
		if (!LHTInAppPurchase.getSharedInstance(getString(R.string.in_app_purchase_api_key), this).getObject()
				.handleActivityResult(requestCode, resultCode, data))
		{
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			Log.d("TAG", "onActivityResult handled by mhelper..");
		}
	}

	/**
	 * One callback serves all three billing observers. They are told apart by the type of the
	 * Observable.
	 */
	@Override
	public void update(Observable observable, Object data)
	{
		// first check, if billing service initialise phase is complete
		if (observable instanceof BillingServiceInitialSetupCompleteObserver)
		{
			startInAppPurchasing();
		}
		// then check, if billing service is successful
		else if (observable instanceof PurchaseSuccessfulObserver)
		{
			inAppPurchaseSuccessful();
		}
		// check, if purchase fails
		else if (observable instanceof PurchaseFailedObserver)
		{
			@SuppressWarnings("unchecked")
			HashMap<String, Object> response = (HashMap<String, Object>) data;
			// if basically we find, user already purchased the item
			if (response.get(IabResult.class.getSimpleName()).equals("7"))
			{
				Toast.makeText(this, R.string.spray_log_inapp_already_purchased, Toast.LENGTH_LONG).show();
				inAppPurchaseSuccessful();
			}
			else
			{
				SharedMethod.showAlert(this, getString(R.string.spray_log_purchase_failed_msg), null, 0);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Ends this screen directly rather than through the default back handling.
		finish();
	}
}
