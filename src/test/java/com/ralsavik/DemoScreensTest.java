/*
 * Opens each library demo activity under Robolectric and checks that its layout inflated, then
 * checks the stored products and a prefilled tweet screen. The database is copied first so the
 * screens have it when they open.
 */
package com.ralsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;

import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.listview.LHTListView;
import com.ralsavik.preservedobject.PreservedObject;
import com.ralsavik.preservedobject.activity.Product;
import com.ralsavik.twitter.activity.PostToTwitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The libraries' own demo screens open with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

	/**
	 * setup drives the activity through create, start and resume, so its views exist when
	 * returned.
	 */
	private static <T extends Activity> T open(Class<T> demo) {
		return Robolectric.buildActivity(demo).setup().get();
	}

	@Test
	public void demoScreensOpen() throws Exception {
		// Clears shared state left by other tests.
		Screens.resetSingletons();
		Context context = RuntimeEnvironment.getApplication();
		// Copies the MixTank_DB database into place before any demo opens.
		DatabaseManager.getSharedInstance(context).copyDataBase(context, "MixTank_DB", "");

		com.ralsavik.listview.Test listDemo = open(com.ralsavik.listview.Test.class);
		assertTrue(listDemo.findViewById(R.id.listView) instanceof LHTListView);
		// The search key focuses the list's search field.
		listDemo.onSearchRequested();
		assertTrue(listDemo.findViewById(R.id.editText).isFocused());
		assertEquals("Navigation Bar",
				((NavigationBarControl) open(com.ralsavik.control.navbar.activity.Test.class).findViewById(R.id.nav_bar)).getHeaderText().toString());
		assertTrue(open(com.ralsavik.cmlibrary.test.Test.class).findViewById(R.id.button1) != null);
		assertTrue(open(com.ralsavik.android.trivialdrivesample.Test.class).findViewById(R.id.upgrade_button) != null);

		// The preserved-object demo stores five products as Parcels.
		assertTrue(open(com.ralsavik.preservedobject.activity.Test.class).findViewById(R.id.button1) != null);
		// Reads the same store the preserved-object demo wrote when it opened.
		PreservedObject store = new PreservedObject(context);
		// With this flag set the entries come back as Parcels, which Product.CREATOR then decodes.
		store.isParceable = true;
		Object[] products = store.getDataForKey("Product");
		assertEquals(5, products.length);
		// Index 4 is the fifth product, whose subcategory is subcategory2.
		assertEquals("subcategory2", Product.CREATOR.createFromParcel((Parcel) products[4]).subCategory.subCategoryName);

		// The message extra prefills the status field of the post screen.
		Intent tweet = new Intent(context, PostToTwitter.class).putExtra("message", "Mixing order link");
		Activity post = Robolectric.buildActivity(PostToTwitter.class, tweet).setup().get();
		assertEquals("Mixing order link", ((EditText) post.findViewById(R.id.status)).getText().toString());
	}
}
