package com.ralsavik.growmark.fsadjuvants.sharedclasses;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedMethodTest {

	@Test
	public void datesConvertBetweenScreenAndDatabaseForms() {
		// Screens show "MMM dd, yyyy - KK:mm a"; the database keeps "yyyy MM dd - KK:mm a" (half past noon is 00:30 PM).
		assertEquals("2024 06 01 - 00:30 PM", SharedMethod.getDateAndTimeForDatabaseEntry("Jun 01, 2024 - 00:30 PM"));
		assertEquals("Dec 31, 2023 - 11:05 PM", SharedMethod.getFormattedDate("2023 12 31 - 11:05 PM"));
		String now = SharedMethod.getCurrentDateTime();
		assertEquals(now, SharedMethod.getFormattedDate(SharedMethod.getDateAndTimeForDatabaseEntry(now)));
		// No date stays no date both ways.
		assertEquals("", SharedMethod.getDateAndTimeForDatabaseEntry(null));
		assertEquals("", SharedMethod.getDateAndTimeForDatabaseEntry(" "));
		assertEquals("", SharedMethod.getFormattedDate(""));
	}
}
