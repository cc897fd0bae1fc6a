/*
 * Stand-in for the Google Maps Android API class com.google.android.gms.maps.model.LatLng,
 * written for this project from the app's callers. It is not Google's library: a plain pair of
 * degrees.
 */
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept as given; Google's clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
