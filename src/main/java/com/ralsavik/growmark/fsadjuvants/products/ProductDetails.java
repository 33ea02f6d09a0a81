/*
 * Shows one product's details screen. onCreate builds a four-tab bar, disables the share button
 * and requests the details for the product id passed in the launching Intent. When the response
 * arrives, onResponse passes the first record to setDataOnView. That method fills the header
 * views, stores the tab texts and document URLs in a ProductDetailsData holder, and sets button
 * states from those URLs. The tab, share, spec label and MSDS handlers all read that shared holder
 * and do nothing while it is still null. Share opens a popup for email, Facebook or Twitter, and
 * the two document buttons open PdfScreen with a Share payload.
 */
package com.ralsavik.growmark.fsadjuvants.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.image_manager.ImageManager;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.model.Share;
import com.ralsavik.growmark.fsadjuvants.share.SocialNetworksManager;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.PdfScreen;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.listviewinpopup.LHTListViewInPopup;
import com.ralsavik.scroller.LHTScroller;
import com.ralsavik.scroller.LHTScrollerButton;
import com.ralsavik.scroller.LHTScrollerDataSource;
import com.ralsavik.utility.Utility;

import java.util.HashMap;

import org.json.JSONObject;

public class ProductDetails extends Activity {
	/**
	 * Product name from the latest successful response, used in the email subjects; null until
	 * that response arrives.
	 */
	private String productName;
	/**
	 * True during the debounce window after a share tap, and reset by a delayed Runnable.
	 */
	private boolean buttonPressed;
	/**
	 * Null until the first successful response; every click handler checks it before reading.
	 */
	private ProductDetailsData productDetailsData;
	/**
	 * Kept as a field so the item click listener can dismiss the popup it belongs to.
	 */
	private LHTListViewInPopup builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		// The product number line is hidden when appName is "FS Adjuvants"; setDataOnView still
		// fills it, but it stays gone.
		if(getString(R.string.appName).equals("FS Adjuvants")){
			findViewById(R.id.product_details_product_no).setVisibility(View.GONE);
		}

		addTabButtonsToView();
		((Button)findViewById(R.id.rightButton)).setEnabled(false);

		// Share stays disabled until setShareButtonsStatus finds a non-empty share URL. The id is
		// read from the Intent under the SELECT_RECIPE_PRODUCT productId tag and sent under the
		// PRODUCT_DETAILS productId tag.
		callWebserviceWithProductId(getIntent().getStringExtra(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()));

