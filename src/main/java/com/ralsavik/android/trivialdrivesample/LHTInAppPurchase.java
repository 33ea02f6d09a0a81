/*
 * Wraps one IabHelper in a lazily created shared instance that runs in-app billing and reports
 * outcomes through observer singletons. Construction builds the helper and starts its asynchronous
 * setup; on success the setup callback sets the ready flag and notifies
 * BillingServiceInitialSetupCompleteObserver. Product queries, consumption and purchases all go
 * through the same helper, and their callbacks forward results to the matching observer. The
 * three-argument purchase keeps its type in a static field that its callback reads later to pick
 * the collateral or series observer. dispose releases the helper.
 */
package com.ralsavik.android.trivialdrivesample;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.ralsavik.android.trivialdrivesample.util.IabHelper;
import com.ralsavik.android.trivialdrivesample.util.IabResult;
import com.ralsavik.android.trivialdrivesample.util.Inventory;
import com.ralsavik.android.trivialdrivesample.util.Purchase;
import com.ralsavik.inapppurcahse.events.BillingServiceInitialSetupCompleteObserver;
import com.ralsavik.inapppurcahse.events.CollateralPurchaseFinishedObserver;
import com.ralsavik.inapppurcahse.events.ProductDetailsObserver;
import com.ralsavik.inapppurcahse.events.PurchaseFailedObserver;
import com.ralsavik.inapppurcahse.events.PurchaseSuccessfulObserver;
import com.ralsavik.inapppurcahse.events.SeriesPurchaseFinishedObserver;

import java.util.HashMap;
import java.util.List;

public class LHTInAppPurchase {
	  /**
	   * Both purchase overloads pass this same request code, so the activity result of either flow
	   * arrives with 10001.
	   */
	  private static final int RC_REQUEST = 10001;
	  /**
	   * Static and shared by all purchases: written by the three-argument purchase and read only
	   * when its callback runs, so a later call made before an earlier callback fires replaces the
	   * value that callback sees.
	   */
	  private static String mPurchaseType;
	  public static final String product_sku = "Sku";
	  public static final String item_already_owned_response_flag = "7";
	  private IabHelper mHelper;
	  private String base64EncodedPublicKey;
	  private static LHTInAppPurchase meInAppPurchase;
	  /**
	   * Becomes true only in the successful setup callback; nothing here sets it back to false.
	   */
	  private boolean isInAppPurchaseReady = false;
	  	  
	  private LHTInAppPurchase(){}
	  
	  private LHTInAppPurchase(String base64PublicKey, Context contex)
	  {
		  this.base64EncodedPublicKey = base64PublicKey;
		  Log.d("", "Creating IAB helper.");
		  mHelper = new IabHelper(contex, base64EncodedPublicKey);
		  mHelper.enableDebugLogging(false);
		  setUpInAppPurchase();
		  Log.d("", "Starting setup.");
	  }
	  
	  /**
	   * The first call's key and context build the instance; on later calls both arguments are
	   * ignored and the cached instance is returned.
	   */
	  public static LHTInAppPurchase getSharedInstance(String base64PublicKey, Context contex)
	  {
		  if(meInAppPurchase == null)
		  {
			  meInAppPurchase = new LHTInAppPurchase(base64PublicKey, contex);
		  }
		  return meInAppPurchase;
	  }
	  
	  /**
	   * 
	   * @return value whether in app billing is ready or not 
	   */
	  public boolean isInAppPurchaseReady()
	  {
		  return isInAppPurchaseReady;
	  }
	
	  /**
	   * 
	   * @return IabHelper class object
	   */
	  public IabHelper getObject()
	  {
		  return mHelper;
	  }
	  
