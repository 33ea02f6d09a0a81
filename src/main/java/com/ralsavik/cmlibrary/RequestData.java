/*
 * A mutable holder for one network request. It carries the request settings, callbacks and alert
 * texts as public fields, alongside fields for the response, error and cache status. It also
 * controls a progress dialog that is created on first use and reused afterwards. Alerts are gated
 * by the shared ContentManager.alertShown flag, so only one shows at a time. Response and error
 * callbacks are resolved by reflection from a method name on the sender.
 */
package com.ralsavik.cmlibrary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Request;

import java.lang.reflect.Method;
import java.util.HashMap;

public class RequestData {


	public static  enum ResponseType {
		RESPONSE_DATA_TYPE_CACHE,
		RESPONSE_DATA_TYPE_LIVE
	}


	public static enum RequestType
	{
		REQUEST_TYPE_GET, REQUEST_TYPE_POST, REQUEST_TYPE_PUT, REQUEST_TYPE_POST_WITH_RAW_JSON
	}

	public static  enum ResponseDataType
	{
		RESPONSE_TYPE_STR, RESPONSE_TYPE_DATA, RESPONSE_TYPE_JSON, RESPONSE_TYPE_XML, RESPONSE_TYPE_IMAGE
	}

	public static  enum RequestSourceType
	{
		/**
		 * The image helpers below default to
		 * REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE.
		 */
		REQUEST_DATA_FROM_CACHE, 
		REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND,
		REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, 
		REQUEST_DATA_FROM_URL,
		REQUEST_DATA_FROM_CACHE_AND_URL,
		REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
		REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
		REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE
	}


	public String baseURL;
	public String webServiceURL;
	public Object sender;
	public Context context;
	public RequestSourceType requestSourceType;
	public RequestType requestType;	
	public Object responseData;
	public ResponseDataType responseDataType;
	public String responseStatusMessage;
	public ResponseType responseType;
	public String putData;
	public HashMap<String, Object> postData;
	public HashMap<String, Object> getData;
	public String username;
	public String password;
	public boolean isZipped;
	public boolean isLoader;
	public boolean isIphoneAlert;
	public String alertButtonText;
	public Callback callbackFunction;
	public Callback callbackFunctionOnError;
	public View view;
	public ProgressBar progressBar;
	public HashMap<String, Object> files;
	public byte[] byteArrayRecievedFromWeb;
	public String error;
	public boolean isError;
	public boolean wasCashedDataReturned;
	public int responseCode;
	public String updationTime;
	public boolean shouldShowCallFailedAlert;
	public int alertIcon;
	public boolean sendCallBackOnErrorAlertOkButton;
	public String titleForNoNetwork;
	public String messageForNoNetwork;
	public String titleForLowNetwork;
	public String messageForLowNetwork;
	public String titleForNetworkError;
	public String messageForNetworkError;
	public String titleForServerDown;
	public String messageForServerDown;
	public boolean showNoNetworkAlertMultipleTimes; 
	public boolean isCancelable;
	public boolean isLoaderCancelable;
	public boolean bypassHTTPSCertification;
	public String cacheKey;
	public boolean parseErrorResponse;
	public Request.Priority priority;
	public Object senderData;
	public boolean useVolley;


	@Override
	protected void finalize() throws Throwable {
		baseURL = null;
		webServiceURL = null;
		sender = null;
		context = null;
		requestSourceType = null;
		requestType = null;
		responseData = null;
		responseDataType = null;
		responseStatusMessage = null;
		responseType = null;
		putData = null;
		postData = null;
		getData = null;
		username = null;
		password = null;
		callbackFunction = null;
		callbackFunctionOnError = null;
		view = null;
		progressBar = null;
		files = null;
		error = null;
		super.finalize();
	}


	public RequestData(Context context)
	{
		// getData and postData start as null while putData starts empty, so callers must create
		// the maps before adding entries. A new request shows a cancelable loader and uses NORMAL
		// priority without Volley unless changed.
		this.context = context;
		this.baseURL = "";
		this.webServiceURL = "";
		this.getData = null;
		this.postData = null;
		this.putData = "";
		this.username = null;
		this.password = null;
		this.isZipped = false;
		this.isLoader = true;
		this.isIphoneAlert = true;
		this.alertButtonText = "OK";
		this.titleForNoNetwork = "No Network";
		this.messageForNoNetwork = "A network connection is required.\nPlease verify your network settings and try again.";
		this.titleForLowNetwork = "Low Network connectivity"; 
		this.messageForLowNetwork = "No data-network connection could be established. Try reconnecting once signal strength improves or use a wi-fi connection.";
		this.titleForNetworkError = "Network Error";
		this.messageForNetworkError = "Unable to fetch data from server";
		this.titleForServerDown = "System Maintenance";
		this.messageForServerDown = "We are currently updating our servers.\nPlease check back shortly.";
		this.showNoNetworkAlertMultipleTimes = false;		
		this.isCancelable = true;
		this.isLoaderCancelable = true;
		this.bypassHTTPSCertification = false;
		this.parseErrorResponse = false;
		this.priority = Request.Priority.NORMAL;
		this.useVolley = false;
	}


