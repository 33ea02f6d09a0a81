/*
 * Drives the Feedback form from the More list and holds the submit helpers that AppUpdatesTest
 * also uses. submit taps Submit, waits for the result alert, reads its message, presses its
 * positive button and lets the looper run. The tests then check what the replacement server
 * recorded and whether the screen closed.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.replacementserver.ReplacementServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private Feedback openFeedback() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		MoreRows.tapRow(menu, "Feedback");
		return Screens.next(menu);
	}

	/**
	 * All four fields are set on each call, so a later call fully replaces the earlier form.
	 */
	private static void fill(Activity screen, String name, String email, String phone, String comment) {
		((EditText) screen.findViewById(R.id.feedback_name)).setText(name);
		((EditText) screen.findViewById(R.id.feedback_email)).setText(email);
		((EditText) screen.findViewById(R.id.feedback_phone_no)).setText(phone);
		((EditText) screen.findViewById(R.id.feedback_comments)).setText(comment);
	}

	static void tapSubmit(Activity screen) {
		// Clicks every touchable Button whose text is exactly "Submit", searching the whole window
		// rather than looking up one id.
		for (View view : screen.getWindow().getDecorView().getTouchables()) {
			if (view instanceof Button && "Submit".contentEquals(((Button) view).getText())) {
				view.performClick();
			}
		}
	}

	/** Taps Submit, answers the alert that follows and waits out the one-second double-tap guard. */
	static String submit(Activity screen) {
		tapSubmit(screen);
		// A ProgressDialog is itself an AlertDialog, so it is excluded; otherwise the progress
		// shown while posting would be taken for the result.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the button click dismisses the alert.
		String message = shadowOf(alert).getMessage().toString();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return message;
	}

	@Test
	public void feedbackIsPostedThenThanksAndCloses() throws Exception {
		Feedback feedback = openFeedback();
		fill(feedback, "Ann Grower", "ann@example.com", "555-0100", "Great app");
		// Together with the tap inside submit this makes two taps, and one server entry shows that
		// only one post went out.
		tapSubmit(feedback); // a double tap sends once
		assertEquals(feedback.getString(R.string.feedback_popup_thank_you_text), submit(feedback));
		assertEquals("[{userName=Ann Grower, userEmailId=ann@example.com, phoneNo=555-0100, comment=Great app}]",
				ReplacementServer.start().feedback().toString());
		// On success the alert's button finishes the screen.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void incompleteOrBadFormsAreRefusedAndAServerRefusalIsShown() throws Exception {
		Feedback feedback = openFeedback();
		// A blank phone number counts as an incomplete form.
		fill(feedback, "Ann Grower", "ann@example.com", "", "Great app");
		assertEquals(feedback.getString(R.string.feedback_popup_incomplete_form), submit(feedback));
		// "ann.example.com" has no @ and is refused as an invalid email.
		fill(feedback, "Ann Grower", "ann.example.com", "555-0100", "Great app");
		assertEquals(feedback.getString(R.string.feedback_popup_invalid_email), submit(feedback));
		// A name of one space passes the checks, but the post fails and the request-failed text is
		// shown.
		fill(feedback, " ", "ann@example.com", "555-0100", "Great app");
		assertEquals(feedback.getString(R.string.feedback_popup_request_fail_text), submit(feedback));
		assertEquals(0, ReplacementServer.start().feedback().size());
		assertFalse(feedback.isFinishing());
	}
}
