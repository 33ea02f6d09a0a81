/*
 * Shows the splash layout, then on a background task copies the bundled databases, counts
 * launches, prepares in-app purchase and moves recipes and then spray logs from the
 * preserved-object store into SQLite. When that work ends, the splash is held until 4000 ms have
 * passed in total. Then it shows the terms and conditions on first run, or opens the main menu
 * otherwise. Recipes must be migrated before spray logs, because each spray log looks up its
 * recipe's new id in newRecipeIDs. If the activity is only brought back to the front, none of this
 * runs: it reopens the spray timer if one is running and closes itself.
 */
package com.ralsavik.growmark.fsadjuvants.introduction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.trivialdrivesample.LHTInAppPurchase;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.database.WeatherDBManager;
import com.ralsavik.growmark.fsadjuvants.model.MixingGuide;
import com.ralsavik.growmark.fsadjuvants.model.MixingOrderData;
import com.ralsavik.growmark.fsadjuvants.model.MixingOrderPrecaution;
import com.ralsavik.growmark.fsadjuvants.model.PreserveObjectManager;
import com.ralsavik.growmark.fsadjuvants.model.Product;
import com.ralsavik.growmark.fsadjuvants.model.SprayLogData;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingOrderDataNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.ApplicationConstants;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.MixTankApplication;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.growmark.fsadjuvants.spraylog.SprayTimer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SplashScreen extends Activity {
	/**
	 * Set in onBackPressed and read by the delay thread, so that leaving the splash stops the next
	 * screen from opening.
	 */
	private boolean isBackPressed;
	private String packageAbsolutePath;
	// The database id each old recipe id got in copySavedRecipesToDatabase.
	private HashMap<Integer, Integer> newRecipeIDs = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * To launch Spray log when notification is clicked and Spray timer is running
		 */
		Intent launchIntent = getIntent();
		// A relaunch from the launcher or a notification reaches this activity with the
		// brought-to-front flag, so the splash and migration work are skipped.
		if ((launchIntent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

			/**
			 * this block means user click on application menu or from notification to relaunch the activity
			 */

			MixTankApplication mixTankApplication = (MixTankApplication) getApplication();

			if (mixTankApplication.isOnSprayTimer) {
				// launch spray log

				Intent i = new Intent(this, SprayTimer.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The running spray log is passed under the simple class name of SprayLogModel as
				// its key.
				i.putExtra(SprayLogModel.class.getSimpleName(),
						mixTankApplication.sprayLog);
				startActivity(i);

			}
			// The activity finishes whether or not the timer was reopened, so a relaunch never
			// leaves the splash on screen.
			finish();

			return;
		}

		setContentView(R.layout.splash_screen);
		// Navigation is not started here; it follows from onPostExecute once the background work
		// returns how long it took.
		new CopyDatabaseFromAPKToPhone()
				.execute();

	}

	/**
	 * Waits on a new thread for the rest of the minimum splash time, so the UI thread is not
	 * blocked, and then moves on unless back was pressed.
	 */
	private void setSplashScreenDelay(final long splashSpeedTime) {

		new Thread() {
			@Override
			public void run() {

				try {
					if (isBackPressed) {
						finish();
					}
					Thread.sleep(splashSpeedTime);
					// This runs on the worker thread; showTermsAndConditions posts its view
					// changes to the UI thread itself. Nothing opens once the user has left.
					if (!isBackPressed)
						showNextView();
				} catch (Exception e) {
					Log.e(SplashScreen.class.getSimpleName(),
							"Exception Occured: ", e);
				}
			}

		}.start();
	}

	/**
	 * Any exception while copying either database is logged and ignored, so launch counting and
	 * migration still run afterwards.
	 */
	private void copyDatabase() {
		try {
			DatabaseManager manager = DatabaseManager.getSharedInstance(this);
			manager.copyDataBase(this, "MixTank_DB", "");
			WeatherDBManager weatherDBManager = WeatherDBManager
					.getSharedInstance(this, "weather_db");
			weatherDBManager.copyDataBase(this);

		} catch (Exception e) {
			Log.e("Exeption", "Exeption occured in copying database from Asset",
					e);

		}

	}

	/**
	 * Runs the slow start-up steps off the UI thread and returns their elapsed time in
	 * milliseconds, which onPostExecute uses to size the remaining delay.
	 */
	private class CopyDatabaseFromAPKToPhone extends AsyncTask<Void, Void, Long> {

		@Override
		protected Long doInBackground(Void... arg0) {
			Date startDate = new Date();
			long millsec1 = startDate.getTime();
			copyDatabase();
			setCountOfAppLaunch();
			setupInAppPurchase();
			// The recipe migration fills newRecipeIDs, and the spray log copy on the next line
			// reads it, so these two calls must stay in this order.
			copySavedRecipesToDatabase();
			copySavedSprayLogsToDatabase();
			Date endDate = new Date();
			long millsec2 = endDate.getTime();
			return (millsec2 - millsec1);
		}

		@Override
		protected void onPostExecute(Long timeTaken) {
			super.onPostExecute(timeTaken);
			int splashDuration = 4000;

			// If the work took 1500 ms, the splash waits another 2500 ms. If it took 5000 ms, the
			// next view opens at once from the UI thread.
			if (timeTaken < splashDuration) {
				setSplashScreenDelay(splashDuration - timeTaken);
			} else {

				showNextView();
			}
		}
	}

	/**
	 * The stored count stops at 4. A stored 3 becomes 4, and a stored 4 stays 4 on every later
	 * launch.
	 */
	private void setCountOfAppLaunch() {

		int countOfLaunch = SharedMethod
				.getAppLaunchCountFromSharedPreferences(SplashScreen.this);

		if (countOfLaunch < 4) {
			SharedMethod.setAppLaunchCountInSharedPreferences(SplashScreen.this, countOfLaunch + 1);
		}
	}

	/**
	 * Setup is requested only while the shared purchase instance reports that it is not ready.
	 * Both calls fetch the instance with the same API key.
	 */
	private void setupInAppPurchase() {

		if (!LHTInAppPurchase.getSharedInstance(
				getString(R.string.in_app_purchase_api_key), this)
				.isInAppPurchaseReady()) {
			LHTInAppPurchase.getSharedInstance(
					getString(R.string.in_app_purchase_api_key), this)
					.setUpInAppPurchase();
		}
	}

	private void moveToMainMenu() {

		startActivity(new Intent(SplashScreen.this, SlideMenuActivity.class));
		finish();

	}

	@Override
	public void onBackPressed() {
		isBackPressed = true;
		super.onBackPressed();
	}

	/**
	 * The default of true means a fresh install, with no stored flag in this activity's private
	 * preferences, counts as a first run.
	 */
	private boolean appIsRunningFirstTime() {

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		return prefs.getBoolean(
				getString(R.string.firstTime), true);
	}

	/**
	 * The view change is posted to the UI thread because this can be reached from the delay
	 * thread.
	 */
	public void showTermsAndConditions() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setContentView(R.layout.disclaimer_layout);
				populateViewWithData();

			}
		});

	}

	/**
	 * Swaps the splash content for the disclaimer text and makes the accept button visible; it
	 * must run after setContentView has loaded disclaimer_layout.
	 */
	protected void populateViewWithData() {
		NavigationBarControl navCntrl = (NavigationBarControl) findViewById(R.id.disclaimer_navbar);
		navCntrl.setHeaderText(getString(R.string.terms_and_conditions_title));

		TextView txtView = (TextView) findViewById(R.id.disclaimer_text);
		txtView.setText(getString(R.string.terms_and_conditions_text));

		TextView button = (TextView) findViewById(R.id.disclaimer_accept_button);
		button.setVisibility(View.VISIBLE);
	}

	public void onLogoClick(View view) {
	}

	/**
	 * The first-run flag is cleared before leaving, so the terms are shown only until they are
	 * accepted once.
	 */
	public void iAcceptButtonClicked(View view) {

		setAppNotRunningFirstTime();
		moveToMainMenu();

	}

	protected void showNextView() {

		if (appIsRunningFirstTime()) {
			showTermsAndConditions();

		} else {
			moveToMainMenu();
		}
	}

	private void setAppNotRunningFirstTime() {

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(getString(R.string.firstTime), false);
		// commit writes the flag synchronously before moving to the main menu.
		editor.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();

		String packageResourcePath = getPackageResourcePath();
		// Drops the first character of the APK path and keeps its folder with the trailing slash.
		// For example, "/data/app/x/base.apk" becomes "data/app/x/installstatus.properties".
		packageAbsolutePath = packageResourcePath.substring(1,
				packageResourcePath.lastIndexOf("/") + 1)
				+ "installstatus.properties";

		logAppLaunchIntoFlurry();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the analytics session that logAppLaunchIntoFlurry starts in onStart.
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Each log is removed from the preserved store right after it is inserted. If the migration
	 * stops partway, only the logs not yet copied remain for the next launch.
	 */
	private void copySavedSprayLogsToDatabase() {
		SprayLogData[] oldLogObjects = PreserveObjectManager
				.getSprayLogFromPreserveObject(this);

		if (oldLogObjects != null) {
			for (int index = 0; index < oldLogObjects.length; index++) {
				SprayLogModel newLogObject = new SprayLogModel();

				// copy all the data from one object to other
				newLogObject.sprayLogID = oldLogObjects[index].sprayLogID;
				// The spray log follows its recipe to the recipe's new database id.
				newLogObject.mixingOrderId = newRecipeIDs.containsKey(oldLogObjects[index].recipeID) ? newRecipeIDs.get(oldLogObjects[index].recipeID) : oldLogObjects[index].recipeID;
				newLogObject.intervals = oldLogObjects[index].intervals;
				newLogObject.duration = oldLogObjects[index].duration;
				newLogObject.date = oldLogObjects[index].date;

				newLogObject.startTime = oldLogObjects[index].startTime;
				newLogObject.lastStartTime = oldLogObjects[index].lastStartTime;
				newLogObject.stopTime = oldLogObjects[index].stopTime;
				newLogObject.locationName = oldLogObjects[index].locationName;

				newLogObject.windDirection = oldLogObjects[index].windDirection;
				newLogObject.windSpeed = oldLogObjects[index].windSpeed;
				newLogObject.temperature = oldLogObjects[index].temperature;
				newLogObject.condition = oldLogObjects[index].condition;
				newLogObject.notes = oldLogObjects[index].notes;

				// The coordinates are left unset when the stored latitude is null, empty or "N/A".
				// Otherwise both strings are parsed as doubles.
				if (oldLogObjects[index].latitude != null
						&& !oldLogObjects[index].latitude.equals("")
						&& !oldLogObjects[index].latitude.equals("N/A")) {
					newLogObject.latitude = Double
							.parseDouble(oldLogObjects[index].latitude);
					newLogObject.longitude = Double
							.parseDouble(oldLogObjects[index].longitude);
				}

				SqliteDataManager.getSharedInstance(this).insertSprayLog(this,
						newLogObject);
				PreserveObjectManager.removeSprayLogFromPreserveObject(this,
						oldLogObjects[index].sprayLogID);
			}
		}

	}

	/**
	 * Maps each old recipe id to the id returned by insertMixingOrder, then clears all preserved
	 * recipes in one call after the loop.
	 */
	private void copySavedRecipesToDatabase() {

		MixingOrderData[] oldRecipes = PreserveObjectManager
				.getMixingOrderFromPreserveObject(this);

		if (oldRecipes != null) {

			for (int index = 0; index < oldRecipes.length; index++) {
				MixingOrderDataNew newRecipe = new MixingOrderDataNew();
				MixingOrderData oldRecipe = oldRecipes[index];

				newRecipe.recipeID = oldRecipe.recipeID;
				newRecipe.recipeIDOnServer = oldRecipe.recipeIDOnServer;
				newRecipe.recipeName = oldRecipe.recipeName;

				// getting precaution count from preserve object
				newRecipe.precautionCount = getPrecautionCountFromPreserveWithRecipeId(oldRecipe.recipeID);

				newRecipe.selectedProductArray = getAllProductsOfMixingOrder(oldRecipe);

				newRecipeIDs.put(oldRecipe.recipeID, SqliteDataManager.getSharedInstance(this).insertMixingOrder(
						this, newRecipe));

			}
			PreserveObjectManager.removeAllMixingOrderFromPreserveObject(this);

		}
	}

	private int getPrecautionCountFromPreserveWithRecipeId(int recipeId) {
		MixingOrderPrecaution oldPrecautionObject = PreserveObjectManager
				.getMixingOrderPrecationFromRecipeID(this, recipeId);

		// A recipe with no preserved precaution record gets a count of 0.
		if (oldPrecautionObject == null)
			return 0;
		else
			return oldPrecautionObject.precautionCount;
	}

	/**
	 * Returns null when the recipe or its mixing guides are null. Otherwise it returns one flat
	 * list of the products from every guide, each tagged with its guide's category name.
	 */
	private ArrayList<ProductData> getAllProductsOfMixingOrder(
			MixingOrderData oldMixingOrderObj) {

		ArrayList<ProductData> newProductArray = null;

		if (oldMixingOrderObj != null && oldMixingOrderObj.mixingGuides != null) {

			newProductArray = new ArrayList<ProductData>();

			for (int i = 0; i < oldMixingOrderObj.mixingGuides.size(); i++) {

				// getting mixing guide
				MixingGuide tmp_mixingGuide = oldMixingOrderObj.mixingGuides
						.get(i);

				// getting categoryName
				ProductData tmp_productData = new ProductData();
				// This temporary object only carries the category name into
				// prepareProductDataFromMixingGuide. It is never added to the list.
				tmp_productData.categoryName = tmp_mixingGuide.categoryName;

				// getting selected product array
				ArrayList<Product> selectedProductArray = tmp_mixingGuide.selectedProductArray;

				prepareProductDataFromMixingGuide(newProductArray,
						selectedProductArray, tmp_productData.categoryName);
			}

		}

		return newProductArray;

	}

	/**
	 * Adds to the caller's list in place and does nothing if either list is null.
	 */
	private void prepareProductDataFromMixingGuide(
			ArrayList<ProductData> newProductArray,
			ArrayList<Product> selectedProductArray, String categoryName) {

		if (newProductArray != null && selectedProductArray != null) {

			for (int index = 0; index < selectedProductArray.size(); index++) {

				// Copying the product object array from old recipe
				Product oldProductObj = selectedProductArray.get(index);
				ProductData newProductData = new ProductData();

				newProductData.productID = oldProductObj.productID;
				newProductData.formulationOrder = oldProductObj.formulationOrder;

				// isFavourite is also used to keep the formulation order
				newProductData.isFavourite = oldProductObj.formulationOrder;

				newProductData.productName = oldProductObj.productName;
				newProductData.categoryName = categoryName;
				newProductData.subCategory = oldProductObj.subCategory;

				newProductArray.add(newProductData);
			}
		}
	}

	private void logAppLaunchIntoFlurry() {

		FlurryAgent.onStartSession(this,
				getString(R.string.flurry_analytics_application_key));
		FlurryAgent.setLogEnabled(true); // Log SDK messages to DDMS LogCat
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.init(this,
				getString(R.string.flurry_analytics_application_key));

		Map<String, String> flurryMap = new HashMap<String, String>();
		// The event is logged with this map under the constant name from ApplicationConstants on
		// every launch that reaches onStart.
		flurryMap.put("APP_LAUNCH", "MixApp3.2 Launched Successfull");

		FlurryAgent.logEvent(ApplicationConstants.APP_USED_EVERYTIME, flurryMap);

	}
}