	  /**
	   * Setup runs asynchronously. On failure the result is only logged, the ready flag stays
	   * false and no notification is raised, so setup listeners hear only about success. An
	   * exception thrown by startSetup itself is printed and swallowed.
	   */
	  public void setUpInAppPurchase()
	  {
	  	 try{
	  	 mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	  	                  @Override
	  	                  public void onIabSetupFinished(IabResult result) {
	  	                      Log.d("", "Setup finished.");

	  	                      if (!result.isSuccess()) {
	  	                          // Oh noes, there was a problem.
	  	                          Log.e("", "Problem setting up in-app billing: " + result);
	  	                          return;
	  	                      }else
	  	                      {
	  	                    	  isInAppPurchaseReady = true;
	  	                     	 Log.d("", "Setup successful. Querying inventory.");
                                 //notify to listeners that billing service is initially setup
                                 BillingServiceInitialSetupCompleteObserver.getSharedInstance().raiseNotification(result);
	  	                      }

	  	                      }
	  	                  });
	  	 }catch (Exception e) {
              e.printStackTrace();
         }
	  }

	  /**
	   * Querying for products details in asynchronous mode.
	   * @param skuList List of all products Sku
	   */
	  public void getProductsDetails(final List<String> skuList)
	  {
		  // The true flag asks the helper for details of the listed SKUs. If another asynchronous
		  // operation is running, the IllegalStateException is logged and no notification is
		  // raised. The callback forwards only the Inventory, not the IabResult, so listeners
		  // cannot tell a failed query apart from a successful one.
		  try
		  {
			//Now querying for SKU details
	  		mHelper.queryInventoryAsync(true,skuList, new IabHelper.QueryInventoryFinishedListener()
	  		{
	  				public void onQueryInventoryFinished(IabResult result, Inventory inv)
	  				{
                        //notify to listeners that product details are available.
                        ProductDetailsObserver.getSharedInstance().raiseNotification(inv);
	  				}
	  		});
		  }catch (IllegalStateException e) {
	    	  Log.e("LHTInAppPurchase", "another async operation in progress "+e);
	      }
	  }
	  
	  /**
	   * this method consumes test a Test product. to consume the test product call this method immediately after
	   * buying the test product
	   * @param context current context
	   */
	  public void consumeTestProduct(Context context)
	  {
		  String myPackage = context.getPackageName();
	      // For a package named com.example this builds
	      // "inapp:com.example:android.test.purchased".
	      String testPurchase = "inapp:"
	              + myPackage + ":"
	              + "android.test.purchased";

			try {
				// Calls the billing service directly with API version 3 rather than going through
				// the helper's asynchronous methods. Only a returned status of 0 is logged as
				// success, and a RemoteException is printed.
				int consumeStatus =  mHelper.mService.consumePurchase(3, context.getPackageName(), testPurchase);
				if(consumeStatus ==0)
				Log.v("", "Test Product Consume sucessful");
				else
                Log.v("", "Test Product Consume Failed");	
			} catch (RemoteException e) {
				e.printStackTrace();
			}	
	  }
	  
	  /**
	   * this method consumes a product
	   * @param purchase purchase to consume
	   */
	  public void consume(Purchase purchase)
	  {		  
		   // The outcome is only logged; no observer is notified when consumption finishes.
		   mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
				
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				Log.v("", "Consume Result: "+"Purchase State: "+purchase.getPurchaseState()+"Result: "+result.getMessage());	
			}
		});
	  }
	  
	  /**
	   * very important:
	   *  be sure to dispose of the helper at the end 
	   */
	  public void dispose()
	  {
		  // Only the helper is released; the ready flag and the cached shared instance keep their
		  // values.
		  mHelper.dispose();
	  }
	  
	  public void purchase(Context context, final String productSku, String purchaseType)
	  {
           mPurchaseType = purchaseType;
          	// The context is cast to Activity, so passing any other kind of Context throws
          	// ClassCastException.
          	mHelper.launchPurchaseFlow((Activity) context, productSku, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {

				@Override
				public void onIabPurchaseFinished(IabResult result,
						Purchase purchase) {
					Log.d("LHTInappPurchase", "Purchase finished: " + result + ", purchase: " + purchase);
					if(result.isFailure())
					{
						// Failure listeners receive a map keyed by "IabResult" (the simple class
						// name) and "Sku". For example, a response of 7 with SKU "gold" gives
						// {"IabResult":"7","Sku":"gold"}, so the value can be compared against
						// item_already_owned_response_flag.
						HashMap<String,Object> productResponse = new HashMap<String, Object>();
						productResponse.put(IabResult.class.getSimpleName(), ""+result.getResponse());
						productResponse.put(LHTInAppPurchase.product_sku, productSku);
						// Handle failed purchase
						Log.d("InAppPurchase", "Purchase Failed."+result.getMessage());
						// notifier
						PurchaseFailedObserver.getSharedInstance().raiseNotification(productResponse);
						// The type is cleared only on failure; after a success it keeps its last
						// value.
						mPurchaseType= "";
					}else if(result.isSuccess())
					{// Handle success purchase
						Log.d("InAppPurchase", "Purchase Successful.");
						
						// On success only the types "collateral" and "series" raise a
						// notification; any other type logs the success and notifies no observer.
						if(mPurchaseType.equals("collateral")){
							CollateralPurchaseFinishedObserver.getSharedInstance().raiseNotification(purchase);
						}else if(mPurchaseType.equals("series")){
							SeriesPurchaseFinishedObserver.getSharedInstance().raiseNotification(purchase);
						}						
					}					
				}
			});
	  }

	  /**
	   * 
	   * @param context current context
	   * @param productSku product sku
	   */
	  public void purchase(Context context, final String productSku)
	  {

           	// Unlike the three-argument overload, this one never touches mPurchaseType and reports
           	// every success through PurchaseSuccessfulObserver.
           	mHelper.launchPurchaseFlow((Activity) context, productSku, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {

				@Override
				public void onIabPurchaseFinished(IabResult result,
						Purchase purchase) {
					Log.d("LHTInappPurchase", "Purchase finished: " + result + ", purchase: " + purchase);
					if(result.isFailure())
					{
						// Handle failed purchase
						Log.d("InAppPurchase", "Purchase Failed."+result.getMessage());
						HashMap<String,Object> productResponse = new HashMap<String, Object>();
						productResponse.put(IabResult.class.getSimpleName(), ""+result.getResponse());
						productResponse.put(LHTInAppPurchase.product_sku, productSku);
						// notifier
						PurchaseFailedObserver.getSharedInstance().raiseNotification(productResponse);

					}else if(result.isSuccess())
					{// Handle success purchase
						Log.d("InAppPurchase", "Purchase Successful.");
						// notifier
						PurchaseSuccessfulObserver.getSharedInstance().raiseNotification(purchase);					
													
					}					
				}
			});
	  }
}
