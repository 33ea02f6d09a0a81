/*
 * Shows one tank-mix recipe: its products in order, a product count, a precaution badge and an
 * editable recipe name. The MixingOrderDataNew kept as a parcelable extra in this activity's own
 * intent is the shared state. getMixingOrderDataFromIntent reads it, falling back to SQLite by
 * "mixingOrderID", and each change is written back to both the intent and the database. An unnamed
 * mix is inserted on creation under a date-time name. Sharing uploads the recipe once for a server
 * ID, then fetches precautions and opens a share menu. Web requests name their callbacks by
 * string, matching the public on...Response methods.
 */
package com.ralsavik.growmark.fsadjuvants.tankmixingguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.mixsheet.Calculator;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingOrderDataNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.growmark.fsadjuvants.spraylog.CreateSprayLog;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

public class MixingOrder extends Activity implements Html.TagHandler{
	/**
	 * Product IDs of the mix joined with commas, built once in onCreate after reordering. Reused
	 * by both precaution requests, the recipe upload and the precautions screen.
	 */
	private String commaSeperatedproductIDs;
	/**
	 * Set only when the activity opens with an already named recipe. A rename then also replaces
	 * the navigation bar title, while a new mix keeps the generic title.
	 */
	private boolean isChangeNavigationBarText;
	/**
	 * Guards onBottomButtonClick. It is set on a tap and cleared by a delayed Runnable, so taps in
	 * between are dropped.
	 */
	private boolean buttonPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mixing_order);
		MixingOrderDataNew mixingOrderData = getMixingOrderDataFromIntent();
		
		if(mixingOrderData!=null){
			// An unnamed mix is inserted now under the current date-time. It is then read again so
			// this local copy carries the name and the database ID set by
			// saveRecipeInPreservedObject.
			if(mixingOrderData.recipeName==null){
				String recipeName = SharedMethod.getCurrentDateTime();
				saveRecipe(recipeName);
				mixingOrderData = getMixingOrderDataFromIntent();
				
				setNavigationBarText(getString(R.string.mixing_order_title));
			}else{
				isChangeNavigationBarText = true;
				setNavigationBarText(mixingOrderData.recipeName);
			}

			setEditTextTypeFace();
			setEditorActionListener();

			// Runs before the ID string and the rows are built, so the numbering and the ID list
			// both follow the order this call leaves the list in.
			SharedMethod.arrangeProductsInFormulationOrder(mixingOrderData.selectedProductArray);
			commaSeperatedproductIDs = SharedMethod.getCommaSeperatedStringOfSelectedProductID(mixingOrderData.selectedProductArray);
			
			setRecipeProductsOnView(mixingOrderData.selectedProductArray);
			
			setnumberOfProductsView(mixingOrderData.selectedProductArray.size());
			
			setColorByAppName();
			
			setRecipeToView(mixingOrderData.recipeName);

			// After the save above the name is set, so the share button is enabled here for both
			// paths.
			setShareButtonStatus(mixingOrderData.recipeName);
			
			// The caller can pass isButtonVisible=false; the right button is then hidden only for
			// a mix opened by a positive "mixingOrderID".
			if(!isShareButtonVisible())
				setNavigationBarTextPosition();
			
			// Asynchronous. The badge and the stored count are updated later in
			// onPrecautionResponse.
			extractNumberOfPrecautions();	
			
			Button button = (Button)this.findViewById(R.id.mixing_order_bottom_button);
			button.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
			
		}
	}
	private boolean isShareButtonVisible(){
		// Defaults to true when the caller did not pass the extra.
		return getIntent().getBooleanExtra("isButtonVisible",true);
	}
	private void setEditTextTypeFace(){
		EditText editText = (EditText)this.findViewById(R.id.mixing_order_recipe_name_editable);
		editText.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
	}

	private void setEditorActionListener(){
		EditText editText = (EditText)this.findViewById(R.id.mixing_order_recipe_name_editable);
		
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the editor action unconsumed, so the default handling
				// still runs after the rename.
				updateRecipeName(v.getText().toString().trim());
				return false;
			}
		});
	}
	private void updateRecipeName(String recipeName){
		EditText editText = (EditText)this.findViewById(R.id.mixing_order_recipe_name_editable);
		
		// An empty or all-blank name is refused, and the field is reset to the name still held in
		// the intent.
		if(recipeName.equals("")){
			SharedMethod.showAlert(this, getString(R.string.mixing_order_enter_recipe_name),getString(R.string.appName), R.drawable.popup_alert_icon);
			editText.setText(getMixingOrderDataFromIntent().recipeName);
		}else{
			// The database is updated first and the intent second, so later reads of the intent
			// see the new name.
			MixingOrderDataNew mixingOrderData = getMixingOrderDataFromIntent();
			mixingOrderData.recipeName = recipeName;
			SqliteDataManager.getSharedInstance(this).updateMixingOrder(this,mixingOrderData);
			setMixingOrderIntoIntent(mixingOrderData);
			if(isChangeNavigationBarText)
				setNavigationBarText(recipeName);
		}
	}
	private void extractNumberOfPrecautions(){
		SharedMethod.makeCallToWebServiceForPrecaution(this, this, commaSeperatedproductIDs, "onPrecautionResponse", false);

	}
	/**
	 * Only a valid JSON response changes anything. A null or invalid one leaves the badge as it
	 * was and the stored count unchanged.
	 */
	public void onPrecautionResponse(RequestData requestData){
		if(requestData!=null){
			JSONObject responseDataJson=(JSONObject)requestData.responseData;
			
			if(SharedMethod.validateJSONObject(responseDataJson)){
				int precautionCount = SharedMethod.getNumberOfPrecautions(this, responseDataJson);
				setNumberOfPrecautionsOnView(precautionCount);
				replaceMixingOrderPrecautionsInPreserve(precautionCount);
			}
		}
	}

	

	private void setMixingOrderIntoIntent(MixingOrderDataNew mixingOrder){
		// Uses the same key that getMixingOrderDataFromIntent reads, so later reads get this
		// object instead of reloading from the database.
		getIntent().putExtra(MixingOrderDataNew.class.getSimpleName(), mixingOrder);
	}
	/**
	 * Starts from the current intent copy so the name and server ID are written back along with
	 * the new count.
	 */
	private void replaceMixingOrderPrecautionsInPreserve(int precationCount){
		MixingOrderDataNew mixingOrderDataNew = getMixingOrderDataFromIntent();
		mixingOrderDataNew.precautionCount = precationCount;
		SqliteDataManager.getSharedInstance(this).updateMixingOrder(this,mixingOrderDataNew);
	}

	private void setNumberOfPrecautionsOnView(int numberOfPrecautions){
		// A count of 0 leaves the precaution row as the layout set it. A count of 3 shows the
		// badge with the text "3".
		if(numberOfPrecautions>0){
			View view = this.findViewById(R.id.mixing_order_product_precaution);
			view.setVisibility(View.VISIBLE);
			TextView textView = (TextView)view.findViewById(R.id.precautions_badge);
			textView.setText(""+numberOfPrecautions);
		}
	}
	
	/**
	 * The insert runs first so the recipe has a name and an ID before the button, the field and
	 * the product logging read it.
	 */
	private void saveRecipe(String recipeName){
		saveRecipeInPreservedObject(recipeName);
		setShareButtonStatus(recipeName);
		setRecipeToView(recipeName);
		SharedMethod.logEventToFlurry("MIXING_ORDER_CREATED_V2");
		logProductEventToFlurry(getMixingOrderDataFromIntent());
	}
	
	private void setColorByAppName(){
		// Compares the app-name string. Only "Spray Guide" gets white text and a count background
		// at alpha 51 of 255, about 20% opacity.
		if(getString(R.string.appName).equals("Spray Guide")){
			TextView textView = (TextView)this.findViewById(R.id.mixing_order_products_textview);
			textView.setTextColor(Color.parseColor(getString(R.color.white)));
			
			TextView countTextView = (TextView)this.findViewById(R.id.mixing_order_product_count_textview);
			countTextView.setTextColor(Color.parseColor(getString(R.color.white)));
			
			View view = this.findViewById(R.id.mixing_order_product_count);
			view.getBackground().setAlpha(51);
			
			
		}
	}

	public void onMixNameRowClick(View view){
		MixingOrderDataNew mixingOrder = getMixingOrderDataFromIntent();
		// Focus moves to the name field only while the stored recipe has no name.
		if(mixingOrder.recipeName==null){
			Utility.transferFocusToEditTextFromView(view, (EditText)findViewById(R.id.mixing_order_recipe_name_editable), this);
		}
	}
	
	private void setNavigationBarTextPosition(){
		// The default is 0, so only a mix opened by a positive database ID hides the right button
		// here.
		int recipeID = getIntent().getIntExtra("mixingOrderID", 0);
		
		if(recipeID>0){
			NavigationBarControl navigationBarControl = (NavigationBarControl)this.findViewById(R.id.mixing_order_navbar);
			navigationBarControl.isRightButtonHidden=true;
			navigationBarControl.reload();
		}
	}
	
	private void setNavigationBarText(String title){
		NavigationBarControl navigationBarControl = (NavigationBarControl)this.findViewById(R.id.mixing_order_navbar);
		navigationBarControl.setHeaderText(title);
	}
	
	
	private MixingOrderDataNew getMixingOrderDataFromIntent(){
		MixingOrderDataNew mixingOrder = 
				getIntent().getParcelableExtra(MixingOrderDataNew.class.getSimpleName());
		// A missing extra means the mix is loaded from the database, together with its products,
		// and cached in the intent, so this branch runs only on the first read.
		if(mixingOrder==null){
			// Not passed in the intent: load the saved mixing order from the database
			int recipeID = getIntent().getIntExtra("mixingOrderID", 0);
			mixingOrder = SqliteDataManager.getSharedInstance(this).getMixingOrderByID(this,recipeID);
			mixingOrder.selectedProductArray = SqliteDataManager.getSharedInstance(this).getAllProductByMixingOrderID(this,recipeID);
			setMixingOrderIntoIntent(mixingOrder);
			
			// Share and spray-log buttons are hidden during that first database load unless the
			// caller set navigation_key to true.
			if(!getIntent().getBooleanExtra("navigation_key", false)){
				hideShareButton();
				hideSprayLogButton();
			}
		}
		return mixingOrder;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void hideSprayLogButton(){
		Button button = (Button)findViewById(R.id.mixing_order_bottom_button);
		button.setVisibility(View.GONE);
	}
	
	private void hideShareButton(){
		Button button = (Button)findViewById(R.id.rightButton);
		button.setVisibility(View.GONE);
	}
	private void setShareButtonStatus(String recipeName){
		Button button = (Button)this.findViewById(R.id.rightButton);
		// Sharing stays disabled while the recipe has no name.
		if(recipeName==null){
			button.setEnabled(false);
		}else{
			button.setEnabled(true);
		}
	}
	private void setRecipeProductsOnView(ArrayList<ProductData> products){
		for(int index=0;index<products.size();index++){
			View  productView = View.inflate(this, R.layout.mixing_order_row, null);
			ProductData product = products.get(index);
			// The subcategory name is shown in the category column when a subcategory exists;
			// otherwise the product's own category name is shown.
			if(product.subCategory!=null)
				setProductDataToView(index, product.productName,product.subCategory.subCategoryName,productView);
			else
				setProductDataToView(index, product.productName, products.get(index).categoryName, productView);

			setTextWidth(productView);

			LinearLayout tableView = (LinearLayout)this.findViewById(R.id.mixing_order_product_formulation);
			tableView.addView(productView);	

		}
		// Runs after every row has been added, so the last child found is the final product row.
		setTableViewChildBackground();
	}
	private void setRecipeToView(String recipeName){
		EditText editText = (EditText)this.findViewById(R.id.mixing_order_recipe_name_editable);
		editText.setText(recipeName);
	}

	private void setnumberOfProductsView(int size){
		TextView textView = (TextView)this.findViewById(R.id.mixing_order_product_count_textview);
		textView.setText(size+"");
	}
	private void setTableViewChildBackground(){
		LinearLayout tableView = (LinearLayout)this.findViewById(R.id.mixing_order_product_formulation);
		View view;
		// With a single row, the first row is also the last. Otherwise the last child is chosen.
		if(tableView.getChildCount()==1){
			view = tableView.getChildAt(0);
		}else{
			view = tableView.getChildAt(0);
			view = tableView.getChildAt(tableView.getChildCount()-1);
		}
		
		// The last row has no divider below it
		ImageView imageView =(ImageView) view.findViewById(R.id.mixing_order_horizontal_divider);
		imageView.setVisibility(View.GONE);
	}
	private void setTextWidth(View view){
		// The width is worked in dp: 70 dp is taken off, then the rest is split 70/30. For a 360
		// dp screen that gives 290 dp, so the name gets 203 dp and the category 87 dp, each
		// converted back to pixels.
		int screenWidthInPixel= this.getWindowManager().getDefaultDisplay().getWidth();
		float screenWidthIndp = Utility.getDpFromPixel(this, screenWidthInPixel);
		float textWidth  = screenWidthIndp-70;

		TextView productName = (TextView)view.findViewById(R.id.mixing_order_product_name);
		int productNameTextWidthPixel = (int)Utility.getPixelFromDp(this,(float)(textWidth*0.7));
		productName.setWidth(productNameTextWidthPixel);

		TextView productCategory = (TextView)view.findViewById(R.id.mixing_order_product_category);
		int productCategoryWidthPixel = (int)Utility.getPixelFromDp(this,(float)(textWidth*0.3));
		productCategory.setWidth(productCategoryWidthPixel);

	}
	private void setProductDataToView(int productNumber,String productName, String productCategory,View view){

		TextView productNumberText = (TextView)view.findViewById(R.id.mixing_order_product_number);
		// The list index is zero-based and the shown number is one-based, so index 0 shows "1".
		productNumber++;
		productNumberText.setText(productNumber+"");

		TextView productNameText = (TextView)view.findViewById(R.id.mixing_order_product_name);
		productNameText.setText(productName);

		TextView productCategoryText = (TextView)view.findViewById(R.id.mixing_order_product_category);
		productCategoryText.setText(productCategory);
	}

	public void onMixingPrecautionsClick(View view){
		Intent intent = new Intent(this,MixingPrecaution.class);
		intent.putExtra("selectedProductIDs",commaSeperatedproductIDs);
		startActivity(intent);
	}

	public void onShareButtonClick(View view){
		// Without a network, an alert is shown and no request is made.
		if(!SharedMethod.isNetworkAvailable(this)){
			Utility.showAlert(MixingOrder.this, "Alert", "No internet connection", "OK", 0);
		}
		else{
			MixingOrderDataNew mixingOrderData = getMixingOrderDataFromIntent();
			// A server ID of 0 means the recipe was never uploaded. The upload's response then
			// starts the precaution fetch; otherwise precautions are fetched at once.
			if(mixingOrderData.recipeIDOnServer==0){
				sendRecipeToServer(mixingOrderData.recipeName);
			}
			else{
				getMixingPrecautions(commaSeperatedproductIDs);
			}
		}
	}

	private void sendRecipeToServer(String recipeName){
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(precisionServiceResponse.GET_RECIPE.deviecid.getTag(),SharedMethod.getDeviceID(this));
		parameters.put(precisionServiceResponse.GET_RECIPE.products.getTag(),commaSeperatedproductIDs);
		parameters.put(precisionServiceResponse.GET_RECIPE.recipeName.getTag(),recipeName);

		// Sends device ID, product IDs and recipe name to getRecipe.php. The reply goes to
		// onResponse.
		SharedMethod.makeCallToWebService(this, this, "onResponse", parameters, RequestData.RequestType.REQUEST_TYPE_GET, "getRecipe.php", true);
	}

	public void onResponse(RequestData requestData){
		// A failed upload gives no server ID, so nothing is shared.
		if(requestData == null || requestData.responseData == null || !SharedMethod.validateJSONObject((JSONObject)requestData.responseData))
			return;
		// The precaution request starts before the server ID is stored below. The share step reads
		// that ID from the intent when its own response is handled.
		getMixingPrecautions(commaSeperatedproductIDs);
		JSONObject jsonObject = (JSONObject)requestData.responseData;
		requestData.responseData=null;
		// The new server recipe ID is taken from the first element of the response array.
		JSONArray array = SharedMethod.getJSONArrayFromJSONObjectAtKey(jsonObject,precisionServiceResponse.GET_RECIPE.response.getTag());

		JSONObject recipe=SharedMethod.getJSONObjectFromJSONArrayAtIndex(array,0);

		MixingOrderDataNew mixingOrderData = getMixingOrderDataFromIntent();
		mixingOrderData.recipeIDOnServer = SharedMethod.getIntFromJSONObjectAtKey(recipe,
				precisionServiceResponse.GET_RECIPE.recipeID.getTag());
		setMixingOrderIntoIntent(mixingOrderData);
		SqliteDataManager.getSharedInstance(this).updateMixingOrder(this,mixingOrderData);
		
	}

	private void getMixingPrecautions(String productIds){
		// Same precaution service as the badge lookup, but the reply goes to
		// onMixingPrecautionResponse, which opens the share menu.
		SharedMethod.makeCallToWebServiceForPrecaution(this, this, productIds, "onMixingPrecautionResponse", true);

	}
	public void onMixingPrecautionResponse(RequestData requestData){
		if(requestData!=null && requestData.responseData!=null){
			JSONObject jsonObject = (JSONObject)requestData.responseData;
			if(SharedMethod.validateJSONObject(jsonObject)){
				// The formatted precautions and the footer fill the email template in that order.
				// The stored precaution count is refreshed from the same response before the share
				// menu opens with the server recipe ID.
				String emailBody =SharedMethod.getFormattedMixingPrecautions(this, jsonObject, true);
				MixingOrderDataNew mixingOrderData = getMixingOrderDataFromIntent();
				
				int precautionCounts = SharedMethod.getNumberOfPrecautions(this, jsonObject);
				replaceMixingOrderPrecautionsInPreserve(precautionCounts);
				
				String emailContent = String.format(getString(R.string.mixing_order_email_content),emailBody,
						getString(R.string.mixing_order_email_footer));
				SharedMethod.openShareMenuForSaveTankMix(emailContent, this, mixingOrderData.recipeIDOnServer);
			}
		}
		
	}

	public void onBottomButtonClick(View view){
		if(!buttonPressed){
			buttonPressed=true;
			final Handler handler = new Handler();
			// Ignore repeated taps for one second
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					buttonPressed=false;
				}
			}, SharedMethod.DOUBLE_TAPPING_DURATION);
			createSprayLogClicked();
		}
	}
	private void createSprayLogClicked(){
		showEnterUseRatesAlert();
	}

	private void startCreateSprayLogActivity(){
		MixingOrderDataNew mixingOrderData = getMixingOrderDataFromIntent();
		Intent intent = new Intent(this, CreateSprayLog.class);
		intent.putExtra("mixingOrderID", mixingOrderData.recipeID);
		startActivity(intent);
	}

	/**
	 * The dialog cannot be cancelled, so one of its two buttons must be chosen. Yes opens the
	 * calculator and keeps this screen; No opens the spray log and closes this screen.
	 */
	private void showEnterUseRatesAlert(){
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle(getString(R.string.enter_use_rates_alert_title));
		alertDialog.setMessage(getString(R.string.enter_use_rates_alert_text));
		alertDialog.setCancelable(false);
		
		alertDialog.setButton2(getString(R.string.yes_alert_text),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {					
				dialog.dismiss();
				startCalculatorActivity();

			}
		});
		alertDialog.setButton(getString(R.string.no_alert_text), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startCreateSprayLogActivity();
				// The activity finishes after starting the spray log, so going back from it does
				// not return here.
				MixingOrder.this.finish();

			}
		});

		alertDialog.show();

	}

	private void startCalculatorActivity(){
		MixingOrderDataNew mixingOrderData = getMixingOrderDataFromIntent();
		Intent  intent = new Intent(MixingOrder.this, Calculator.class);
		// Passes the local SQLite recipe ID returned by insertMixingOrder, not the server ID.
		intent.putExtra("mixingOrderID",mixingOrderData.recipeID);
		startActivity(intent);

	}

	/**
	 * Logs one event per product, each with a map of category name to product name. A null product
	 * list logs nothing.
	 */
	private void logProductEventToFlurry(MixingOrderDataNew mixingOrderDataNew){
		if(mixingOrderDataNew.selectedProductArray!=null){
			for(int jIndex=0;jIndex<mixingOrderDataNew.selectedProductArray.size();jIndex++){
				ProductData productData = mixingOrderDataNew.selectedProductArray.get(jIndex);
				Map<String, String> productNameWithCategory = new HashMap<String, String>();
				productNameWithCategory.put(productData.categoryName, productData.productName);
				SharedMethod.logEventToFlurry("PRODUCT_USAGE_V2", productNameWithCategory);
			}
		}
	}
	
	private void saveRecipeInPreservedObject(String recipeName){
		MixingOrderDataNew mixingOrderData = getMixingOrderDataFromIntent();

		mixingOrderData.recipeName = recipeName;
		// The creation date uses the same date-time source that onCreate uses for the default
		// name.
		mixingOrderData.mixCreatedDate = SharedMethod.getCurrentDateTime();

		// The ID returned by the insert is later passed as "mixingOrderID" to the calculator and
		// to the spray log.
		mixingOrderData.recipeID = SqliteDataManager.getSharedInstance(this).insertMixingOrder(this,mixingOrderData);

		setMixingOrderIntoIntent(mixingOrderData);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 5 shows the post message; every other result is ignored.
		if(resultCode == 5){
			SharedMethod.showAlert(this, getString(R.string.twitter_post_message), null, 0);
		}
	}
	@Override
	public void handleTag(boolean openingTag, String taggedString,
			Editable output, XMLReader xmlReader) {
		// Tag handling is passed on to the shared handler with this activity as context.
		SharedMethod.handleTag(this, openingTag, taggedString, output);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens the analytics session for the visible period. onStop closes it.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	@Override
	public void onBackPressed() {
		// Back only finishes this activity; nothing is saved here, since each change is written
		// when it happens.
		finish();
	}
}
