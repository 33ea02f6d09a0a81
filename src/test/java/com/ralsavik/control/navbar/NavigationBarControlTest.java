/*
 * Builds the demo activity whose layout holds a NavigationBarControl and checks its header text.
 * It then clicks the left and right buttons and reads Robolectric's captured "Click" log to
 * confirm that the activity methods named in XML ran, in click order.
 */
package com.ralsavik.control.navbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralsavik.control.navbar.activity.Test;
import com.ralsavik.growmark.fsadjuvants.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarControlTest {

	/**
	 * Written in full because the imported Test here is the demo activity class.
	 */
	@org.junit.Test
	public void barButtonsCallTheActivityMethodsNamedInXml() {
		Activity demo = Robolectric.buildActivity(Test.class).setup().get();
		NavigationBarControl bar = (NavigationBarControl) demo.findViewById(R.id.nav_bar);
		assertEquals("Navigation Bar", bar.getHeaderText().toString());
		bar.findViewById(R.id.leftButton).performClick();
		bar.findViewById(R.id.rightButton).performClick();
		List<String> clicks = new ArrayList<String>();
		// ShadowLog keeps the messages logged during this test, so the list holds what the two
		// click handlers wrote under "Click".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Click")) {
			clicks.add(item.msg);
		}
		assertEquals(Arrays.asList("leftClicked", "rightClicked"), clicks);
	}
}
