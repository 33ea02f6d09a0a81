/*
 * Drives the App Updates sign-up form from the More list. Each submit goes through FeedbackTest's
 * helpers, which tap Submit and answer the alert that follows. The replacement server records what
 * was posted, so the tests check both the shown message and the server's list.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.replacementserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdatesTest {
	private AppUpdates openAppUpdates() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		MoreRows.tapRow(menu, "App Updates");
		return Screens.next(menu);
	}

	/**
	 * All four fields are set on each call, so one screen can be refilled between submits.
	 */
	private static void fill(AppUpdates screen, String first, String last, String email, String company) {
		((EditText) screen.findViewById(R.id.app_updates_first_name)).setText(first);
		((EditText) screen.findViewById(R.id.app_updates_last_name)).setText(last);
		((EditText) screen.findViewById(R.id.app_updates_email_address)).setText(email);
		((EditText) screen.findViewById(R.id.app_updates_company)).setText(company);
	}

	@Test
	public void signUpIsPostedThenThanksAndCloses() throws Exception {
		AppUpdates appUpdates = openAppUpdates();
		fill(appUpdates, "Ann", "Grower", "ann@example.com", "Grower Farms");
		// With the submit below this makes two taps, and a server list holding a single entry
		// shows that only one was sent.
		FeedbackTest.tapSubmit(appUpdates); // a double tap sends once
		assertEquals(appUpdates.getString(R.string.app_updates_success), FeedbackTest.submit(appUpdates));
		assertEquals("[{firstName=Ann, lastName=Grower, userEmailId=ann@example.com, company=Grower Farms}]",
				ReplacementServer.start().appUpdates().toString());
		// The success alert's button closes the screen.
		assertTrue(appUpdates.isFinishing());
	}

	@Test
	public void incompleteOrBadFormsAreRefusedAndAServerRefusalIsShown() throws Exception {
		AppUpdates appUpdates = openAppUpdates();
		// An empty company gives the incomplete-form message before anything is sent.
		fill(appUpdates, "Ann", "Grower", "ann@example.com", "");
		assertEquals(appUpdates.getString(R.string.app_updates_popup_incomplete_form), FeedbackTest.submit(appUpdates));
		// "ann@" has nothing after the @ and is refused as an invalid email.
		fill(appUpdates, "Ann", "Grower", "ann@", "Grower Farms");
		assertEquals(appUpdates.getString(R.string.app_updates_popup_invalid_email), FeedbackTest.submit(appUpdates));
		// A last name of one space passes the form checks, but the post fails, so the failure
		// message is shown.
		fill(appUpdates, "Ann", " ", "ann@example.com", "Grower Farms");
		assertEquals(appUpdates.getString(R.string.app_updates_failure), FeedbackTest.submit(appUpdates));
		// None of the three attempts reached the server's list, and the screen stays open.
		assertEquals(0, ReplacementServer.start().appUpdates().size());
		assertFalse(appUpdates.isFinishing());
	}
}
