/*
 * Checks the product details screen: its title texts and tab labels, the text each tab shows, and
 * the two PDF buttons, which open PdfScreen with a Share describing the file. It also checks that
 * a product without PDFs has those buttons disabled. open is public and other test classes reuse
 * it to reach a filled details screen. pdf clicks one PDF button, asserts that PdfScreen was
 * started and returns the Share parcel from that intent.
 */
package com.ralsavik.growmark.fsadjuvants.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.Drawer;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.model.Share;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.PdfScreen;
import com.ralsavik.replacementserver.ReplacementServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

	@Before
	public void start() {
		ReplacementServer.start();
		Screens.resetSingletons();
	}

	/** ProductDetails as ProductCategory opens it for a row, once the server's details are shown. */
	public static ProductDetails open(String productId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetails.class).putExtra("productId", productId);
		ProductDetails details = Robolectric.buildActivity(ProductDetails.class, intent).setup().get();
		// The details arrive asynchronously. An empty title means the reply has not been shown
		// yet, so callers get the screen only once it is filled.
		Screens.waitFor(() -> ((TextView) details.findViewById(R.id.product_details_product_title)).length() > 0);
		return details;
	}

	private static Share pdf(ProductDetails details, int button) {
		details.findViewById(button).performClick();
		// The click only records the intent on the shadow activity, so the next started activity
		// is the one this button launched.
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(PdfScreen.class.getName(), intent.getComponent().getClassName());
		return intent.getParcelableExtra("Share");
	}

	@Test
	public void detailsWithTabsAndPdfs() {
		ProductDetails details = open("7");
		View screen = details.getWindow().getDecorView();
		// the product number stays hidden in this app (appName "FS Adjuvants")
		assertEquals(Arrays.asList("PRODUCT DETAILS", "AquaPrime", "Water conditioning agent", "SPEC LABEL",
				"DETAILS", "FEATURES", "USE RATES", "PACKAGING", "Conditions hard water so that weak-acid herbicides stay active in the tank."),
				Screens.texts(screen));
		// The product image loads separately from the texts, so the test waits for its drawable
		// before switching tabs.
		Screens.waitFor(() -> ((ImageView) details.findViewById(R.id.product_details_product_image)).getDrawable() != null);
		// All four tabs write into this one TextView, and each tap replaces its text instead of
		// showing another view.
		TextView text = (TextView) details.findViewById(R.id.product_details_details);
		Drawer.tapText(screen, "FEATURES");
		assertEquals("Binds calcium and magnesium. Lowers spray solution pH. Low foaming.", text.getText().toString());
		Drawer.tapText(screen, "USE RATES");
		assertEquals("0.5 to 1 gallon per 100 gallons of spray solution.", text.getText().toString());
		Drawer.tapText(screen, "PACKAGING");
		assertEquals("2.5 gallon jug, 265 gallon tote", text.getText().toString());

		// Each PDF URL is the live-uploads base string plus the file name. Each email subject
		// joins the document kind and the product name.
		String uploads = details.getString(R.string.base_url_for_live_uploads);
		Share spec = pdf(details, R.id.product_details_spec_label_button);
		assertEquals(Arrays.asList("SPEC LABEL", uploads + "spec_adjuvant.pdf", "Spec label: AquaPrime"), Arrays.asList(spec.headerText, spec.url, spec.emailSubject));
		Share msds = pdf(details, R.id.product_details_msds_button);
		assertEquals(Arrays.asList("MSDS", uploads + "msds_adjuvant.pdf", "MSDS: AquaPrime"), Arrays.asList(msds.headerText, msds.url, msds.emailSubject));

		// product 22 has no PDFs and no share link
		ProductDetails bare = open("22");
		// With no PDFs and no share link, both PDF buttons and rightButton (the share button the
		// share tests press) are disabled.
		assertFalse(bare.findViewById(R.id.product_details_spec_label_button).isEnabled());
		assertFalse(bare.findViewById(R.id.product_details_msds_button).isEnabled());
		assertFalse(bare.findViewById(R.id.rightButton).isEnabled());
	}
}
