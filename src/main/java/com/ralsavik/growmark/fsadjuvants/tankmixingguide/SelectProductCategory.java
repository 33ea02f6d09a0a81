/*
 * Shows the subcategories of one mixing-guide category as a list, with a badge counting the
 * products already selected in each. The category arrives as a MixingGuideNew extra on the
 * launching intent, and getSubcategories.php is queried with its id. The reply is kept as text in
 * jsonString so the list can be rebuilt after recreation without another request. Tapping a row
 * starts SelectFavoriteProductActivity with request code 1; its result replaces the intent's
 * MixingGuideNew extra and refreshes that row's badge. Back reports RESULT_OK with the updated
 * intent when dataChanged is set.
 */
package com.ralsavik.growmark.fsadjuvants.tankmixingguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.model.SubCategory;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingGuideNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProductCategory extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Raw reply text; stays null until onResponse runs, which tells onCreate to fetch again after
	 * recreation.
	 */
	private String jsonString;
	/**
	 * List position of the last tapped row, counted with the header row included; used to find
	 * which row to rebadge.
	 */
	private int lastClickedItemPosition;
	/**
	 * Set by onActivityResult and read by onBackPressed to decide whether the caller gets
	 * RESULT_OK.
	 */
	private boolean dataChanged;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subcategory_layout);

		MixingGuideNew mixingGuideModel = getIntent().getParcelableExtra(MixingGuideNew.class.getSimpleName());

		// Fetches on a fresh start, or when no reply had arrived before recreation. Otherwise the
		// list is rebuilt from the JSON saved in onSaveInstanceState.
		if (savedInstanceState == null || savedInstanceState.getString("jsonString") == null) {
			makeCallToWebservice(mixingGuideModel);
		} else {
			jsonString = savedInstanceState.getString("jsonString");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				ArrayList<HashMap<String, Object>> dataList = createDataForListView(jsonObject);
				populateListView(dataList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Upper-casing with Locale.US keeps the header the same whatever the device locale is.
		setNavigationBarText(mixingGuideModel.categoryName.toUpperCase(Locale.US));
	}
	
	@Override
	public void onBackPressed() {
		// getIntent() carries the MixingGuideNew extra replaced in onActivityResult, so the caller
		// receives the current selections.
		if (dataChanged)
			setResult(Activity.RESULT_OK, getIntent());
		finish();
		super.onBackPressed();
	}
	
	private void setNavigationBarText(String categoryName) {
		NavigationBarControl navigationBarControl = (NavigationBarControl)findViewById(R.id.agricultural_products_layout_navbar);
		navigationBarControl.setHeaderText(categoryName);
	}
	
	private void makeCallToWebservice(MixingGuideNew mixingGuideModel) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		getParametersForWebService(parameters, mixingGuideModel);
		// The callback name passed here must match the onResponse method below.
		SharedMethod.makeCallToWebService(this, this, "onResponse", parameters,
				RequestData.RequestType.REQUEST_TYPE_GET, "getSubcategories.php", true);
	}

	private void getParametersForWebService(HashMap<String, Object> parameters, MixingGuideNew mixingGuideModel) {
		// The category id is the only request parameter.
		parameters.put(precisionServiceResponse.GET_SUBCATEGORIES.categoryId.getTag(), mixingGuideModel.categoryID);
	}
	
	// Invoked by name as the web service callback
	@SuppressWarnings("unused")
	public void onResponse(RequestData requestData) {
		JSONObject jsonObject = (JSONObject) requestData.responseData;
		// Kept as a string so onSaveInstanceState can store it in the bundle.
		jsonString = jsonObject.toString();
		ArrayList<HashMap<String, Object>> dataList = createDataForListView(jsonObject);
		populateListView(dataList);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// May store null when no reply has arrived yet; onCreate then fetches again.
		outState.putString("jsonString", jsonString);
		outState.putInt("lastClickedItemPosition", lastClickedItemPosition);
		outState.putBoolean("dataChanged", dataChanged);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so these two values are restored here instead.
		lastClickedItemPosition = savedInstanceState.getInt("lastClickedItemPosition");
		dataChanged = savedInstanceState.getBoolean("dataChanged");
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void populateListView(ArrayList<HashMap<String, Object>> dataList) {
		ListViewDataSource dataSource = new ListViewDataSource();
		// Keys map in order onto the image, name and badge views; a row with an image has a null
		// title, and a row with no badge lacks that key.
		String[] from = {precisionServiceResponse.GET_SUBCATEGORIES.subcategoryImageUrl.getTag(), "title", "badge"};
		dataSource.setFromKeys(from);
		dataSource.setToIDs(new int[] { R.id.subcategory_layout_row_category_image, R.id.subcategory_layout_row_category_name, R.id.subcategory_layout_row_badge  });
		dataSource.setData(dataList);
		dataSource.setItemLayoutID(R.layout.product_category_layout_row);
		// The constant header shifts item positions by one, which is why onActivityResult
		// subtracts one.
		dataSource.setConstantFooterLayoutID(R.layout.header_footer_view);
		dataSource.setConstantHeaderLayoutID(R.layout.header_footer_view);
		ListViewAdapter adapter = new ListViewAdapter(this, dataSource);
		LHTListView listView = (LHTListView)findViewById(R.id.agricultural_products_layout_listview);
		listView.setOnItemClickListener(this);
		listView.setListViewAdapter(adapter);
	}

	private ArrayList<HashMap<String, Object>> createDataForListView(JSONObject jsonObject) {
		JSONArray jsonArray = SharedMethod.getJSONArrayFromJSONObjectAtKey(jsonObject,
			precisionServiceResponse.GET_SUBCATEGORIES.response.getTag());
			ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
			// Each array element becomes one row map holding the id, title, name, UI type and
			// optional image URL and badge.
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject subCategoryJSONObject = SharedMethod.getJSONObjectFromJSONArrayAtIndex(jsonArray, index);
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryId.getTag(), SharedMethod.getStringFromJSONObjectAtKey(subCategoryJSONObject, precisionServiceResponse.GET_SUBCATEGORIES.subcategoryId.getTag()));
				data.put("title", SharedMethod.getStringFromJSONObjectAtKey(subCategoryJSONObject, precisionServiceResponse.GET_SUBCATEGORIES.subcategoryName.getTag()));

				// Unless the appName string is "Spray Guide", a non-empty image path gets the live
				// base URL prepended and the title is cleared so the row shows the image; the name
				// stays under the subcategoryName key for launching the next screen.
				if ((!getString(R.string.appName).equals("Spray Guide")) && (!SharedMethod.getStringFromJSONObjectAtKey(subCategoryJSONObject, precisionServiceResponse.GET_SUBCATEGORIES.subcategoryImageUrl.getTag()).equals(""))) {
					data.put(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryImageUrl.getTag(), getString(R.string.base_url_for_live) + SharedMethod.getStringFromJSONObjectAtKey(subCategoryJSONObject, precisionServiceResponse.GET_SUBCATEGORIES.subcategoryImageUrl.getTag()));
					data.put("title", null);
				}
				
				data.put(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryName.getTag(), SharedMethod.getStringFromJSONObjectAtKey(subCategoryJSONObject, precisionServiceResponse.GET_SUBCATEGORIES.subcategoryName.getTag()));
				data.put(precisionServiceResponse.GET_SUBCATEGORIES.UITypeId.getTag(), SharedMethod.getStringFromJSONObjectAtKey(subCategoryJSONObject, precisionServiceResponse.GET_SUBCATEGORIES.UITypeId.getTag()));
				
				// Read from the intent for every row, so it reflects any selection written back by
				// onActivityResult.
				MixingGuideNew mixingGuideModel = getIntent().getParcelableExtra(MixingGuideNew.class.getSimpleName());
				setdataForBadges(data, mixingGuideModel);
				dataList.add(data);
			}
			return dataList;
	}
	
	private void setdataForBadges(HashMap<String, Object> data, MixingGuideNew mixingGuide) {
		// Removed first so that a count dropping to zero clears the old badge instead of leaving
		// it.
		data.remove("badge");
		// get data for badges
		int count = getDataForBadge(Integer.parseInt(data.get(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryId.getTag()).toString()), mixingGuide);
		if (count > 0) {
			data.put("badge", "" + count);
		}
	}
	
	private int getDataForBadge(int subCategoryID, MixingGuideNew mixingGuide) {
		int count = 0;
		// A null selection list counts as zero, so no badge is shown.
		if (mixingGuide.selectedProductArray != null) {
			for (int index = 0; index < mixingGuide.selectedProductArray.size(); index++) {
				ProductData product = mixingGuide.selectedProductArray.get(index);
				SubCategory subCategory = product.subCategory;
				// Each selected product must have a non-null subCategory, or this throws.
				if (subCategory.subCategoryID == subCategoryID)
					count++;
			}
			return count;
		} else {
			return count;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> data = (HashMap<String, Object>)parent.getAdapter().getItem(position);
		launchSelectRecipeProduct(data);
		
		// The result arrives after this method returns, so recording the position after the launch
		// is still in time.
		lastClickedItemPosition = position;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set before the request and result checks, so even a cancelled return marks the data
		// changed.
		dataChanged = true;

		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			MixingGuideNew mixingGuide = data.getParcelableExtra(MixingGuideNew.class.getSimpleName());
			getIntent().putExtra(MixingGuideNew.class.getSimpleName(), mixingGuide);
			LHTListView listView = (LHTListView)findViewById(R.id.agricultural_products_layout_listview);
			ListViewAdapter adapter = listView.getListViewAdapter();
			if (adapter == null) {
				// With no list shown yet there is no row to update, so the change is not reported
				// back.
				dataChanged = false;
			} else {
				// For example, a tap at position 3 maps to visible data index 2.
				HashMap<String, Object> itemdata = adapter.getVisibleData().get(lastClickedItemPosition - 1); // -1 for header 
				setdataForBadges(itemdata, mixingGuide);
				listView.reloadListView();
			}
		}
	}

	private void launchSelectRecipeProduct(HashMap<String, Object> data) {
		Intent intent = new Intent(this, SelectFavoriteProductActivity.class);
		SubCategory subCategory = new SubCategory();
		// Id and name are copied from the row map into a SubCategory extra; the UI type is passed
		// as a string.
		subCategory.subCategoryID = Integer.parseInt(data.get(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryId.getTag()).toString());
		subCategory.subCategoryName = data.get(precisionServiceResponse.GET_SUBCATEGORIES.subcategoryName.getTag()).toString();
		
		intent.putExtra(MixingGuideNew.class.getSimpleName(), (Parcelable) getIntent().getParcelableExtra(MixingGuideNew.class.getSimpleName()));
		intent.putExtra(SubCategory.class.getSimpleName(), subCategory);
		intent.putExtra("UITypeID", data.get(precisionServiceResponse.GET_SUBCATEGORIES.UITypeId.getTag()).toString());
		
		// Request code 1 is the value onActivityResult checks for.
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A session is opened here and closed in onStop, so each visible period counts as one
		// session.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_application_key));
	}
		
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
