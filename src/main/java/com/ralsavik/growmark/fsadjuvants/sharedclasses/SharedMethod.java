/*
 * Static helpers shared by the app's screens. Request helpers fill a RequestData and hand it to
 * the shared ContentManager, both for the app's own web services and for the weather service. The
 * JSON accessors log failures and return null, -1 or false instead of throwing. HTML share text is
 * built for mixing precautions, mix sheets and spray logs. Several small SharedPreferences stores
 * live here. The recipe and spray-log counters use a file named after the calling Context's class,
 * so one sequence needs the same Context class. Product lists are sorted in place before their IDs
 * are joined, and dates convert between a display format and a storage format.
 */
package com.ralsavik.growmark.fsadjuvants.sharedclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.RequestData.RequestSourceType;
import com.ralsavik.cmlibrary.RequestData.RequestType;
import com.ralsavik.cmlibrary.RequestData.ResponseDataType;
import com.ralsavik.cmlibrary.image_manager.ImageManager;
import com.ralsavik.cmlibrary.image_manager.ImageManager.ImageSetType;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.introduction.SplashScreen;
import com.ralsavik.growmark.fsadjuvants.mixsheet.MixSheetCalculationManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.share.SocialNetworksManager;
import com.ralsavik.listviewinpopup.LHTListViewInPopup;
import com.ralsavik.textview.FontManager;
import com.ralsavik.utility.Utility;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedMethod {
	public static final int DOUBLE_TAPPING_DURATION = 1000;
	
	/**
	 * Builds a request against the live base URL for the named script and passes it to the shared
	 * ContentManager. The reply is delivered to responseDelegate through the method name given.
	 * The API key entry is put into the caller's map before that map is attached, so the caller's
	 * map is changed. The map goes to getData for GET and to postData for any other type. Cached
	 * data is served first, then the URL is fetched and the cache updated.
	 */
	public static void makeCallToWebService(Context context,
			Object responseDelegate, String responseDelegateMethodName,
			HashMap<String,Object> data, RequestType requestTypeGETOrPOST, String webServiceFileName, boolean isLoaderRequired) {
		ContentManager contentManager = ContentManager.getSharedInstance();
		RequestData requestData = new RequestData(context);
		requestData.baseURL = context.getString(R.string.base_url_for_live);
		requestData.webServiceURL = webServiceFileName;
		requestData.sender = responseDelegate;
		requestData.messageForNoNetwork = context.getResources().getString(R.string.no_network_alert_content);
		requestData.setOnResponseSelector(responseDelegateMethodName);
		requestData.isIphoneAlert = false;
		addAPIKey(data, "YOUR_API_KEY");
		// Only REQUEST_TYPE_GET sends the map as query data; every other request type sends it as
		// the post body.
		if (requestTypeGETOrPOST.equals(RequestType.REQUEST_TYPE_GET)) {
			requestData.getData = data;
		} else {
			requestData.postData = data;
		}
		requestData.requestSourceType = RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
		requestData.requestType = requestTypeGETOrPOST;
		requestData.responseDataType = ResponseDataType.RESPONSE_TYPE_JSON;
		requestData.isLoader=isLoaderRequired;
		contentManager.getContentForRequestObject(requestData);
	}
	/**
	 * Asks the weather access-token endpoint for data about one location. The location string is
	 * concatenated into the query as given, so it must already be in the latitude-longitude form
	 * the query declares. The Context is the sender, so it must provide both the response method
	 * named by onResponseMethod and onAccessTokenFailure for errors.
	 */
	public static void callToWeatherAPIForAccessToken(Context context,boolean isLoaderRequired, String onResponseMethod, String locationInLatitudeLongitude){
		ContentManager contentManager = ContentManager.getSharedInstance();
		RequestData requestData = new RequestData(context);
		String baseURL=context.getString(R.string.weather_api_url_for_access_token)+"?location="+locationInLatitudeLongitude+"&"+"subscription-key=YOUR_SUBSCRIPTION_KEY&cultureinfo=en-en&locationtype=latitudelongitude&verbose=true&entities=true";
		requestData.baseURL = baseURL;
		requestData.sender = context; //Object
		requestData.setOnResponseSelector(onResponseMethod);
		requestData.setOnErrorSelector("onAccessTokenFailure");
		requestData.isIphoneAlert = false;
		
		// Always fetched from the URL with no cache, unlike the app's own services.
		requestData.requestSourceType = RequestSourceType.REQUEST_DATA_FROM_URL;
		requestData.requestType=RequestType.REQUEST_TYPE_GET;
		requestData.responseDataType = ResponseDataType.RESPONSE_TYPE_JSON;
		requestData.isLoader=isLoaderRequired;
		contentManager.getContentForRequestObject(requestData);
	}
	
	/**
	 * Fetches the weather "current" resource with the caller's query map unchanged; no API key is
	 * added here. The Context receives the reply through onResponseMethod. No error selector is
	 * set.
	 */
	public static void callToWeatherAPI(Context context,HashMap<String, Object> getData, String onResponseMethod,boolean isLoaderRequired){
		ContentManager contentManager = ContentManager.getSharedInstance();
		RequestData requestData = new RequestData(context);
		requestData.baseURL = context.getString(R.string.weather_api_url);
		requestData.webServiceURL = "current";
		requestData.sender = context; //Object
		requestData.setOnResponseSelector(onResponseMethod);
		requestData.isIphoneAlert = false;
		requestData.getData = getData;
		
		requestData.requestSourceType = RequestSourceType.REQUEST_DATA_FROM_URL;
		requestData.requestType=RequestType.REQUEST_TYPE_GET;
		requestData.responseDataType = ResponseDataType.RESPONSE_TYPE_JSON;
		requestData.isLoader=isLoaderRequired;
		contentManager.getContentForRequestObject(requestData);
	}

	/**
	 * Returns the telephony device id, or an empty string on devices without telephony.
	 */
	public static String getDeviceID(Context context) {
		String deviceID = "";
		if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceID = telephonyManager.getDeviceId();
		}
		return deviceID;
	}
	
	/**
	 * web service : getMixingPrecautions.php
	 * @param context
	 * @param responseDelegate
	 * @param productIDCommaSeperated
	 * @param responseDelegateMethodName
	 * @param isLoaderRequired
	 */
	public static void makeCallToWebServiceForPrecaution(Context context,
			Object responseDelegate, String productIDCommaSeperated, String responseDelegateMethodName, boolean isLoaderRequired) {
		ContentManager contentManager = ContentManager.getSharedInstance();
		RequestData requestData = new RequestData(context);
		requestData.baseURL = context.getString(R.string.base_url_for_live);
		requestData.webServiceURL = "getMixingPrecautions.php";
		requestData.sender = responseDelegate;
		requestData.setOnResponseSelector(responseDelegateMethodName);
		requestData.isIphoneAlert = false;
		HashMap<String, Object> getData = new HashMap<String, Object>();
		getData.put(precisionServiceResponse.MIXING_PRECAUTIONS.productId.getTag(), productIDCommaSeperated);
		//get data must be set for Products ID as string comma seperated id's
		requestData.getData = getData;
		requestData.requestSourceType = RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
		requestData.requestType=RequestType.REQUEST_TYPE_GET;
		requestData.responseDataType = ResponseDataType.RESPONSE_TYPE_JSON;
		requestData.isLoader=isLoaderRequired;
		contentManager.getContentForRequestObject(requestData);
	}
	
	/**
	 * This method is to validate the JSON Object.
	 * If the response is not successful then the returned message is logged as an error.
	 * @param responseJSONObject
	 * @return
	 */
	public static boolean validateJSONObject(JSONObject responseJSONObject){
		boolean success = false;
		success = getBoolFromJSONObjectAtKey(responseJSONObject, "success");
		if (!success){
			LHTLogs(responseJSONObject.optString("message"),true);
		}
		return success;
	}
	/*
	 * JSON MANAGER METHODS
	 */
	public static JSONObject getJSONObjectFromString(String JSONString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(JSONString);
		} catch (JSONException e) {
			Log.e(SharedMethod.class.getSimpleName(),"Exception occured in getting JSONObject from JSONstring "+JSONString, e);
		}
		return jsonObject;
	}
	
	/**
	 * Returns null when the key is missing or its value is not an object; the failure is logged
	 * and not thrown.
	 */
	public static JSONObject getJSONObjectFromJSONObjectAtKey(JSONObject jsonObject, String KEY) {
		JSONObject returnData = null;
		try {
			returnData = jsonObject.getJSONObject(KEY);
		} catch (JSONException e) {
			Log.e(SharedMethod.class.getSimpleName(),"Exception occured in getting JSONObject from JSONObject for key "+KEY, e);
		}
		return returnData;
	}
	

	/**
	 * Returns null when the index is out of range or the element is not an object.
	 */
	public static JSONObject getJSONObjectFromJSONArrayAtIndex(JSONArray jsonArray, int index) {
		JSONObject returnData = null;
		try {
			returnData = jsonArray.getJSONObject(index);
		} catch (JSONException e) {
			Log.e(SharedMethod.class.getSimpleName(),"Exception occured in getting JSONObject from JSONArray At index "+index, e);
		}
		return returnData;
	}
	
	/**
	 * With no set type given, the image is applied as the view's background.
	 */
	public static void getImageAndSetOnView(Context context,String imageURL, String lastModifyDate, View setterView, ImageSetType imageSetType){
		ImageManager imageManagerObj = new ImageManager(imageURL, lastModifyDate);
		imageManagerObj.mImageSetType = (imageSetType==null) ? ImageSetType.Background : imageSetType;
		imageManagerObj.execute(context, setterView);
	}

	/**
	 * Returns null when the key is missing or is not an array; getFormattedMixingPrecautions and
	 * getNumberOfPrecautions rely on this null.
	 */
	public static JSONArray getJSONArrayFromJSONObjectAtKey(JSONObject jsonObject, String KEY) {
		JSONArray returnData = null;
		try {
			returnData = jsonObject.getJSONArray(KEY);
		} catch (JSONException e) {
			Log.e(SharedMethod.class.getSimpleName(),"Exception occured in getting JSONArray from JSONObject for key "+KEY, e);
		}
		return returnData;
	}
	
	/**
	 * Returns null on a missing key. A present non-string value is converted to text by
	 * JSONObject.getString instead of failing.
	 */
	public static String getStringFromJSONObjectAtKey(JSONObject jsonObject, String KEY) {
		String returnData = null;
		try {
			returnData = jsonObject.getString(KEY);
		} catch (JSONException e) {
			Log.e(SharedMethod.class.getSimpleName(),"Exception occured in getting string from JSONObject for key "+KEY, e);
		}
		return returnData;
	}
	
	/**
	 * -1 marks a failed read, so a stored value of -1 can't be told apart from a missing key.
	 */
	public static double getDoubleFromJSONObjectAtKey(JSONObject jsonObject, String KEY) {
		double returnData = -1;
		try {
			returnData = jsonObject.getDouble(KEY);
		} catch (JSONException e) {
			Log.e(SharedMethod.class.getSimpleName(),"Exception occured in getting Double from JSONObject for key "+KEY, e);
		}
		return returnData;
	}
	
	/**
	 * As with the double accessor, -1 stands for both a real -1 and a missing or non-numeric
	 * value.
	 */
	public static int getIntFromJSONObjectAtKey(JSONObject jsonObject, String KEY) {
		int returnData = -1;
		try {
			returnData = jsonObject.getInt(KEY);
		} catch (JSONException e) {
			Log.e(SharedMethod.class.getSimpleName(),"Exception occured in getting integer from JSONObject for key "+KEY, e);
		}
		return returnData;
	}
	
	/**
	 * Returns false both for a stored false and for a missing or non-boolean value.
	 */
	public static boolean getBoolFromJSONObjectAtKey(JSONObject jsonObject, String KEY) {
		boolean returnData = false;
		try {
			returnData = jsonObject.getBoolean(KEY);
		} catch (JSONException e) {
			Log.e(SharedMethod.class.getSimpleName(),"Exception occured in getting boolean from JSONObject for key "+KEY, e);
		}
		return returnData;
	}
	
	/**
	 * This method is to add API key for all the web & API services.
	 * @param postParams
	 * @param key
	 */
	private static void addAPIKey(HashMap<String,Object> postParams, String key){
		if (postParams == null)
			postParams = new HashMap<String, Object>();
		postParams.put("key", key);
	}
	/*
	 * HTML EMAIL SENDING METHOD
	 * 
	 */
	public static void sendHtmlEmail(Context context,String[] recipientsList, String subject,Spanned body) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		
		emailIntent.setData(Uri.parse("mailto:"));
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	
	/*
	 * LIGHT HELVETICA TYPEFACE
	 * 
	 */
	public static Typeface getHelveticaLightTypeFace(Context context){
		// Each typeface is loaded by asset file name through FontManager's per-context instance.
		Typeface typeFace=FontManager.getInstance(context).getTypeface("helveticaltstdlight.ttf");
		return typeFace;
	}
	
	/*
	 * CONDENSED HELVETICA TYPEFACE
	 * 
	 */
	public static Typeface getHelveticaCondensedTypeFace(Context context){
		Typeface typeFace=FontManager.getInstance(context).getTypeface("helveticaltstdlightcond.ttf");
		return typeFace;
	}
	
	/**
	 * Shows a non-cancelable alert with a single OK button and centered message text.
	 * @param context
	 * @param msg
	 * @param title
	 * @param iconResId
	 */
	public static void showAlert(Context context,String msg,String title,int iconResId){
		// The message view exists only after show() creates the dialog's content, so the gravity
		// change has to come after show().
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setIcon(iconResId);
		alertDialog.setCancelable(false);
		alertDialog.setButton(context.getString(R.string.ok_alert_text), new AlertDialog.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		      }
		});
		alertDialog.show();
		//to set the text on alert to center
		((TextView)alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
	}

	/**
	 * Errors go to the error log level and return early; everything else is logged at verbose
	 * level.
	 */
	public static void LHTLogs(String text, boolean isError){
		if (isError){
			Log.e("LHT Logs Errror", text);
			return;
		}
		Log.v("LHT Logs", text);
	}
	
	
	/**
	 * Returns the next recipe ID and stores it at once, so each call uses one number. For example,
	 * a stored value of 4 returns 5 and stores 5, and a fresh store returns 1. The preference file
	 * is named after the caller's class, so calls from different Context classes keep separate
	 * counters.
	 */
	public static int getRecipeID(Context context){
		SharedPreferences sp = context.getSharedPreferences(context.getClass().getSimpleName(),Context.MODE_PRIVATE);
		int recipeID = sp.getInt("recipeID", 0) + 1;
		setRecipeID(context, recipeID);
		return recipeID;
	}
	
	/**
	 * commit() writes synchronously, so the new value is on disk before the ID is handed out.
	 */
	public static void setRecipeID(Context context, int recipeID){
		SharedPreferences sp=context.getSharedPreferences(context.getClass().getSimpleName(),Context.MODE_PRIVATE);
		SharedPreferences.Editor e=sp.edit();
		e.putInt("recipeID", recipeID);
		e.commit();
	}
	
	/**
	 * Same increment-and-store scheme as getRecipeID, keyed "sprayLogID" in the same per-class
	 * preference file.
	 */
	public static int getSprayLogID(Context context){
		SharedPreferences sp = context.getSharedPreferences(context.getClass().getSimpleName(),Context.MODE_PRIVATE);
		int sprayLogID = sp.getInt("sprayLogID", 0) + 1;
		setSprayLogID(context, sprayLogID);
		return sprayLogID;
	}
	
	public static void setSprayLogID(Context context, int sprayLogID){
		SharedPreferences sp=context.getSharedPreferences(context.getClass().getSimpleName(),Context.MODE_PRIVATE);
		SharedPreferences.Editor e=sp.edit();
		e.putInt("sprayLogID", sprayLogID);
		e.commit();
	}
	
	/**
	 * The Context must be an Activity, or the cast throws ClassCastException; its Application must
	 * also be a MixTankApplication.
	 */
	public static MixTankApplication getMixtankApplicationObject(Context context){
		MixTankApplication mixTankApplication = (MixTankApplication)((Activity)context).getApplication();
		return mixTankApplication;
	}
	
	/**
	 * Will return each product name followed by its precautions, with the footer appended.
	 * @param context
	 * @param responseJSONObject
	 * @param isEnableForAllProducts : If this value is true then mixing precaution of all products will be shown even if user has not entered that products precaution.
	 * @return
	 */
	public static String getFormattedMixingPrecautions(Context context,
			JSONObject responseJSONObject, boolean isEnableForAllProducts) {
		String formattedPrecaution = null;
		StringBuilder stringBuilder = new StringBuilder();
		JSONArray precautionResponseJSONArray = SharedMethod.getJSONArrayFromJSONObjectAtKey(responseJSONObject, precisionServiceResponse.MIXING_PRECAUTIONS.response.getTag());
		// A missing response array gives no precautions, as an empty one does.
		if (precautionResponseJSONArray == null)
			return formattedPrecaution;
		for (int productIndex = 0; productIndex < precautionResponseJSONArray.length(); productIndex++) {
			JSONObject productJSONObject = SharedMethod.getJSONObjectFromJSONArrayAtIndex(precautionResponseJSONArray, productIndex);
			String productName = SharedMethod.getStringFromJSONObjectAtKey(productJSONObject, precisionServiceResponse.MIXING_PRECAUTIONS.productName.getTag());
			String productPrecaution = SharedMethod.getStringFromJSONObjectAtKey(productJSONObject, precisionServiceResponse.MIXING_PRECAUTIONS.productPrecautions.getTag());
			/*
			 * Add <br> in between productName and precaution of that product.
			 */
			if (!productPrecaution.equals("") || isEnableForAllProducts){		//products without a precaution are skipped unless all products are requested.
				stringBuilder.append(productName + "<br>");
				stringBuilder.append(productPrecaution);
			}			
		}
		
		//Now check if string builder is empty or not
		if (stringBuilder.length() != 0) {
			//Add footer on the String builder and make string for that string builder.
			stringBuilder.append(context.getResources().getString(R.string.mixing_precaution_footer));
			formattedPrecaution = stringBuilder.toString();
			// For one app name resource value, white color codes in the HTML are swapped for black
			// ones.
			if (context.getString(R.string.appName).equals("Spray Guide"))
				formattedPrecaution = formattedPrecaution.replaceAll("#FFFFFF", "#000000");
		}
		return formattedPrecaution;
	}
	
	public static int getNumberOfPrecautions(Context context,
			JSONObject responseJSONObject) {
		int numberOfPrecaution = 0;
		JSONArray precautionResponseJSONArray = SharedMethod.getJSONArrayFromJSONObjectAtKey(responseJSONObject, precisionServiceResponse.MIXING_PRECAUTIONS.response.getTag());
		if (precautionResponseJSONArray == null)
			return 0;
		for (int productIndex = 0; productIndex < precautionResponseJSONArray.length(); productIndex++) {
			JSONObject productJSONObject = SharedMethod.getJSONObjectFromJSONArrayAtIndex(precautionResponseJSONArray, productIndex);
			String productPrecaution = SharedMethod.getStringFromJSONObjectAtKey(productJSONObject, precisionServiceResponse.MIXING_PRECAUTIONS.productPrecautions.getTag());
			if (!productPrecaution.equals("")){		//only products with a precaution are counted.
				numberOfPrecaution++;
			}			
		}
		return numberOfPrecaution;
	}
	
	/**
	 * The link text is used as both the post's name and its link, with a fixed caption.
	 */
	public static Bundle getBundleForWallPost(Context context, String linkText){
		Bundle params = new Bundle();
	    params.putString("name", linkText);
	    params.putString("link", linkText);
	    params.putString("caption", context.getString(R.string.mixing_order_facebook_caption));
	    return params;
	}
	/**
	 * Like getBundleForWallPost but without the name entry.
	 */
	public static Bundle getBundleForWallPostForVideo(Context context, String linkText){
		Bundle params = new Bundle();
	    params.putString("link", linkText);
	    params.putString("caption", context.getString(R.string.mixing_order_facebook_caption));
	    return params;
	}

	/**
	 * Shows a popup whose rows map by position to email (0), Facebook (1) and Twitter (2), in the
	 * same order as the icon and label arrays. The email row parses the HTML with the Context as
	 * its Html.TagHandler, so the Context must implement that interface. That cast runs inside the
	 * click listener, outside this try block. Both social rows share the mixingorder.php link with
	 * the recipe ID filled in.
	 */
	public static void openShareMenuForSaveTankMix(final String mixingPrecautionShareData, final Context context, final int recipeID) {
		try {
			final LHTListViewInPopup customPopUp = new LHTListViewInPopup(context);
			customPopUp.setTitle(R.string.share_title);
			customPopUp.setIcon(R.drawable.popup_title_icon);

			int[] imageRes = new int[]{R.drawable.email_icon, R.drawable.facebook_share_icon,R.drawable.twitter_share_icon};
			String[] imageDescription = {context.getString(R.string.share_email),context.getString(R.string.share_facebook),context.getString(R.string.share_twitter)};

			
			customPopUp.setCustomItems(context, imageRes, imageDescription, new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parentView, View clickedView, int position,
						long id) {
					switch (position) {
					case 0:
						SharedMethod.logSharingIntoFlurry("SHARE_TYPE", "MIXING_ORDER");
						String[] toSend = {};
						// An empty recipients array leaves the user to pick the address in the
						// mail app.
						sendHtmlEmail(context, toSend, context.getString(R.string.mixing_order_email_subject), Html.fromHtml(mixingPrecautionShareData, null, (Html.TagHandler) context));
						break;
					case 1:
						Bundle params = getBundleForWallPost(context, String.format(context.getString(R.string.base_url_for_live) + "mixingorder.php?id=%1$s", recipeID));
						SocialNetworksManager.postToFacebook(context, params);
						break;
					case 2:
						SocialNetworksManager.postToTwitter(context, String.format(context.getString(R.string.base_url_for_live) + "mixingorder.php?id=%1$s", recipeID));
						break;
					default:
						break;
					}
					// Every row click closes the popup, including positions with no action.
					customPopUp.dismiss();
				}
			});
			customPopUp.show();
		} catch (Exception e) {
			Log.e(SharedMethod.class.getSimpleName(), "Exception occured in opening the share menu", e);
		}
		
	}
	
	/**
	 * Shows a unit or area/volume chooser popup. A row click reports the choice back by reflection
	 * to the Context. The method must be declared directly on the Context's own class, since
	 * getDeclaredMethod does not search superclasses. It must take (boolean, String, int): the
	 * isUnit flag, the row's text and the caller's view position. With a null or empty callback
	 * name, clicks do nothing and the popup stays open.
	 */
	public static void openSelectMenuPopup(final Context context, final boolean isUnit, final String[] customPopUpItemValue, int[] customPopUpItemImages, final String callBackMethodName, final int viewPositionClickedForCallback){
		try {
			final LHTListViewInPopup customPopUp = new LHTListViewInPopup(context);
			if (isUnit)
				customPopUp.setTitle(R.string.select_unit);
			else
				customPopUp.setTitle(R.string.select_area_volume_title);
			customPopUp.setIcon(R.drawable.popup_title_icon);
			
			customPopUp.setCustomItems(context, customPopUpItemImages, customPopUpItemValue, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View clickedView, int position,
						long id) {
					if (callBackMethodName != null && !callBackMethodName.equals("")){
						try {
							// The clicked row must be a LinearLayout that holds a menu_item_text
							// TextView; reflection or cast failures are printed and the popup is
							// still dismissed.
							LinearLayout parentLinearLayout = (LinearLayout) clickedView;
							TextView customPopUpItemTextView = ((TextView)parentLinearLayout.findViewById(R.id.menu_item_text));
							Method notifyMessageMethod = context.getClass().getDeclaredMethod(callBackMethodName,new Class[]{boolean.class,String.class, int.class});
							notifyMessageMethod.invoke(context, new Object[] { isUnit,customPopUpItemTextView.getText(), viewPositionClickedForCallback });
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						customPopUp.dismiss();
					}
				}
			});
			customPopUp.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Will return true if GPS is allowed else false
	 * @param context
	 * @return boolean
	 */
	
	public static boolean isGPSAllowed(Context context,  String fileName){
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		boolean isGPSAllowed = sharedPreferences.getBoolean("GPS", false);
		return isGPSAllowed;
	}
	
	public static void setGPSAllowed(Context context, boolean isGPSAllowed, String fileName){
		SharedPreferences sharedPreferences=context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putBoolean("GPS", isGPSAllowed);
		e.commit();
	}
	
	/**
	 * Will return true if it is first run of the app else false
	 * @param context
	 * @param fileName
	 * @return
	 */
	
	public static boolean isAppRunningFirstTime(Context context,  String fileName){
		SharedPreferences sharedPreferences=context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		boolean isAppRunningFirstTime=sharedPreferences.getBoolean("sprayLog", true);
		
		Editor edit=sharedPreferences.edit();
		edit.putBoolean("sprayLog", false);
		edit.commit();
		return isAppRunningFirstTime;
	}

	
	/**
	 * This method will arrange the product in following order.
	 * i) Alphabetical order.
	 * ii) Formulation Order.
	 * <p> The sequence of the method call is alphabetical sorting first and then followed by formulation sorting.</p>
	 * @param arrayListOfProducts
	 */
	public static void arrangeProductsInFormulationOrder(ArrayList<ProductData> arrayListOfProducts){
		sortProductsByName(arrayListOfProducts);
		sortProductsByOrder(arrayListOfProducts);
	}
	
	private static void sortProductsByOrder(ArrayList<ProductData> arrayListOfProducts) {
		Collections.sort(arrayListOfProducts, new Comparator<ProductData>() {
			@Override
			public int compare(ProductData lhs, ProductData rhs) {
				// Compares the ints without subtraction, so values far apart can't overflow the
				// result.
				return lhs.formulationOrder < rhs.formulationOrder ? -1 :
					lhs.formulationOrder > rhs.formulationOrder ? 1 : 0;
			}
		});
	}

	private static void sortProductsByName(ArrayList<ProductData> arrayListOfProducts) {
		Collections.sort(arrayListOfProducts, new Comparator<ProductData>() {
			@Override
			public int compare(ProductData lhs, ProductData rhs) {
				//sorting by name
				return lhs.productName.compareTo(rhs.productName);
			}
		});
	}

	/**
	 * Joins the IDs in the list's current order with no spaces. For example, IDs 7, 3 and 9 give
	 * "7,3,9", and an empty list gives an empty string.
	 */
	public static String getCommaSeperatedStringOfSelectedProductID(ArrayList<ProductData> arrayListOfProducts) {
		//make an string with comma seperated values of the products in their current order.
		StringBuilder commaSeparatedStringOfProductID = new StringBuilder("");
		for (int index = 0; index < arrayListOfProducts.size(); index++) {
			ProductData productDetails = arrayListOfProducts.get(index);
			if (commaSeparatedStringOfProductID.length() == 0)
				commaSeparatedStringOfProductID.append(productDetails.productID);
			else
				commaSeparatedStringOfProductID.append("," + productDetails.productID);
		}
		return commaSeparatedStringOfProductID.toString();
	}
	/**
	 * Sorting happens on the caller's list, so the list stays reordered after the call.
	 */
	public static String getCommaSeperatedProductIDs(ArrayList<ProductData> arrayListOfProducts) {
		//Products are sorted alphabetically and then by formulation order before their IDs are joined.
		arrangeProductsInFormulationOrder(arrayListOfProducts);
		String commaSeperatedproductIDs = getCommaSeperatedStringOfSelectedProductID(arrayListOfProducts);
		return commaSeperatedproductIDs;
	}
	
	/**
	 * Is user purchased weather feature.
	 * @param context
	 * @return
	 */
	public static boolean isUserPurchasedWeatherFeature(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		boolean isUserPurchasedWeatherFeature = sharedPreferences.getBoolean("weather", false);
		return isUserPurchasedWeatherFeature;
	}

	public static void setUserInAppPurchased(Context context, boolean purchasedFlag){
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("weather", purchasedFlag);
		editor.commit();
	}
	
	/**
	 * Returns null if the mix sheet or product list is null. Otherwise the first line is filled
	 * from the email_text format string: sheet name, recipe name, field size, spray volume per
	 * field unit and tank size. Then one line per product follows, with rate, per-load and
	 * per-field amounts. The footer is left off when sharing from a spray log.
	 */
	public static String getMixSheetShareDetails(Context context, MixSheetData basicMixSheet, ArrayList<ProductData> productsInMixSheet, String vRecommendedMixRecipeName, boolean isSpraylogShare) {
		
		if (basicMixSheet == null || productsInMixSheet == null)
			return null;
		
		StringBuilder sharingMessage = new StringBuilder();
			
		//1st line of mix sheet share details - mix sheet name, tank mix name, field size + unit, spray volume + unit, tank size + unit
		sharingMessage.append(String.format(context.getString(R.string.email_text), basicMixSheet.mixSheetName, vRecommendedMixRecipeName,
				(getStringFormatForValue(basicMixSheet.fieldSize) + " " + basicMixSheet.fieldSizeUnit), 
				(getStringFormatForValue(basicMixSheet.sprayVolume) + " " + basicMixSheet.sprayVolumeUnit + "/" + basicMixSheet.fieldSizeUnit), 
				(getStringFormatForValue(basicMixSheet.tankSize) + " " + basicMixSheet.tankSizeUnit)));
		
		String rateForProduct = "";
		for (int index = 0; index < productsInMixSheet.size(); index++) {
			ProductData product = productsInMixSheet.get(index);
			// The rate is read first, then setValuesInPerLoadAndPerFieldsOfProduct fills perTank
			// and perField on the product object before they are appended. Moving the append above
			// that call would print stale values, and the products passed in are changed.
			rateForProduct = MixSheetCalculationManager.getFormattedRateForProduct(context, product);
			MixSheetCalculationManager.setValuesInPerLoadAndPerFieldsOfProduct(context, product, basicMixSheet);
			sharingMessage.append(product.productName + context.getString(R.string.rate_share_text) + rateForProduct + context.getString(R.string.per_load_share_text) + product.perTank + context.getString(R.string.per_field_share_text) + product.perField + "<br><br>");
		}

		if (!isSpraylogShare)
			//Add footer on the String builder.
			sharingMessage.append(context.getString(R.string.mixsheet_footer_text));
		
		return sharingMessage.toString();
	}

	
	/**
	 * Whole numbers print without decimals and others are rounded to two places. For example, 12.0
	 * gives "12" and 12.5 goes through the Utility rounding. Negative values with a fraction also
	 * take the rounding path, since their decimal part is positive.
	 */
	private static String getStringFormatForValue (double value) {
		String temp = null;
		//if decimal part is present then it round the value upto 2 decimal place
		if (getDecimalPartOfValue(value) > 0) 
			temp = Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(value);
		else
			temp = "" + (int)value;		//if there is not decimal place then show only integral value
		return temp;
	}
	
	
	/**
	 * Builds the spray log share HTML: location, recipe, date, start and stop times, intervals,
	 * duration, coordinates, weather and notes, in that order. Times use a 12-hour clock with
	 * seconds and an AM/PM marker. The duration is in seconds, converted by Utility.
	 */
	public static String getSprayLogDetails(Context context, SprayLogModel sprayLog, String recipeName) {
		
		StringBuilder sprayLogStringBuilder = new StringBuilder();
		sprayLogStringBuilder.append(sprayLog.locationName + "<br><br>");
		sprayLogStringBuilder.append(context.getString(R.string.spray_log_mixing_order_text) + recipeName + "<br>");
		sprayLogStringBuilder.append(context.getString(R.string.spray_log_date_text) + Utility.convertDateObjectInFormat(sprayLog.date,"dd MMMM yyyy") + "<br>");
		sprayLogStringBuilder.append(context.getString(R.string.spray_log_start_time_text) + Utility.convertDateObjectInFormat(sprayLog.startTime,"hh:mm:ssa") + "<br>");
		sprayLogStringBuilder.append(context.getString(R.string.spray_log_stop_time_text) + Utility.convertDateObjectInFormat(sprayLog.stopTime,"hh:mm:ssa") + "<br>");
		sprayLogStringBuilder.append(context.getString(R.string.spray_log_intervals_text) + sprayLog.intervals + "<br>");
		sprayLogStringBuilder.append(context.getString(R.string.spray_log_duration_text) + Utility.convertSecondsIntoHH_MM_SS(sprayLog.duration) + "<br>");
		// Coordinates are printed only when both are non-zero; if either is exactly 0.0, both show
		// as N/A.
		if (sprayLog.latitude != 0.0 && sprayLog.longitude != 0.0)
			sprayLogStringBuilder.append(context.getString(R.string.spray_log_location_name_text) + sprayLog.locationName + " (" + sprayLog.latitude + ", " + sprayLog.longitude + ")" + "<br>");
		else 
			sprayLogStringBuilder.append(context.getString(R.string.spray_log_location_name_text) + sprayLog.locationName + " (" + "N/A" + ", " + "N/A" + ")" + "<br>");
		String weatherStringForSprayLog = context.getString(R.string.spray_log_weather_text);
		
		/*
		 * Weather string is built from the available parts: temperature, condition, wind speed and wind direction.
		 * Parts that are not available are left out.
		 */
		if (sprayLog.temperature != null) {
			weatherStringForSprayLog = weatherStringForSprayLog + sprayLog.temperature; 
		}
		
		// If the temperature is missing, the text after the label starts with ",&nbsp;".
		if (sprayLog.condition != null) {
			weatherStringForSprayLog = weatherStringForSprayLog + ",&nbsp;" + sprayLog.condition;
		}
		
		String spaceWind = context.getString(R.string.spray_log_wind_spacing_text);
		
		// The wind spacing text is added only when a wind speed is present. A log with only a wind
		// direction gets "Wind:" directly after the previous weather text.
		if (sprayLog.windSpeed != null) {
			weatherStringForSprayLog = weatherStringForSprayLog + spaceWind + "Wind:&nbsp;" + sprayLog.windSpeed;
			if (sprayLog.windDirection != null) {
				weatherStringForSprayLog = weatherStringForSprayLog + "&nbsp;" + sprayLog.windDirection;
			}
		} else if (sprayLog.windDirection != null) {
			weatherStringForSprayLog = weatherStringForSprayLog + "Wind:&nbsp;" + sprayLog.windDirection;
		}
		
		sprayLogStringBuilder.append(weatherStringForSprayLog);
		
		// The notes label is always appended; the note text and its trailing <br> are added only
		// when notes is non-null.
		if (sprayLog.notes == null) {
			sprayLogStringBuilder.append(context.getString(R.string.spray_log_notes_text));
		} else {
			sprayLogStringBuilder.append(context.getString(R.string.spray_log_notes_text));
			sprayLogStringBuilder.append(sprayLog.notes + "<br>");
		}
		
		return sprayLogStringBuilder.toString();
	}
	
	/**
	 * Returns length minus one "&nbsp;" entries. For example, 3 gives two, and 0 or 1 gives an
	 * empty builder.
	 */
	public static StringBuilder getSpaces(int length) {
		String SPACE = "&nbsp;";
		StringBuilder sprayLogStringBuilder = new StringBuilder();
		for (int index = 0; index < length-1; index++) {
			sprayLogStringBuilder.append(SPACE);
		}
		return sprayLogStringBuilder;
	}

	/**
	 * On an opening li tag, a bullet and two spaces are appended with only the bullet character
	 * colored. On any closing tag, whatever the name, a newline is appended. Other opening tags
	 * add nothing.
	 */
	public static void handleTag(Context context, boolean isOpening, String tag,
			Editable output) {
	    if (isOpening) {
	        if (tag.equals("li")) {
	            SpannableString spannableString = new SpannableString(context.getString(R.string.bullet) + "  ");
	            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.color.color_in_email))), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            output.append(spannableString, 0, spannableString.length());
	        }
	    } else {
	        output.append("\n");
	    }
	}

	//MixSheet\SprayLog Sharing
	public static void logSharingIntoFlurry(String sharingSection ,String sharingMethod) {
		Map<String, String> sharingData = new HashMap<String, String>();
		sharingData.put(sharingSection, sharingMethod);
		logEventToFlurry("SHARED_V2",sharingData);
	}

	//Weather app sharing
	public static void logWeatherIntoFlurry(String sharingSection ,String sharingMethod) {
		Map<String, String> sharingData = new HashMap<String, String>();
		sharingData.put(sharingSection, sharingMethod);
		logEventToFlurry("WEATHER_IN_APP_VIEW_V2",sharingData);
	}

	public static void logEventToFlurry(String eventName) {
		FlurryAgent.logEvent(eventName);
	}

	public static void logEventToFlurry(String eventName, boolean timed) {
		FlurryAgent.logEvent(eventName, timed);
	}

	public static void logEventToFlurry(String eventName, Map<String, String> eventParameters) {
		FlurryAgent.logEvent(eventName, eventParameters);
	}

	/**
	 * Only the event name and timed flag reach FlurryAgent here.
	 */
	public static void logEventToFlurry(String eventName, Map<String, String> eventParameters, boolean timed) {
		FlurryAgent.logEvent(eventName, timed);
	}


	/**
	 * Sends the device ID, the comma-joined product IDs and the recipe name to getRecipe.php as a
	 * GET with a loader. The Context must handle the reply in a method named onResponse. Going
	 * through makeCallToWebService also adds the API key and serves a cached reply first.
	 */
	public static void sendRecipeToServer(Context context, String recipeName, String commaSeperatedproductIDs) {
		HashMap<String, Object> getData = new HashMap<String, Object>();
		getData.put(precisionServiceResponse.GET_RECIPE.deviecid.getTag(), SharedMethod.getDeviceID(context));
		getData.put(precisionServiceResponse.GET_RECIPE.products.getTag(), commaSeperatedproductIDs);
		getData.put(precisionServiceResponse.GET_RECIPE.recipeName.getTag(), recipeName);
		SharedMethod.makeCallToWebService(context, context, "onResponse", getData, RequestType.REQUEST_TYPE_GET, "getRecipe.php", true);
	}

	/*
	 * DATE FUNCTION
	 */
	public static String getCurrentDateTime(){
		// KK is the 0 to 11 hour and a is the AM/PM marker, with US month names so the text parses
		// back the same way on any device locale.
		SimpleDateFormat sdf=new SimpleDateFormat("MMM dd, yyyy - KK:mm a",Locale.US);
		String currentDateandTime=sdf.format(new Date());
		return currentDateandTime;
	}

	/*
	 * DATE FUNCTION
	 */
	public static String getFormattedDate(String sDate){
		// Converts the storage form written by getDateAndTimeForDatabaseEntry back to the display
		// form from getCurrentDateTime.
		return getDateInFormat(sDate, "yyyy MM dd - KK:mm a", "MMM dd, yyyy - KK:mm a");
	}

	/*
	 * DATE FUNCTION
	 */
	public static String getDateInFormat(String currentDate, String currentDateFormat, String desiredDateFormat){
		String formattedDate = "";
		// An empty or blank date or format string returns an empty string instead of trying the
		// conversion.
		if (!currentDate.trim().equals("") && !currentDateFormat.trim().equals("") && !desiredDateFormat.trim().equals("")) {
			formattedDate = Utility.convertDateStringInFormat(currentDate, currentDateFormat, desiredDateFormat);
		}
		return formattedDate;
	}

	/*
	 * DATE FUNCTION
	 */
	public static String getDateAndTimeForDatabaseEntry(String date){
		// Turns the display format into the "yyyy MM dd - KK:mm a" storage format; null or blank
		// input gives an empty string.
		String sentDate = "";
		if(date == null || date.trim().equals("")){
			sentDate = "";
		}else {
			Date dateObject = Utility.convertFormattedStringInDate(date, "MMM dd, yyyy - KK:mm a");
			sentDate = Utility.convertDateObjectInFormat(dateObject, "yyyy MM dd - KK:mm a");
		}
		return sentDate;
	}
	
	/**
	 * Within one calendar year, the given date must fall on the day of year just before now.
	 * Across a year change, only a 31 December date counts when now is 1 January.
	 */
	private static boolean isYesterday(Date givenDate, Date nowDate){
		Calendar now = Calendar.getInstance();
		Calendar cdate = Calendar.getInstance();
		now.setTime(nowDate);
		cdate.setTime(givenDate);

		if (givenDate.getYear() == nowDate.getYear()){
			return now.get(Calendar.DAY_OF_YEAR) - cdate.get(Calendar.DAY_OF_YEAR) == 1;
		}
		else if (now.get(Calendar.MONTH)==Calendar.JANUARY && cdate.get(Calendar.MONTH)==Calendar.DECEMBER){
			return now.get(Calendar.DATE) == 1 && cdate.get(Calendar.DATE) == 31;
		}

		return false;
	}
	/*
	 * DATE FUNCTION
	 */
	public static String getTimeDifference(String savedDate){
		// Starts from an absolute "Saved on ... at ..." text and replaces it with a relative one
		// for recent saves. Today gives hours or, under an hour, minutes ago; yesterday gives the
		// time of day. In the "MMM dd, yyyy hh:mm a" form, characters 0 to 11 hold the date and
		// characters 13 to 20 the time.
		String displayedModifiedText = "Saved date not available";
		if(savedDate != null && !savedDate.equals("")){
			String formattedSavedDate = Utility.convertDateStringInFormat(savedDate, "MMM dd, yyyy - KK:mm a", "MMM dd, yyyy hh:mm a");
			displayedModifiedText = "Saved on " + formattedSavedDate.substring(0,12) + " at " + formattedSavedDate.substring(13, 21);
			try {
				Date currentDateNew = new Date();
				Date mDate = Utility.convertFormattedStringInDate(savedDate, "MMM dd, yyyy - KK:mm a");
	
				long diff = currentDateNew.getTime() - mDate.getTime();
				
				// Splits the gap into whole days, hours and minutes. For example, 26.5 hours
				// (95,400,000 ms) gives day 1, hrs 2, min 30.
				int day  = (int) (diff / (24 * 60 * 60 * 1000));
				int hrs = (int) ((diff - (1000 * 60 * 60 * 24 * day )) / (1000 * 60 * 60));
				int min = (int) (diff - (1000 * 60 * 60 * 24 * day) - (1000 * 60 * 60 * hrs) ) / (1000 * 60);
				
				// The day limit only narrows the check; whether the text says today or yesterday
				// comes from calendar days. A save from 23 hours ago on the previous date reads
				// "yesterday", not "23 hour(s) ago".
				if(day <= 2){
					if(DateUtils.isToday(mDate.getTime())){
						if (hrs > 0){
							 displayedModifiedText = "Saved " + hrs + " hour(s) ago";
						}else if (hrs == 0){
							 displayedModifiedText = "Saved " + min + " minute(s) ago";
						}
					}else if (isYesterday(mDate, currentDateNew)){
						displayedModifiedText =  "Saved yesterday at " + formattedSavedDate.substring(13, 21);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return displayedModifiedText;
	}
	
	/**
	 * This method is to get the temperature unit.
	 * Returns the Fahrenheit text for unit 0, otherwise the Celsius text.
	 * @param context
	 * @param temperatureUnitID
	 * @return
	 */
	public static String getTemperatureUnit(Context context, int temperatureUnitID) {
		return (temperatureUnitID == 0) ? context.getString(R.string.fahrenheit) : context.getString(R.string.celcius);
	}
	
	/**
	 * This method will set the value for the number of times app is launched by the user.
	 * @param context
	 * @param launchCount
	 */
	public static void setAppLaunchCountInSharedPreferences(Context context, int launchCount) {
		// The launch count is kept in a preference file named after SplashScreen, under a key
		// taken from a string resource, so renaming either starts the count over.
		SharedPreferences sharedPreferences = context.getSharedPreferences(SplashScreen.class.getSimpleName(), Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(context.getString(R.string.app_launch_count), launchCount);
		editor.commit();
	}

	/**
	 * This method will get the value for number of times app is launched by the user.
	 * @param context
	 * @return
	 */
	public static int getAppLaunchCountFromSharedPreferences(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SplashScreen.class.getSimpleName(), Context.MODE_PRIVATE);
		// Returns 0 when no launch has been recorded.
		return sharedPreferences.getInt(context.getString(R.string.app_launch_count),0);
		
	}
	/**
	 * This method will return the fractional part of the value.
	 * @param value
	 * @return
	 */
	public static double getDecimalPartOfValue(double value) {
		// Uses floor, so the result is always in [0, 1) even for negatives. For example, 2.75
		// gives 0.75 and -1.25 gives 0.75.
		return value - Math.floor(value);
	}
	
	public static boolean isNetworkAvailable(Context context) 
	{
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // Reports false when there is no active network as well as when the active one is not
	    // connected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