	/**
	 * Created on the first showLoader call and then reused, so its cancelable setting is fixed at
	 * creation; a later call with a different isCancelable only reshows the same dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * 
	 * @param isCancelable , 
	 * true if the loader can be removed manually, else false.
	 */
	public void showLoader(boolean isCancelable)
	{
		// PROGRESSBAR BOX
		try {
			// With isLoader false nothing is shown. Any exception from building or showing the
			// dialog is logged, not thrown.
			if (isLoader) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(isCancelable);
					progressDialog.show();
				} else {
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				}
			}
		} catch (Exception e) {
			Log.v("Loader Exception —", e.toString());
		}
	}

	public void hideLoader()
	{
		// PROGRESSBAR BOX
		try {
			// The dialog object is kept after dismissal, so the next showLoader shows it again.
			// Exceptions here are silently ignored.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}



	public void showAlert(Context context,String title,String msg)
	{
		// While any alert is marked as shown through the shared static flag, further alerts are
		// dropped. Because isIphoneAlert defaults to true, the default dialog is used only after a
		// caller sets it to false.
		if(!ContentManager.alertShown)
		{
			try {
				if(isIphoneAlert)
				{
					showIphoneAlert(context, title, msg);
				}else
				{
					showDefaultAlert(context, title, msg);
				}
			} catch (Exception e) {
			}
		}
	}


	private void showDefaultAlert(Context context, String title, String msg)
	{
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		// The icon is applied only for a positive resource id; the field's default of 0 leaves no
		// icon.
		if(alertIcon>0)
		{
			alertDialog.setIcon(alertIcon);
		}
		alertDialog.setCancelable(isCancelable);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal, including a back press when cancelable, clears the shared flag so
				// the next alert can appear.
				ContentManager.alertShown = false;
			}
		});
		alertDialog.setButton(alertButtonText,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Dismissing first runs the listener that clears the shared flag, then the error
				// callback is sent.
				dialog.dismiss();
				sendCallBackOnError();
			}
		});
		alertDialog.show();
		// The flag is set only after show returns and stays true until the dialog is dismissed.
		ContentManager.alertShown = true;
	}


	private void showIphoneAlert(Context context, String title, String msg) 
	{
	}


	/**
	 * Sending  callback on error
	 */
	private void sendCallBackOnError() 
	{
		// Both conditions must hold. sendCallBackOnErrorAlertOkButton is never set by the
		// constructor, so it starts false and the OK button sends no callback until a caller
		// enables it.
		if(sendCallBackOnErrorAlertOkButton && callbackFunctionOnError!=null)
		{
			callbackFunctionOnError.execute(this);
		}
	}


	/**
	 * Takes a View so it can serve as a click handler. It follows the same error-callback path as
	 * the OK button and then clears the shared flag.
	 */
	public void alertOK(View v)
	{
		sendCallBackOnError();
		ContentManager.alertShown = false;
	}



	public void setRequestDataParametersForImage(String urlString,ImageView imageView)
	{
		// Passes no progress bar and uses the cache-then-URL source with a GET request.
		setRequestDataParametersForImage(urlString, imageView,null, RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, RequestType.REQUEST_TYPE_GET);
	}	

	public void setRequestDataParametersForImage(String urlString,ImageView imageView,ProgressBar progressBar)
	{
		setRequestDataParametersForImage(urlString, imageView,progressBar, RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, RequestType.REQUEST_TYPE_GET);
	}
	public void setRequestDataParametersForImage(String urlString,ImageView imageView,ProgressBar progressBar,RequestSourceType requestSourceType)
	{
		setRequestDataParametersForImage(urlString, imageView,progressBar, requestSourceType, RequestType.REQUEST_TYPE_GET);
	}

	public void setRequestDataParametersForImage(String urlString,
			ImageView imageView, ProgressBar progressBar, RequestSourceType source, RequestType type)
	{
		// The whole URL goes into baseURL while webServiceURL is emptied, and the response type is
		// fixed to IMAGE regardless of the source and type passed in.
		this.baseURL = urlString;
		this.webServiceURL = "";
		this.view = imageView;
		this.progressBar = progressBar;
		this.requestSourceType = source;
		this.requestType = type;
		this.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_IMAGE;		
	}

	/**
	 * This method sets the response callback function
	 * @param selectorStr name of the method on the sender
	 */
	public void setOnResponseSelector(String selectorStr)
	{
		// sender falls back to context when unset and is read at this moment, so set it before
		// calling. The named method must take one RequestData parameter: for example, "onLoaded"
		// resolves to onLoaded(RequestData) on the sender's class.
		if(sender == null)
			sender = context;

		Method targetMethod = Callback.getMethod(sender.getClass(), selectorStr , RequestData.class);
		callbackFunction = new Callback(sender, targetMethod);
	}

	/**
	 * This method sets the error callback function
	 * @param selectorStr name of the method on the sender
	 */
	public void setOnErrorSelector(String selectorStr)
	{
		if(sender == null)
			sender = context;
		// The error callback uses the same lookup as setOnResponseSelector, including the fallback
		// of sender to context.
		Method targetMethod = Callback.getMethod(sender.getClass(), selectorStr , RequestData.class);
		callbackFunctionOnError = new Callback(sender, targetMethod);
	}	
}
