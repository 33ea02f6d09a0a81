package com.ralsavik.growmark.fsadjuvants.sharedclasses;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedMethodTest {

	/** A failure whose message is text or missing is a failure; a reply without precautions has none to show. */
	@Test
	public void repliesWithoutTheUsualPartsAreReadAsFailuresOrAsNothing() throws Exception {
		assertFalse(SharedMethod.validateJSONObject(new JSONObject("{\"success\":false,\"message\":\"No products given\"}")));
		assertFalse(SharedMethod.validateJSONObject(new JSONObject("{\"success\":false}")));
		assertNull(SharedMethod.getFormattedMixingPrecautions(RuntimeEnvironment.getApplication(), new JSONObject("{\"success\":true}"), true));
	}
}
