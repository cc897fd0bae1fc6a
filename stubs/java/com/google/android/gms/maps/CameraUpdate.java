/*
 * Stand-in for the Google Maps Android API class com.google.android.gms.maps.CameraUpdate,
 * written for this project from the app's callers. It is not Google's library: a camera change
 * that GoogleMap.moveCamera applies. Made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	/** New centre, or null with bounds. */
	final LatLng target;
	/** New zoom level, or NaN to keep it. */
	final float zoom;
	/** Box to fit into the view, or null. */
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}
