package com.ralsavik.growmark.fsadjuvants.spraylog;

import java.util.Date;

/**
 * stopTime and duration stay unset until the interval is stopped.
 */
public class SprayTimerIntervalData {
	
	/**
	 * Start time
	 */
	public Date startTime;
	
	/**
	 * Stop time
	 */
	public Date stopTime;
	
	/**
	 * Spray log interval duration in seconds
	 */
	public long duration;
	
}
