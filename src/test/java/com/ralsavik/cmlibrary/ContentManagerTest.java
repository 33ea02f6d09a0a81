/*
 * Sends requests through ContentManager to a local replacement server and records each answer in
 * Sender through the method names set on the request. The tests cover cache-first GETs, a form
 * POST, a PUT sent as a multipart POST, a refused connection, and the app's own call path with and
 * without a network. Answer counts add up within a test, so each wait names the running total.
 */
package com.ralsavik.cmlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.replacementserver.ReplacementServer;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {

	/** Answers as the app's screens take them: a method named in setOnResponseSelector / setOnErrorSelector. */
	public static class Sender {
		/**
		 * Each entry is the response type and body, or "error" and the response code.
		 */
		final List<String> answers = new ArrayList<String>();

		public void onResponse(RequestData data) {
			answers.add(data.responseType + " " + data.responseData);
		}

		public void onError(RequestData data) {
			answers.add("error " + data.responseCode);
		}
	}

	private Activity activity;
	private Sender sender;

	@Before
	public void setUp() {
		// Singletons and the server are reset for every test, so the cache and the recorded
		// feedback start empty.
		Screens.resetSingletons();
		ReplacementServer.start().reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sender = new Sender();
	}

	private RequestData request(String service, RequestData.RequestType type, RequestData.RequestSourceType source) {
		RequestData data = new RequestData(activity);
		data.baseURL = "http://127.0.0.1:" + ReplacementServer.PORT + "/";
		data.webServiceURL = service;
		data.sender = sender;
		data.setOnResponseSelector("onResponse");
		data.setOnErrorSelector("onError");
		data.isIphoneAlert = false;
		data.requestType = type;
		data.requestSourceType = source;
		data.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
		return data;
	}

	/**
	 * Blocks until the running answer count reaches the given total.
	 */
	private void send(RequestData data, final int answers) {
		ContentManager.getSharedInstance().getContentForRequestObject(data);
		Screens.waitFor(() -> sender.answers.size() == answers);
	}

	@Test
	public void getWithQueryCachedThenFormPostAndMultipartPut() throws Exception {
		// GET with a query, cache first: the URL answers once, the second call comes from the cache.
		for (int i = 0; i < 2; i++) {
			// On the first pass the cache is empty and the URL answers live; on the second the
			// same query is served from the cache.
			RequestData get = request("getProducts.php", RequestData.RequestType.REQUEST_TYPE_GET,
					RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE);
			get.getData = new HashMap<String, Object>();
			get.getData.put("categoryId", 4);
			send(get, i + 1);
		}
		assertTrue(sender.answers.get(0), sender.answers.get(0).startsWith("RESPONSE_DATA_TYPE_LIVE "));
		assertTrue(sender.answers.get(1), sender.answers.get(1).startsWith("RESPONSE_DATA_TYPE_CACHE "));
		JSONObject products = new JSONObject(sender.answers.get(1).substring("RESPONSE_DATA_TYPE_CACHE ".length()));
		assertEquals(1, products.getJSONArray("response").length());

		// Form POST.
		RequestData post = request("sendemailtoclient.php", RequestData.RequestType.REQUEST_TYPE_POST,
				RequestData.RequestSourceType.REQUEST_DATA_FROM_URL);
		post.postData = new HashMap<String, Object>();
		post.postData.put("userName", "Ann");
		post.postData.put("userEmailId", "ann@farm.test");
		post.postData.put("phoneNo", "555");
		post.postData.put("comment", "Form comment");
		// The third answer overall.
		send(post, 3);

		// PUT: a multipart POST of the files and the text parts.
		File note = new File(activity.getCacheDir(), "note.txt");
		FileWriter writer = new FileWriter(note);
		writer.write("Comment from a file");
		writer.close();
		RequestData put = request("sendemailtoclient.php", RequestData.RequestType.REQUEST_TYPE_PUT,
				RequestData.RequestSourceType.REQUEST_DATA_FROM_URL);
		put.files = new HashMap<String, Object>();
		// files maps a form part name to a file path; the server records the file's text as that
		// part, checked below.
		put.files.put("comment", note.getPath());
		put.postData = new HashMap<String, Object>();
		put.postData.put("userName", "Bob");
		put.postData.put("userEmailId", "bob@farm.test");
		put.postData.put("phoneNo", "556");
		send(put, 4);

		// One entry for the form POST, then one for the multipart PUT.
		List<Map<String, String>> feedback = ReplacementServer.start().feedback();
		assertEquals(2, feedback.size());
		assertEquals("Form comment", feedback.get(0).get("comment"));
		assertEquals("Bob", feedback.get(1).get("userName"));
		assertEquals("Comment from a file", feedback.get(1).get("comment"));
		// The fourth answer is the PUT's response.
		assertTrue(sender.answers.get(3), sender.answers.get(3).contains("\"success\":true"));
	}

	@Test
	public void refusedConnectionReachesTheErrorCallback() throws Exception {
		// Binding to port 0 gets a free port; closing the socket leaves nothing listening there,
		// so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		RequestData data = request("getCategories.php", RequestData.RequestType.REQUEST_TYPE_GET, RequestData.RequestSourceType.REQUEST_DATA_FROM_URL);
		data.baseURL = "http://127.0.0.1:" + closedPort + "/";
		send(data, 1);
		// The error callback gets responseCode -2.
		assertEquals("error -2", sender.answers.get(0));
	}

	/**
	 * Goes through SharedMethod as the app's screens do, with a single GET parameter.
	 */
	private void appCall(String service, String key, Object value) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		SharedMethod.makeCallToWebService(activity, sender, "onResponse", params, RequestData.RequestType.REQUEST_TYPE_GET, service, false);
	}

	@Test
	public void appCallsGetTheCacheOnceThenOnlyNewLiveDataAndCacheWithoutNetwork() {
		// The app's calls: cache first, then the URL; live bytes equal to the cached ones are not sent again.
		appCall("getProducts.php", "categoryId", 4);
		// The first call misses the cache, so the answer is live.
		Screens.waitFor(() -> sender.answers.size() == 1);
		// This call answers from the cache, and its live refresh returns the same bytes, so
		// nothing more is sent for it.
		appCall("getProducts.php", "categoryId", 4);
		// Requests run one after the other, so once this one answers the refresh above has finished.
		appCall("getProducts.php", "categoryId", 3);
		// Category 3 is uncached, so its live answer is the third in total.
		Screens.waitFor(() -> sender.answers.size() == 3);
		assertTrue(sender.answers.get(1).startsWith("RESPONSE_DATA_TYPE_CACHE "));
		assertTrue(sender.answers.get(2).startsWith("RESPONSE_DATA_TYPE_LIVE "));
		// Three answers confirm the refresh for category 4 added none.
		assertEquals(3, sender.answers.size());

		// Without a network: a cached answer still comes; an uncached call shows the app's no-network alert.
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		appCall("getProducts.php", "categoryId", 4);
		Screens.waitFor(() -> sender.answers.size() == 4);
		assertTrue(sender.answers.get(3).startsWith("RESPONSE_DATA_TYPE_CACHE "));
		appCall("getProducts.php", "categoryId", 2);
		// Category 2 was never cached, so the no-network alert appears instead of an answer.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.no_network_alert_content), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Dismissing the alert adds no answer for the uncached call.
		assertEquals(4, sender.answers.size());
	}
}
