/*
 * Checks under Robolectric that one tap on the spray timer's stop watch button starts it and a
 * second tap stops it. It also checks that each tap reaches the hosting activity with the seconds
 * counted so far. Host inflates the spray_timer layout and records every callback as a string in
 * calls, which the test then compares with the expected sequence.
 */
package com.ralsavik.stopwatchcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ralsavik.growmark.fsadjuvants.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LHTStopWatchTest {

	/** Shows the spray timer's layout, whose stop watch names its callbacks in the app-package namespace. */
	public static class Host extends Activity {
		final List<String> calls = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.spray_timer);
		}

		/**
		 * Reached when a tap starts the timer; the test expects 0 here because no clock time has
		 * passed before the first tap.
		 */
		public void startButtonClicked(long seconds) {
			calls.add("start " + seconds);
		}

		public void stopButtonClicked(long seconds) {
			calls.add("stop " + seconds);
		}
	}

	@Test
	public void toggleButtonStartsAndStopsWithCallbacks() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		LHTStopWatch watch = (LHTStopWatch) host.findViewById(R.id.spray_timer_stop_watch);
		// Robolectric never tells the views that the window is shown, and a hidden Chronometer does not tick.
		watch.findViewById(R.id.stop_watch_chronometer).dispatchWindowVisibilityChanged(View.VISIBLE);

		watch.findViewById(R.id.stop_watch_button).performClick();
		assertTrue(watch.isTimerRunning());
		// Moves the shadow clock by 65 seconds, then runs the main looper's queued work so the
		// Chronometer's ticks happen before the second tap, which is why the stop callback then
		// reports 65.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
		shadowOf(Looper.getMainLooper()).idle();
		watch.findViewById(R.id.stop_watch_button).performClick();

		assertFalse(watch.isTimerRunning());
		assertEquals(Arrays.asList("start 0", "stop 65"), host.calls);
	}
}
