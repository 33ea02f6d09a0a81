/*
 * Checks the My Spray Logs page reached from the slide menu. setUp stores three logs for one mix,
 * two yesterday and one today. The test reads the list rows, opens one and deletes another. save
 * builds each log the way the timer's Done step does, deriving the stop time from start plus
 * duration, so each row's time range can be predicted. Rows are grouped by day with the newest
 * first, and each check compares a row's texts as gathered by Screens.texts.
 */
package com.ralsavik.growmark.fsadjuvants.spraylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.mixsheet.SavedMix;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.utility.Utility;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySprayLogsTest {
	private Context context;
	private int mixingOrderId;
	private Date today;
	private Date yesterday;
	private int todayLogId;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		mixingOrderId = SavedMix.insert(context);
		Calendar calendar = Calendar.getInstance();
		// Today's log starts at 00:05, just after midnight, so its date stays today.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 5);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		today = calendar.getTime();
		// Yesterday's logs start at 14:05, since the minute set above is kept.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 14);
		yesterday = calendar.getTime();
		// West pasture runs 95 s at 14:05, and Home farm runs 600 s an hour later at 15:05, shown
		// as "(00:10:00)" from 15:05:00 to 15:15:00.
		save("West pasture", yesterday, 95, 1);
		save("Home farm", new Date(yesterday.getTime() + 3600 * 1000), 600, 1);
		// 3725 s is 1 h 2 min 5 s, shown as "(01:02:05)"; its id is kept to match the details
		// intent.
		todayLogId = save("North strip", today, 3725, 2);
	}

	/** As SprayTimer.onDoneClick saves a log: started at the date, stopped after its duration. */
	private int save(String name, Date start, long duration, int intervals) {
		SprayLogModel log = new SprayLogModel();
		log.locationName = name;
		log.date = start;
		log.startTime = start;
		log.lastStartTime = start;
		// Duration is in seconds, so it is multiplied by 1000 before being added to the start in
		// milliseconds.
		log.stopTime = new Date(start.getTime() + duration * 1000);
		log.duration = duration;
		log.intervals = intervals;
		log.mixingOrderId = mixingOrderId;
		// insertSprayLog returns the new row's id.
		return SqliteDataManager.getSharedInstance(context).insertSprayLog(context, log);
	}

	/** Job 8: drawer position 4 lists the logs by day, newest first; a row opens its details; delete mode removes one. */
	@Test
	public void listsByDayOpensAndDeletesLogs() {
		SlideMenuActivity menu = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
		// The menu gets two seconds of looper time before its drawer is used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView drawer = menu.findViewById(R.id.left_drawer);
		// Drawer position 4 shows the fragment tagged "MySprayLogs"; the timer test expects
		// tabIndex 4 after Done.
		drawer.performItemClick(drawer.getChildAt(4), 4, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View page = menu.getSupportFragmentManager().findFragmentByTag("MySprayLogs").getView();
		assertTrue(page.isShown());
		ListView list = page.findViewById(R.id.my_spray_log_listview);
		// One adapter item per log: today's first, then Home farm at 15:05 ahead of West pasture
		// at 14:05.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(Arrays.asList(header(today), "North strip", "(01:02:05)", "North Field",
				time(today) + " - " + time(new Date(today.getTime() + 3720 * 1000)), "(2 Intervals)"), Screens.texts(list.getChildAt(0)));
		assertEquals(Arrays.asList(header(yesterday), "Home farm", "(00:10:00)", "North Field",
				time(new Date(yesterday.getTime() + 3600 * 1000)) + " - " + time(new Date(yesterday.getTime() + 4200 * 1000)),
				"(1 Interval)"), Screens.texts(list.getChildAt(1)));
		// Only a day's first row carries the date header, so this row's first text is the name
		// itself.
		assertEquals("West pasture", Screens.texts(list.getChildAt(2)).get(0));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = shadowOf(menu).getNextStartedActivity();
		assertEquals(SprayLogDetails.class.getName(), details.getComponent().getClassName());
		// A row opens the details screen with its log id and "MySprayLogs" as activityName, which
		// selects the stored-log mode there.
		assertEquals(todayLogId, details.getIntExtra("sprayLogID", 0));
		assertEquals("MySprayLogs", details.getStringExtra("activityName"));

		// The delete button turns on delete mode, shown by the Done text becoming visible, and
		// each row's delete button then removes its log.
		page.findViewById(R.id.spray_logs_delete_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.done_textview_spray_logs).getVisibility());
		list.getChildAt(1).findViewById(R.id.my_spray_log_delete_item_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, SqliteDataManager.getSharedInstance(context).getAllSprayLogs(context).size());
		assertEquals(2, list.getAdapter().getCount());
		// With Home farm removed, West pasture is now yesterday's first row and so gains the
		// header.
		assertEquals(Arrays.asList(header(yesterday), "West pasture"), Screens.texts(list.getChildAt(1)).subList(0, 2));
	}

	private static String header(Date date) {
		// Day headers are the "MMM dd, yyyy" date in upper case with US locale rules.
		return Utility.convertDateObjectInFormat(date, "MMM dd, yyyy").toUpperCase(java.util.Locale.US);
	}

	private static String time(Date date) {
		// Row times use a 12-hour clock with seconds and AM/PM.
		return Utility.convertDateObjectInFormat(date, "hh:mm:ss a");
	}
}
