package com.ralsavik.stopwatchcontrol;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.ralsavik.utility.Utility;

import java.lang.reflect.Method;

/**
 * A single toggle button drives a Chronometer. Start and stop callbacks named in XML attributes
 * are called by reflection with the elapsed seconds.
 */
public class LHTStopWatch extends LinearLayout {
	
	private boolean isClockTicking = false;
	public String startButtonCallBackMethodName,stopButtonCallBackMethodName;
	public int startButtonResourceID,stopButtonResourceID;
	
	/**
	 * This constructor adds no child view, so the timer methods find no button or chronometer.
	 */
	public LHTStopWatch(Context context) {
		super(context);
	}
	
	public LHTStopWatch(Context context, AttributeSet attrs) {
		super(context, attrs);
		getDataFromAttributes(attrs,context);
		// The context must be an Activity. Attributes are read first so that the start drawable is
		// set on the new button.
		addView(getStopWatchView((Activity) context));
	}
	
	private View getStopWatchView(final Activity activity){
		View watchView = View.inflate(activity, Utility.getLayoutByName("stop_watch", activity), null);
		Button stopWatchButton = (Button)watchView.findViewById(Utility.getIdByName("stop_watch_button", activity));
		// 0 means no drawable was given, so the layout's background is kept.
		if(startButtonResourceID!=0)
			stopWatchButton.setBackgroundResource(startButtonResourceID);
		stopWatchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performClickFunctionality(activity);
			}
		});
		return watchView;
	}
	
	private void performClickFunctionality(Activity activity){
		if(!isClockTicking){
			startTimer(activity);
		}
		else{
			stopTimer(activity);
		}
	}
	
	/**
	   *  Starts the timer if it is not running and calls the start callback.   
	   *  @param activity: Associated activity which needed to update the timer
	   */
	public void startTimer(Activity activity){
		if(!isClockTicking){
			if(stopButtonResourceID!=0)
				getButtonObject(activity).setBackgroundResource(stopButtonResourceID);
			// Resetting the base to now makes each start count from zero.
			getChronometerObject(activity).setBase(SystemClock.elapsedRealtime());
			getChronometerObject(activity).start();
			isClockTicking = true;
			
			//on Click of the button calls the callback method
			//and pass the elapsed second
			try {
				// The callback must be a public method declared on the activity's class that takes
				// a long. A missing name or method is printed and ignored, and the timer keeps
				// running.
				Method method = activity.getClass().getDeclaredMethod(startButtonCallBackMethodName, long.class);
				method.invoke(activity, getDuration(getChronometerObject(activity).getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	   *  This method start the timer from the given Base Time   
	   *  @param baseTime: Base time in seconds which need to be set
	   *  @param activity: Associated activity which needed to update the timer
	   */
	public void startTimerWithBaseTime(long baseTime,Activity activity){
		// This has no running check and makes no callback, so it restarts a running clock.
		if(stopButtonResourceID!=0)
			getButtonObject(activity).setBackgroundResource(stopButtonResourceID);
		// baseTime is in seconds: 90 sets the base 90000 ms back, and the display shows 01:30.
		getChronometerObject(activity).setBase(SystemClock.elapsedRealtime()-(1000*baseTime));
		getChronometerObject(activity).start();
		isClockTicking = true;
	}
	
	/**
	   *  This method checks whether the stop watch is ticking or not   
	   */
	public boolean isTimerRunning(){
		return isClockTicking;
	}
	
	/**
	   * Returns the duration of the timer at current position in seconds.<br/>
	   * @param context associated activity
	   */
	public long getCurrentDuration(Context context){
		// This reads the displayed text, so the result is in whole seconds.
		return getDuration(getChronometerObject((Activity)context).getText().toString());
	}
	
	
	/**
	 *	Stops the timer and calls the stop callback with the elapsed seconds.<br/>
	 *   @param activity 
	 */
	public void stopTimer(Activity activity){
		if(isClockTicking){
			if(startButtonResourceID!=0)
				getButtonObject(activity).setBackgroundResource(startButtonResourceID);
			getChronometerObject(activity).stop();
			// The state is cleared before the callback, so the callback sees isTimerRunning() as
			// false.
			isClockTicking = false;
			
			//on Stop callback is called and calling the method 
			//and pass the elapsed second
			try {
				Method method = activity.getClass().getDeclaredMethod(stopButtonCallBackMethodName, long.class);
				method.invoke(activity, getDuration(getChronometerObject(activity).getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the number of seconds in a "MM:SS" or "H:MM:SS" string<br/>
	 * @return Long value duration 
	 * @param audioDuration -time string shown by the chronometer
	 */
	private long getDuration(String audioDuration){
		// The string needs two or three colon-separated numeric fields: "01:30" gives 90 and
		// "1:02:03" gives 3723. Other forms throw.
		String[] values = audioDuration.split(":");
		long finalDuration=0l;
		int i=0;
		if(values.length==3){
			finalDuration = finalDuration+Integer.parseInt(values[i++])*60*60;
		}
		finalDuration = finalDuration + Integer.parseInt(values[i++])*60;
		finalDuration = finalDuration + Integer.parseInt(values[i++]);
		return finalDuration;
	}
	
	private Button getButtonObject(Activity activity){
		return (Button)findViewById(Utility.getIdByName("stop_watch_button", activity));
	}
	
	/**
	 * Returns the reference of Chronometer<br/>
	 * @return Chronometer reference of  Chronometer
	 * @param activity -Activity
	 */
	private Chronometer getChronometerObject(Activity activity){
		return (Chronometer)findViewById(Utility.getIdByName("stop_watch_chronometer", activity));
	}
	
	private void getDataFromAttributes(AttributeSet attrs, Context context){
		// Attributes must be declared in this app's package namespace; attributes in other
		// namespaces are not found.
		String NAMESPACE = "http://schemas.android.com/apk/res/"+context.getPackageName();
		
		String startButtonCallbackMethodName = attrs.getAttributeValue(NAMESPACE, "startButtonCallBackMethodName");
		// An absent attribute leaves the field unchanged, so the name stays null and the drawable
		// stays 0.
		if(startButtonCallbackMethodName!=null){
			startButtonCallBackMethodName=startButtonCallbackMethodName;
		}
		
		String stopButtonCallbackMethodName = attrs.getAttributeValue(NAMESPACE, "stopButtonCallBackMethodName");
		if(stopButtonCallbackMethodName!=null){
			stopButtonCallBackMethodName=stopButtonCallbackMethodName;
		}
		
		int startButtonDrawableId = attrs.getAttributeResourceValue(NAMESPACE, "startButtonDrawable",0);
		if(startButtonDrawableId!=0){
			startButtonResourceID = startButtonDrawableId;
		}
		
		int stopButtonDrawableId = attrs.getAttributeResourceValue(NAMESPACE, "stopButtonDrawable",0);
		if(stopButtonDrawableId!=0){
			stopButtonResourceID = stopButtonDrawableId;
		}
	}

}
