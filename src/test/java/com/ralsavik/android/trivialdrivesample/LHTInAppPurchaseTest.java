/*
 * Runs the billing setup the way the splash screen does, then a purchase, and checks what the
 * observers receive. Work posted to the main looper runs only when the test idles it, so each
 * check follows an idle.
 */
package com.ralsavik.android.trivialdrivesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralsavik.android.trivialdrivesample.util.IabResult;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.ApplicationConstants;
import com.ralsavik.inapppurcahse.events.BillingServiceInitialSetupCompleteObserver;
import com.ralsavik.inapppurcahse.events.PurchaseFailedObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LHTInAppPurchaseTest {

	@Test
	public void setupCompletesAndTheUnpaidAnswerReachesThePurchaseObservers() {
		Screens.resetSingletons();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Object> setup = new ArrayList<Object>();
		final List<Object> failures = new ArrayList<Object>();
		// The observers record the data they are passed, so the test can count and inspect
		// notifications.
		BillingServiceInitialSetupCompleteObserver.getSharedInstance().addObserver((observable, data) -> setup.add(data));
		PurchaseFailedObserver.getSharedInstance().addObserver((observable, data) -> failures.add(data));

		// As the splash screen starts billing.
		LHTInAppPurchase purchase = LHTInAppPurchase.getSharedInstance(activity.getString(R.string.in_app_purchase_api_key), activity);
		// Setup runs only when billing is not ready yet, the same guard the splash screen uses.
		if (!purchase.isInAppPurchaseReady()) {
			purchase.setUpInAppPurchase();
		}
		// Runs the queued main-looper tasks, which deliver the setup result to the observer.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, setup.size());
		assertTrue(((IabResult) setup.get(0)).isSuccess());
		assertTrue(purchase.isInAppPurchaseReady());

		purchase.purchase(activity, ApplicationConstants.PRODUCT_ID_WEATHER_UPGRADE);
		shadowOf(Looper.getMainLooper()).idle();
		// The failure data is a map of the result code as a string and the SKU that was bought.
		HashMap<String, Object> expected = new HashMap<String, Object>();
		expected.put("IabResult", "3");
		expected.put("Sku", ApplicationConstants.PRODUCT_ID_WEATHER_UPGRADE);
		// Exactly one failure is reported for the single purchase.
		assertEquals(1, failures.size());
		assertEquals(expected, failures.get(0));
	}
}
