/*
 * Shares product 12 from its details screen through the share button's popup by email, Facebook
 * and Twitter, against the replacement server, which records tweets. share settles pending work,
 * opens the popup and picks one entry. alert reads the latest dialog's message. The Twitter tests
 * sign in first, post from PostToTwitter and check what the server kept. A second identical tweet
 * is refused and the screen stays open, and a missing network produces an alert instead of the
 * popup.
 */
package com.ralsavik.growmark.fsadjuvants.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralsavik.growmark.fsadjuvants.Drawer;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.products.ProductDetails;
import com.ralsavik.growmark.fsadjuvants.products.ProductDetailsTest;
import com.ralsavik.replacementserver.ReplacementServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialNetworksManagerTest {

	private ProductDetails details;
	private String link;

	@Before
	public void openProduct() {
		ReplacementServer.start().reset();
		Screens.resetSingletons();
		details = ProductDetailsTest.open("12");
		// The product page URL that every shared text must contain, built with the product id 12
		// opened above.
		link = "http://127.0.0.1:18080/product.php?productId=12";
	}

	private void share(String via) {
		Drawer.settle();
		details.findViewById(R.id.rightButton).performClick();
		Drawer.tapPopupItem(via);
	}

	private String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void emailFacebookAndTwitterShareTheProductLink() throws Exception {
		share("Email");
		// Email goes through a chooser, so the mail intent is the EXTRA_INTENT inside the started
		// one. It must use SENDTO and have a subject naming the product.
		Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("Product information: DriftLess Pro", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(link));

		share("Facebook");
		// The Facebook share is checked only by the confirmation message it leaves in a dialog.
		assertEquals(details.getString(R.string.facebook_post_message), alert());

		share("Twitter");
		Drawer.signInToTwitter();
		Screens.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		// The intent is peeked before Screens.next consumes it, so the same intent can be handed
		// back as the request in receiveResult below.
		Intent toTwitter = shadowOf(details).peekNextStartedActivity();
		PostToTwitter post = Screens.next(details);
		// The link is the whole prefilled message, so the counter is 140 minus its length. For
		// this 47-character link the label reads 93 characters left. subList skips the first text
		// on the screen.
		assertEquals(Arrays.asList(link, (140 - link.length()) + " characters left"),
				Screens.texts(post.findViewById(R.id.post_to_twitter_message).getRootView()).subList(1, 3));
		post.findViewById(R.id.rightButton).performClick();
		Screens.waitFor(() -> post.isFinishing());
		assertEquals(Arrays.asList(link), ReplacementServer.start().tweets());
		// PostToTwitter finishes with result code 5. The result is delivered to details by hand,
		// and details then shows the Twitter success message.
		assertEquals(5, shadowOf(post).getResultCode());
		shadowOf(details).receiveResult(toTwitter, 5, null);
		assertEquals(details.getString(R.string.twitter_post_message), alert());
	}

	@Test
	public void noNetworkShowsTheNoNetworkAlert() {
		// With no active network, pressing share shows the alert at once and no popup opens.
		shadowOf((ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		details.findViewById(R.id.rightButton).performClick();
		assertEquals("No internet connection", alert());
	}

	@Test
	public void aTweetTheServerRefusesShowsItsMessageAndStays() throws Exception {
		share("Twitter");
		Drawer.signInToTwitter();
		Screens.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		PostToTwitter first = Screens.next(details);
		first.findViewById(R.id.rightButton).performClick();
		Screens.waitFor(() -> first.isFinishing());
		// signed in now: the second share goes straight to PostToTwitter; the same text again is a duplicate
		share("Twitter");
		PostToTwitter again = Screens.next(details);
		again.findViewById(R.id.rightButton).performClick();
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		// The refusal arrives as a toast carrying the server's message. The post screen stays
		// open, and the server still holds only the first tweet.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Status is a duplicate."));
		assertFalse(again.isFinishing());
		assertEquals(Arrays.asList(link), ReplacementServer.start().tweets());
	}
}
