/*
 * Opens the MSDS PDF from product 7's details and checks PdfScreen. The web view must load the
 * viewer base URL followed by the uploads URL of the file, and the header must read MSDS. The
 * share button stays disabled until the page reports that it has finished, and then offers the
 * three share targets.
 */
package com.ralsavik.growmark.fsadjuvants.sharedclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.ralsavik.growmark.fsadjuvants.Drawer;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.products.ProductDetails;
import com.ralsavik.growmark.fsadjuvants.products.ProductDetailsTest;
import com.ralsavik.replacementserver.ReplacementServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfScreenTest {

	@Test
	public void viewerLoadsThePdfThenOffersSharing() {
		ReplacementServer.start();
		Screens.resetSingletons();
		ProductDetails details = ProductDetailsTest.open("7");
		details.findViewById(R.id.product_details_msds_button).performClick();
		PdfScreen pdf = Screens.next(details);
		WebView web = (WebView) pdf.findViewById(R.id.pdf_screen_webview);
		// The loaded URL is the viewer prefix string directly followed by the full file URL, with
		// no extra encoding.
		String url = pdf.getString(R.string.pdf_screen_google_docs_base_url) + pdf.getString(R.string.base_url_for_live_uploads) + "msds_adjuvant.pdf";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(Screens.texts(pdf.getWindow().getDecorView()).contains("MSDS"));
		View share = pdf.findViewById(R.id.rightButton);
		assertFalse(share.isEnabled());
		// The page-finished callback is invoked by hand through the shadow's WebViewClient,
		// because no real page loads. This callback is what enables sharing.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertTrue(share.isEnabled());
		share.performClick();
		assertEquals(Arrays.asList("Email", "Facebook", "Twitter"), Drawer.popupItems());
	}
}
