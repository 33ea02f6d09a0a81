/*
 * Each broadcast adds 3600 seconds to the application-wide notificationTimer and reposts the timer
 * notification with that total. It posts under the same NOTIFICATION_ID that NotificationService
 * uses, so the shown notification is replaced rather than added. onReceive stores the context in a
 * field first because sendNotification and acquireWakeLock both read it.
 */
package com.ralsavik.growmark.fsadjuvants.spraylog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.MixTankApplication;

/**
 * Broadcast receiver that advances the notification timer on each received broadcast and updates
 * the timer shown in the notification panel.
 */
public class NotificationReciever extends BroadcastReceiver{
	
	private PowerManager.WakeLock wakeLock;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		MixTankApplication mixTankApplication = (MixTankApplication) context.getApplicationContext();
		// The total grows by 3600 per broadcast; two broadcasts starting from 0 give 7200 and a
		// timer showing 2:00:00.
		mixTankApplication.notificationTimer+=3600;
		sendNotification(mixTankApplication.notificationTimer);
	}

	/***
	 * This method updates the notification values which is shown in the notification panel of the device.
	 * 
	 * @param seconds Time in seconds.
	 * 
	 * */
	private void sendNotification(long seconds){
		String notificationText = context.getString(R.string.appName);
		int icon = R.drawable.notification_icon;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, notificationText, when);

		notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

		// When there is a tap on this notification, its time to take you to the app.
		Intent notificationIntent = new Intent(context, SprayTimer.class);
		// These flags bring an existing SprayTimer to the front instead of stacking a new one.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_timer_layout);
		
		// The base is set that many seconds in the past, so the chronometer starts at the given
		// total and then keeps counting up on its own.
		contentView.setChronometer(R.id.notification_timer, SystemClock.elapsedRealtime()- (1000 * seconds), null, true);
		
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(MixTankApplication.NOTIFICATION_ID, notification);
		
		acquireWakeLock();
	}

	private void acquireWakeLock() {
		PowerManager pw = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// The wake lock is taken only when the screen is off. acquire(5000) lets it lapse by
		// itself after five seconds, and the delayed check releases it only if it is still held,
		// so a lapsed lock is not released a second time.
		if (!pw.isScreenOn()) {
			wakeLock = pw.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK| PowerManager.ACQUIRE_CAUSES_WAKEUP| PowerManager.ON_AFTER_RELEASE, "NotificationService");
			wakeLock.acquire(5000);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
				}
			}, 10000);
		}
	}
	
}
