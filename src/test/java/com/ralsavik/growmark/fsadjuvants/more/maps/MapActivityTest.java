/*
 * Opens the contact screen, finds its Map It button by its label, clicks it and checks the map
 * screen that opens. The map must hold exactly one marker with its info window shown, and the
 * camera must be centred on that marker at zoom 15.
 */
package com.ralsavik.growmark.fsadjuvants.more.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.Screens;
import com.ralsavik.growmark.fsadjuvants.more.ContactUs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
	@Test
	public void mapItShowsTheCompanyMarker() throws Exception {
		ContactUs contact = Robolectric.buildActivity(ContactUs.class, new Intent().putExtra("title", "Contact Us")).setup().get();
		Button mapIt = null;
		// The button is found by its visible text among all touchable views of the window, not by
		// id. If two buttons match, the last one wins. If none reads Map It, mapIt stays null and
		// the click below throws a NullPointerException.
		for (View view : contact.findViewById(R.id.contact_us_baselayout).getRootView().getTouchables()) {
			if (view instanceof Button && "Map It".contentEquals(((Button) view).getText())) {
				mapIt = (Button) view;
			}
		}
		mapIt.performClick();
		MapActivity map = Screens.next(contact);

		// The map comes from the fragment in the mapView container.
		GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.mapView)).getMap();
		assertEquals(1, googleMap.getMarkers().size());
		Marker marker = googleMap.getMarkers().get(0);
		// The marker and the camera target are compared through LatLng's toString, so both checks
		// also pin the exact decimal digits of the same coordinate.
		assertEquals("lat/lng: (42.335488,-87.8901939)", marker.getPosition().toString());
		assertTrue(marker.isInfoWindowShown());
		CameraPosition camera = googleMap.getCameraPosition();
		assertEquals("lat/lng: (42.335488,-87.8901939)", camera.target.toString());
		assertEquals(15f, camera.zoom, 0f);
	}
}
