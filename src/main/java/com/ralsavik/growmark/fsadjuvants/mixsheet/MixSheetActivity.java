/*
 * Shows one saved mix sheet: its name, mixing order, field area, spray volume and tank size, and
 * then one row per product with its rate, per-field amount and per-tank amount from
 * MixSheetCalculationManager. The launching intent also serves as the screen's store.
 * getMixSheetDataFromIntent reads the MixSheetData parcelable from it, or loads it from the
 * database by "mixSheetID" and writes it back, and renames are written back there too. The screen
 * is built in onCreate on a fresh start and in onRestoreInstanceState after re-creation. The
 * bottom buttons open CreateSprayLog or SprayLogDetails, and the share button emails the sheet.
 */
package com.ralsavik.growmark.fsadjuvants.mixsheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.spraylog.CreateSprayLog;
import com.ralsavik.growmark.fsadjuvants.spraylog.SprayLogDetails;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;

public class MixSheetActivity extends Activity {

	/**
	 * Products of the shown mix sheet in formulation order; null until setProductsForMixSheet
	 * runs. createProductRowView writes per-field and per-tank text onto these objects, and
	 * shareMixSheetViaEmail passes the list on.
	 */
	private ArrayList<ProductData> productsData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mix_sheet_screen);
		// The screen is built here only on a fresh start. After re-creation onRestoreInstanceState
		// builds it from the saved bundle, and building in both places would add every product row
		// twice.
		if (savedInstanceState == null) {
		
		showMixSheetInstructionsAlert();
		setEditorActionListener();
		setMixSheetOnClickListener();
		createMixSheetScreenViewWithData(getMixSheetDataFromIntent());
		// The name field starts without a cursor; tapping it turns the cursor on through the
		// listener set above.
		setCursorVisible(false);
		}
	}

	private void setMixSheetOnClickListener() {
		EditText mixSheetNameEditText = (EditText) findViewById(R.id.mix_sheet_name);
		mixSheetNameEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((EditText) v).setCursorVisible(true);
			}
		});
	}

	private void setCursorVisible(boolean show) {
		EditText mixSheetNameEditText = (EditText) findViewById(R.id.mix_sheet_name);
		mixSheetNameEditText.setCursorVisible(show);

	}

	/**
	 * Null data leaves the layout unfilled. Products must be loaded by setProductsForMixSheet
	 * before setProductsOnView builds their rows.
	 */
	private void createMixSheetScreenViewWithData(MixSheetData mixSheetDataObj) {
		
		if (mixSheetDataObj != null) {

			// A spray log linked to this mix sheet shows the details button and hides the create
			// button; otherwise the reverse. A true "mixSheet" intent extra then hides the details
			// button in either case.
			setBottomButtonStatus(isMixSheetCreatedFromSprayLog(mixSheetDataObj.mixSheetId));

			/*This is all about Spray Log Details button visibility*/
			if(getBoolFromIntent("mixSheet"))
			{
				showViewSprayLogDetailsButton(false);
			}
			setDataOnView(mixSheetDataObj);
			setProductsForMixSheet(mixSheetDataObj.mixSheetId);
			setProductsOnView();
			
			// Set text type face on the mix sheet
			setTypeFaceOfViews();

		}
	}
	private boolean getBoolFromIntent(String key){
		return getIntent().getBooleanExtra(key, false);
	}
	

	private void showMixSheetInstructionsAlert() {

		Utility.showAlert(
				this,
				getString(R.string.mix_sheet_alert_title_text),
				getString(R.string.mix_sheet_use_rate_alert_text),
				"Dismiss",
				R.drawable.popup_alert_icon);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// Saves the current mix sheet, including any rename written into the intent, so
		// onRestoreInstanceState can rebuild from it. A missing id is saved as 0.
		outState.putParcelable(MixSheetData.class.getSimpleName(), getMixSheetDataFromIntent());
		outState.putInt("mixSheetID", getIntent().getIntExtra("mixSheetID", 0));
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The saved data and id go back into the intent first, because every later lookup through
		// getMixSheetDataFromIntent reads the intent.
		if (savedInstanceState != null) {
			setEditorActionListener();
			MixSheetData mixSheetData = savedInstanceState.getParcelable(MixSheetData.class.getSimpleName());
			setMixSheetDataIntoIntent(mixSheetData);
			if(productsData == null){
				setProductsForMixSheet(mixSheetData.mixSheetId);
			}
			int mixSheetId = savedInstanceState.getInt("mixSheetID");
			setMixSheetIdToIntent(mixSheetId);
			createMixSheetScreenViewWithData(mixSheetData);
		}
	}

	private void setMixSheetIdToIntent(int mixSheetId) {

		getIntent().putExtra("mixSheetID", mixSheetId);

	}

	private void setTypeFaceOfViews() {
		// Set font of button create spray log
		Button createSprayLogButton = (Button) findViewById(R.id.button_create_spray_log);
		createSprayLogButton.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

		// Set font of button view spray log details
		Button viewSprayLogDetailBtn = (Button) findViewById(R.id.button_view_spray_log_details);
		viewSprayLogDetailBtn.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

		// Set mix sheet mix name text
		TextView mixSheetMixNameTextView = (TextView) findViewById(R.id.mix_sheet_mix_name);
		mixSheetMixNameTextView.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
	}

	private void setProductsOnView() {

		// Create product Row View Section
		if (productsData != null) {
			createProductRowView();
		}

	}

	private void setProductsForMixSheet(int mixSheetID) {

		// The list from getMixSheetProducts is reordered in place by SharedMethod before any row
		// is built from it.
		productsData = SqliteDataManager.getSharedInstance(this).getMixSheetProducts(this, mixSheetID);
		SharedMethod.arrangeProductsInFormulationOrder(this.productsData);

	}

	/**
	 * True when the database holds a spray log for this mix sheet id; it decides which bottom
	 * button appears.
	 */
	private boolean isMixSheetCreatedFromSprayLog(int mixSheetId) {

		return SqliteDataManager.getSharedInstance(this).isSprayLogExistWithMixSheetId(this, mixSheetId);

	}

	/***
	 * Method to update the mix sheet name when an editor action occurs on the name edit text.
	 */
	private void setEditorActionListener() {

		EditText mixSheetNameEditText = (EditText) findViewById(R.id.mix_sheet_name);

		mixSheetNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Each editor action, such as the keyboard's done key, passes the trimmed text on
				// to be saved. Returning false leaves the event unconsumed, so the system's
				// default handling for that action still runs.
				updateMixSheetDataOfIntent(v.getText().toString().trim());
				return false;
			}
		});
	}

	private void setBottomButtonStatus(boolean isMixSheetCreatedFromSprayLog) {

		if (isMixSheetCreatedFromSprayLog) {
			showViewSprayLogDetailsButton(true);
			showCreateSprayLogButton(false);
		} else {
			showCreateSprayLogButton(true);
			showViewSprayLogDetailsButton(false);
		}

	}

	private void showViewSprayLogDetailsButton(boolean status) {
		Button viewSprayLogButton = (Button) findViewById(R.id.button_view_spray_log_details);
		if (status)
			viewSprayLogButton.setVisibility(View.VISIBLE);
		else
			viewSprayLogButton.setVisibility(View.GONE);
	}

	private void showCreateSprayLogButton(boolean status) {
		Button createSprayLogButton = (Button) findViewById(R.id.button_create_spray_log);
		if (status)
			createSprayLogButton.setVisibility(View.VISIBLE);
		else
			createSprayLogButton.setVisibility(View.GONE);
	}

	private void setDataOnView(MixSheetData mixSheetDataobj) {

		// Set mix sheet name on edit text
		EditText mixSheetNameEditText = (EditText) findViewById(R.id.mix_sheet_name);
		setTextInTextView(mixSheetNameEditText, mixSheetDataobj.mixSheetName);

		// Set mixing order name
		TextView mixSheetMixBtn = (TextView) findViewById(R.id.mix_sheet_mix_name);
		setTextInTextView(mixSheetMixBtn, getMixingOrderName(mixSheetDataobj.mixingOrderId));

		TextView textViewFieldArea = (TextView) findViewById(R.id.field_area_textview);
		setTextInTextView(textViewFieldArea, getValueAccordingToDecimalPoints((mixSheetDataobj.fieldSize)) + "");

		TextView textViewFieldAreaUnit = (TextView) findViewById(R.id.field_area_unit_textview);
		setTextInTextView(textViewFieldAreaUnit, mixSheetDataobj.fieldSizeUnit);

		TextView textViewSprayVolume = (TextView) findViewById(R.id.spray_volume_textview);
		setTextInTextView(textViewSprayVolume, getValueAccordingToDecimalPoints((mixSheetDataobj.sprayVolume))+ "");

		TextView textViewSprayVolumeUnit = (TextView) findViewById(R.id.spray_volume_unit_textview);
		setTextInTextView(textViewSprayVolumeUnit, mixSheetDataobj.sprayVolumeUnit + "/" + mixSheetDataobj.fieldSizeUnit);

		TextView textViewTankSize = (TextView) findViewById(R.id.tank_size_textview);
		setTextInTextView(textViewTankSize, getValueAccordingToDecimalPoints((mixSheetDataobj.tankSize))+"");

		TextView textViewTankSizeUnit = (TextView) findViewById(R.id.tank_size_unit_textview);
		setTextInTextView(textViewTankSizeUnit, mixSheetDataobj.tankSizeUnit);

	}

	/**
	 * Zero gives an empty string. A value with a fractional part, as SharedMethod reports it, gets
	 * two decimals from String.format in the device locale. A whole value is cast to int. For
	 * example, 0 gives "", 12.5 gives "12.50" and 12.0 gives "12".
	 */
	private String getValueAccordingToDecimalPoints(double value) {
		String valueText = "";
		if (value == 0) {
			return "";
		} else if (SharedMethod.getDecimalPartOfValue(value) > 0) {
			valueText = String.format("%.2f", value);
		} else {
			valueText = (int) value + "";
		}

		return valueText;
	}

	/**
	 * A view the layout lacks is skipped, so a missing id sets nothing instead of throwing.
	 */
	private void setTextInTextView(TextView textView, String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	private String getMixingOrderName(int recipeID) {
		// Get recipe name from database
		String mixingOrderName = SqliteDataManager.getSharedInstance(this).getMixRecipeNameWithId(this, recipeID);
		return mixingOrderName;
	}

	/**
	 * The intent extra is tried first. When it is absent, the sheet is loaded by "mixSheetID" (0
	 * if that extra is missing too), and the result is cached in the intent so later calls skip
	 * the database; this includes the one made per product row. A null result is cached as null,
	 * so the next call queries again.
	 */
	private MixSheetData getMixSheetDataFromIntent() {
		
		MixSheetData mixSheetDataObj = getIntent().getParcelableExtra(MixSheetData.class.getSimpleName());

		// Fall back to the database when the intent carries no mix sheet data.
		if (mixSheetDataObj == null) {
			int mixSheetID = getIntent().getIntExtra("mixSheetID", 0);
			mixSheetDataObj = SqliteDataManager.getSharedInstance(this).getMixSheetDataByID(this, mixSheetID);
			setMixSheetDataIntoIntent(mixSheetDataObj);
		}

		return mixSheetDataObj;
	}

	private void setMixSheetDataIntoIntent(MixSheetData mixSheetDataObj) {
		getIntent().putExtra(MixSheetData.class.getSimpleName(), mixSheetDataObj);
	}

	/**
	 * Inflates one row per product and appends it to the container in list order.
	 * MixSheetCalculationManager formats the rate and then writes perField and perTank strings
	 * onto the product from the current mix sheet data, and the row shows those fields.
	 */
	private void createProductRowView() {
		if (productsData != null) {

			// Product row view container
			LinearLayout productRowContainer = (LinearLayout) findViewById(R.id.product_view_section_container);

			for (int i = 0; i < productsData.size(); i++) {
				// Getting product object from array list
				ProductData productDataObj = productsData.get(i);

				LinearLayout productRowView = (LinearLayout) View.inflate(this, R.layout.product_specification_layout_mix_sheet_screen, null);

				// Set product name on product name
				setTextInTextView((TextView) productRowView.findViewById(R.id.product_name_textview),
						productDataObj.productName);

				// Set formatted rate product row view
				TextView ratePerandUnitTextView = (TextView) productRowView.findViewById(R.id.textview_rate);
				String formattedRate = MixSheetCalculationManager.getFormattedRateForProduct(this, productDataObj);
				setTextInTextView(ratePerandUnitTextView, formattedRate);

				// Setting perfield and perload data
				MixSheetCalculationManager.setValuesInPerLoadAndPerFieldsOfProduct(this, productDataObj, getMixSheetDataFromIntent());

				// Setting per field to row
				TextView perFieldTextView = (TextView) productRowView.findViewById(R.id.textview_perfield);
				setTextInTextView(perFieldTextView, productDataObj.perField);

				// Setting per tank to row
				TextView perTankTextView = (TextView) productRowView.findViewById(R.id.textview_pertank);
				setTextInTextView(perTankTextView, productDataObj.perTank);

				// Adding product row in container.
				productRowContainer.addView(productRowView);
				// Puts the same, now filled, object back at its index. Later users of
				// productsData, such as the share email, receive the per-field and per-tank text.
				this.productsData.set(i, productDataObj);

			}

		}
	}

	public void onCreateSprayLogClick(View view) {
		
		MixSheetData mixSheetData = getMixSheetDataFromIntent();

		// Start create spray log activity
		startCreateSprayLogActivity(mixSheetData);
	}
	
	private void startCreateSprayLogActivity(MixSheetData mixSheetData) {
		
		Intent intent = new Intent(this, CreateSprayLog.class);
		
		intent.putExtra("mixingOrderID", mixSheetData.mixingOrderId);
		intent.putExtra("mixSheetID", mixSheetData.mixSheetId);
		
		startActivity(intent);
	}


	public void onShareButtonClick(View v) {
		shareMixSheetViaEmail();
	}

	private void shareMixSheetViaEmail() {
		
		MixSheetData mixSheetData = getMixSheetDataFromIntent();
		
		// No email is sent when no mix sheet data can be found.
		if(mixSheetData != null){
		String emailBody = SharedMethod.getMixSheetShareDetails(this,
																mixSheetData,
																productsData,
																getMixingOrderName(mixSheetData.mixingOrderId),
																false);
		
		Utility.sendEmail(this, emailBody, mixSheetData.mixSheetName, null);
		}
	}

	public void onViewSprayLogClick(View view) {
		
		// Start spray log details activity
		startSprayLogDetailsActivity();

	}
	
	private void startSprayLogDetailsActivity() {

		Intent intent = new Intent(this, SprayLogDetails.class);
		// These extras tell SprayLogDetails which screen opened it. The spray log is looked up by
		// this mix sheet's id, and the button leading here is shown only when
		// setBottomButtonStatus found one.
		intent.putExtra("sprayLog", true);
		intent.putExtra("activityName", MixSheetActivity.class.getSimpleName());
		intent.putExtra("sprayLogID", getSprayLogForMixSheetId(getMixSheetDataFromIntent().mixSheetId).sprayLogID);
		startActivity(intent);

	}

	private SprayLogModel getSprayLogForMixSheetId(int mixSheetId) {

		return SqliteDataManager.getSharedInstance(this).getSprayLogWithMixSheetId(this, mixSheetId);
	}

	private void updateMixSheetDataInDatabase(MixSheetData mixSheetData) {
		
		// A failed database update is printed and swallowed. The caller still writes the new name
		// into the intent, and the screen keeps showing it.
		try {
			SqliteDataManager.getSharedInstance(this).updateMixSheetDataInDatabase(this, mixSheetData, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void updateMixSheetDataOfIntent(String newName) {
		
		// Empty or blank names are ignored, so the stored name stays unchanged.
		if(newName == null || newName.trim().equals(""))
		{
			return;
		}

		EditText mixSheetNameEditText =  (EditText)findViewById(R.id.mix_sheet_name);
		if (newName.equals("")) {
			SharedMethod.showAlert(this,getString(R.string.mixing_sheet_enter_recipe_name),getString(R.string.appName),R.drawable.popup_alert_icon);
			mixSheetNameEditText.setText(getMixSheetDataFromIntent().mixSheetName);
		} else {
			// Renames the object held in the intent and saves it to the database. It is then
			// written back to the intent, so later reads and onSaveInstanceState see the new name.
			MixSheetData mixSheetData = getMixSheetDataFromIntent();
			mixSheetData.mixSheetName = newName;
			updateMixSheetDataInDatabase(mixSheetData);
			setMixSheetDataIntoIntent(mixSheetData);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
