/*
 * Shows a map fragment from the layout and drops a custom pin at a fixed coordinate, zooming the
 * camera onto it. onCreate sets the layout, then showMaps stores the fragment's GoogleMap in the
 * googleMap field, and only after that does setMarkerOnCurrentLocation hand a position to
 * addMarkers, which draws on that field. getAddress separately reverse-geocodes a coordinate with
 * the device locale, shows the result in an alert and logs it. The activity also registers as the
 * GoogleApiClient connection and failure callback type.
 */
package com.ralsavik.growmark.fsadjuvants.more.maps;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.utility.Utility;

import java.util.List;
import java.util.Locale;

public class MapActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener
{
	MapView mMapView;
	GoogleMap googleMap;
	LocationManager locationManager;
	String provider;
	Location location;
	Location locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geo_location_activity);
		// showMaps must run before the marker step, because addMarkers calls methods on googleMap,
		// which is only assigned in showMaps.
		showMaps();
		setMarkerOnCurrentLocation();
	}

    /**
     * Looks up the address at the given coordinates and shows it in an alert.
     */
	public void getAddress(double lati, double longi) 
	{
		try
		{
			StringBuilder home_address = new StringBuilder();

			Geocoder gcd = new Geocoder(this, Locale.getDefault());
			// At most one result is asked for; if the list comes back empty the loop never runs
			// and no alert is shown. Any exception from the lookup or the alert is caught below
			// and only logged.
			List<Address> addresses = gcd.getFromLocation(lati, longi, 1);

			for (int i = 0; i < addresses.size(); i++)
			{
				Address address = addresses.get(i);
				// Address fields that are missing come back null and are concatenated as the text
				// "null".
				home_address.append("Name: " + address.getLocality() + "\n");
				home_address.append("Sub-Admin Ares: "
						+ address.getSubAdminArea() + "\n");
				home_address
				.append("Admin Area: " + address.getAdminArea() + "\n");
				home_address
				.append("Country: " + address.getCountryName() + "\n");
				home_address.append("Country Code: "
						+ address.getCountryCode() + "\n");
				home_address
				.append("Latitude: " + address.getLatitude() + "\n");
				home_address.append("Longitude: " + address.getLongitude()
						+ "\n\n");
				Log.v("ADDRESS",home_address.toString());
				// The alert is raised inside the loop, so one alert is shown per address, each
				// carrying all text appended so far.
				Utility.showAlert(MapActivity.this, "", home_address.toString(), "", 0);
			}

		} catch (Exception e)
		{
			Log.e("ADDRESS", "Address lookup failed", e);
		}
	}
	
	// Places the marker at a fixed location
	private void setMarkerOnCurrentLocation()
	{
		LatLng eventLatLong= new LatLng(42.335488,-87.8901939);
		addMarkers(eventLatLong);
	}
	
	private void addMarkers(LatLng eventLatLong)
	{
		// The pin icon comes from a drawable resource, and its info window is opened as soon as
		// the marker is added.
		googleMap.addMarker(new MarkerOptions().position(eventLatLong).icon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_pin))).showInfoWindow();
		// The camera jumps straight to the point at zoom 13, then the next line animates from
		// there to zoom 15 over 2000 ms, giving a short zoom-in; the null callback means nothing
		// runs when the animation ends.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(eventLatLong, 13));
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
	}
	

	private void setUpLocationClient()
	{
	}

	/**
	 * show maps into view
	 */
	private void showMaps()
	{

		// Loading map
		MapFragment fm = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.mapView));
		// The map is looked up through the fragment with id mapView, so the layout set in onCreate
		// must contain that fragment.
		googleMap = fm.getMap();
		// This zoom animation runs on whatever target the camera has before any marker exists.
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);

	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{

	}

	@Override
	public void onConnected(Bundle connectionHint)
	{

	}

	@Override
	public void onConnectionSuspended(int cause)
	{

	}

}
