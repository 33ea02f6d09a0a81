/*
 * Activity that exercises the library: it shows the main layout and builds RequestData objects for
 * ContentManager to carry out, naming methods of this class as reflective response handlers.
 * buttonClick loads an image through ImageManager into the layout's ImageView. The other request
 * methods fill in the base URL, service path, parameters, request source, HTTP method and response
 * format before calling getContentForRequestObject. Handler names passed as strings must match
 * methods defined here, such as onWeatherAPIResponse and onImageResponseWithView.
 */
package com.ralsavik.cmlibrary.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.R;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.image_manager.ImageManager;

import java.util.HashMap;

public class Test extends Activity{
	/** Called when the activity is first created. */

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the imageViewObj and textView ids that are looked up later.
		setContentView(R.layout.main);
	}
	
	

	/**
	 * Sends a GET to a weather service for the given coordinates, read straight from the URL and
	 * parsed as JSON; the map is passed as getData.
	 */
	public void callToWeatherAPI(String latitude, String longitude) {
		ContentManager contentManager = ContentManager.getSharedInstance();
		RequestData data = new RequestData(this);
		data.baseURL = "http://i.wxbug.net/REST/Direct/";
		data.webServiceURL = "GetObs.ashx";
		data.sender = this;
		// The reply goes to onWeatherAPIResponse, looked up on this activity, which is set as
		// sender.
		data.setOnResponseSelector("onWeatherAPIResponse");
		data.isIphoneAlert = true;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("ic", 1);
		map.put("api_key", "YOUR_API_KEY");
		data.getData = map;
		data.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL;
		data.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
		data.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
		data.isLoader = true;
		contentManager.getContentForRequestObject(data);
	}

	/**
	 * responseData must be non-null here, or toString throws.
	 */
	public void onWeatherAPIResponse(RequestData data) {
		Log.v("Test", "Response Received");
		Log.v(Test.class.getSimpleName(), data.responseData.toString());
	}
	
	/**
	 * Same request shape as callToWeatherAPI, but answered from the cache as a plain string; the
	 * caller chooses the sender, handler name, parameters, service path and loader flag.
	 */
	public void makeCall(Context obj, Object sender, String onResponseMethodName, HashMap<String, Object> postData, String webServiceName,boolean isLoader){
		
		ContentManager contentManager = ContentManager.getSharedInstance();
		RequestData data = new RequestData(obj);
		data.baseURL = "http://192.168.0.192:8888/demo/";
		data.webServiceURL = webServiceName;
		data.sender = sender;
		data.setOnResponseSelector(onResponseMethodName);
		data.isIphoneAlert = false;
		data.getData = postData;
		data.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE;
		data.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
		data.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_STR;
		data.isLoader = isLoader;
		contentManager.getContentForRequestObject(data);
		
	}
	
	/**
	 * Loads a fixed image into imageViewObj. Because the View is non-null, getImageInMethod
	 * registers the view callback, so the bitmap arrives in onImageResponseWithView.
	 */
	public void buttonClick(View view){
		
		
		HashMap<String, Object> postData = new HashMap<String, Object>();
		postData.put("SortBy", "ShipName");
		postData.put("Limit", "999");
		postData.put("Offset", "1");
		postData.put("DeviceID", "0");
		
		
		
		ImageView iv=(ImageView)this.findViewById(R.id.imageViewObj);
	    String url="http://www.shop.example/imgs/iphone/hotdeals/iPad_contest.png";
		getImageInMethod(this, url, null, iv, null, "onImageResponseWithView");
		
		
	}
	/**
	 * Supplies defaults: an XML response, the cache-first source that falls back to the URL and
	 * updates the cache, and a null base URL and method, so setBaseAndWebServiceUrl picks its
	 * defaults.
	 */
	public void makeDefaultCallToWebService(Context context, Object  responseObject, String responseMethod, HashMap<String, Object> postData, String webService){
		//for default values
		makeCallToWebService(context, responseObject, null, null, responseMethod, null, postData, webService, true, RequestData.ResponseDataType.RESPONSE_TYPE_XML, RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE);
	}
	
	/**
	 * Builds a POST request whose view field is the layout's textView.
	 */
	public void makeCallToWebService(Context context, Object  responseObject, String webServiceBaseURL, String webServiceMethod, 
			String responseMethod, String errorResponseMethod, HashMap<String, Object> postData, String rootElementTag, boolean isXML, RequestData.ResponseDataType responseType, RequestData.RequestSourceType requestSourceType){
		ContentManager contentManager = ContentManager.getSharedInstance();
		RequestData data = new RequestData(context);
		data.view = (TextView)findViewById(R.id.textView);
		setBaseAndWebServiceUrl(data,webServiceBaseURL,webServiceMethod);
		// Without a responseObject, no sender is assigned here.
		if(responseObject!=null){
			data.sender = responseObject;
		}
		data.setOnResponseSelector(responseMethod);
		if (errorResponseMethod!=null) {
			data.setOnErrorSelector(errorResponseMethod);
		}
		// When isXML is true, postData is not sent directly; a new map, filled by
		// addXmlParameterToHashMap from postData and rootElementTag, is sent instead.
		if(isXML){
			HashMap<String, Object> postDataMap = new HashMap<String, Object>();
			addXmlParameterToHashMap(postDataMap,postData,rootElementTag);
			data.postData = postDataMap;
		}else{
			data.postData = postData;
		}
		data.requestSourceType = requestSourceType;
		data.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
		data.responseDataType = responseType;
		data.isIphoneAlert = false;
		contentManager.getContentForRequestObject(data);
	}
	
	
	
	/**
	 * Each null selects its own default independently; for example, a given base URL with a null
	 * method keeps that base and uses napi.php.
	 */
	private void setBaseAndWebServiceUrl(RequestData requestData, String webServiceBaseURL,String webServiceMethod) {
		if (webServiceBaseURL==null) {
			requestData.baseURL = "http://www.shop.example/feed/";
		}else{
			requestData.baseURL = webServiceBaseURL;
		}
		
		if (webServiceMethod==null) {
			requestData.webServiceURL = "napi.php";
		}else{
			requestData.webServiceURL = webServiceMethod;
		}
	}
	
	private void addXmlParameterToHashMap(HashMap<String, Object> handlerManagerPostData, HashMap<String, Object> passedPostValuesMap, String rootElementTag) {
	}
	/**
	 * sender falls back to the context, so the handler is looked up on the activity, and the View
	 * decides which kind of callback is registered. execute passes the context and then the view,
	 * the slot order that doInBackground and onPostExecute rely on. One callback is always set on
	 * this path, so setImageOnView is never reached from it.
	 */
	private void getImageInMethod(Context context, String searchUrl,String modifiedData,View view,Object sender, String requestionMethod) {
		
		ImageManager imageManagerObj = new ImageManager(searchUrl,modifiedData);
		//check requestion method
		if (sender==null) {
			sender =  context;
		}
		if (view!=null) {
			imageManagerObj.setResponseCallbackWithView(sender, requestionMethod);
		}else{
			imageManagerObj.setResponseCallback(sender, requestionMethod);
		}
		imageManagerObj.execute(context,view);
	}

	public void onResponse(RequestData data) {
		Log.v("Test", "Response Received");
		data.responseData = null;
	}

	/**
	 * Handler for the plain Bitmap callback; it always writes to imageViewObj, and a null bitmap
	 * clears that ImageView.
	 */
	public void onImageResponse(Bitmap bitmapObj) {
		Log.v("Test","Bitmap Received");
		ImageView v = (ImageView) findViewById(R.id.imageViewObj);
		v.setImageBitmap(bitmapObj);
	}
	/**
	 * Handler for the view callback; it casts the passed View to ImageView, so it only suits
	 * requests made with an ImageView.
	 */
	public void onImageResponseWithView(Bitmap bitmapObj,View view) {
		Log.v("Test","Bitmap Received");
		ImageView v = (ImageView) view;
		v.setImageBitmap(bitmapObj);
	}
}
