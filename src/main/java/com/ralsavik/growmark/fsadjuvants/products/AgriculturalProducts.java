package com.ralsavik.growmark.fsadjuvants.products;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * This is "Agricultural Products" view. It lists the product types
 * received from the web service.
 */

public class AgriculturalProducts extends Fragment implements
		AdapterView.OnItemClickListener {
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup container,
			Bundle savedInstance) {
		// Inflated without a parent; the fragment attaches the returned view itself, and getView()
		// only returns it once this method has returned.
		View view = inf.inflate(R.layout.agricultural_products, null);
		return view;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstance) {
		// Runs here and not in onCreateView because setListButtonListener() looks the button up
		// through getView(), which is only set after onCreateView returns.
		setListButtonListener();
		getDataFromWeb();
		super.onViewCreated(v, savedInstance);
	}

	private void setListButtonListener() {
		// get the list button which has configured in xml file with
		// nagivationcontrol
		Button button = (Button) getView().findViewById(R.id.leftButton);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The hosting activity must be a SlideMenuActivity; any other host makes this cast
				// throw a ClassCastException.
				SlideMenuActivity content = (SlideMenuActivity) getActivity();
				content.openDrawer();
			}
		});
	}

	// invoke the web service using this method
	private void getDataFromWeb() {
		// The callback is passed by name, so onDataResponse must keep that exact name and stay
		// public.
		SharedMethod.makeCallToWebService(getActivity(), this,
				"onDataResponse", null,
				RequestData.RequestType.REQUEST_TYPE_GET, "getProductTypes.php",
				false);
	}

	// callback method after getting response from web service
	public void onDataResponse(RequestData reqData) {
		// A null request or a null response ends quietly without the alert shown for an invalid
		// response.
		if (null == reqData)
			return;
		JSONObject responseJSONObj = (JSONObject) reqData.responseData;

		if (responseJSONObj == null)
			return;

		if (SharedMethod.validateJSONObject(responseJSONObj) != true) {
			// show error message
			SharedMethod.showAlert(getActivity(),
					"Unable to get data from server ", "Error",
					R.drawable.popup_alert_icon);

		} else {
			// initialize arraylist to add data to listview
			ArrayList<HashMap<String, Object>> listItemsData = new ArrayList<HashMap<String, Object>>();

			// get data from json and add it to listview
			listItemsData = getDataListForListView(listItemsData,
					responseJSONObj);
			// Null here means the response array was empty; the list on screen is then left as it
			// is.
			if (listItemsData != null) {

				// get the listview which has configured in xml file
				LHTListView listView = (LHTListView) this.getView()
						.findViewById(R.id.agricultural_products_listview);
				// A set adapter means an earlier response already built the list, so only its data
				// is replaced and the list reloaded instead of building a new adapter.
				boolean hasAdapter = listView.getListViewAdapter() != null;

				/*
				 * if listview is previously initialized then get the
				 * datasource,set the new values to datasource and reload
				 * listview
				 */

				if (hasAdapter) {

					listView.getListViewAdapter().getDataSource()
							.setData(listItemsData);
					listView.reloadListView();
				}

				/*
				 * else initialize listview and set listview properties to it
				 */
				else {
					ListViewDataSource dataSource = new ListViewDataSource();
					dataSource = setListViewProperties(dataSource,
							listItemsData);

					ListViewAdapter listViewAddapter = new ListViewAdapter(
							getActivity(), dataSource);
					listView.setSelectionAfterHeaderView();
					listView.setOnItemClickListener(this);
					listView.setListViewAdapter(listViewAddapter);

				}
			}
		}
	}

	// set list view properties
	private ListViewDataSource setListViewProperties(
			ListViewDataSource dataSource,
			ArrayList<HashMap<String, Object>> listItemsData) {

		// Keys and view ids pair by position: product type name goes to the category name view and
		// product count to the badge. Both arrays must stay the same length and order.
		String fromKeys[] = {
				precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeName
						.getTag(),
				precisionServiceResponse.AGRICULTURAL_PRODUCTS.productCount
						.getTag() };
		dataSource.setFromKeys(fromKeys);
		// row ids present in the row layout
		int Ids[] = { R.id.subcategory_layout_row_category_name,
				R.id.subcategory_layout_row_badge };
		dataSource.setToIDs(Ids);
		dataSource.setData(listItemsData);
		// row layout for each item
		dataSource.setItemLayoutID(R.layout.product_category_layout_row);
		dataSource.setFirstItemBackgroundID(R.drawable.row_selector);
		dataSource.setLastItemBackgroundID(R.drawable.row_selector);
		dataSource.setMiddleItemBackgroundID(R.drawable.row_selector);
		dataSource.setConstantFooterLayoutID(R.layout.header_footer_view);
		dataSource.setConstantHeaderLayoutID(R.layout.header_footer_view);
		return dataSource;
	}

	// get the data from json and add it to ArrayList<HashMap<String, Object>>
	private ArrayList<HashMap<String, Object>> getDataListForListView(
			ArrayList<HashMap<String, Object>> listItemsData,
			JSONObject responseJSONObj) {
		JSONArray responseArray = SharedMethod.getJSONArrayFromJSONObjectAtKey(
				responseJSONObj,
				precisionServiceResponse.AGRICULTURAL_PRODUCTS.response
						.getTag());
		// An empty array gives null rather than an empty list, so the caller skips touching the
		// list view; the list passed in is dropped.
		if (responseArray.length() < 1)
			listItemsData = null;
		else {
			for (int i = 0; i < responseArray.length(); i++) {
				// Each row keeps id, name and count under the same tags as the JSON, so
				// onItemClick can read all three back from the clicked row.
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject json = SharedMethod.getJSONObjectFromJSONArrayAtIndex(
						responseArray, i);
				// get the product type name
				String categoryName = SharedMethod
						.getStringFromJSONObjectAtKey(
								json,
								precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeName
										.getTag());

				// add data to arraylist
				map.put(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeId
						.getTag(), SharedMethod.getStringFromJSONObjectAtKey(
						json,
						precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeId
								.getTag()));

				map.put(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeName
						.getTag(), categoryName);

				map.put(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productCount
						.getTag(), SharedMethod.getStringFromJSONObjectAtKey(
						json,
						precisionServiceResponse.AGRICULTURAL_PRODUCTS.productCount
								.getTag()));

				listItemsData.add(map);
			}
		}
		return listItemsData;
	}

	public void precisionButtonClicked(View v) {
		SharedMethod.getMixtankApplicationObject(getActivity()).isActivityDestroyed = true;
	}

	// onitemclick listener
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		// get the clicked row data
		HashMap<String, Object> selectedListItemData = (HashMap<String, Object>) adapterView
				.getAdapter().getItem(position);

		// simple navigation from current activity to ProductCategory
		// activity

		Intent categoryIntent = new Intent();
		// These extras use the same tags that ProductCategory reads with getStringExtra, so the
		// keys must match on both sides.
		categoryIntent.setClass(getActivity(), ProductCategory.class);
		// set the extra to products_subcategory intent
		categoryIntent
				.putExtra(
						precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeId
								.getTag(),
						selectedListItemData
								.get(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeId
										.getTag()).toString());
		categoryIntent
				.putExtra(
						precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeName
								.getTag(),
						selectedListItemData
								.get(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeName
										.getTag()).toString());
		categoryIntent
				.putExtra(
						precisionServiceResponse.AGRICULTURAL_PRODUCTS.productCount
								.getTag(),
						selectedListItemData
								.get(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productCount
										.getTag()).toString());
		startActivity(categoryIntent);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Opens an analytics session for each start and closes it in onStop, so the two calls stay
		// paired.
		FlurryAgent.onStartSession(getActivity(),
				getString(R.string.flurry_analytics_application_key));
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}
}
