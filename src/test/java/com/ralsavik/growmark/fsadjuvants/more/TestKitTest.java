/*
 * Opens Test Kit from the More list and checks its two actions. The email link starts a chooser
 * around a mail intent to one address with a fixed subject. The call link starts a dial intent.
 */
package com.ralsavik.growmark.fsadjuvants.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestKitTest {
	@Test
	public void emailAsksForInformationAndCallDialsTheOrderNumber() throws Exception {
		SlideMenuActivity menu = MoreRows.openMore().get();
		MoreRows.tapRow(menu, "Test Kit");
		TestKit testKit = Screens.next(menu);

		testKit.findViewById(R.id.testkit_email_for_more_info).performClick();
		// getNextStartedActivity removes the intent it gives, so the next call reads the dial
		// intent and not this one.
		Intent chooser = shadowOf(testKit).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertArrayEquals(new String[] { "testkit@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Test Kit Information Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		testKit.findViewById(R.id.testkit_call_to_order).performClick();
		Intent dial = shadowOf(testKit).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL fills in the number without placing the call.
		assertEquals("tel:555-555-0100", dial.getDataString());
	}
}
