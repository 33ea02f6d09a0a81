/*
 * Robolectric tests of the MixingOrder screen that the tank mixing guide opens. Before each test,
 * @Before picks two Drift Control adjuvants and one herbicide through Drawer. getMixingOrder then
 * presses the guide's get-mixing-order button, confirms the dialog and takes the next screen, so
 * every test starts from the same three-product mix. The tests check what is written to the
 * database, the order products are listed in and the precautions. They also cover where the bottom
 * button leads, sharing against a local ReplacementServer, and which buttons appear when a saved
 * mix is opened by id.
 */
package com.ralsavik.growmark.fsadjuvants.tankmixingguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralsavik.growmark.fsadjuvants.Drawer;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.mixsheet.Calculator;
import com.ralsavik.growmark.fsadjuvants.share.PostToTwitter;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.growmark.fsadjuvants.spraylog.CreateSprayLog;
import com.ralsavik.replacementserver.ReplacementServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MixingOrderTest {

	private SlideMenuActivity menu;

	@Before
	public void pickAMix() throws Exception {
		menu = Drawer.open();
		Drawer.pick(menu, "Adjuvants", "Drift Control", "DriftLess Pro", "Anchor Plus");
		// Herbicides gets null in the subcategory place, because its guide row opens the product
		// list directly, as TankMixingGuideTest shows for row 1.
		Drawer.pick(menu, "Herbicides", null, "Broadleaf 40");
	}

	private MixingOrder getMixingOrder() {
		Drawer.fragment(menu, TankMixingGuide.class).findViewById(R.id.tank_mix_guide_get_mixing_order).performClick();
		// MixingOrder is only started after the dialog's positive button is pressed, so this click
		// cannot be dropped.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Drawer.settle();
		return Screens.next(menu);
	}

	/**
	 * Presses one button of the newest dialog and settles, for the bottom button's yes/no
	 * question.
	 */
	private static void answerAlert(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Drawer.settle();
	}

	@Test
	public void mixIsSavedAtOnceAndListedInFormulationOrder() {
		MixingOrder order = getMixingOrder();
		String name = ((EditText) order.findViewById(R.id.mixing_order_recipe_name_editable)).getText().toString();
		// The mix is stored as soon as the screen opens, under the name prefilled in the field,
		// with IsDelete 0. The expected text has the form column,column; per row.
		assertEquals(name + ",0;", Drawer.query(order, "select MixingOrderName, IsDelete from MixingOrder"));
		// FormulationOrder puts herbicide 21 before adjuvants 15 and 12, although the adjuvants
		// were picked first. MixingOrderId 1 is the first mix saved in this fresh database.
		assertEquals("21,Broadleaf 40,Herbicides;15,Anchor Plus,Drift Control;12,DriftLess Pro,Drift Control;", Drawer.query(order,
				"select p.ProductId, p.ProductName, p.CategoryName from MixingOrderProductMap m join Product p using (ProductId) where m.MixingOrderId = 1 order by p.FormulationOrder"));
		// Each product appears as its position, name and category, in the same formulation order
		// as the query.
		assertEquals(Arrays.asList("1", "Broadleaf 40", "Herbicides", "2", "Anchor Plus", "Drift Control", "3", "DriftLess Pro", "Drift Control"),
				Screens.texts(order.findViewById(R.id.mixing_order_product_formulation)));
		// products 12 and 21 have precautions
		Screens.waitFor(() -> order.findViewById(R.id.mixing_order_product_precaution).getVisibility() == View.VISIBLE);
		// The badge counts the two products that carry precautions.
		assertEquals("2", ((android.widget.TextView) order.findViewById(R.id.precautions_badge)).getText().toString());

		EditText nameField = (EditText) order.findViewById(R.id.mixing_order_recipe_name_editable);
		nameField.setText("North field");
		// Pressing IME_ACTION_DONE saves the name right away, and the row's PrecautionCount
		// matches the badge's 2.
		nameField.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("North field,2;", Drawer.query(order, "select MixingOrderName, PrecautionCount from MixingOrder"));

		order.findViewById(R.id.mixing_order_product_precaution).performClick();
		MixingPrecaution precautions = Screens.next(order);
		WebView web = (WebView) precautions.findViewById(R.id.mixing_precaution_product_description_webview);
		Screens.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The precaution screen puts HTML into its WebView. Each product name is followed by a
		// line break and white text, and the herbicide's warning comes first.
		assertTrue(html, html.startsWith("Broadleaf 40<br><font color=\"#FFFFFF\">Do not mix") && html.contains("DriftLess Pro<br><font color=\"#FFFFFF\">Add last"));

		// "enter use rates first?": Yes opens the Calculator, No opens CreateSprayLog and closes the mix
		order.findViewById(R.id.mixing_order_bottom_button).performClick();
		// The negative answer starts Calculator and leaves this screen able to take a second
		// press. getIntExtra defaults to 0, so a missing extra cannot pass for mix 1.
		answerAlert(DialogInterface.BUTTON_NEGATIVE);
		Intent calculator = shadowOf(order).getNextStartedActivity();
		assertEquals(Calculator.class.getName(), calculator.getComponent().getClassName());
		assertEquals(1, calculator.getIntExtra("mixingOrderID", 0));
		order.findViewById(R.id.mixing_order_bottom_button).performClick();
		// The positive answer starts CreateSprayLog and finishes MixingOrder, as the next two
		// asserts check.
		answerAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(CreateSprayLog.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
		assertTrue(order.isFinishing());
	}

	@Test
	public void shareUploadsTheMixOnceAndOffersEmailFacebookAndTwitter() throws Exception {
		ReplacementServer server = ReplacementServer.start();
		// Reset so that recipes() holds only the uploads made by this test.
		server.reset();
		MixingOrder order = getMixingOrder();
		order.findViewById(R.id.rightButton).performClick();
		assertEquals(Arrays.asList("Email", "Facebook", "Twitter"), Drawer.popupItems());
		// Opening the share menu is itself the upload. It produces one recipe whose product ids
		// are in formulation order, 21, 15, 12, and its server id is stored in
		// MixingOrderIDOnServer.
		assertEquals(1, server.recipes().size());
		ReplacementServer.Recipe recipe = server.recipes().get(0);
		assertEquals(Arrays.asList(21, 15, 12), recipe.productIds);
		assertEquals(recipe.id + ";", Drawer.query(order, "select MixingOrderIDOnServer from MixingOrder"));
		Drawer.tapPopupItem("Email");
		// Email goes out as a chooser, and the subject sits on the intent wrapped in EXTRA_INTENT.
		Intent chooser = shadowOf(order).getNextStartedActivity();
		assertEquals(order.getString(R.string.mixing_order_email_subject),
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

		order.findViewById(R.id.rightButton).performClick();
		Drawer.tapPopupItem("Facebook");
		// Facebook answers with a dialog that shows the post message.
		assertEquals(order.getString(R.string.facebook_post_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Drawer.settle();
		order.findViewById(R.id.rightButton).performClick();
		Drawer.tapPopupItem("Twitter");
		Drawer.signInToTwitter();
		Screens.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent toTwitter = shadowOf(order).getNextStartedActivity();
		assertEquals(PostToTwitter.class.getName(), toTwitter.getComponent().getClassName());
		// After sign-in, PostToTwitter receives the live base URL, then mixingorder.php?id=, then
		// the server id. A recipe id of 7 would give ...mixingorder.php?id=7.
		assertEquals(order.getString(R.string.base_url_for_live) + "mixingorder.php?id=" + recipe.id, toTwitter.getStringExtra("message"));
		shadowOf(order).receiveResult(toTwitter, 5, null);
		// A result delivered with code 5 makes the screen show the Twitter message dialog.
		assertEquals(order.getString(R.string.twitter_post_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The menu was opened three times and still only one recipe exists, so no further upload
		// took place.
		assertEquals(1, server.recipes().size());
	}

	@Test
	public void aSavedMixOpenedByIdOffersShareAndSprayLogOnlyFromTheSavedList() {
		// getMixingOrder is called only so that mix 1 is saved and its name can be read.
		String name = ((EditText) getMixingOrder().findViewById(R.id.mixing_order_recipe_name_editable)).getText().toString();
		// CreateSprayLog opens it with the id only, the saved list adds navigation_key
		Intent byId = new Intent(menu, MixingOrder.class).putExtra("mixingOrderID", 1);
		for (boolean fromSavedList : new boolean[] {false, true}) {
			// Each pass builds its activity from a copy of byId, so the navigation_key of one pass
			// never stays on the shared intent.
			MixingOrder order = Robolectric.buildActivity(MixingOrder.class, new Intent(byId).putExtra("navigation_key", fromSavedList)).setup().get();
			List<String> texts = Screens.texts(order.getWindow().getDecorView());
			// The saved name is the first text in the window, ahead of the product names.
			assertEquals(name, texts.get(0));
			assertTrue(texts.containsAll(Arrays.asList("Broadleaf 40", "Anchor Plus", "DriftLess Pro")));
			// Without navigation_key, share and the bottom button are GONE, not just invisible.
			int shown = fromSavedList ? View.VISIBLE : View.GONE;
			assertEquals(shown, order.findViewById(R.id.rightButton).getVisibility());
			assertEquals(shown, order.findViewById(R.id.mixing_order_bottom_button).getVisibility());
		}
	}
}