		// On API levels above 9 the thread policy is replaced by one that permits everything, so
		// StrictMode reports nothing for work on this thread.
		if (Build.VERSION.SDK_INT > 9)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result code 5 is returned after a successful twitter post
		if(resultCode == 5){
			SharedMethod.showAlert(this, getString(R.string.twitter_post_message), null,0);
		}
	}

	/**
	 * Builds a one-entry parameter map and issues a GET to getProductDetails.php. The callback is
	 * named by the string "onResponse", so that public method must keep its name and its
	 * RequestData parameter.
	 */
	private void callWebserviceWithProductId(String productId) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(precisionServiceResponse.PRODUCT_DETAILS.productId.getTag(), productId);

		SharedMethod.makeCallToWebService(this, this, "onResponse", parameters, RequestData.RequestType.REQUEST_TYPE_GET, "getProductDetails.php", true);
	}

	/**
	 * Reads only the first element of the response array, and only when "success" is true.
	 * Otherwise the screen stays as it was created, with share disabled and every handler ignoring
	 * clicks.
	 */
	public void onResponse(RequestData requestData) {
		JSONObject jsonObject = (JSONObject)requestData.responseData;

		if(SharedMethod.getBoolFromJSONObjectAtKey(jsonObject, "success")){
			jsonObject = SharedMethod.getJSONObjectFromJSONArrayAtIndex(
					SharedMethod.getJSONArrayFromJSONObjectAtKey(jsonObject, precisionServiceResponse.SELECT_RECIPE_PRODUCT.response.getTag()),0);

			setDataOnView(jsonObject);
		}

	}

	/**
	 * Fills the title, number, subtitle and image, then stores every text and URL in
	 * productDetailsData for later handlers. The Details tab text is shown first.
	 */
	private void setDataOnView(JSONObject jsonObject) {
		TextView productTitle = (TextView)findViewById(R.id.product_details_product_title);
		productName = SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.PRODUCT_DETAILS.productName.getTag());
		productTitle.setText(productName);

		TextView productNo = (TextView)findViewById(R.id.product_details_product_no);
		productNo.setText(getString(R.string.product_no)+" "+SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.PRODUCT_DETAILS.productNo.getTag()));

		TextView productSubtitle = (TextView)findViewById(R.id.product_details_product_subtitle);
		productSubtitle.setText(SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.PRODUCT_DETAILS.productSubtitle.getTag()));

		// The image path from the response is relative and is appended directly to the live base
		// URL string.
		String imageUrl = getString(R.string.base_url_for_live)+SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.PRODUCT_DETAILS.productImageUrl.getTag());
		SharedMethod.getImageAndSetOnView(this, imageUrl, null, (ImageView)findViewById(R.id.product_details_product_image), ImageManager.ImageSetType.Src);

		TextView details = (TextView)findViewById(R.id.product_details_details);

		// The holder is created once and reused, so a later response overwrites its fields instead
		// of replacing the object.
		if(productDetailsData == null){
			productDetailsData = new ProductDetailsData();
		}
		productDetailsData.detailsText = SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.PRODUCT_DETAILS.productDetails.getTag());
		productDetailsData.featuresText = SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.PRODUCT_DETAILS.productFeatures.getTag());
		productDetailsData.useRatesText = SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.PRODUCT_DETAILS.useRates.getTag());
		productDetailsData.packagingText = SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.PRODUCT_DETAILS.productPackaging.getTag());
		productDetailsData.shareUrl = SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.PRODUCT_DETAILS.productUrlToShare.getTag());
		productDetailsData.specLablePDFUrl = SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.PRODUCT_DETAILS.productSpecPdfUrl.getTag());
		productDetailsData.msdsPDFUrl = SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.PRODUCT_DETAILS.productMsdsPdfUrl.getTag());

		/*
		 * Set enabled status of share, spec label and msds buttons
		 */
		setShareButtonsStatus();
		setMsdsAndSpecButtonsStatus();


		details.setText(productDetailsData.detailsText);
	}

	/**
	 * Only enables the button and never disables it, so with a null or empty URL share keeps the
	 * disabled state set in onCreate.
	 */
	private void setShareButtonsStatus(){
		if(productDetailsData.shareUrl != null && !productDetailsData.shareUrl.equals("")){
			((Button)findViewById(R.id.rightButton)).setEnabled(true);
		}
	}

	/**
	 * Only disables buttons. A null or empty spec label or MSDS path turns its button off, and a
	 * present path leaves the button in its layout state.
	 */
	private void setMsdsAndSpecButtonsStatus(){

		if(productDetailsData.specLablePDFUrl == null || productDetailsData.specLablePDFUrl.equals("")){
			Button specLableButton = (Button)findViewById(R.id.product_details_spec_label_button);
			specLableButton.setEnabled(false);
		}
		if(productDetailsData.msdsPDFUrl == null || productDetailsData.msdsPDFUrl.equals("")){
			Button msdsButton = (Button)findViewById(R.id.product_details_msds_button);
			msdsButton.setEnabled(false);
		}
	}

	/**
	 * Builds a horizontal tab scroller with four buttons in the order Details, Features, Use
	 * Rates, Packaging. It then inserts the scroller at child index 2 of the navigation bar.
	 */
	private void addTabButtonsToView(){

		NavigationBarControl navigationButtons = (NavigationBarControl)findViewById(R.id.product_details_navbar);
		LHTScroller tabButtons = new LHTScroller(this);

		LHTScrollerDataSource scrollerDataSourceimpl = new LHTScrollerDataSource(this);

		scrollerDataSourceimpl.setLeftButtonPadding(0);
		scrollerDataSourceimpl.setLeftButtonPadding(0);
		scrollerDataSourceimpl.setLeftPadding(2);
		scrollerDataSourceimpl.setRightPadding(2);

		scrollerDataSourceimpl.setTextSize(12f);
		scrollerDataSourceimpl.setBackground(R.drawable.middle_menu_bar_bg);
		scrollerDataSourceimpl.setActiveCenter(R.drawable.selected_tab_middle);
		scrollerDataSourceimpl.setActiveLeft(R.drawable.selected_tab_left);
		scrollerDataSourceimpl.setActiveRight(R.drawable.selected_tab_right);

		scrollerDataSourceimpl.setActiveColor(getResources().getColor(R.color.white));
		scrollerDataSourceimpl.setInActiveColor(getResources().getColor(R.color.white));
		// The extra height for the active tab's centre image applies only when appName is "Spray
		// Guide".
		if(getString(R.string.appName).equals("Spray Guide")){
			scrollerDataSourceimpl.setActiveCenterImageHeight(22.8f);
		}

		tabButtons.setDataSource(scrollerDataSourceimpl);

		LHTScrollerButton detailsButton = new LHTScrollerButton();
		detailsButton.setButtonText(getString(R.string.details));
		// Callbacks are given as method names, and each must match one of the public methods below
		// that take a View.
		detailsButton.setButtonCallback("detailsClicked");
		tabButtons.addButtons(detailsButton);

		LHTScrollerButton featuresButton = new LHTScrollerButton();
		featuresButton.setButtonText(getString(R.string.features));
		featuresButton.setButtonCallback("featuresClicked");
		tabButtons.addButtons(featuresButton);

		LHTScrollerButton useRatesButton = new LHTScrollerButton();
		useRatesButton.setButtonText(getString(R.string.use_rates));
		useRatesButton.setButtonCallback("useRatesClicked");
		tabButtons.addButtons(useRatesButton);

		LHTScrollerButton packagingButton = new LHTScrollerButton();
		packagingButton.setButtonText(getString(R.string.packaging));
		packagingButton.setButtonCallback("packagingClicked");
		tabButtons.addButtons(packagingButton);

		navigationButtons.addView(tabButtons.getLHTScroller(),2);
	}

	/**
	 * All four tab handlers write into the same product_details_details TextView and only swap its
	 * text. Before the first successful response they do nothing.
	 */
	public void detailsClicked(View v){
		if(productDetailsData != null){
			TextView detailsTextView = (TextView)findViewById(R.id.product_details_details);
			detailsTextView.setText(productDetailsData.detailsText);
		}
	}

	public void featuresClicked(View v){
		if(productDetailsData != null){
			TextView featuresTextView = (TextView)findViewById(R.id.product_details_details);
			featuresTextView.setText(productDetailsData.featuresText);
		}
	}

	public void useRatesClicked(View v){
		if(productDetailsData != null){
			TextView useRatesTextView = (TextView)findViewById(R.id.product_details_details);
			useRatesTextView.setText(productDetailsData.useRatesText);
		}
	}

	public void packagingClicked(View v){
		if(productDetailsData != null){
			TextView packagingTextView = (TextView)findViewById(R.id.product_details_details);
			packagingTextView.setText(productDetailsData.packagingText);
		}
	}

	/**
	 * Debounces taps. The first tap sets buttonPressed and schedules a reset after
	 * DOUBLE_TAPPING_DURATION on a Handler for this thread, and taps before the reset are ignored.
	 * With no network an alert is shown and the flag is left unset.
	 */
	public void shareButtonClicked(View v){
		if(buttonPressed == false)
		{
			if(SharedMethod.isNetworkAvailable(this) == false)
			{
				Utility.showAlert(this, "Alert", "No internet connection", "OK",0);
			}
			else
			{
				buttonPressed = true;
				Handler buttonPressTimer = new Handler();
				buttonPressTimer.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						buttonPressed = false;
					}
				}, SharedMethod.DOUBLE_TAPPING_DURATION);

				if(productDetailsData != null){
					showShareMenuPopup(productDetailsData.shareUrl);
				}
			}
		}
	}

	/**
	 * Does nothing for a null URL, but an empty one still opens the popup. Item positions 0, 1 and
	 * 2 must line up with the icons and items arrays, which both list email, Facebook and Twitter
	 * in that order.
	 */
	private void showShareMenuPopup(final String shareUrl){

		if(shareUrl != null){
			builder = new LHTListViewInPopup(ProductDetails.this);

			builder.setTitle(R.string.share_title);
			builder.setIcon(R.drawable.popup_title_icon);
			int icons[] = {R.drawable.email_icon,R.drawable.facebook_share_icon,R.drawable.twitter_share_icon};
			String items[] = {getString(R.string.share_email), getString(R.string.share_facebook), getString(R.string.share_twitter)};

			AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
					switch(position){
					case 0:
						// The template receives the share URL twice and then the footer text, so
						// its format specifiers must take three arguments in that order.
						String emailContent = String.format(
								getString(R.string.email_content_product_details),
								shareUrl,shareUrl,
								getString(R.string.email_footer_text));
						// The recipient array is empty. The subject is formatted with productName,
						// which setDataOnView sets from the response.
						SharedMethod.sendHtmlEmail(ProductDetails.this, 
								new String[]{}, 
								String.format(getString(R.string.email_subject_product_details), productName), 
								Html.fromHtml(emailContent));
						break;

					case 1:
						Bundle params = SharedMethod.getBundleForWallPost(ProductDetails.this, shareUrl);
						SocialNetworksManager.postToFacebook(ProductDetails.this, params);
						break;

					case 2:
						SocialNetworksManager.postToTwitter(ProductDetails.this, shareUrl);

						break;
					}

					// The popup is dismissed after any item click, including a position outside 0
					// to 2.
					builder.dismiss();
				}
			};

			builder.setCustomItems(this, icons, items, clickListener);
			builder.show();
		}
	}
	/**
	 * Builds a Share payload for PdfScreen: the uploads base URL followed by the stored spec label
	 * path, plus a header, email body and subject. The body template takes the URL twice and then
	 * the footer, the same as the product email.
	 */
	public void specButtonClicked(View v)
	{
		if(productDetailsData != null){
			Share share = new Share();
			share.headerText = getString(R.string.spec_label_button);
			share.url = getString(R.string.base_url_for_live_uploads)+productDetailsData.specLablePDFUrl;
			share.emailBody = String.format(getString(R.string.share_email_body_spec_label_share), share.url, share.url, getString(R.string.email_footer_text));
			share.emailSubject = String.format(getString(R.string.share_email_subject_spec_label), productName);

			startPdfScreenAndTrasferData(share);
		}
	}

	/**
	 * Share travels as an extra keyed by its simple class name, so PdfScreen must read it under
	 * that same key. putExtra only accepts it because Share is Serializable or Parcelable.
	 */
	private void startPdfScreenAndTrasferData(Share share){
		Intent pdfScreen = new Intent();
		pdfScreen.setClass(ProductDetails.this, PdfScreen.class);
		pdfScreen.putExtra(Share.class.getSimpleName(), share);
		startActivity(pdfScreen);
	}

	/**
	 * Works like specButtonClicked, but uses the MSDS path, the MSDS button header and the MSDS
	 * email strings.
	 */
	public void msdsButtonClicked(View v)
	{
		if(productDetailsData != null){
			Share share = new Share();
			share.headerText = getString(R.string.msds_button);
			share.url = getString(R.string.base_url_for_live_uploads)+productDetailsData.msdsPDFUrl;
			share.emailBody = String.format(getString(R.string.share_email_body_msds_share), share.url, share.url, getString(R.string.email_footer_text));
			share.emailSubject = String.format(getString(R.string.share_email_subject_msds), productName);

			startPdfScreenAndTrasferData(share);
		}
	}

	// tracking the user behaviour using the flurry analytics
	@Override
	protected void onStart() {
		super.onStart();
		// Each onStart opens a session and the matching onStop ends it, so sessions stay paired as
		// the screen is shown and hidden.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	/**
	 * Holds the four tab texts and three URLs from one response as public fields, written only by
	 * setDataOnView. It is a non-static inner class, so each instance belongs to this activity.
	 */
	private class ProductDetailsData{
		public String detailsText,featuresText,useRatesText,packagingText,shareUrl,specLablePDFUrl,msdsPDFUrl;
	}
}
