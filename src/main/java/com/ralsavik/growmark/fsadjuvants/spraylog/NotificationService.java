/*
 * Keeps a foreground service running with the timer notification, built from the application's
 * timerDuration. While it runs, a self-rescheduling Handler runnable adds 60 to timerDuration
 * every 60 seconds. The runnable only advances the shared count; the notification's chronometer
 * counts on its own. Destroying the service removes the notification and the pending tick.
 */
package com.ralsavik.growmark.fsadjuvants.spraylog;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.MixTankApplication;

public class NotificationService extends Service{
	
	private Handler handlerForTimerUpdation;
	
	/**
	 * Delay between ticks in milliseconds; each tick adds the matching 60 seconds to
	 * timerDuration.
	 */
	private final long INTERVAL_FOR_TIMER_UPDATION = 60000;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MixTankApplication mixTankApplication = (MixTankApplication)getApplication();
		
		Notification notification= getNotification(mixTankApplication.timerDuration);
		// Uses the same NOTIFICATION_ID as NotificationReciever, so both post into one
		// notification.
		startForeground(MixTankApplication.NOTIFICATION_ID,notification);
		
		// A start while running replaces the tick chain instead of adding a second one.
		removeHandlerCallbacks();
		setHandlerForActiveness();
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	private Notification getNotification(long seconds){
		String notificationText = getString(R.string.appName);
		int icon = R.drawable.notification_icon;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, notificationText, when);

		notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

		// When there is a tap on this notification, its time to take you to the app.
		Intent notificationIntent = new Intent(getApplicationContext(), SprayTimer.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		MixTankApplication mixTankApplication = (MixTankApplication) getApplication();
		// An existing matching PendingIntent is reused with this start's extras.
		notificationIntent.putExtra(SprayLogModel.class.getSimpleName(), mixTankApplication.sprayLog);

		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_timer_layout);
		
		// The base is placed that many seconds in the past so the chronometer opens at
		// timerDuration, so 120 shows 02:00, and then counts up.
		contentView.setChronometer(R.id.notification_timer, SystemClock.elapsedRealtime()- (1000 * seconds), null, true);
		
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		
		return notification;
	}
	
	private void setHandlerForActiveness(){
		if(handlerForTimerUpdation==null)
			handlerForTimerUpdation = new Handler();
		// Creates the handler if removeHandlerCallbacks has nulled it, then queues the next tick;
		// run calls back here, so one post keeps the chain going.
		handlerForTimerUpdation.postDelayed(runnableForTimerUpdation, INTERVAL_FOR_TIMER_UPDATION);
	}
	
	private Runnable runnableForTimerUpdation = new Runnable() {
		
		@Override
		public void run() {
			MixTankApplication mixTankApplication = (MixTankApplication) getApplication();
			mixTankApplication.timerDuration+=60;
			
			setHandlerForActiveness();
		}
	};
	
	@Override
	public void onDestroy() {
		// Removes the notification, and dropping the callbacks stops further increments once the
		// service is gone.
		stopForeground(true);
		removeHandlerCallbacks();
		super.onDestroy();
	}
	
	private void removeHandlerCallbacks(){
		if(handlerForTimerUpdation!=null)
		{
			handlerForTimerUpdation.removeCallbacks(runnableForTimerUpdation);
			handlerForTimerUpdation = null;
		}
	}
}
