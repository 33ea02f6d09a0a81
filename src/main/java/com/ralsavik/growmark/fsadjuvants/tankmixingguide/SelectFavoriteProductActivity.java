/*
 * Lets the user pick products for one mixing-guide category or subcategory and returns the choice
 * to the calling activity. onCreate fetches the product list from getProducts.php, and onResponse
 * builds the checkable "all products" list, marking rows that are already in the MixingGuideNew's
 * selectedProductArray and starring saved favourites. A radio group switches between that list and
 * a lazily built "my favourites" list, and checkList carries the checked rows across each switch.
 * Star taps change the favourites held in favoriteProduct and write them back through
 * PreserveObjectManager. onDoneClick writes the checked rows back into the intent's MixingGuideNew
 * and finishes with RESULT_OK.
 */
package com.ralsavik.growmark.fsadjuvants.tankmixingguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.model.FavoriteProduct;
import com.ralsavik.growmark.fsadjuvants.model.PreserveObjectManager;
import com.ralsavik.growmark.fsadjuvants.model.Product;
import com.ralsavik.growmark.fsadjuvants.model.SubCategory;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingGuideNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for both list views and the radio-group listener for tab switches;
 * the row-button, limit and web-service callbacks are passed to the libraries as method-name
 * strings, so renaming those public methods also means changing the strings.
 */
public class SelectFavoriteProductActivity extends  Activity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{

