/*
 * Drives SplashScreen through its launch paths, with the replacement server running and singletons
 * reset before each test. A first launch copies both databases, counts the launch, readies in-app
 * purchase and shows the terms. Accepting them finishes the splash and opens SlideMenuActivity
 * with a logo row and six labelled rows with icons. With the first-time flag cleared, the splash
 * goes on to the menu and leaves the launch count as stored. Recipes, a precaution and a spray log
 * kept as preserved objects are moved into the database during launch, and the preserved copies
 * are cleared. A launch brought to the front only finishes, or reopens SprayTimer when the
 * application records a running timer.
 */
package com.ralsavik.growmark.fsadjuvants.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavik.android.trivialdrivesample.LHTInAppPurchase;
import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.model.MixingGuide;
import com.ralsavik.growmark.fsadjuvants.model.MixingOrderData;
import com.ralsavik.growmark.fsadjuvants.model.MixingOrderPrecaution;
import com.ralsavik.growmark.fsadjuvants.model.PreserveObjectManager;
import com.ralsavik.growmark.fsadjuvants.model.Product;
import com.ralsavik.growmark.fsadjuvants.model.SprayLogData;
import com.ralsavik.growmark.fsadjuvants.model.SubCategory;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingOrderDataNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.MixTankApplication;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.growmark.fsadjuvants.spraylog.MySprayLogs;
import com.ralsavik.growmark.fsadjuvants.spraylog.SprayTimer;
import com.ralsavik.replacementserver.ReplacementServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private Context context;

	@Before
	public void setUp() {
		ReplacementServer.start();
		// Each test gets a new application with new files, so static singletons from earlier tests
		// must be dropped before any app code runs.
		Screens.resetSingletons();
		context = RuntimeEnvironment.getApplication();
	}

	/** Starts the app as the launcher does. */
	private SplashScreen launch(int flags) {
		// Resolves the package's launcher intent, so the splash starts as a real launch would; the
		// flags let a test act as a launch that brings the app to the front.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		launch.addFlags(flags);
		return Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
	}

	private static void waitForTerms(final SplashScreen splash) {
		// Polls for up to Screens.waitFor's 15 seconds until the accept button exists and is
		// visible. The first-launch checks run only after this wait.
		Screens.waitFor(() -> splash.findViewById(R.id.disclaimer_accept_button) != null
				&& splash.findViewById(R.id.disclaimer_accept_button).getVisibility() == View.VISIBLE);
	}

	/** Accepts the terms and returns the main menu once it has picked its first section. */
	private static SlideMenuActivity accept(SplashScreen splash) {
		splash.findViewById(R.id.disclaimer_accept_button).performClick();
		// Accepting must finish the splash as it opens the menu.
		assertTrue(splash.isFinishing());
		SlideMenuActivity menu = Screens.next(splash);
		// Runs the posts due within one second, which covers the menu's delayed pick of its first
		// section.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return menu;
	}

	@Test
	public void firstLaunchSetsUpAndShowsTheTermsThenTheMenu() {
		SplashScreen splash = launch(0);
		waitForTerms(splash);

		assertTrue(context.getDatabasePath("MixTank_DB").exists());
		assertTrue(context.getDatabasePath("weather_db").exists());
		assertEquals(0, SqliteDataManager.getSharedInstance(context).getAllMixingOrders(context).size());
		assertEquals("SW", SqliteDataManager.getSharedInstance(context).getWindDirectionStringForDirectionValue(context, "225"));
		// The first launch leaves a count of 1.
		assertEquals(1, SharedMethod.getAppLaunchCountFromSharedPreferences(context));
		assertTrue(LHTInAppPurchase.getSharedInstance("", context).isInAppPurchaseReady());
		assertEquals(Arrays.asList(context.getString(R.string.terms_and_conditions_title),
				context.getString(R.string.terms_and_conditions_text), context.getString(R.string.iaccept)),
				Screens.texts(splash.getWindow().getDecorView()));

		SlideMenuActivity menu = accept(splash);
		ListView drawer = (ListView) menu.findViewById(R.id.left_drawer);
		// Seven children: the logo header at 0 and six rows at 1 to 6, so row minus one indexes
		// labels and icons.
		assertEquals(7, drawer.getChildCount());
		assertTrue(drawer.getChildAt(0) instanceof ImageView);
		String[] labels = context.getResources().getStringArray(R.array.slide_bar_list_item_array);
		assertEquals(Arrays.asList("Tank Mixing Guide", "Saved Tank Mixes", "Saved Mix Sheets", "My Spray Logs",
				"Agricultural Products", "More"), Arrays.asList(labels));
		int[] icons = { R.drawable.mix_guide_image_selector, R.drawable.saved_mixes_image_selector, R.drawable.mix_sheet_image_selector,
				R.drawable.spray_log_image_selector, R.drawable.all_products_image_selector, R.drawable.more_image_selector };
		for (int row = 1; row <= 6; row++) {
			View item = drawer.getChildAt(row);
			assertEquals(labels[row - 1], ((TextView) item.findViewById(R.id.listitem_text)).getText().toString());
			ImageView icon = (ImageView) item.findViewById(R.id.listitem_icon);
			// getCreatedFromResId tells which selector resource the icon drawable came from.
			assertEquals(icons[row - 1], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void laterLaunchGoesStraightToTheMenu() {
		// Terms accepted and four launches counted before.
		Activity before = Robolectric.buildActivity(SplashScreen.class).get();
		// getPreferences is keyed by the activity's class, so an unstarted SplashScreen is built
		// only to reach that preferences file and mark the terms as accepted.
		before.getPreferences(Context.MODE_PRIVATE).edit().putBoolean(context.getString(R.string.firstTime), false).commit();
		SharedMethod.setAppLaunchCountInSharedPreferences(context, 4);

		final SplashScreen splash = launch(0);
		// Without terms to show, the splash finishes by itself, so isFinishing is the signal to
		// wait for.
		Screens.waitFor(() -> splash.isFinishing());

		assertEquals(SlideMenuActivity.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
		assertNull(splash.findViewById(R.id.disclaimer_accept_button));
		// Still 4 after this launch: the stored count was not raised.
		assertEquals(4, SharedMethod.getAppLaunchCountFromSharedPreferences(context));
		SlideMenuActivity menu = Screens.next(splash);
		// The menu opened this way leaves its drawer unlocked.
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED,
				((DrawerLayout) menu.findViewById(R.id.drawer_layout)).getDrawerLockMode(menu.findViewById(R.id.left_drawer)));
	}

	@Test
	public void oldSavedRecipesAndSprayLogsMoveIntoTheDatabase() throws Exception {
		// An earlier version kept its recipes and spray logs as preserved objects in MixTank_DB.
		DatabaseManager.getSharedInstance(context).copyDataBase(context, "MixTank_DB", "");
		// Recipe 1 was deleted in the old app, so the old ids are 2 and 3.
		PreserveObjectManager.addMixingOrderToPreserveObject(context,
				oldRecipe(2, 40, "Corn pre-emerge", product(12, "Atrazine 4L", 2, "Pre-emergence"), product(7, "Crop Oil", 1, null)));
		Thread.sleep(2);
		PreserveObjectManager.addMixingOrderToPreserveObject(context, oldRecipe(3, 0, "Soybean burndown", product(30, "Glyphosate", 3, "Burndown")));
		Thread.sleep(2);
		MixingOrderPrecaution precaution = new MixingOrderPrecaution();
		// The precaution refers to old recipe 2 by id and must reach the moved corn order as
		// precautionCount 3.
		precaution.recipeID = 2;
		precaution.precautionCount = 3;
		PreserveObjectManager.addMixingOrderPrecautionToPreserveObject(context, precaution);
		Thread.sleep(2);
		SprayLogData log = new SprayLogData();
		log.sprayLogID = 1;
		// The log refers to old recipe 3 and, once moved, must point to the new id of Soybean
		// burndown.
		log.recipeID = 3;
		log.date = new Date(1717245000000L);
		log.duration = 90;
		log.locationName = "North field";
		log.latitude = "41.5";
		log.longitude = "-88.25";
		log.windSpeed = "7";
		PreserveObjectManager.addSprayLogToPreserveObject(context, log);

		SplashScreen splash = launch(0);
		waitForTerms(splash);

		SqliteDataManager data = SqliteDataManager.getSharedInstance(context);
		List<String> names = new ArrayList<String>();
		for (MixingOrderDataNew order : data.getAllMixingOrders(context)) {
			names.add(order.recipeName);
		}
		assertEquals(2, names.size());
		assertTrue(names.containsAll(Arrays.asList("Corn pre-emerge", "Soybean burndown")));
		// The old ids 2 and 3 are not kept: the corn recipe is read back with id 1, while its
		// server id 40 and precaution count carry over.
		MixingOrderDataNew corn = data.getMixingOrderByID(context, 1);
		assertEquals("Corn pre-emerge", corn.recipeName);
		assertEquals(40, corn.recipeIDOnServer);
		assertEquals(3, corn.precautionCount);
		List<String> products = new ArrayList<String>();
		for (ProductData product : corn.selectedProductArray) {
			products.add(product.productID + " " + product.productName + " " + product.formulationOrder + " " + product.categoryName);
		}
		// Under a subcategory a product is stored with its subcategory's name, else with its guide's category.
		assertEquals(Arrays.asList("12 Atrazine 4L 2 Pre-emergence", "7 Crop Oil 1 Herbicides"), products);
		ArrayList<SprayLogModel> logs = data.getAllSprayLogs(context);
		assertEquals(1, logs.size());
		assertEquals("North field", logs.get(0).locationName);
		// The old log keeps longitude as text and the new model as a number; -88.25 is exact in
		// binary, so a zero delta holds.
		assertEquals(-88.25, logs.get(0).longitude, 0);
		assertEquals("Soybean burndown", data.getMixRecipeNameWithId(context, logs.get(0).mixingOrderId));
		// Both preserved stores read back as null once their content has been moved.
		assertNull(PreserveObjectManager.getMixingOrderFromPreserveObject(context));
		assertNull(PreserveObjectManager.getSprayLogFromPreserveObject(context));

		// My Spray Logs lists the moved log with its recipe.
		SlideMenuActivity menu = accept(splash);
		// Drawer row 4 is My Spray Logs, since row 0 is the logo.
		menu.selectItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is found by its class's simple name, which is the tag it is added under.
		List<String> shown = Screens.texts(menu.getSupportFragmentManager().findFragmentByTag(MySprayLogs.class.getSimpleName()).getView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("North field", "Soybean burndown")));
	}

	@Test
	public void relaunchReopensARunningSprayTimer() {
		MixTankApplication application = (MixTankApplication) context;
		// With no timer running, a launch brought to the front only finishes and starts nothing.
		SplashScreen splash = launch(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Marks a running timer on the application object, where the splash looks for it.
		application.isOnSprayTimer = true;
		application.sprayLog = new SprayLogModel();
		application.sprayLog.locationName = "North field";
		application.sprayLog.date = new Date();
		splash = launch(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		assertTrue(splash.isFinishing());
		Intent timer = shadowOf(splash).peekNextStartedActivity();
		assertEquals(SprayTimer.class.getName(), timer.getComponent().getClassName());
		// CLEAR_TOP with SINGLE_TOP brings back a SprayTimer already on the stack instead of
		// stacking a new one.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, timer.getFlags());
		SprayTimer sprayTimer = Screens.next(splash);
		// The reopened timer shows the location of the log held by the application.
		assertTrue(Screens.texts(sprayTimer.getWindow().getDecorView()).contains("North field"));
	}

	/**
	 * Builds an old-format recipe with a single guide under "Herbicides"; products without a
	 * subcategory are expected to take that category name when moved.
	 */
	private static MixingOrderData oldRecipe(int id, int idOnServer, String name, Product... products) {
		MixingOrderData recipe = new MixingOrderData();
		recipe.recipeID = id;
		recipe.recipeIDOnServer = idOnServer;
		recipe.recipeName = name;
		MixingGuide guide = new MixingGuide();
		guide.categoryName = "Herbicides";
		guide.selectedProductArray = new ArrayList<Product>(Arrays.asList(products));
		recipe.mixingGuides = new ArrayList<MixingGuide>();
		recipe.mixingGuides.add(guide);
		return recipe;
	}

	/**
	 * A null subcategory name leaves product.subCategory unset, which selects the guide's category
	 * on migration.
	 */
	private static Product product(int id, String name, int formulationOrder, String subCategoryName) {
		Product product = new Product();
		product.productID = id;
		product.productName = name;
		product.formulationOrder = formulationOrder;
		if (subCategoryName != null) {
			product.subCategory = new SubCategory();
			product.subCategory.subCategoryName = subCategoryName;
		}
		return product;
	}
}
