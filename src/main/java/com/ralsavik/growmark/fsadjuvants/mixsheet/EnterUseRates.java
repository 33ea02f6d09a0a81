/*
 * Builds a screen with one row per product of a mixing order, where the user enters a quantity, a
 * unit and an area or volume basis, then saves the result as a new mix sheet. The activity's
 * Intent holds the shared state. The incoming MixSheetData supplies the mixing order id. The order
 * and its products, loaded from SqliteDataManager, are stored back into the Intent. On save, the
 * row values are written into the stored products, the mix sheet and its products are inserted,
 * and MixSheetActivity is started. Rows and products are matched by position, using the index each
 * row is tagged with.
 */
package com.ralsavik.growmark.fsadjuvants.mixsheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingOrderDataNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductRates;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.ApplicationConstants;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class EnterUseRates extends Activity implements TextView.OnEditorActionListener{
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_use_rates);
		// With a saved state, onRestoreInstanceState rebuilds the rows instead, so building here
		// as well would add every row twice.
		if (savedInstanceState == null)
			createEnterUseRatesView(getMixSheetModelFromIntent().mixingOrderId);
	}
	
	/**
	 * The products are sorted into formulation order before being stored in the Intent and before
	 * the rows are inflated. Row i and product i in the stored list therefore refer to the same
	 * product, which updateProductAtIndex relies on.
	 */
	private void createEnterUseRatesView(int mixingOrderId){
		MixingOrderDataNew mixingOrderModelNew= getMixingOrderFromDatabase(mixingOrderId);
		setMixingOrderToIntent(mixingOrderModelNew);
		SharedMethod.arrangeProductsInFormulationOrder(mixingOrderModelNew.selectedProductArray);
		setProductInIntent(mixingOrderModelNew.selectedProductArray);
		setMixSheetNameHeader(mixingOrderModelNew.recipeName);
		createTableViewForProducts(mixingOrderModelNew.selectedProductArray);
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(MixSheetData.class.getSimpleName(), getMixSheetModelFromIntent());
		// A default of 0 stands for no spray log; prepareMixSheetModelAndSetIntent links a spray
		// log only for ids above 0.
		outState.putInt("sprayLogID", getIntent().getIntExtra("sprayLogID", 0));
		super.onSaveInstanceState(outState);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null){
			MixSheetData mixSheetData = savedInstanceState.getParcelable(MixSheetData.class.getSimpleName());
			// The restored model and spray log id go back into the Intent before the rows are
			// rebuilt, because every later step reads them from there.
			setMixSheetModelToIntent(mixSheetData);
			getIntent().putExtra("sprayLogID", savedInstanceState.getInt("sprayLogID"));
			createEnterUseRatesView(mixSheetData.mixingOrderId);
		}
	}
	
	private void setMixingOrderToIntent(MixingOrderDataNew mixingOrderModelNew){
		getIntent().putExtra(MixingOrderDataNew.class.getSimpleName(), mixingOrderModelNew);	
	}
	
	private MixingOrderDataNew getMixingOrderFromIntent(){
		return getIntent().getParcelableExtra(MixingOrderDataNew.class.getSimpleName());
	}
	
	private MixingOrderDataNew getMixingOrderFromDatabase(int mixingOrderId){
		// Two queries are made: one for the order itself and one for its products, which are then
		// attached to the order.
		MixingOrderDataNew mixingOrderModelNew = SqliteDataManager.getSharedInstance(this).getMixingOrderByID(this, mixingOrderId);
    	mixingOrderModelNew.selectedProductArray = SqliteDataManager.getSharedInstance(this).getAllProductByMixingOrderID(this, mixingOrderId);
		return mixingOrderModelNew;
	}
	
	private void setMixSheetNameHeader(String recipeName){
		TextView tankMixNameTextView = (TextView)findViewById(R.id.tank_mix_name_textview);
		tankMixNameTextView.setText(recipeName);
	}
	
	private void createTableViewForProducts(ArrayList<ProductData> products){
		// With no products the container stays empty, so a later save finds no rows to check and
		// goes straight to creating the mix sheet.
		if(products == null || products.size() == 0) {return;}
		LinearLayout parent = (LinearLayout)findViewById(R.id.enter_use_rates_sections_conatiner);
		LinearLayout childView;
		
		for(int i = 0; i < products.size(); i++){
			childView = (LinearLayout) View.inflate(this, R.layout.enter_use_rates_product_tableview_layout, null);
			parent.addView(childView);
			// This index is read back by getIndexOfParentOfViewClicked to find which row a tapped
			// field belongs to.
			childView.setTag(Integer.valueOf(i));
			// This must come after addView, because the name view is found through getChildAt(i)
			// on the container.
			setProductNameWithIndexOnChildViewItem(products.get(i).productName, i);
			setOnEditorActionListener(childView.findViewById(R.id.enter_quantity_edittext));
		}
	}
	
	private void setOnEditorActionListener(View view){
		if(view == null){ return;}
		EditText quantity = (EditText) view;
		quantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
            	boolean isHandled = false;
            	// Empty or "." input would make parseDouble throw, so it is left as is and the
            	// action is reported as handled. Other input is reformatted and false is returned,
            	// so the default editor action still runs.
            	if(v.getText().toString().trim().equals("") || v.getText().toString().trim().equals(".")){
            		isHandled = true;
            	}else{
            		// For example, "2.5" becomes "2.50" and "3.0" becomes "3".
            		v.setText(getValueAccordingToDecimalPoints(Double.parseDouble(v.getText().toString().trim())));
            	}
            	return isHandled;
            }
        });
	}
	
	private String getValueAccordingToDecimalPoints(double value){
		String formatedString = "";
		// A value with a decimal part above 0 is shown with two decimals, and Locale.US keeps the
		// dot as the separator. Otherwise the value is cast to int, so 4.0 gives "4".
		double decimalPart = SharedMethod.getDecimalPartOfValue(value);
		if(decimalPart > 0){
			formatedString = String.format(Locale.US, "%.2f", value);
		}else{
			formatedString = ""+(int)value;
		}
		return formatedString;
	}
	
	private void setProductNameWithIndexOnChildViewItem(String productName, int index){
		
		LinearLayout parent = getParentLayout();
		
		View childView = parent.getChildAt(index);
		
		TextView productNameView = (TextView) childView.findViewById(R.id.product_name_view);
		// Numbering starts at 1, so index 0 with product "X" shows "1. X".
		productNameView.setText(((index + 1) + ". "+ productName));
	}
	
	public void onSelectUnitClick(View view){
		hideSoftKeyboard(view);
		String[] propertyMenuItems = getResources().getStringArray(R.array.unit_array);
		int[] menuIconArray = new int[propertyMenuItems.length];
		Arrays.fill(menuIconArray, 0);
		// The row index is passed to the popup along with the string "setTextInSelectUnitView",
		// which matches the public method below that receives the chosen unit and the row index.
		int indexOfFilledView = getIndexOfParentOfViewClicked((TextView)view);
		// The typed quantity is normalised here as well, because opening the popup may happen
		// without an editor action on the quantity field.
		setQuantityAtIndex(indexOfFilledView);
		SharedMethod.openSelectMenuPopup(this, true, propertyMenuItems, menuIconArray,
				"setTextInSelectUnitView",indexOfFilledView);
	}
	
	private void setQuantityAtIndex(int indexOfFilledView){
		LinearLayout parent = getParentLayout();
		View eachChild = parent.getChildAt(indexOfFilledView);
		EditText quantity = (EditText)eachChild.findViewById(R.id.enter_quantity_edittext);
		// Empty and "." are skipped for the same reason as in the editor listener: parseDouble
		// throws on them.
		if(!quantity.getText().toString().trim().equals("") && !quantity.getText().toString().trim().equals(".")){
			quantity.setText(getValueAccordingToDecimalPoints(Double.parseDouble(quantity.getText().toString().trim())));
		}
	}
	
	public void onSelectAreaVolumeClick(View view){
		hideSoftKeyboard(view);
		MixSheetData mixSheetData = getMixSheetModelFromIntent();
		// Only two choices are offered: the mix sheet's field size unit, and a per-100 volume unit
		// derived from the spray volume unit.
		String[] propertyMenuItems = {mixSheetData.fieldSizeUnit, getAreaVolume(mixSheetData.sprayVolumeUnit)};
		int[] menuIconArray = new int[propertyMenuItems.length];
		Arrays.fill(menuIconArray, 0);
		int indexOfFilledView = getIndexOfParentOfViewClicked((TextView)view);
		setQuantityAtIndex(indexOfFilledView);
		SharedMethod.openSelectMenuPopup(this, true, propertyMenuItems, menuIconArray,
				"setTextInSelectAreaVolumeView",indexOfFilledView);
	}
	
	private String getAreaVolume(String sprayUnit){
		// Only the liters tag maps to per 100 liters; any other spray unit maps to per 100
		// gallons.
		return (sprayUnit.equals(ApplicationConstants.Unit.liters.getTag())) ?
				ApplicationConstants.Unit.per100Liters.getTag() : ApplicationConstants.Unit.per100Gallons.getTag();
	}
	
	public void setTextInSelectUnitView(boolean isFieldUnselected, String fieldName, int indexOfFilledField){
		LinearLayout parent = getParentLayout();
		LinearLayout eachChild = (LinearLayout)parent.getChildAt(indexOfFilledField);
		TextView selectUnitTextView = (TextView)eachChild.findViewById(R.id.select_unit_textview);
		selectUnitTextView.setText(fieldName);
		// When "Percent" is chosen (trimmed, any case), the area/volume field is filled with the
		// per-100 spray volume unit and disabled. Any other unit re-enables the field but keeps
		// whatever text it already holds.
		if(fieldName.trim().equalsIgnoreCase("Percent")){
			setAreaVolumeFieldEnabled(false, eachChild);
			setVolumeInAreaVolumeField(eachChild);
		}else
			setAreaVolumeFieldEnabled(true, eachChild);
	}

	private void setVolumeInAreaVolumeField(LinearLayout eachChild){
		TextView selectAreaVolumeTextView = (TextView)eachChild.findViewById(R.id.select_area_volume_textview);
		String volume = getAreaVolume(getMixSheetModelFromIntent().sprayVolumeUnit);
		selectAreaVolumeTextView.setText(volume);
	}
	
	private void setAreaVolumeFieldEnabled(boolean isEnable, LinearLayout childView){
		TextView areaVolumeField = (TextView)childView.findViewById(R.id.select_area_volume_textview);
		areaVolumeField.setEnabled(isEnable);
	}
	
	public void setTextInSelectAreaVolumeView(boolean isFieldUnselected, String fieldName, int indexOfFilledField){
		LinearLayout parent = getParentLayout();
		View eachChild = parent.getChildAt(indexOfFilledField);
		TextView selectAreaVolumeTextView = (TextView)eachChild.findViewById(R.id.select_area_volume_textview);
		selectAreaVolumeTextView.setText(fieldName);
	}
	
	/**
	 * return the tag of top level parent of
	 * clicked view which is setted at run time.
	 */
	
	private int getIndexOfParentOfViewClicked(TextView clickedView){
		// The tapped view sits two levels below the tagged row. Its parent is a LinearLayout, and
		// that layout's parent is the row inflated in createTableViewForProducts. A change to this
		// nesting in the row layout breaks the casts or the tag lookup.
		int viewIndex = 0;
		LinearLayout selectUnitParent = (LinearLayout)clickedView.getParent();
		LinearLayout textFieldParent = (LinearLayout)selectUnitParent.getParent();
		viewIndex = (Integer)textFieldParent.getTag();
		return viewIndex;
	}
	
	private void hideSoftKeyboard(View view){
		Utility.hideSoftKeyboard(this, view.getWindowToken());
	}
	
	private LinearLayout getParentLayout(){
		LinearLayout parent = (LinearLayout)findViewById(R.id.enter_use_rates_sections_conatiner);
		return parent;
	}
	
	private void setProductInIntent(ArrayList<ProductData> products){
		getIntent().putParcelableArrayListExtra(ProductData.class.getSimpleName(), products);
	}
	
	private ArrayList<ProductData> getAllProductsFromIntent(){
		return getIntent().getParcelableArrayListExtra(ProductData.class.getSimpleName());
	}
	
	private MixSheetData getMixSheetModelFromIntent(){
		return getIntent().getParcelableExtra(MixSheetData.class.getSimpleName());
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Always returns false, leaving the action to default handling. Each quantity field gets
		// its own listener from setOnEditorActionListener.
		return false;
	}
	
	private void updateProductAtIndex(int index, String quantity, String unit, String areaVolume){
		
		// The list is read from the Intent and written back on every call, so each row's update
		// builds on those of the earlier rows.
		ArrayList<ProductData> products = getAllProductsFromIntent();
		if(products == null || products.size() == 0) { return;}
		
		ProductData productData = products.get(index);
		// A new ProductRates replaces any earlier rates on the product; its quantity is rounded
		// with Utility.roundTo2Decimals. An empty quantity leaves the product unchanged.
		ProductRates productRates = new ProductRates();
		
		if(quantity != null && !quantity.equals("")){
			productRates.quantity = Utility.roundTo2Decimals(Double.parseDouble(quantity.trim()));
			productRates.unit = unit;
			productRates.areaVolume = areaVolume;
			
			productData.rates = productRates;
			
			products.set(index, productData);
			setProductInIntent(products);
		}
		
	}
	
	public void onSaveUseRatesClick(View view){
		prepareProductDataFromView();
	}
	
	private void prepareProductDataFromView(){
		LinearLayout parent = getParentLayout();
		LinearLayout eachChild;
		
		// Rows are checked in order. At the first row missing a quantity, unit or area/volume, or
		// holding only ".", an alert is shown and the method returns. By then, earlier rows have
		// already updated the products in the Intent, but nothing has been written to the database
		// and no navigation has happened.
		for (int i = 0; i < parent.getChildCount(); i++){
			eachChild = (LinearLayout)parent.getChildAt(i);
			EditText quantityField = (EditText) eachChild.findViewById(R.id.enter_quantity_edittext);
			TextView selectUnitField = (TextView) eachChild.findViewById(R.id.select_unit_textview);
			TextView selectAreaVolumeField = (TextView) eachChild.findViewById(R.id.select_area_volume_textview);
			
			String quantity = quantityField.getText().toString();
			String selectedUnit = selectUnitField.getText().toString();
			String selectedAreaVolume = selectAreaVolumeField.getText().toString();
			
			// isViewFilled trims its input, so text made only of spaces counts as empty.
			if(isViewFilled(quantity) && !quantity.trim().equals(".") && isViewFilled(selectedUnit) && isViewFilled(selectedAreaVolume))
				
				updateProductAtIndex(i, quantity, selectedUnit, selectedAreaVolume);
			
			else{
				Utility.showAlert(this, "", getString(R.string.feedback_popup_incomplete_form),
    					getString(R.string.ok_alert_text), 0);
				return;
			}
		}
		
		// The mix sheet must be saved first, because startMixSheetActivity reads the new mix sheet
		// id from the model in the Intent.
		prepareMixSheetModelAndSetIntent();
		startMixSheetActivity();
	}
	
	private boolean isViewFilled(String fieldName){
		return !fieldName.trim().equals("");
	}
	
	private void prepareMixSheetModelAndSetIntent(){
		MixSheetData mixSheetData = getMixSheetModelFromIntent();
		if(mixSheetData == null){
			mixSheetData = new MixSheetData();
		}
		// For example, a recipe named " Corn " gives "Corn" followed by a space and the
		// mix_sheet_name string.
		mixSheetData.mixSheetName = getMixingOrderFromIntent().recipeName.trim() + " "
										+ getString(R.string.mix_sheet_name);
		mixSheetData.mixSheetCreatedDate = SharedMethod.getCurrentDateTime();
		setMixSheetModelToIntent(mixSheetData);
		// The insert supplies the new id. Both the spray log link and the product save below
		// depend on that id, so this order must be kept.
		int createdMixSheetID = (int) saveMixSheetDataInDatabase(mixSheetData);
		mixSheetData.mixSheetId = createdMixSheetID;
		
		int sprayLogID = getIntent().getIntExtra("sprayLogID", 0);
		if(sprayLogID>0){
			SqliteDataManager.getSharedInstance(this).updateMixSheetIDInSprayLog(this, mixSheetData.mixSheetId, sprayLogID);
		}
		
		setMixSheetModelToIntent(mixSheetData);// Set the mixsheet model again in intent because mixSheetID is added just above.
		// The products saved here come from the Intent and carry the rates set by
		// updateProductAtIndex.
		saveMixSheetProductsInDatabase(mixSheetData.mixingOrderId, mixSheetData.mixSheetId);
	}
	
	private void saveMixSheetProductsInDatabase(int mixingOrderId, int mixSheetID){
		ArrayList<ProductData> products = getAllProductsFromIntent();
		SqliteDataManager.getSharedInstance(this).saveMixSheetProducts(this, products, mixSheetID, mixingOrderId);
	}
	
	private long saveMixSheetDataInDatabase(MixSheetData mixSheetData){
		long id = 0;
		try {
			// If insertMixSheet throws, the exception is printed and id stays at 0.
			id = SqliteDataManager.getSharedInstance(this).insertMixSheet(this, mixSheetData, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	private void setMixSheetModelToIntent(MixSheetData mixSheetData){
		getIntent().putExtra(MixSheetData.class.getSimpleName(), mixSheetData);
	}
	
	private void startMixSheetActivity(){
		Intent mixSheetIntent = new Intent(this, MixSheetActivity.class);
		// Only the id is passed on, and finish removes this screen, so Back from the mix sheet
		// does not return here.
		mixSheetIntent.putExtra("mixSheetID", getMixSheetModelFromIntent().mixSheetId);
		startActivity(mixSheetIntent);
		finish();
	}
	
}