	/**
	 * Rows currently checked. It is seeded in onResponse from products already in the intent's
	 * model, replaced by the other list's selections on each tab switch, and handed to whichever
	 * list is (re)loaded as its selected-data list.
	 */
	private ArrayList<HashMap<String, Object>> checkList;
	/**
	 * Favourites loaded once in onCreate and changed in place by star taps; it can be null when
	 * nothing is stored, in which case the first favourite creates it.
	 */
	private FavoriteProduct favoriteProduct;
	/**
	 * Row-map key holding the star drawable resource id, bound to the R.id.favourite button in
	 * both lists.
	 */
	private final String FAVORITE_KEY = "favorite_key";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_favorite_product_layout);
		
		// Must exist before the web response arrives, because onResponse appends pre-selected rows
		// to it.
		checkList = new ArrayList<HashMap<String,Object>>();
		// Get Category object from Intent
		MixingGuideNew mixingGuideModel = getIntent().getParcelableExtra(MixingGuideNew.class.getSimpleName());

		// Any non-null UITypeID queries by subcategory id, otherwise by category id; the category
		// name is used for the header in both cases.
		if(getUITypeFromIntent() != null){
			SubCategory subCategory = getIntent().getParcelableExtra(SubCategory.class.getSimpleName());
			makeCallToWebservice(precisionServiceResponse.SELECT_RECIPE_PRODUCT.subcategoryId.getTag(), subCategory.subCategoryID);
		}
		else{
			makeCallToWebservice(precisionServiceResponse.SELECT_RECIPE_PRODUCT.categoryId.getTag(), mixingGuideModel.categoryID);
		}
		// The leading spaces are part of the header text and come before the localized "select"
		// word.
		setNavigationBarText(" "+getString(R.string.select_text)+" "+mixingGuideModel.categoryName.toUpperCase(Locale.US));
		setDoneButtonEnabled(false);
		setTabChangeListener();
		// Loaded after the request is issued; onResponse uses it to choose each row's star, so it
		// is expected to be set by the time the response is handled.
		favoriteProduct = PreserveObjectManager.getAllFavoriteProducts(this);
	}

	private String getUITypeFromIntent(){
		return getIntent().getStringExtra("UITypeID");
	}

	/** This method enable or disable the DONE button.
	 *  It enable the DONE button when any of the products are selected. 
	 * @param doneButtonStatus
	 */
	private void setDoneButtonEnabled(boolean doneButtonStatus){
		Button button = (Button) findViewById(R.id.rightButton);
		button.setEnabled(doneButtonStatus);
	}

	/** This method sets the header text in Navigation bar
	 * @param headerText
	 */
	private void setNavigationBarText(String headerText){
		NavigationBarControl navigationBarControl = (NavigationBarControl) findViewById(R.id.select_product_navbar);
		navigationBarControl.setHeaderText(headerText);
	}

	/** This method call the PHP web service for all products for current category 
	 * @param key
	 * @param id
	 */
	private void makeCallToWebservice(String key,int id) {
		HashMap<String, Object> parameters= getParametersForWebService(key, id);

		// Issues a GET with the single id parameter; the result arrives in onResponse, which the
		// string "onResponse" names as the callback.
		SharedMethod.makeCallToWebService(this,this,"onResponse",parameters,RequestData.RequestType.REQUEST_TYPE_GET,"getProducts.php",true);
	}

	/** This Method prepare the parameters need to call PHP web service.
	 * @param key
	 * @param id
	 * @return
	 */
	private HashMap<String,Object> getParametersForWebService(String key,int id){
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The map holds exactly one entry, for example {subcategoryId tag: 42}, which becomes the
		// query parameter.
		data.put(key, id);
		return data;
	}

	/** This the the callback method on tag "onResponse" called by Http Connection manager
	 * @param requestData
	 */
	public void onResponse(RequestData requestData){
		// Nothing happens unless the "success" flag is true; a failed response leaves the list
		// empty and the Done button disabled.
		JSONObject jsonObject = (JSONObject) requestData.responseData;
		if(SharedMethod.getBoolFromJSONObjectAtKey(jsonObject, "success")){
			JSONArray jsonArray = SharedMethod.getJSONArrayFromJSONObjectAtKey(jsonObject, precisionServiceResponse.SELECT_RECIPE_PRODUCT.response.getTag());

			// Add image to the view if there is no product or the first product entry can't be read
			if(jsonArray.length()==0 || SharedMethod.getJSONObjectFromJSONArrayAtIndex(jsonArray, 0)==null){

				// Inserts the "no products" view at child index 1 of the navigation bar and
				// returns before any list is built.
				View view = View.inflate(this, R.layout.no_more_products_found, null);
				NavigationBarControl navigationBarControl = (NavigationBarControl) findViewById(R.id.select_product_navbar);
				navigationBarControl.addView(view,1);
				return;
			}

			ArrayList<HashMap<String, Object>> dataForListView = new ArrayList<HashMap<String,Object>>();
			String header = "";

			// Each JSON product becomes a row map holding id, name and formulation order as
			// strings, plus a star drawable.
			for(int i=0;i<jsonArray.length();i++){
				HashMap<String, Object> dataHashMap = new HashMap<String, Object>();

				jsonObject = SharedMethod.getJSONObjectFromJSONArrayAtIndex(jsonArray, i);

				String productname = SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag());
				dataHashMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag(), SharedMethod.getStringFromJSONObjectAtKey(jsonObject, precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()));
				dataHashMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), productname);
				dataHashMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.formulationOrder.getTag(), SharedMethod.getStringFromJSONObjectAtKey(jsonObject,precisionServiceResponse.SELECT_RECIPE_PRODUCT.formulationOrder.getTag()));
				// The id is parsed back from its string form; a product found in favoriteProduct
				// gets the active star, any other the inactive one.
				int index = getFavoriteProductIndex(Integer.parseInt(dataHashMap.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString()));
				if(index != -1)
					dataHashMap.put(FAVORITE_KEY, R.drawable.favorite_star_active);
				else
					dataHashMap.put(FAVORITE_KEY, R.drawable.favorite_star_inactive);
				dataForListView.add(dataHashMap);

				// Rows whose id is already in the model's selectedProductArray start out checked,
				// so reopening the screen shows earlier picks.
				if(isProductAlreadySelected(Integer.parseInt(dataHashMap.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString()))){
					checkList.add(dataHashMap);
				}
			}

			ListViewDataSource dataSource = new ListViewDataSource();

			// The key order must match the view-id order below: the name goes to the product-name
			// view, "header" to the header layout and the star to the favourite button.
			String keys[] = new String[]{precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(),"header",FAVORITE_KEY};
			int ids[] = new int[]{R.id.select_product_product_name,R.id.select_product_header_layout,R.id.favourite};

			dataSource.setFromKeys(keys);
			dataSource.setToIDs(ids);
			dataSource.setItemLayoutID(R.layout.select_product_row_fav);
			dataSource.setSectionHeaderLayoutID(R.layout.header_row_for_list_view);
			dataSource.setItemClickableInternally(true);

			SubCategory subCategory = getIntent().getParcelableExtra(SubCategory.class.getSimpleName());
			String uiType = getIntent().getStringExtra("UITypeID");
			// Without UITypeID "1", the list is alphabetical with letter section headers and
			// search; with "1", it gets a single header naming the subcategory.
			if(uiType==null || !uiType.equals("1")){
				dataForListView = Utility.sortArrayListOfHashMapForKey(dataForListView, precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), true);

				for(int i=0;i<dataForListView.size();i++){
					HashMap<String, Object> dataHashMap = dataForListView.get(i);
					// A "header" entry is set only on the first row of each new initial. For
					// sorted names "Alpha", "Apex", "Beta", Alpha gets "A", Apex none and Beta
					// "B".
					if(!dataHashMap.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag()).toString().substring(0, 1).equals(header))
						dataHashMap.put("header", dataHashMap.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag()).toString().substring(0, 1));	
					header = dataHashMap.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag()).toString().substring(0, 1);
				}
				dataSource.setSearchEnable(true);
				dataSource.setSearchKey(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag());
			}else{
				// Only the first sorted row gets a header, the subcategory's name, so the whole
				// list shows as one section.
				dataForListView = Utility.sortArrayListOfHashMapForKey(dataForListView, precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), true);
				HashMap<String, Object> dataHashMap = dataForListView.get(0);
				dataHashMap.put("header",subCategory.subCategoryName);
			}

			// The product id identifies rows, which lets the selected-data list be matched against
			// rows by id.
			dataSource.setUniqueKey(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag());
			dataSource.setData(dataForListView);
			dataSource.setCheckable(true);
			dataSource.setCheckMarkViewID(R.id.select_product_checkmark);
			// LIMITED_CHECKMARK with getCheckMarkLimit() caps how many rows can be checked; going
			// over calls productSelectionLimitReached by name.
			dataSource.setCheckLimitReachedCallback("productSelectionLimitReached");
			dataSource.setCheckmarkType(ListViewDataSource.CHECKMARK.LIMITED_CHECKMARK);
			dataSource.setCheckMarkLimit(getCheckMarkLimit());
			// Passes the pre-selected rows collected in the loop above, so they show as checked on
			// first display.
			dataSource.setSelectedDataList(checkList);
			dataSource.setButtonID(R.id.favourite);
			dataSource.setButtonClickCallback("onFavoriteButtonClicked");
			dataSource.setFastScrollingEnabled(true);

			LHTListView listView = getAllProductListView();
			listView.setOnItemClickListener(this);

			ListViewAdapter adapter = new ListViewAdapter(this, dataSource);
			listView.setListViewAdapter(adapter);
		}
	}

	/**
	 * Checks the intent's model for a ProductData with this id. It also writes the model's
	 * category name onto each entry it visits before the match.
	 */
	private boolean isProductAlreadySelected(int productID){

		MixingGuideNew mixingGuideModel = getIntent().getParcelableExtra(MixingGuideNew.class.getSimpleName());
		if(mixingGuideModel.selectedProductArray!=null){
			for(int i = 0; i<mixingGuideModel.selectedProductArray.size();i++){
				ProductData productData = mixingGuideModel.selectedProductArray.get(i);
				productData.categoryName = mixingGuideModel.categoryName;
				if(productData.productID == productID)
					return true;
			}
		}
		return false;
	}
	
	/** This method calculates the checkmark limit 
	 * @return
	 */
	private int getCheckMarkLimit(){
		// Works out how many more products may be checked here, given the picks already held in
		// the model for other subcategories.
		MixingGuideNew mixingGuideModel = getIntent().getParcelableExtra(MixingGuideNew.class.getSimpleName());
		SubCategory subCategory = getIntent().getParcelableExtra(SubCategory.class.getSimpleName());
		// With no existing selections the limit is simply totalNumberOfSelections.
		int total_count = mixingGuideModel.totalNumberOfSelections;
		
		if(mixingGuideModel.selectedProductArray!=null){
			int count = 0;
			if(subCategory!=null){
				for(int i=0;i<mixingGuideModel.selectedProductArray.size() ;i++){
					
					ProductData productData = mixingGuideModel.selectedProductArray.get(i);
					SubCategory sub_category = productData.subCategory;
					if(sub_category.subCategoryID== subCategory.subCategoryID)
						count += 1;
				}
				
				// count ends as minus the number of picks in other subcategories. With total 5,
				// three picks and one in this subcategory, count = 1 - 3 = -2, so the limit is 3.
				count = count - mixingGuideModel.selectedProductArray.size();
			}
			// With no SubCategory extra, count stays 0 and the full total is allowed, because
			// updateSelectedProductsIntoIntent then clears every earlier pick.
			total_count = mixingGuideModel.totalNumberOfSelections + count;	
		}
		return total_count;			
	}

	/** This method is callback callback called when DONE button pressed
	 * @param view
	 */
	public void onDoneClick(View view){
		// Only the visible tab's list is read, because checkList is synced only when tabs change.
		LHTListView listView = getCurrentlySelectedListview();
		updateSelectedProductsIntoIntent(listView);
		// Returns the same intent, now carrying the updated MixingGuideNew extra, to the caller.
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	/** This method give the currently selected ListView
	 * @return
	 */
	private LHTListView getCurrentlySelectedListview(){
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.favorite_radio_grp);
		// The all-products list is used when its radio button is checked, otherwise the favourites
		// list.
		return radioGroup.getCheckedRadioButtonId()==R.id.all_products_id ? getAllProductListView() : getMyFavoriteProductListView();
	}

	/** This method get all products currently checked in list view and update selectedProductArray
	 * @param listView
	 */
	private void updateSelectedProductsIntoIntent(LHTListView listView){

		MixingGuideNew mixingGuideModel = getIntent().getParcelableExtra(MixingGuideNew.class.getSimpleName());
		// The checked rows from the list become the new picks for this subcategory.
		ArrayList<HashMap<String, Object>> listViewData = listView.getAllSelectedItems();
		ArrayList<ProductData> selectedProductsList = mixingGuideModel.selectedProductArray;
		
		SubCategory subCategory = getIntent().getParcelableExtra(SubCategory.class.getSimpleName());

		if(selectedProductsList!=null){
			// First drops earlier picks for this subcategory (or all picks when there is none), so
			// re-selecting replaces them instead of adding duplicates.
			removeAllProductFromSelectedProducts(selectedProductsList,subCategory);
		}

		for(int i=0;i<listViewData.size();i++){

			// The list is created on demand, so an empty selection on a null list leaves it null.
			if(selectedProductsList == null){
				selectedProductsList = new ArrayList<ProductData>();
			}

			HashMap<String, Object> selectDataHashMap = listViewData.get(i);
			ProductData productOject= new ProductData();
			productOject.productName=(String) selectDataHashMap.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag());
			productOject.productID = Integer.parseInt(selectDataHashMap.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString());
			productOject.formulationOrder = Integer.parseInt(selectDataHashMap.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.formulationOrder.getTag()).toString());
			productOject.subCategory = subCategory;

			selectedProductsList.add(productOject);
		}
		// An empty selection is stored as null rather than an empty list; isProductAlreadySelected
		// and getCheckMarkLimit both handle null.
		if(selectedProductsList!=null && selectedProductsList.size()== 0)
			selectedProductsList = null;

		// Category names are stamped onto every product after the merge, covering both the kept
		// picks and the new ones.
		mixingGuideModel.selectedProductArray = selectedProductsList;
		setCategoryNameToProducts(mixingGuideModel);
		// Writes the model back into this activity's intent, which onDoneClick then returns as the
		// result.
		getIntent().putExtra(MixingGuideNew.class.getSimpleName(), mixingGuideModel);
	}

	/** This method set the category name of mixingguide into attached products
	 * @param mixingGuideModel 
	 */
	private void setCategoryNameToProducts(MixingGuideNew mixingGuideModel){
		// Does nothing for a null model or an empty or null product list.
		if(mixingGuideModel != null && mixingGuideModel.selectedProductArray!= null && mixingGuideModel.selectedProductArray.size()>0){
			int arraySize = mixingGuideModel.selectedProductArray.size();
			for (int i = 0; i < arraySize; i++) {
				mixingGuideModel.selectedProductArray.get(i).categoryName=mixingGuideModel.categoryName;
			}
		}
	}
	
	/** This method remove all products from selectedproduct array for same subcategory
	 * @param selectedProductsList
	 * @param subCategory
	 */
	private void removeAllProductFromSelectedProducts(ArrayList<ProductData> selectedProductsList, SubCategory subCategory){
		// With no subcategory every pick is cleared; the loop below then runs zero times because
		// the list is empty.
		if(subCategory == null){
			selectedProductsList.clear();
		}
		
		// Iterates backwards so that remove(i) does not shift entries that have not been visited
		// yet.
		for(int i = selectedProductsList.size()-1 ;i>=0;i--){
			ProductData productData = selectedProductsList.get(i);
			SubCategory sub_category = productData.subCategory;
			if(subCategory.subCategoryID == sub_category.subCategoryID)
				selectedProductsList.remove(i);
		}
	}


	/** This method displays alert with error message about product selection limit reached
	 * 
	 */
	public void productSelectionLimitReached(){
		// Invoked by name from the list's limit check when the user tries to check more than
		// getCheckMarkLimit() rows.
		SharedMethod.showAlert(this, getString(R.string.select_product_error_message),null, 0);
	}


	/** This method is getting called to display the Keyboard 
	 *  for searching in the all products ListView.
	 */
	@Override
	public boolean onSearchRequested() {
		
		LHTListView listView = getAllProductListView();
		// The keyboard opens on the all-products list even when the favourites tab is showing.
		listView.openKeyBoard();
		return super.onSearchRequested();
	}

	/** This method callback for on List Item click
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Any row click enables Done; nothing in this class disables it again afterwards.
		setDoneButtonEnabled(true);    	
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry sessions follow onStart/onStop, so each visible period of the screen is one
		// session.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	private void setTabChangeListener(){
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.favorite_radio_grp);
		// Tab changes come back through onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Switching to all products copies checks from the favourites list, refreshes the stars
		// and the checks, then shows the list.
		if(checkedId == R.id.all_products_id){
			updateCheckList(getMyFavoriteProductListView());
			ArrayList<Product> products = getProductsOfCategory(favoriteProduct,getSubCategoryFromIntent());
			reloadAllProductList(products);
			showAllProductsList();
		}else if(checkedId == R.id.my_favorites_id){
			// Hides the soft keyboard, which may still be open from searching the all-products
			// list, before switching away from it.
			LHTListView listView = getMyFavoriteProductListView();
			Utility.hideSoftKeyboard(this,listView.getWindowToken());
			updateCheckList(getAllProductListView());
			// Only favourites whose subcategory id and name both match the intent's subcategory
			// are shown.
			reloadMyFavoriteProductList(getProductsOfCategory(favoriteProduct, getSubCategoryFromIntent()));
			showMyFavoriteProductsList();
		}
	}
	
	private SubCategory getSubCategoryFromIntent(){
		return getIntent().getParcelableExtra(SubCategory.class.getSimpleName());
	}

	/**
	 * Called by name when a row's star button is tapped. On the all-products tab it toggles the
	 * favourite; on the favourites tab it slides the row away and then removes it.
	 */
	public void onFavoriteButtonClicked(final int position,View v){

		LHTListView listView = getCurrentlySelectedListview();
		final ListViewAdapter adapter = listView.getListViewAdapter();
		// The list's view id decides which behaviour applies.
		if(listView.getId() == R.id.all_product_listview){

			final HashMap<String, Object> data = adapter.getItem(position);
			
			int drawableID=R.drawable.favorite_star_active;
			Product product = createProductObject(data);

			// A found index means the product is already a favourite, which also implies
			// favoriteProduct is non-null.
			int index = getFavoriteProductIndex(Integer.parseInt(data.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString()));
			if(index!=-1){
				// Unfavouriting swaps in the inactive star while the row stays in the list.
				favoriteProduct.products.remove(index);
				drawableID=R.drawable.favorite_star_inactive;

				logProductIntoFlurry("UNFAVORITE",product.productName);
			}else{
				// The first favourite ever stored creates the container.
				if(favoriteProduct==null){
					favoriteProduct = new FavoriteProduct();
					favoriteProduct.products = new ArrayList<Product>();
				}
				favoriteProduct.products.add(product);
				logProductIntoFlurry("FAVORITE",product.productName);
			}
			// Updates the visible button at once and the row map, so the star survives row
			// recycling.
			v.setBackgroundResource(drawableID);
			data.put(FAVORITE_KEY, drawableID);
			// Favourites are persisted after every toggle.
			adapter.updateData(position, data);
			updateFavourites();

		}else{
			// The row view is taken as the button's grandparent and is what gets animated.
			View slidingItem = (View) v.getParent().getParent();
			// Slides the row right by its own width over 300 ms, and the data changes only in
			// onAnimationEnd.
			Animation anim = new TranslateAnimation(0, slidingItem.getWidth(), 0, 0);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Re-reads the row at the saved position when the animation ends, then removes
					// it from favourites and from the adapter data.
					HashMap<String, Object> data = adapter.getItem(position);
					int index = getFavoriteProductIndex(Integer.parseInt(data.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString()));
					favoriteProduct.products.remove(index);
					// Removes from the full data and resets the visible data from it, so a search
					// filter on this list does not survive.
					adapter.getDataSource().getData().remove(position);
					adapter.setVisibleData(adapter.getDataSource().getData());
					adapter.notifyDataSetChanged();
					updateFavourites();

					logProductIntoFlurry("UNFAVORITE",data.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag()).toString());
				}
			});
			slidingItem.startAnimation(anim);
		}
	}
	
	/**
	 * Logs one "FAVORITE_V2" event whose single parameter maps the action to the product name, for
	 * example {"FAVORITE": name}.
	 */
	private void logProductIntoFlurry(String title,String body){
		Map<String, String> product = new HashMap<String, String>();
		product.put(title, body);
		SharedMethod.logEventToFlurry("FAVORITE_V2", product);
	}

	/**
	 * Does nothing while no favourites have ever been loaded or created.
	 */
	private void updateFavourites(){
		if(favoriteProduct!=null){
			// The stored copy is removed and then rewritten whole from favoriteProduct.
			PreserveObjectManager.removeFavoriteProduct(this);
			PreserveObjectManager.addFavoriteProduct(this,favoriteProduct);
		}
	}

	/** this Method check the product index in favorite list and returns respective index if successful otherwise returns -1
	 * @param productID
	 * @return
	 */
	private int getFavoriteProductIndex(int productID){

		// Returns -1 when favourites or their list are null; the first match wins if an id appears
		// twice.
		if(favoriteProduct!=null && favoriteProduct.products!= null){
			int arraySize = favoriteProduct.products.size();
			for(int index=0;index<arraySize;index++){
				Product  product = favoriteProduct.products.get(index);
				if(product.productID==productID)
					return index;
			}
		}

		return -1;
	}

	/**
	 * Builds the Product stored as a favourite from a row map, tagging it with the intent's
	 * subcategory so getProductsOfCategory can filter on it later.
	 */
	private Product createProductObject(HashMap<String,Object> data){
		Product product = new Product();
		product.productName = (String) data.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag());
		product.productID = Integer.parseInt( data.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString());
		product.formulationOrder = Integer.parseInt( data.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.formulationOrder.getTag()).toString());

		SubCategory subCategory = getIntent().getParcelableExtra(SubCategory.class.getSimpleName());
		product.subCategory = subCategory;
		return product;
	}

	private LHTListView getAllProductListView(){
		return (LHTListView) findViewById(R.id.all_product_listview);
	}


	private LHTListView getMyFavoriteProductListView(){
		return (LHTListView) findViewById(R.id.my_favourite_product_listview);
	}

	/**
	 * Replaces checkList with the given list's checked rows; it is called with the tab being left,
	 * before the other tab reloads.
	 */
	private void updateCheckList(LHTListView listView){
		checkList = listView.getAllSelectedItems();
	}

	private void reloadMyFavoriteProductList(ArrayList<Product> products) {
		LHTListView listView = getMyFavoriteProductListView();
		
		// The favourites list is built on first use; later switches refill its data in place and
		// pass in the current checkList.
		if(listView.getAdapter()==null){
			ArrayList<HashMap<String,Object>> favoriteDataList = new ArrayList<HashMap<String,Object>>();
			favoriteDataList = prepareDataForFavoriteList(products,favoriteDataList);
			createMyFavoriteList(favoriteDataList, checkList);
		}else{
			// Refilling clears the adapter's own data list and appends to it, so the adapter keeps
			// the same list instance.
			ListViewAdapter adapter = listView.getListViewAdapter();
			adapter.getDataSource().setSelectedDataList(checkList);
			ArrayList<HashMap<String, Object>> data = adapter.getDataSource().getData();
			data.clear();
			prepareDataForFavoriteList(products,data);
			adapter.notifyDataSetChanged();
		}	
	}

	/**
	 * Appends one row per favourite and returns the list sorted by name; a null product list
	 * returns the given list unchanged.
	 */
	private ArrayList<HashMap<String, Object>> prepareDataForFavoriteList(ArrayList<Product> products,ArrayList<HashMap<String, Object>> dataForListView){

		HashMap<String, Object> dataHashMap ;
		Product product;
		if(products!=null){
			int arraySize = products.size();
			for(int i=0;i<arraySize;i++){
				dataHashMap = new HashMap<String, Object>();
				product = products.get(i);

				// Here the id and order are stored as Integers, while web-service rows hold
				// Strings; readers parse with toString(), which handles both.
				dataHashMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag(), product.productID);
				dataHashMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), product.productName);
				dataHashMap.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.formulationOrder.getTag(), product.formulationOrder);
				dataHashMap.put(FAVORITE_KEY, R.drawable.favorite_star_active);
				dataForListView.add(dataHashMap);
			}

			// The sort covers the whole list, including any rows it held before this call.
			return Utility.sortArrayListOfHashMapForKey(dataForListView, precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), true);
		}
		return dataForListView;
	}

	/**
	 * Mirrors the all-products setup but without section headers, search or fast scrolling;
	 * favourite rows get no "header" entry.
	 */
	private void createMyFavoriteList(ArrayList<HashMap<String,Object>> dataForListView,ArrayList<HashMap<String,Object>> checkList){
		ListViewDataSource dataSource = new ListViewDataSource();
		String keys[] = new String[]{precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(),"header",FAVORITE_KEY};
		dataSource.setFromKeys(keys);
		dataSource.setToIDs(new int[]{R.id.select_product_product_name,R.id.select_product_header_layout,R.id.favourite});
		dataSource.setItemLayoutID(R.layout.select_product_row_fav);
		dataSource.setData(dataForListView);
		dataSource.setCheckable(true);
		dataSource.setCheckMarkViewID(R.id.select_product_checkmark);
		dataSource.setCheckLimitReachedCallback("productSelectionLimitReached");
		dataSource.setCheckmarkType(ListViewDataSource.CHECKMARK.LIMITED_CHECKMARK);
		dataSource.setCheckMarkLimit(getCheckMarkLimit());
		dataSource.setSelectedDataList(checkList);
		dataSource.setButtonID(R.id.favourite);
		dataSource.setButtonClickCallback("onFavoriteButtonClicked");
		dataSource.setUniqueKey(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag());
		dataSource.setItemClickableInternally(true);
		
		LHTListView listView = getMyFavoriteProductListView();
		listView.setOnItemClickListener(this);
		
		ListViewAdapter adapter = new ListViewAdapter(this, dataSource);
		listView.setListViewAdapter(adapter);
	}

	/**
	 * Only refreshes an existing adapter; before the first web response arrives there is none and
	 * nothing happens.
	 */
	private void reloadAllProductList(ArrayList<Product> products){
			
		LHTListView listView = getAllProductListView();
		ListViewAdapter adapter = listView.getListViewAdapter();
		// Reapplies checkList and refreshes the stars in both the full and the filtered data,
		// since favourites may have changed on the other tab.
		if(adapter!=null){
			adapter.getDataSource().setSelectedDataList(checkList);
			ArrayList<HashMap<String, Object>> data = adapter.getDataSource().getData();
			ArrayList<HashMap<String, Object>> visibleData = adapter.getVisibleData();
			reloadFavorites(data,visibleData);
			adapter.setVisibleData(visibleData);
			adapter.getDataSource().setData(data);
			adapter.notifyDataSetChanged();
		}	
	}

	/**
	 * Rows are updated by position in each list separately; visibleData may be shorter when a
	 * search filter is active, hence the bounds check.
	 */
	private void reloadFavorites(ArrayList<HashMap<String, Object>> data,ArrayList<HashMap<String, Object>> visibleData) {
		HashMap<String, Object> dataHashMap;
		int arraySize = data.size();
		for(int i=0;i<arraySize;i++){
			dataHashMap = setFavorite(data.get(i));
			data.set(i, dataHashMap);

			if(i<visibleData.size()){
				dataHashMap = setFavorite(visibleData.get(i));
				visibleData.set(i, dataHashMap);
			}	
		}
	}

	/**
	 * Sets the star from current favourite membership and returns the same map it was given.
	 */
	private HashMap<String, Object> setFavorite(HashMap<String, Object> dataHashMap) {
		int index;
		index = getFavoriteProductIndex(Integer.parseInt(dataHashMap.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()).toString()));
		if(index!=-1){
			dataHashMap.put(FAVORITE_KEY, R.drawable.favorite_star_active);
		}else{
			dataHashMap.put(FAVORITE_KEY, R.drawable.favorite_star_inactive);
		}
		return dataHashMap;
	}

	private void showMyFavoriteProductsList(){
		findViewById(R.id.my_favourite_product_listview).setVisibility(View.VISIBLE);
		findViewById(R.id.all_product_listview).setVisibility(View.GONE);
	}

	private void showAllProductsList(){
		findViewById(R.id.my_favourite_product_listview).setVisibility(View.GONE);
		findViewById(R.id.all_product_listview).setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null rather than an empty list when no favourite matches; prepareDataForFavoriteList
	 * then adds no rows.
	 */
	private ArrayList<Product> getProductsOfCategory(FavoriteProduct favoriteProducts,SubCategory subCategory){
		ArrayList<Product> categoryFavoriteProduct = null;

		if(favoriteProducts!=null && favoriteProducts.products!= null && favoriteProducts.products.size()!=0){
			Product product = null; 
			for(int i=0;i<favoriteProducts.products.size();i++){
				product = favoriteProducts.products.get(i);
				// Requires both subcategory id and name to match, so a favourite saved under a
				// renamed subcategory is left out.
				if(product.subCategory.subCategoryID==subCategory.subCategoryID && product.subCategory.subCategoryName.equals(subCategory.subCategoryName)){ 
					if(categoryFavoriteProduct==null){
						categoryFavoriteProduct = new ArrayList<Product>();
					}
					categoryFavoriteProduct.add(product);
				}
			}
		}
		return categoryFavoriteProduct;
	}
}
