/*
 * Tests the spray timer screen. It covers recording start/stop intervals with the stopwatch,
 * deleting intervals by long press and saving through Done. It also covers the notification,
 * hourly alarm and service that report the running time while the screen is away. start() opens
 * the timer as the create screen does: the log goes in as an extra, the application's
 * isTimerRunning flag is set and its timer values are reset, so the first interval is already
 * running. The screen writes its current log back into its own intent, which the tests read after
 * each step, and time moves on only by idling the main looper.
 */
package com.ralsavik.growmark.fsadjuvants.spraylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.mixsheet.SavedMix;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.MixTankApplication;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.utility.Utility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SprayTimerTest {
	private Application context;
	/**
	 * The same object as context, cast to reach the shared timer fields: isTimerRunning, tabIndex,
	 * notificationTimer, timerDuration and sprayLog.
	 */
	private MixTankApplication application;
	private SprayLogModel log;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		application = (MixTankApplication) context;
		log = new SprayLogModel();
		log.mixingOrderId = SavedMix.insert(context);
		log.date = new Date();
		log.locationName = "Home farm";
		log.temperature = "72 \u00b0F";
		log.windSpeed = "9 mph";
		log.windDirection = "S";
		log.condition = "Sunny";
	}

	/** As CreateSprayLog.onStartSprayingButtonClicked starts it: the timer runs at once. */
	private ActivityController<SprayTimer> start() {
		Intent intent = new Intent(context, SprayTimer.class).putExtra(SprayLogModel.class.getSimpleName(), log);
		// The running flag and the reset of shared timer values come before the activity is built,
		// matching the create screen, so the first interval runs as soon as it opens.
		application.isTimerRunning = true;
		application.resetVariables();
		ActivityController<SprayTimer> controller = Robolectric.buildActivity(SprayTimer.class, intent).setup();
		// Robolectric tells the views their window is hidden; the stopwatch's Chronometer only ticks in a shown one.
		controller.get().findViewById(R.id.stop_watch_chronometer).dispatchWindowVisibilityChanged(View.VISIBLE);
		return controller;
	}

	/** Job 6: each start/stop is an interval row; a long press deletes one; Done saves the log and shows My Spray Logs. */
	@Test
	public void recordsIntervalsDeletesOneAndSaves() {
		SprayTimer timer = start().get();
		View stopWatch = timer.findViewById(R.id.stop_watch_button);
		LinearLayout rows = timer.findViewById(R.id.spray_timer_start_stop_time);
		// One row for the running interval; Done stays disabled until an interval has been
		// stopped.
		assertEquals(1, rows.getChildCount());
		assertFalse(timer.findViewById(R.id.rightButton).isEnabled());
		// 95.5 s of looper time and then a stop gives a duration of 95 whole seconds, and the stop
		// time is exactly 95000 ms after the start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(95500));
		stopWatch.performClick();
		SprayLogModel running = timer.getIntent().getParcelableExtra(SprayLogModel.class.getSimpleName());
		assertEquals(95, running.duration);
		assertEquals(1, running.intervals);
		// A row's second text is its stop time in the 12-hour format with seconds.
		assertEquals(Utility.convertDateObjectInFormat(running.stopTime, "hh:mm:ss a"),
				Screens.texts(rows.getChildAt(0)).get(1));
		assertEquals(95000, running.stopTime.getTime() - running.startTime.getTime());
		assertTrue(timer.findViewById(R.id.rightButton).isEnabled());

		// A second interval runs 30.5 s, counted as 30 s, and adds a second row.
		stopWatch.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
		stopWatch.performClick();
		assertEquals(2, rows.getChildCount());
		// The second interval's start is kept to check that it becomes the log's start once the
		// first interval is gone.
		Date secondStart = ((SprayLogModel) timer.getIntent().getParcelableExtra(SprayLogModel.class.getSimpleName())).lastStartTime;

		// A long press on a stopped row opens the popup, and item 0 deletes that interval: 95 s
		// are removed, leaving 30 s, one interval and the later start.
		rows.getChildAt(1).performLongClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.spray_timer_popup_title), shadowOf(popup).getTitle().toString());
		shadowOf(popup).clickOnItem(0);
		assertEquals(1, rows.getChildCount());
		SprayLogModel edited = timer.getIntent().getParcelableExtra(SprayLogModel.class.getSimpleName());
		assertEquals(30, edited.duration);
		assertEquals(1, edited.intervals);
		assertEquals(secondStart, edited.startTime);

		// Done saves the log, opens the slide menu with tabIndex 4 (the My Spray Logs drawer
		// position) and finishes the timer.
		timer.findViewById(R.id.rightButton).performClick();
		Intent menu = shadowOf(timer).getNextStartedActivity();
		assertEquals(SlideMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(4, application.tabIndex);
		assertTrue(timer.isFinishing());
		ArrayList<SprayLogModel> saved = SqliteDataManager.getSharedInstance(context).getAllSprayLogs(context);
		assertEquals(1, saved.size());
		assertEquals("Home farm", saved.get(0).locationName);
		assertEquals(30, saved.get(0).duration);
		assertEquals(1, saved.get(0).intervals);
		assertEquals("72 \u00b0F", saved.get(0).temperature);
		assertEquals("S", saved.get(0).windDirection);
	}

	/** The running interval cannot be deleted; deleting the only stopped one leaves nothing to view or save. */
	@Test
	public void keepsTheRunningIntervalAndEmptiesOnDeletingTheLast() {
		SprayTimer timer = start().get();
		LinearLayout rows = timer.findViewById(R.id.spray_timer_start_stop_time);
		// The reset ensures a null result below means the long press on the running row opened no
		// popup.
		ShadowAlertDialog.reset();
		rows.getChildAt(0).performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A 10.5 s interval is stopped so that there is one stopped row to delete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
		timer.findViewById(R.id.stop_watch_button).performClick();
		assertTrue(timer.findViewById(R.id.rightButton).isEnabled());
		rows.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Deleting the only interval leaves no rows, a zero duration and no start time, so both
		// Done and view-details are disabled.
		assertEquals(0, rows.getChildCount());
		SprayLogModel empty = timer.getIntent().getParcelableExtra(SprayLogModel.class.getSimpleName());
		assertEquals(0, empty.duration);
		assertNull(empty.startTime);
		assertFalse(timer.findViewById(R.id.rightButton).isEnabled());
		assertFalse(timer.findViewById(R.id.spray_timer_view_spray_log_details_button).isEnabled());
	}

	/**
	 * Job 6: leaving the running timer shows the running-time notification and sets the hourly alarm, whose
	 * receiver updates it; the notification reopens the timer with its log; coming back removes both;
	 * Cancel asks first.
	 */
	@Test
	public void notifiesWhileAwayAndCancelAsksFirst() {
		ActivityController<SprayTimer> controller = start();
		// Pausing while the timer runs starts NotificationService.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		controller.pause();
		Intent service = shadowOf(context).getNextStartedService();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
		// The recorded service start is only an intent here, so the test builds and starts the
		// service itself with that intent.
		ServiceController<NotificationService> notifierController = Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
		NotificationService notifier = notifierController.get();
		Notification shown = shadowOf(notifier).getLastForegroundNotification();
		// The notification's content intent reopens SprayTimer with the current log.
		Intent reopen = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(SprayTimer.class.getName(), reopen.getComponent().getClassName());
		assertEquals("Home farm", ((SprayLogModel) reopen.getParcelableExtra(SprayLogModel.class.getSimpleName())).locationName);
		AlarmManager alarms = context.getSystemService(AlarmManager.class);
		// The repeating alarm fires every hour: 60 × 60 × 1000 ms.
		assertEquals(60 * 60 * 1000, shadowOf(alarms).peekNextScheduledAlarm().interval);

		Intent hourly = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		// Each hourly broadcast adds 3600 s to the application's notificationTimer and updates the
		// single notification.
		long before = application.notificationTimer;
		new NotificationReciever().onReceive(context, hourly);
		assertEquals(before + 3600, application.notificationTimer);
		NotificationManager notifications = context.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		// The reopen intent is enough to rebuild the timer with its log's name in the nav bar and
		// its one running interval.
		SprayTimer reopened = Robolectric.buildActivity(SprayTimer.class, reopen).setup().get();
		assertTrue(Screens.texts(reopened.findViewById(R.id.spray_timer_navbar)).contains("Home farm"));
		assertEquals(1, ((LinearLayout) reopened.findViewById(R.id.spray_timer_start_stop_time)).getChildCount());

		// Started again for a later spray log: still one minute a minute, and the notification opens that log.
		application.sprayLog = new SprayLogModel();
		application.sprayLog.locationName = "North field";
		long duration = application.timerDuration;
		// A second start command with a new shared log still adds 60 s per 60 s of looper time,
		// and its notification carries the new log.
		notifierController.startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(duration + 60, application.timerDuration);
		Intent reopenLater = shadowOf(shadowOf(notifier).getLastForegroundNotification().contentIntent).getSavedIntent();
		assertEquals("North field", ((SprayLogModel) reopenLater.getParcelableExtra(SprayLogModel.class.getSimpleName())).locationName);

		// Coming back cancels the alarm, removes the notification and stops the service.
		controller.resume();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		assertEquals(NotificationService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());

		SprayTimer timer = controller.get();
		// Cancel only asks at first; nothing starts until the alert is confirmed, and then the
		// menu opens with tabIndex 2 and the timer finishes.
		timer.findViewById(R.id.leftButton).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.spray_timer_alert_message), shadowOf(ask).getMessage().toString());
		assertNull(shadowOf(timer).getNextStartedActivity());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SlideMenuActivity.class.getName(), shadowOf(timer).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, application.tabIndex);
		assertTrue(timer.isFinishing());
	}
}
