/*
 * Stand-in for the Google Maps Android API interface com.google.android.gms.maps.OnMapReadyCallback,
 * written for this project from the app's callers. It is not Google's library.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
