package com.ralsavik.growmark.fsadjuvants.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.listview.ListViewAdapter;
import com.ralsavik.listview.ListViewDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * It has product type ID as input (selected product type from "AgriculturalProducts" view) and shows all products with respect to this type ID.
 * if the product count is "00", it shows the "no more products found" view
 */
public class ProductCategory extends Activity implements
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.products_subcategory);
		
		//intialize Navigation Bar
		NavigationBarControl productCatogoryNavigationBar = (NavigationBarControl)findViewById(R.id.products_subcategory_navbar);
		//set header text of navigation bar
		productCatogoryNavigationBar.setHeaderText(getIntent().getStringExtra(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeName.getTag()).toUpperCase(Locale.US));
		
		
		// The count is compared as the exact string "00"; "0" or any other form still leads to the
		// web call. A missing count extra throws here.
		if(getIntent().getStringExtra(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productCount.getTag()).equals("00")) {
			
			//get noproducts view from xml file
			View noProductView = View.inflate(this, R.layout.no_more_products_found, null);
			//add it to navigation bar
			productCatogoryNavigationBar.addView(noProductView, 1);
		}
		
		else {
			
			//invoke the wbservice
			callWebserviceWithProductId(getIntent().getStringExtra(precisionServiceResponse.AGRICULTURAL_PRODUCTS.productTypeId.getTag()));
		}
	}
	
	//invoking web service Using This Method. It takes product Category id as input
	private void callWebserviceWithProductId(String productCategoryId) {
		
		// The product type id is sent under the SELECT_RECIPE_PRODUCT tag, not the
		// AGRICULTURAL_PRODUCTS one, so the request uses that key.
		HashMap<String, Object> extraReques = new HashMap<String, Object>();
		
		//put product type id to hash map
		extraReques.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productTypeId.getTag(), productCategoryId);
		// The callback is passed by name, so onResponse must keep that exact name and stay public.
		SharedMethod.makeCallToWebService(this, this, "onResponse", extraReques,
				RequestData.RequestType.REQUEST_TYPE_GET, "getProducts.php", true);
		
	}
	
	//call back method after getting data from web service
	public void onResponse(RequestData reqData) {
	JSONObject responseJSOnObj = ((JSONObject)reqData.responseData);
	//chack response = "success"
	if(SharedMethod.getBoolFromJSONObjectAtKey(responseJSOnObj, "success")) {
		
		//get the products from tesponse
		JSONArray productArr = SharedMethod.getJSONArrayFromJSONObjectAtKey(responseJSOnObj, precisionServiceResponse.SELECT_RECIPE_PRODUCT.response.getTag());
		// Only the first element is checked; if it is not an object, nothing is shown. An empty
		// array goes on to build an empty list.
		if(productArr.length() > 0 && SharedMethod.getJSONObjectFromJSONArrayAtIndex(productArr, 0) == null) 
				return;
		else {
			ArrayList<HashMap<String, Object>> listItemsData = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < productArr.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				JSONObject json = SharedMethod.getJSONObjectFromJSONArrayAtIndex(
						productArr, i);
				String productName = SharedMethod
						.getStringFromJSONObjectAtKey(
								json,
								precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName
								.getTag());
				// The product id is kept in the row even though it is not shown, because
				// onItemClick reads it from the clicked row.
				map.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag(), SharedMethod.getStringFromJSONObjectAtKey(json, precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()));
				
				//add data to array list 
				map.put(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName.getTag(), productName);
				listItemsData.add(map);
			}
			
			//create and initialize list view data source
			ListViewDataSource dataSource = new ListViewDataSource();
			
			//set the key to data source.same key is configured xml layout as "subcategory_layout_row"
			String fromKeys[] = { precisionServiceResponse.SELECT_RECIPE_PRODUCT.productName
									.getTag() };
			
			//set the key reference id to which data binds. same is configured in xml layout as "subcategory_layout_row"
			int Ids[] = { R.id.subcategory_layout_row_category_name  };
			
			//set key configuration to listview adapter
			dataSource.setFromKeys(fromKeys);
			// One key binds to one view id, so only the product name is shown in each row.
			dataSource.setToIDs(Ids);
			//set the data source
			dataSource.setData(listItemsData);
			//giver layout "subcategory_layout_row" for each row
			dataSource.setItemLayoutID(R.layout.subcategory_layout_row);
			//give header and footer layout config to listview
			dataSource.setConstantFooterLayoutID(R.layout.header_footer_view);
			dataSource.setConstantHeaderLayoutID(R.layout.header_footer_view);
			
			//creata and initialize listview adapter
			ListViewAdapter listViewAdapter = new ListViewAdapter(this,
					dataSource);
			
			// get the listview object which is configed in xml file
			LHTListView listView = (LHTListView) findViewById(R.id.products_subcategory_listview);
			//set the OnitemClick listener to List view
			listView.setOnItemClickListener(this);
			//set the listview adapter to list view
			listView.setListViewAdapter(listViewAdapter);
		}
	}
	
}

	//OnItemClick Listener implemantation
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		//get the clicked data
		HashMap<Object, String> item = (HashMap<Object, String>)adapterView.getAdapter().getItem(position);
		//simple navigation from current activity to product details activity
		Intent selectedProductIntent = new Intent();
		selectedProductIntent.setClass(this, ProductDetails.class);
		// The key matches the productId tag stored in each row map in onResponse.
		selectedProductIntent.putExtra(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag(), item.get(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()));
		startActivity(selectedProductIntent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each start opens an analytics session that the matching onStop closes.
		FlurryAgent.onStartSession(this, this.getString(R.string.flurry_analytics_application_key));
	}	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	
}
