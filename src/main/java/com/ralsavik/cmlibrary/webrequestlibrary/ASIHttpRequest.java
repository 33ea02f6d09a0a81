/*
 * Runs one HTTP request on an AsyncTask and reports the outcome through one of two callbacks. The
 * caller builds it with a URL, sets requestDidFailSelector and requestDidFinishSelector, then
 * executes it with a RequestData that describes the method, form or JSON data, files and flags.
 * doInBackground builds a GET, form POST, JSON POST or multipart request with the Apache client.
 * It stores the status, reason, body bytes or error details back into that same RequestData.
 * onPostExecute then hands the object to the fail or finish callback on the UI thread, and
 * transport failures show up as negative response codes.
 */
package com.ralsavik.cmlibrary.webrequestlibrary;

import android.os.AsyncTask;
import android.util.Log;

import com.ralsavik.cmlibrary.Callback;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class ASIHttpRequest extends AsyncTask<RequestData, Void, RequestData> {
	public String url;
	/**
	 * Callbacks picked by onPostExecute: the fail one when isError is set, the finish one
	 * otherwise. Both must be set before the task runs, since neither is checked for null.
	 */
	public Callback requestDidFailSelector,requestDidFinishSelector;
	@Override
	protected void finalize() throws Throwable {
		url = null;
		requestDidFailSelector = null;
		requestDidFinishSelector = null;
		super.finalize();
	}

	public ASIHttpRequest(String url) {
		this.url = url;
	}
	
	@Override
	protected RequestData doInBackground(RequestData... params) {
		// Only the first RequestData is used; it is filled in place with status, body or error
		// details and returned to onPostExecute.
		RequestData requestData = params[0];
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// The connection must be made within 30000 ms (30 s), or a ConnectTimeoutException
			// follows, reported as code -1.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in
			// milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpclient;
			HttpUriRequest httpRequest;

			httpclient = new DefaultHttpClient(httpParameters);

			// When the flag is set, a TLS context built from the platform trust managers becomes
			// HttpsURLConnection's process-wide default socket factory.
			if (requestData.bypassHTTPSCertification) {
				useDefaultTrustManagers();
			}

			// Plain POST: every postData entry becomes a form field from its value's toString,
			// sent URL-encoded; a null map sends an empty form.
			if (requestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST) {
				ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
				if (requestData.postData != null) {
					Set<String> keys = requestData.postData.keySet();
					for (String key : keys) {
						BasicNameValuePair basicNameValuePairObj = new BasicNameValuePair(
								key, requestData.postData.get(key).toString());
						parameters.add(basicNameValuePairObj);
					}
				}
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(parameters));
				httpRequest = httpPost;
			} else if (requestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON) {
				// Raw JSON POST: the whole map is serialized as one JSON object; with no postData
				// the body is an empty string.
				String urlParameters = "";
				if (requestData.postData != null) {
					urlParameters = getUrlEncodedRawJsonParameters(requestData.postData);
				}
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new StringEntity(urlParameters, "UTF8"));
				httpPost.setHeader("Content-type", "application/json");
				httpRequest = httpPost;
			} else if (requestData.requestType == RequestData.RequestType.REQUEST_TYPE_PUT) {
				// The PUT type is built as a multipart POST. Each files entry holds a path, and
				// blank paths or paths to no existing file are skipped without notice. The
				// postData entries are then added as text parts.
				HttpPost httpPost = new HttpPost(url);
				MultipartEntity mpEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				for (String key : requestData.files.keySet()) {
					File file = getFileFromData(requestData.files.get(key)
							.toString());
					if (file != null && file.exists()) {
						ContentBody cbFile = new FileBody(file, Utility
								.getMimeTypeForFile(file));
						mpEntity.addPart(key, cbFile);
					}
				}
				if (requestData.postData != null) {
					for (String key : requestData.postData.keySet()) {
						mpEntity.addPart(key,
								new StringBody(requestData.postData.get(key)
										.toString()));
					}
				}
				httpPost.setEntity(mpEntity);
				httpRequest = httpPost;
			} else {
				// Any other request type falls back to GET, and postData is ignored.
				httpRequest = new HttpGet(url);
			}

			Log.v("ASIHttpRequest", "httpRequest Executed");
			// The header is added after the branch so every request type carries the shared user
			// agent.
			httpRequest.addHeader("User-Agent",ContentManager.userAgent);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Status, body and error flag come from logHttpResponse; an I/O failure while reading
			// the body is caught below like any request failure.
			logHttpResponse(httpResponse,requestData);

		} catch (SocketTimeoutException e) {
			fillRequestDataWithErrorDetails(requestData, e, -1);
		} catch (ConnectTimeoutException e) {
			fillRequestDataWithErrorDetails(requestData, e, -1);
		} catch (IOException e) {
			fillRequestDataWithErrorDetails(requestData, e, -2);
		} catch (Exception e) {
			fillRequestDataWithErrorDetails(requestData, e, -3);
		}
		return requestData;
	}

	/**
	 * Builds a TLS SSLContext on the default trust managers (a null KeyStore makes the factory use
	 * the platform store) and sets it as HttpsURLConnection's default socket factory; setup
	 * failures are only printed.
	 */
	private void useDefaultTrustManagers() {
		// Use the platform's trust managers to validate certificate chains
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, tmf.getTrustManagers(), new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());

		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
	}

	private void bypassCertification() {

	}

	/**
	 * Null or blank paths give null so the multipart loop can skip them.
	 */
	private File getFileFromData(String putData) {
		return ((putData == null || putData.trim().equals("")) ? null
				: new File(putData));
	}

	/**
	 * Fills responseCode and the reason phrase. Any status but 200, other 2xx codes included, sets
	 * isError, and its body is read only when parseErrorResponse is set. A null response becomes
	 * code 0 with an error message.
	 */
	private void logHttpResponse(HttpResponse httpResponse,RequestData requestData) throws IOException {
		if (httpResponse != null) {
			Log.v("ASIHttpRequest",
					"<<<<<<<<<<<<<<<<<<Starts receiving response from Web>>>>>>>>>>>>>>>>>>>>>");
			requestData.responseCode = httpResponse.getStatusLine()
					.getStatusCode();
			requestData.responseStatusMessage = httpResponse.getStatusLine()
					.getReasonPhrase();
			Log.v("ASIHttpRequest", "Response Code: " + requestData.responseCode
					+ " Reason: " + requestData.responseStatusMessage);
			InputStream responseData = null;
			if (requestData.responseCode != 200) {
				requestData.isError = true;
				if (requestData.parseErrorResponse) {
					responseData = httpResponse.getEntity().getContent();
				}
			} else {
				responseData = httpResponse.getEntity().getContent();
			}
			if (responseData != null) {
				requestData.byteArrayRecievedFromWeb = getBytesFromStream(responseData);
				// The stream is closed only after it has been read to the end.
				responseData.close();
			}
		} else {
			Log.v("ASIHttpRequest", "Response is Null");
			requestData.responseCode = 0;
			requestData.error = "Response returned null";
			requestData.isError = true;
		}
	}

	private String getUrlEncodedRawJsonParameters(
			HashMap<String, Object> postData) {
		JSONObject jsonObject = new JSONObject(postData);
		return (jsonObject.toString());
	}

	/**
	 * Records a failure by replacing responseCode with the negative code, so callers can tell
	 * transport errors (negative) from HTTP statuses; error holds the exception's localized
	 * message.
	 */
	private void fillRequestDataWithErrorDetails(RequestData requestData,
			Exception e, int errorCode) {
		Log.e("ASIHttpRequest", "httpResponse Exception", e);
		requestData.responseCode = errorCode;
		requestData.error = e.getLocalizedMessage();
		requestData.isError = true;
	}

	@Override
	protected void onPostExecute(RequestData requestData) {
		if (requestData.isError) {
			performSelector(requestDidFailSelector, requestData);
		} else {
			performSelector(requestDidFinishSelector, requestData);
		}
		super.onPostExecute(requestData);
	}

	private void performSelector(Callback callbackObj,
			RequestData request) {
		Log.v("ASIHttpRequest",
				"1111111111111111Call Back Sent to ContentManager11111111111111111111");
		callbackObj.execute(request);
	}

	/**
	 * Drains the stream in reads of at most 10240 bytes into a growing buffer until end of stream.
	 * For example, a 25000-byte body takes at least three reads (10240, 10240, 4520). It does not
	 * close inputStream.
	 */
	public byte[] getBytesFromStream(InputStream inputStream)
			throws IOException {
		Log.v("Start Time", "Byte parsing " + new Date());
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 10240;
		byte[] buffer = new byte[bufferSize];

		// read bytes from the input stream and store them in buffer
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			// write bytes from the buffer into output stream
			byteBuffer.write(buffer, 0, len);
		}
		byte[] totalByteArray = byteBuffer.toByteArray();
		byteBuffer.close();
		Log.v("Stop Time", "Byte parsing " + new Date());
		return totalByteArray;
	}
}
