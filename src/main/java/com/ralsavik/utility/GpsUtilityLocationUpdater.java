package com.ralsavik.utility;

/**
 * Implemented by an activity that asks GpsUtility for a location fix.
 */
public interface GpsUtilityLocationUpdater {

	public void getUpdatedLocation(double latitude, double longitude);
}
