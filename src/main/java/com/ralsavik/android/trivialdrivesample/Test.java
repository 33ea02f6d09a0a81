/*
 * An Activity that subscribes itself to the billing-setup and product-details observer singletons
 * when it is created. When setup reports success, update requests details for the single SKU "1".
 * When details arrive, it logs that SKU's price. onActivityResult only logs the request code,
 * result code and intent it receives.
 */
package com.ralsavik.android.trivialdrivesample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralsavik.android.trivialdrivesample.util.IabResult;
import com.ralsavik.android.trivialdrivesample.util.Inventory;
import com.ralsavik.inapppurcahse.events.BillingServiceInitialSetupCompleteObserver;
import com.ralsavik.inapppurcahse.events.ProductDetailsObserver;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class Test extends Activity implements Observer {
	
	
	private LHTInAppPurchase inAppPurchase;
	private String publicKey ="YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		addBillingObserver();
	}
	
	/**
	 * 
	 * adding the Inapp Purchase Observer to this page
	 */
	private void addBillingObserver() {
		//Add Billing Observer as Event Listener
		BillingServiceInitialSetupCompleteObserver.getSharedInstance().addObserver(this);
		ProductDetailsObserver.getSharedInstance().addObserver(this);
	}
	
	public void onButtonClicked(View v)
	{
	}
	
	@Override
	public void update(Observable observable, Object data) {
		/***  Create skuList and fill it with the skus of the products in the store **/

		  ArrayList<String> skuList = new ArrayList<String> ();
		  // The list is rebuilt on every update call but is used only in the setup branch.
		  skuList.add("1");
		  
		  
		  // One update method serves both subscriptions, so the observable's type decides how data
		  // is cast: an IabResult for setup, an Inventory for product details.
		  if (observable instanceof BillingServiceInitialSetupCompleteObserver) {
			    IabResult result = (IabResult) data;
			    if (result.isSuccess()) {
			        // Get skulist details.
				inAppPurchase.getProductsDetails(skuList);

			    }
			  }else if(observable instanceof ProductDetailsObserver)
			  {
				  Inventory inv = (Inventory) data;
				  Log.v("", "Product Price: "+inv.getSkuDetails("1").getPrice());
			  }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	}

	
}
