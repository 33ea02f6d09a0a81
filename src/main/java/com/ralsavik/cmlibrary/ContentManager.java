package com.ralsavik.cmlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralsavik.cmlibrary.webrequestlibrary.ASIHttpRequest;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves a RequestData from the cache, the URL or both, as its requestSourceType says, and calls
 * the sender's response or error method on the UI thread with the same RequestData, its
 * responseData filled as responseDataType says.
 */
public class ContentManager {

	private static final String TAG = "ContentManager";

	/**
	 * True while a RequestData alert is on screen; further alerts are dropped meanwhile.
	 */
	public static boolean alertShown = false;

	/**
	 * Sent as the User-Agent header of every request.
	 */
	public static String userAgent = System.getProperty("http.agent", "Android");

	private static ContentManager sharedInstance;

	private ContentManager() {
	}

	public static ContentManager getSharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new ContentManager();
		}
		return sharedInstance;
	}

	public void getContentForRequestObject(RequestData requestData) {
		String url = getURL(requestData);
		String cacheKey = requestData.cacheKey;
		if (cacheKey == null) {
			cacheKey = url + ((requestData.postData != null) ? requestData.postData.toString() : "");
		}
		Request request = new Request(requestData, url, cacheKey);

		switch (requestData.requestSourceType) {
		case REQUEST_DATA_FROM_CACHE:
			if (!request.sendCachedData()) {
				requestData.isError = true;
				requestData.error = "No data in cache";
				request.sendErrorCallback(false);
			}
			break;
		case REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE:
			if (!request.sendCachedData()) {
				request.updateCache = true;
				request.start();
			}
			break;
		case REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND:
			// With cached data delivered, the URL only refreshes the cache for the next request.
			request.inBackground = request.sendCachedData();
			request.updateCache = true;
			request.start();
			break;
		case REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE:
			request.sendCachedData();
			request.updateCache = true;
			request.start();
			break;
		case REQUEST_DATA_FROM_CACHE_AND_URL:
			request.sendCachedData();
			request.start();
			break;
		case REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE:
			request.updateCache = true;
			request.start();
			break;
		case REQUEST_DATA_FROM_URL:
			request.start();
			break;
		case REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE:
			request.updateCache = true;
			request.fallBackToCache = true;
			request.start();
			break;
		}
	}

	/**
	 * baseURL + webServiceURL, then getData as a URL-encoded query, e.g. "...getProducts.php?
	 * categoryId=3&key=abc".
	 */
	private String getURL(RequestData requestData) {
		String url = requestData.baseURL + requestData.webServiceURL;
		if (requestData.getData != null && !requestData.getData.isEmpty()) {
			StringBuilder query = new StringBuilder();
			try {
				for (Map.Entry<String, Object> entry : requestData.getData.entrySet()) {
					if (query.length() > 0) {
						query.append('&');
					}
					query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
			} catch (Exception e) {
				Log.e(TAG, "Encoding query", e);
			}
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		return url;
	}

	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * The bytes as responseDataType asks: a JSONObject, a Bitmap, the bytes themselves, or else
	 * the text. Throws when they do not parse.
	 */
	private static Object parse(RequestData requestData, byte[] data) throws Exception {
		if (data == null) {
			throw new Exception("No data");
		}
		if (requestData.responseDataType == RequestData.ResponseDataType.RESPONSE_TYPE_JSON) {
			return new JSONObject(new String(data, "UTF-8"));
		} else if (requestData.responseDataType == RequestData.ResponseDataType.RESPONSE_TYPE_DATA) {
			return data;
		} else if (requestData.responseDataType == RequestData.ResponseDataType.RESPONSE_TYPE_IMAGE) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				throw new Exception("Not an image");
			}
			return bitmap;
		}
		return new String(data, "UTF-8");
	}

	/**
	 * One request's state: what was delivered from the cache and what to do with the URL's
	 * answer. ASIHttpRequest reports to requestFinished or requestFailed.
	 */
	static class Request {

		private RequestData requestData;
		private String url;
		private String cacheKey;
		/** Bytes already delivered from the cache, or null. */
		private byte[] deliveredBytes;
		boolean updateCache;
		boolean fallBackToCache;
		/** The URL's answer only goes into the cache. */
		boolean inBackground;

		Request(RequestData requestData, String url, String cacheKey) {
			this.requestData = requestData;
			this.url = url;
			this.cacheKey = cacheKey;
		}

		/**
		 * Delivers the cached entry, if any parses, after the current UI work. It leaves
		 * byteArrayRecievedFromWeb alone: a request started meanwhile writes its bytes there.
		 */
		boolean sendCachedData() {
			HashMap<String, Object> map = CacheManager.getSharedInstance(requestData.context).getDataForKey(cacheKey);
			if (map == null) {
				return false;
			}
			final byte[] data = (byte[]) map.get("value");
			final Object parsed;
			try {
				parsed = parse(requestData, data);
			} catch (Exception e) {
				Log.e(TAG, "Cached data for " + cacheKey + " does not parse", e);
				return false;
			}
			deliveredBytes = data;
			final String updationTime = (String) map.get("last_update");
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					requestData.responseType = RequestData.ResponseType.RESPONSE_DATA_TYPE_CACHE;
					requestData.wasCashedDataReturned = true;
					requestData.updationTime = updationTime;
					sendResponse(parsed);
				}
			});
			return true;
		}

		void start() {
			if (!isNetworkAvailable(requestData.context)) {
				if (deliveredBytes != null || inBackground) {
					Log.v(TAG, "No network; cached data was delivered for " + url);
				} else if (!(fallBackToCache && sendCachedData())) {
					requestData.isError = true;
					requestData.error = "No network";
					requestData.showAlert(requestData.context, requestData.titleForNoNetwork, requestData.messageForNoNetwork);
					sendErrorCallback(true);
				}
				return;
			}
			// With cached data on screen the refresh runs without a loader.
			if (deliveredBytes == null && !inBackground) {
				requestData.showLoader(requestData.isLoaderCancelable);
				if (requestData.progressBar != null) {
					requestData.progressBar.setVisibility(View.VISIBLE);
				}
			}
			requestData.isError = false;
			requestData.error = null;
			requestData.responseCode = 0;
			requestData.byteArrayRecievedFromWeb = null;
			ASIHttpRequest httpRequest = new ASIHttpRequest(url);
			httpRequest.requestDidFinishSelector = new Callback(this, Callback.getMethod(Request.class, "requestFinished", RequestData.class));
			httpRequest.requestDidFailSelector = new Callback(this, Callback.getMethod(Request.class, "requestFailed", RequestData.class));
			Log.v(TAG, "Requesting " + url);
			httpRequest.execute(requestData);
		}

		public void requestFinished(RequestData requestData) {
			hideLoader();
			byte[] data = requestData.byteArrayRecievedFromWeb;
			// Deliver once: the same bytes as the cached answer already delivered are not sent
			// again.
			if (deliveredBytes != null && Arrays.equals(deliveredBytes, data)) {
				Log.v(TAG, "Live data equals cached data for " + url);
				return;
			}
			Object parsed;
			try {
				parsed = parse(requestData, data);
			} catch (Exception e) {
				Log.e(TAG, "Response of " + url + " does not parse", e);
				requestData.isError = true;
				requestData.error = e.toString();
				requestFailed(requestData);
				return;
			}
			String updationTime = now();
			if (updateCache) {
				CacheManager.getSharedInstance(requestData.context).setData(cacheKey, data, updationTime);
			}
			if (inBackground) {
				return;
			}
			requestData.responseType = RequestData.ResponseType.RESPONSE_DATA_TYPE_LIVE;
			requestData.wasCashedDataReturned = false;
			requestData.updationTime = updationTime;
			sendResponse(parsed);
		}

		public void requestFailed(RequestData requestData) {
			hideLoader();
			Log.v(TAG, "Request failed (" + requestData.responseCode + "): " + url + " " + requestData.error);
			if (deliveredBytes != null || inBackground) {
				return;
			}
			if (fallBackToCache && sendCachedData()) {
				return;
			}
			if (requestData.parseErrorResponse) {
				try {
					requestData.responseData = parse(requestData, requestData.byteArrayRecievedFromWeb);
				} catch (Exception e) {
					requestData.responseData = null;
				}
			}
			boolean showAlert = requestData.shouldShowCallFailedAlert;
			if (showAlert) {
				if (requestData.responseCode == -1) {
					requestData.showAlert(requestData.context, requestData.titleForLowNetwork, requestData.messageForLowNetwork);
				} else if (requestData.responseCode >= 500) {
					requestData.showAlert(requestData.context, requestData.titleForServerDown, requestData.messageForServerDown);
				} else {
					requestData.showAlert(requestData.context, requestData.titleForNetworkError, requestData.messageForNetworkError);
				}
			}
			sendErrorCallback(showAlert);
		}

		private void hideLoader() {
			requestData.hideLoader();
			if (requestData.progressBar != null) {
				requestData.progressBar.setVisibility(View.GONE);
			}
		}

		private void sendResponse(Object parsed) {
			requestData.isError = false;
			requestData.responseData = parsed;
			if (parsed instanceof Bitmap && requestData.view instanceof ImageView) {
				((ImageView) requestData.view).setImageBitmap((Bitmap) parsed);
			}
			if (requestData.callbackFunction != null) {
				requestData.callbackFunction.execute(requestData);
			}
		}

		/**
		 * When the alert's button is to send the error callback, it is left to the button.
		 */
		void sendErrorCallback(boolean alertShownForError) {
			if (requestData.callbackFunctionOnError != null
					&& !(alertShownForError && requestData.sendCallBackOnErrorAlertOkButton)) {
				requestData.callbackFunctionOnError.execute(requestData);
			}
		}
	}
}
