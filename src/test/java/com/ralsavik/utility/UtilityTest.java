package com.ralsavik.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The number and date rules that spray logs, mix sheets and the weather rows are shown and stored with. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void durationsAndRoundingForDisplay() {
		assertEquals("00:00:00", Utility.convertSecondsIntoHH_MM_SS(0));
		assertEquals("01:02:05", Utility.convertSecondsIntoHH_MM_SS(3725));
		assertEquals("25:01:01", Utility.convertSecondsIntoHH_MM_SS(90061));
		// Half up, on the decimal value written (1.005 is stored as 1.00499...).
		assertEquals(41.9, Utility.roundToOneDecimalPlace(41.8781), 0);
		assertEquals(41.9, Utility.roundToOneDecimalPlace(41.85), 0);
		assertEquals(1.01, Utility.roundTo2Decimals(1.005), 0);
		assertEquals("2.5", Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(2.50));
		assertEquals("3", Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(3.0));
		assertEquals("0.13", Utility.getStringRepresentationOfRoundedValuesUptoTwoDecimalPlaces(0.125));
		assertEquals(3, Utility.getRoundedOffValueToNearestWholeNumber(2.5));
		// Weather fields: a missing one reads "null", which the callers test for.
		assertEquals("null", Utility.getStringFromJSONObjectAtKey(new JSONObject(), "temperature"));
	}

	@Test
	public void storedDatesRoundTripAndBadInputGivesEmpty() {
		// Noon and midnight in the 0-11 hour form the database uses.
		assertEquals("2024 03 01 - 00:15 PM", SharedMethod.getDateAndTimeForDatabaseEntry("Mar 01, 2024 - 00:15 PM"));
		assertEquals("Mar 01, 2024 - 00:15 PM", SharedMethod.getFormattedDate("2024 03 01 - 00:15 PM"));
		assertEquals("Dec 31, 2023 - 00:05 AM", SharedMethod.getFormattedDate("2023 12 31 - 00:05 AM"));
		assertEquals("", Utility.convertDateObjectInFormat(null, "MMM dd, yyyy"));
		assertNull(Utility.convertFormattedStringInDate("yesterday", "yyyy MM dd - KK:mm a"));
		assertEquals("", Utility.convertDateStringInFormat("yesterday", "yyyy-MM-dd", "MMM dd, yyyy"));
	}
}
