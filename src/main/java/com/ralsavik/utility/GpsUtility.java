package com.ralsavik.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

/**
 * Gets one location fix per request and hands it to the activity, which must implement
 * GpsUtilityLocationUpdater. Without the fine location permission the request asks for it and
 * ends; the next request gets the fix.
 */
public class GpsUtility implements LocationListener {

	private static final int LOCATION_PERMISSION_REQUEST = 1001;
	private Activity activity;
	private LocationManager locationManager;

	public GpsUtility(Activity activity) {
		this.activity = activity;
		this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * True when the GPS or the network provider is on.
	 */
	public boolean isProviderEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public void setRequestForLocationUpdates() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, LOCATION_PERMISSION_REQUEST);
			return;
		}
		String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		// The listener is removed on the first fix, so the activity hears once per request.
		locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
	}

	@Override
	public void onLocationChanged(Location location) {
		locationManager.removeUpdates(this);
		Log.v(GpsUtility.class.getSimpleName(), "Location: " + location.getLatitude() + "," + location.getLongitude());
		((GpsUtilityLocationUpdater) activity).getUpdatedLocation(location.getLatitude(), location.getLongitude());
	}
}
