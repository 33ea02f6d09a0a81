package com.ralsavik.growmark.fsadjuvants.tankmixingguide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;

import org.json.JSONObject;

/**
 * Shows the mixing precautions of the products in a mix, fetched for the comma separated ids in
 * the "selectedProductIDs" extra. Only products that have a precaution are listed.
 */
public class MixingPrecaution extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mixing_precaution);

		// The precautions are white text, shown over the screen's own background.
		WebView webView = (WebView) findViewById(R.id.mixing_precaution_product_description_webview);
		webView.setBackgroundColor(Color.TRANSPARENT);

		SharedMethod.makeCallToWebServiceForPrecaution(this, this, getIntent().getStringExtra("selectedProductIDs"), "onResponse", true);
	}

	/**
	 * Called by name through the string "onResponse".
	 */
	public void onResponse(RequestData requestData) {
		if (requestData != null && requestData.responseData != null) {
			JSONObject jsonObject = (JSONObject) requestData.responseData;
			if (SharedMethod.validateJSONObject(jsonObject)) {
				// null when no product has a precaution; the page then stays empty.
				String precautions = SharedMethod.getFormattedMixingPrecautions(this, jsonObject, false);
				if (precautions != null) {
					WebView webView = (WebView) findViewById(R.id.mixing_precaution_product_description_webview);
					webView.loadDataWithBaseURL(null, precautions, "text/html", "utf-8", null);
				}
			}
		}
	}

	public void onBackButtonClick(View view) {
		finish();
	}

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
