/*
 * Robolectric test of LHTScroller, a tab bar styled by LHTScrollerDataSource and built from
 * LHTScrollerButton entries. Each entry names a Host method to call when its tab is tapped. Host
 * records those calls, and text reads a tab's label.
 */
package com.ralsavik.scroller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LHTScrollerTest {

	/** Builds the tabs as the product details screen does. */
	public static class Host extends Activity {
		final List<String> calls = new ArrayList<String>();
		ViewGroup tabs;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LHTScroller scroller = new LHTScroller(this);
			LHTScrollerDataSource dataSource = new LHTScrollerDataSource(this);
			dataSource.setTextSize(12f);
			dataSource.setBackground(R.drawable.middle_menu_bar_bg);
			dataSource.setActiveCenter(R.drawable.selected_tab_middle);
			dataSource.setActiveLeft(R.drawable.selected_tab_left);
			dataSource.setActiveRight(R.drawable.selected_tab_right);
			dataSource.setActiveColor(Color.WHITE);
			dataSource.setInActiveColor(Color.BLACK);
			scroller.setDataSource(dataSource);
			// Each pair is a label and the name of a public Host method that takes a View.
			String[][] buttons = { { "Details", "detailsClicked" }, { "Features", "featuresClicked" }, { "Use Rates", "useRatesClicked" } };
			for (String[] button : buttons) {
				LHTScrollerButton scrollerButton = new LHTScrollerButton();
				scrollerButton.setButtonText(button[0]);
				scrollerButton.setButtonCallback(button[1]);
				scroller.addButtons(scrollerButton);
			}
			View view = scroller.getLHTScroller();
			setContentView(view);
			// The tabs are the children of R.id.linearLayout, in the order they were added.
			tabs = (ViewGroup) view.findViewById(R.id.linearLayout);
		}

		public void detailsClicked(View v) {
			calls.add("details");
		}

		public void featuresClicked(View v) {
			calls.add("features");
		}

		public void useRatesClicked(View v) {
			calls.add("useRates");
		}
	}

	private static TextView text(Host host, int tab) {
		return (TextView) host.tabs.getChildAt(tab).findViewById(R.id.LHTScrollerText);
	}

	@Test
	public void tappingATabHighlightsItAndCallsItsMethod() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		assertEquals("Features", text(host, 1).getText().toString());
		// The first tab starts active, so its text is white.
		assertEquals(Color.WHITE, text(host, 0).getCurrentTextColor());

		host.tabs.getChildAt(2).performClick();
		host.tabs.getChildAt(2).performClick();
		host.tabs.getChildAt(1).performClick();

		// Tapping the already active tab a second time adds nothing, so only useRates and then
		// features are logged.
		assertEquals(Arrays.asList("useRates", "features"), host.calls);
		assertEquals(Color.WHITE, text(host, 1).getCurrentTextColor());
		assertEquals(Color.BLACK, text(host, 0).getCurrentTextColor());
		// Only the tab tapped last is white, and the others revert to black.
		assertEquals(Color.BLACK, text(host, 2).getCurrentTextColor());
	}
}
